/*
 * Sorts an ArrayList<Integer> in place by copying it into an Integer[], passing that array to the
 * sorter chosen by the Method value, and writing each slot back by index.
 */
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

    public static void sortBy(Method method, ArrayList<Integer> list) {
        // The list is copied into a typed Integer[], sorted there, and written back.
        Integer[] arr = list.toArray(new Integer[0]);
        // Switching on a null method throws NullPointerException before the list is touched.
        switch (method) {
            case BUBBLE: {
                BubbleSort sort = new BubbleSort();
                sort.sort(arr);
                break;
            }
            case EXCHANGE: {
                ExchangeSort sort = new ExchangeSort();
                sort.sort(arr);
                break;
            }
            case INSERTION: {
                break;
            }
            case SELECTION: {
                SelectionSort sort = new SelectionSort();
                sort.sort(arr);
                break;
            }
        }
        // set keeps the list size, which equals arr.length, so the indices match one to one.
        for (int i = 0; i < arr.length; i++) {
            list.set(i, arr[i]);
        }
    }
}
