/*
 * Blocks the calling thread for a given time and logs the wait through OrangeLogger's thread
 * channel. An interrupt is logged, not rethrown.
 */
package tw.valsavo.lib.util;

import tw.valsavo.lib.log.OrangeLogger;

public class ThreadUtil {

    /**
     * Sleeps the calling thread; tag names the wait in the thread log. An interrupt ends the
     * sleep early and is logged.
     */
    public static void sleep(long millis, String tag) {
        OrangeLogger.verboseThread(tag, "sleep " + millis + " ms");
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            OrangeLogger.errorThread(tag + ": " + e);
        }
    }
}
