package tw.valsavo.lib.util;

import java.util.Hashtable;
import java.util.Locale;

import static tw.valsavo.lib.log.OrangeLogger.debugModule;

/**
 用於 耗時測試.
 */

public class TimeUtil {

    /**
     * Only a null-tag markStartTime writes this field.
     */
    static long ts;
    private static final Hashtable hashtable = new Hashtable();

    /**
     * 秀出干秒  (毫秒跳一格)
     * @param ts System.currentTimeMillis() form before
     * 可拿來印程式跑了多久.
     */
    public static void printTimeElasted(long ts) {

        // %03d keeps the leading zeros of the milliseconds: 1234 ms prints "1.234 s" and 45 ms
        // prints "0.045 s".
        long diff = System.currentTimeMillis() - ts;
        debugModule(String.format(Locale.getDefault(),
                "Time elasted: %d.%03d s",
                (diff/1000),(diff%1000)));
    }

    /**
     * mark start time
     * @param tag 要替這個 time 取名
     */
    public static void markStartTime(String tag) {
        if(tag != null) {
            long now = System.currentTimeMillis();
            hashtable.put(tag, now);
        } else {
            // A null tag goes here because Hashtable rejects null keys.
            ts = System.currentTimeMillis();
        }
    }

    /***
     * print elasted time from start to current
     * @param tag 這個 time 名
     * @param objs optional label, only the first one is printed
     */
    public static void printTimeElasted(String tag,String ...objs) {
        // The tag must have been marked first. Otherwise the lookup yields null and unboxing it
        // throws NullPointerException.
        long ts = (Long)hashtable.get(tag);
        long diff = System.currentTimeMillis() - ts;
        if(objs.length > 0) {
            debugModule(String.format(Locale.getDefault(),
                    "["+tag+"](%s) Time elasted: %d.%03d s",
                    objs[0],(diff/1000),(diff%1000)));
        } else {
            debugModule(String.format(Locale.getDefault(),
                    "["+tag+"]" + " Time elasted: %d.%03d s",
                    (diff/1000),(diff%1000)));
        }
    }
}
