/*
 * Sorts an int array ascending by top-down merge sort; mergeSort allocates one scratch array, and
 * every recursive call on the half-open range [start, end) shares it.
 */
package com.library.android_common.component.common.lst.sort;

public class MergeSort {

    //    归并排序（Mergg Sort）:
    //        归并（Merge）排序法是将两个（或两个以上）有序表合并成一个新的有序表，即把待排序序列分为若干个子序列，
    //        每个子序列是有序的。然后再把有序子序列合并为整体有序序列。
    public static void mergeSortRecursive(int[] arr, int[] result, int start, int end) {
        if ((end - start) < 2) {
            return;
        }

        // For start=3 and end=8, mid is 5, which gives the halves [3,5) and [5,8).
        int mid = (end - start) / 2 + start;
        int s1 = start, e1 = mid;
        int s2 = e1, e2 = end;
        mergeSortRecursive(arr, result, s1, e1);
        mergeSortRecursive(arr, result, s2, e2);

        int i = start;
        while (s1 < e1 && s2 < e2) {
            result[i++] = (arr[s1] < arr[s2]) ? arr[s1++] : arr[s2++];
        }
        while (s1 < e1) {
            result[i++] = arr[s1++];
        }
        while (s2 < e2) {
            result[i++] = arr[s2++];
        }
        // Copying the merged range back means the caller's merge reads two sorted halves from arr.
        System.arraycopy(result, start, arr, start, end - start);
    }

    public static void mergeSort(int[] arr) {
        int[] r = new int[arr.length];
        mergeSortRecursive(arr, r, 0, arr.length);
    }
}
