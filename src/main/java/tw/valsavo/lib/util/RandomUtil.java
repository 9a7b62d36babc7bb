/*
 * Returns a uniform random int from 0 up to, but excluding, max.
 */
package tw.valsavo.lib.util;

import java.util.Random;

public class RandomUtil {
    public static int randomInt(int max) {
        Random rand = new Random(); //instance of random class
        return rand.nextInt(max);
    }
}
