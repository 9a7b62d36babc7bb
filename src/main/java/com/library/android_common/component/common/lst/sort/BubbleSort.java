/*
 * Sorts an Integer array in place, in ascending order, by swapping neighbours that are out of
 * order. The outer loop stops as soon as a pass makes no swap, so an already sorted array takes a
 * single pass.
 */
package com.library.android_common.component.common.lst.sort;

public class BubbleSort {

    //    冒泡排序:
    //    相邻两数比较，大的往后交换；每一轮把剩下的最大数放到最后，直到某一轮没有交换为止。
    public void sort(Integer[] a) {
        int n = a.length;
        boolean swapped = true;
        for (int i = 0; i < n - 1 && swapped; i++) {
            swapped = false;
            for (int j = 0; j < n - 1 - i; j++) {
                if (a[j] > a[j + 1]) {
                    int t = a[j];
                    a[j] = a[j + 1];
                    a[j + 1] = t;
                    swapped = true;
                }
            }
        }
    }

}
