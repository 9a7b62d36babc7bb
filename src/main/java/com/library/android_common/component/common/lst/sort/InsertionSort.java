package com.library.android_common.component.common.lst.sort;

public class InsertionSort {
    //    直接插入排序:
    //    直接插入排序是一种最简单的排序方法, 它的基本操作是将一个记录插入到已经排好序的有序表中,
    //    从而一个新的, 记录数增1的有序表.
    //
    //    将 i 之前的元素从后向前进行扫描, 若值大于待比较的值(arr[i]), 则向后挪动一位,
    //    直到碰见小于或者等于 arr[i] 的值, 则将 arr[i] 放到的它的+1位.
    public static void sort(int[] ary) {
        for (int i = 0, len = ary.length; i < len; i++) {
            int t = ary[i];
            int j = i - 1;
            // Strict > stops at equal values, so equal elements keep their original order.
            while (j >= 0 && ary[j] > t) {
                ary[j + 1] = ary[j--];
            }
            // j+1 is the gap left by the shifts; if t is the smallest so far, j is -1 and t goes
            // to index 0.
            ary[j + 1] = t;
        }
    }
}
