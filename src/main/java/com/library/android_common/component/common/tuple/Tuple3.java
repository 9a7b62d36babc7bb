/*
 * A three-value tuple that fills the first three slots of Tuple through super(a, b, c) and fixes
 * the remaining type slots to Void.
 */
package com.library.android_common.component.common.tuple;

/**
 * A Tuple of three values; v4..v10 stay null.
 */
public class Tuple3<A, B, C> extends Tuple<A, B, C, Void, Void, Void, Void, Void, Void, Void>
{
    public Tuple3(A a, B b, C c)
    {   super(a, b, c);
    }

    public static <A, B, C> Tuple3<A, B, C> of(A a, B b, C c)
    {   return new Tuple3<>(a, b, c);
    }
}
