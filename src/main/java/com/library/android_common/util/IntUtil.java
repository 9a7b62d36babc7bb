/*
 * Wraps an Integer for integer-division shortcuts, divisibility checks and an evenly stepped
 * series. It also offers static helpers for inclusive random ints, rounding, and gcd and lcm
 * computed on doubles.
 */
package com.library.android_common.util;

import com.library.android_common.component.common.Opt;
import com.library.android_common.component.common.lst.Lst;

import java.util.Random;

public class IntUtil {

    //member field area
    private Integer m_int;

    //constructor
    public IntUtil(Integer integer) { m_int = integer; }

    //static field area
    public static IntUtil of(Integer integer) { return new IntUtil(integer); }

    //return field
    public Integer quarterVal() { return halfVal() / 2; }

    /**
     * Integer division truncates, so 7 gives 3, and quarterVal of 7 gives 3 / 2 = 1.
     */
    public Integer halfVal() { return m_int / 2; }

    public Integer doubleVal() { return m_int * 2; }

    public Integer tripleVal() { return m_int * 3; }

    /**
     * val of 0 throws ArithmeticException.
     */
    public boolean divisibleBy(int val) { return (m_int % val) == 0; }

    public Lst<Integer> equalSeriesToLst(int size) {
        Lst<Integer> lst = Lst.of(new Integer[0]);
        // Truncated step, so 10 with size 3 gives 3, 6, 9. A size of 0 throws ArithmeticException.
        int average = m_int / size;
        for (int i = 0; i < size; i++) {
            lst.add(i * average + average);
        }
        return lst;
    }

    public static Integer rangeRandom(int min, int max) {
        Random r = new Random();
        // Both ends are inclusive: min 1 and max 6 yield 1 to 6.
        return (int)(r.nextInt((max - min) + 1) + min);
    }

    public static Integer roundOf(String vol) { return roundOf((Double) Opt.of(vol).parseToDouble().get()); }

    /**
     * Halves round up, so 2.5 gives 3 and -2.5 gives -2.
     */
    public static Integer roundOf(Double d) { return (int) Math.round(d.doubleValue()); }

    /**
     * A size of zero or less returns an empty list.
     */
    public static Lst<Integer> rangeRandoms(int size, int min, int max) {
        Lst<Integer> rlt = Lst.of(new Integer[0]);
        while (size > 0) {
            rlt.add(rangeRandom(min, max));
            size--;
        }
        return rlt;
    }

    // Function to return gcd of a and b
    public static double gcd(double a, double b) {
        if (b == 0) {
            return a;
        }
        // Euclid's algorithm on doubles: (24, 13) goes to (13, 11), (11, 2), (2, 1) and (1, 0),
        // returning 1.
        return gcd(b, a % b);
    }
    // method to return LCM of two numbers
    public static double lcm(double a, double b) {
        // With gcd 1, 24 and 13 give 312.
        return a * b / gcd(a, b);
    }

    //main area
    public static void main(String[] args) {
        int a = 24, b = 13;
        System.out.println("LCM of (" +  a + ", " + b + ") = "  + lcm(a, b));
    }
}
