/*
 * Prints any object to standard output through System.out.println.
 */
package com.library.android_common.util;

public class JavaTools
{
    public static void println(Object o)
    {   System.out.println(o);
    }
}
