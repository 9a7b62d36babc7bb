/*
 * Sorts an int array ascending in place with an iterative quicksort, using an explicit int stack
 * of (start, end) index pairs for inclusive segments that still need partitioning. Each popped
 * segment is split around a random pivot. Any side longer than seven elements is pushed back onto
 * the stack, and a side of two to seven elements is finished at once by a selection sort.
 */
package com.library.android_common.component.common.lst.sort;

public class QuickSort {
    // 快速排序:
    //    快速排序的平均时间复杂度是O(NlogN)，最坏时间复杂度是O(N^2)。
    //    O(NlogN)记号中隐含的常数因子很小，所以对绝大多数顺序性较弱的随机数列而言，快速排序通常优于归并排序。

    //   用栈代替递归的快排
    public static void quickSortOptimized(int[] arr) {
        // 少于两个元素无需排序，且辅助栈放不下初始的两个下标
        if (arr.length < 2) {
            return;
        }

        //根据待排序数组的长度，配置一个等长的辅助栈
        int[] stack = new int[arr.length];

        //利用一个栈的进出维护所有待处理的子段。每次处理一个子段，都把它的两个子段放入栈中，进一步处理。
        //子段长度不超过7时，直接用选择排序处理，不再入栈。
        int top = -1;
        int pivot;
        int pivotIndex, l, r;
        //将初始待排序数组压入栈中
        //先压入起始下标，再压入结束下标
        stack[++top] = 0;
        stack[++top] = arr.length - 1;

        while (top >= 0) {
            //获取一个数组段。注意pop的两个值的顺序
            int q = stack[top--];
            int p = stack[top--];

            //随机选取一个元素作为基准，换到段首，进行划分
            pivotIndex = (int) (p + Math.random() * (q - p + 1));
            int temp = arr[pivotIndex];
            arr[pivotIndex] = arr[p];
            arr[p] = temp;
            pivot = arr[p];

            l = p + 1;
            r = q;//两个指针

            // While the loop runs, everything in p+1..l-1 is at most pivot and everything in
            // r+1..q is at least pivot.
            while (true) {
                //右边指针寻找比基准元素小的元素
                while (r > p && arr[r] >= pivot)
                    r--;
                //左边指针寻找比基准元素大的元素
                while (l <= r && arr[l] <= pivot)
                    l++;
                //两个指针还没有重合，交换两个指针所指的元素
                if (l < r) {
                    int temp1 = arr[l];
                    arr[l] = arr[r];
                    arr[r] = temp1;
                } else {
                    break;
                }
            }
            //分区的最后一步是交换基准元素的位置。
            if (r > p) {
                int atemp = arr[r];
                arr[r] = arr[p];
                arr[p] = atemp;
            }

            //第一个子段是p到r-1，第二个子段是r+1到q，r is pivot element.
            int p1, q1, p2, q2;
            p1 = p;
            q1 = r - 1;
            p2 = r + 1;
            q2 = q;

            //子段长度
            int len1 = q1 - p1 + 1;
            int len2 = q2 - p2 + 1;

            if (len1 > 7) {
                stack[++top] = p1;
                stack[++top] = q1;
            } else if (len1 > 1) {
                int tem;
                for (int i = p1; i < q1; i++) {
                    tem = i;
                    for (int j = i + 1; j <= q1; j++)
                        if (arr[tem] > arr[j]) {
                            tem = j;
                        }
                    if (tem != i) {
                        int atem = arr[tem];
                        arr[tem] = arr[i];
                        arr[i] = atem;
                    }
                }
            }

            if (len2 > 7) {
                stack[++top] = p2;
                stack[++top] = q2;
            } else if (len2 > 1) {
                int tem;
                for (int i = p2; i < q2; i++) {
                    tem = i;
                    for (int j = i + 1; j <= q2; j++)
                        if (arr[tem] > arr[j]) {
                            tem = j;
                        }
                    if (tem != i) {
                        int atem = arr[tem];
                        arr[tem] = arr[i];
                        arr[i] = atem;
                    }
                }
            }
        }
    }
}
