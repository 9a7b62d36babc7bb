/*
 * Wraps a Double so it can be rounded to a set number of decimal places. It also makes random
 * doubles in a range, rounded to a number of places when one is given.
 */
package com.library.android_common.util;

import com.library.android_common.component.common.Opt;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Random;

public class DoubleUtil {

    //member field area
    private Double m_double = 0.0;

    //constructor
    public DoubleUtil(Double d) { m_double = d; }

    public DoubleUtil(String s) {
        // Any text without a '.' is rejected, even a valid whole number such as "3".
        if (s.contains(".")) {
            m_double = (Double) Opt.of(s).parseToDouble().get();
        } else {
            throw new RuntimeException("is not double format, please check input value.");
        }
    }

    //static field area
    public static DoubleUtil of(Double d) { return new DoubleUtil(d); }

    public static DoubleUtil of(String s) { return new DoubleUtil(s); }

    //return field area
    public double value() { return m_double; }

    public int intValue() { return m_double.intValue(); }

    public Double reSizeDecimal(int size) {
        StringBuilder sb = new StringBuilder();
        // Adds one '#' per decimal place, so size 2 gives pattern "#.##" and 3.14159 becomes 3.14.
        while (size > 0) {
            sb.append("#");
            size--;
        }
        // Locale.US keeps '.' as the separator so the formatted text parses back to a double.
        DecimalFormat df = new DecimalFormat("#." + sb.toString(), DecimalFormatSymbols.getInstance(Locale.US));
        return (Double) Opt.of(df.format(m_double)).parseToDouble().get();
    }

    public static double rangeRandom(double min, double max) { return rangeRandom(min, max, -1); }

    public static double rangeRandom(double min, double max, int decimalSize) {
        Random r = new Random();
        // nextDouble is in [0, 1), so the value falls in [min, max) before any rounding.
        double randomValue = (max - min) * r.nextDouble() + min;
        // -1 means no rounding is applied.
        if (decimalSize == -1) {
            return randomValue;
        } else {
            return DoubleUtil.of(randomValue).reSizeDecimal(decimalSize);
        }
    }

    public static void main(String[] args) {
    }
}
