/*
 * Sorts an Integer array ascending in place, swapping as soon as a later element is smaller than
 * the current one.
 */
package com.library.android_common.component.common.lst.sort;

public class ExchangeSort {

    //    选择交换排序（简单选择排序）:
    //    基本思想是选择排序，即在要排序的一组数中，选出最小的一个数与第一个位置的数交换；
    //    然后在剩下的数当中再找最小的与第二个位置的数交换，如此循环到倒数第二个数和最后一个数比较为止。
    public void sort(Integer[] a) {
        int n = a.length;
        for (int i = 0; i < n - 1; i++)
            for (int j = i + 1; j < n; j++)
                if (a[i] > a[j]) {
                    int t = a[j];
                    a[j] = a[i];
                    a[i] = t;
                }
    }
}
