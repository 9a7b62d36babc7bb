/*
 * Writes debug messages to standard output, one line per call.
 */
package libs.core.jvm.log;

/**
 * Plain JVM output, usable where no Android logger is at hand.
 */
public class DebugLog {

    public static void print(String msg) {
        System.out.println(msg);
    }
}
