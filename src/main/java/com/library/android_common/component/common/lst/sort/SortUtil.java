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
                // The list is copied into a typed Integer[] and the sorted result written back.
                Integer[] arr = list.toArray(new Integer[0]);
                sort.sort(arr);
                copyBack(arr, list);
                break;
            }
            case EXCHANGE: {
                ExchangeSort sort = new ExchangeSort();
                Integer[] arr = list.toArray(new Integer[0]);
                sort.sort(arr);
                copyBack(arr, list);
                break;
            }
            case INSERTION: {
                break;
            }
            case SELECTION: {
                SelectionSort sort = new SelectionSort();
                Integer[] arr = list.toArray(new Integer[0]);
                sort.sort(arr);
                copyBack(arr, list);
                break;
            }
        }
    }

    private static void copyBack(Integer[] arr, ArrayList<Integer> list) {
        for (int i = 0; i < arr.length; i++) {
            list.set(i, arr[i]);
        }
    }
}
