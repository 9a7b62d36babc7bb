/*
 * Sorts an Integer array ascending in place by finding the smallest remaining element and swapping
 * it into each position once.
 */
package com.library.android_common.component.common.lst.sort;

public class SelectionSort {

    //    简单选择排序:
    //   基本思想是选择排序，即在要排序的一组数中，选出最小的一个数与第一个位置的数交换；
    //    然后在剩下的数当中再找最小的与第二个位置的数交换，如此循环到倒数第二个数和最后一个数比较为止。
    public void sort(Integer[] a) {
        int n = a.length;
        for (int i = 0; i < n - 1; i++) {
            int c = i;
            for (int j = i + 1; j < n; j++) {
                // The strict > keeps the earliest of equal minima.
                c = (a[c] > a[j]) ? j : c;
            }
            if (c != i) {
                int t = a[c];
                a[c] = a[i];
                a[i] = t;
            }
        }
    }

}
