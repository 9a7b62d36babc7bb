package com.library.android_common.component.common.lst.sort;

import com.library.android_common.component.common.lst.Lst;

import java.util.ArrayList;

public class SortUtil {

    /**
     * Sort methods.
     */
    public enum Method {
        BUBBLE,
        EXCHANGE,
        INSERTION,
        SELECTION
    }

    /**
     * Switching on a null method throws NullPointerException.
     */
    public static void sortBy(Method method, ArrayList<Integer> list) {
        switch (method) {
            case BUBBLE: {
                BubbleSort sort = new BubbleSort();
                // The cast needs toArray to return an actual Integer[] at runtime; otherwise it
                // throws ClassCastException.
                sort.sort((Integer[]) Lst.of(list).toArray());
                break;
            }
            case EXCHANGE: {
                ExchangeSort sort = new ExchangeSort();
                sort.sort((Integer[]) Lst.of(list).toArray());
                break;
            }
            case INSERTION: {
                break;
            }
            case SELECTION: {
                SelectionSort sort = new SelectionSort();
                sort.sort((Integer[]) Lst.of(list).toArray());
                break;
            }
        }
    }
}
