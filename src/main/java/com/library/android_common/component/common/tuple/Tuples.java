/*
 * Wraps a Lst of Tuple values as a list subclass that can project each tuple's first two slots
 * into a Pairs collection, keeping list order. The main method builds three Tuple3 entries,
 * converts them, and prints each pair's k() and v() after a running number.
 */
package com.library.android_common.component.common.tuple;

import com.library.android_common.component.common.Pair;
import com.library.android_common.component.common.Pairs;
import com.library.android_common.component.common.lst.Lst;
import com.library.android_common.util.JavaTools;

/**
 * <p>
 * A list of tuples.
 */

@SuppressWarnings("unused")
public class Tuples<V1, V2, V3, V4, V5, V6, V7, V8, V9, V10> extends Lst<Tuple<V1, V2, V3, V4, V5, V6, V7, V8, V9, V10>>{
    private Tuples<V1, V2, V3, V4, V5, V6, V7, V8, V9, V10> m_self = this;

    public Tuples(Lst<? extends Tuple<V1, V2, V3, V4, V5, V6, V7, V8, V9, V10>> lst) {
        // Passes the array from lst.toArray() to the Lst constructor, cast to the tuple element
        // type.
        super((Tuple<V1, V2, V3, V4, V5, V6, V7, V8, V9, V10>[]) lst.toArray());
    }

    public static <V1, V2, V3, V4, V5, V6, V7, V8, V9, V10> Tuples<V1, V2, V3, V4, V5, V6, V7, V8, V9, V10>
    of(Lst<? extends Tuple<V1, V2, V3, V4, V5, V6, V7, V8, V9, V10>> lst) {
        return new Tuples<>(lst);
    }


    /**
     * Slots three to ten are dropped, and each tuple adds one pair in the order toList() yields.
     */
    public Pairs<V1, V2> toPairs_v1v2() {
        Pairs<V1,V2> ps = Pairs.of();

        for (Tuple<V1, V2, V3, V4, V5, V6, V7, V8, V9, V10> t: m_self.toList()) {
            ps.add(t.v1(), t.v2());
        }
        return ps;
    }


    public static void main(String[] args){

        Lst<Tuple3<String, String, String>> lst =
        Lst.of(new Tuple3[]{Tuple3.of("A1", "A2", "A3"),
        Tuple3.of("B1","B2","B3"),
        Tuple3.of("C1", "C2", "C3")});

        Tuples.of(lst).toPairs_v1v2().forEach(new Pairs.IConsumer<String, String>() {
            @Override
            public void runEach(int i, Pair<String, String> p) {
                // i + 1 turns the index passed to runEach into the printed number.
                JavaTools.println((i + 1) + ". " + p.k() + ", " + p.v());
            }
        });
    }

    public enum V {
        V1, V2, V3, V4, V5, V6, V7, V8, V9, V10
    }
}
