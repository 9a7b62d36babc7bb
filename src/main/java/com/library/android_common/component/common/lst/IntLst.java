/*
 * Wraps a list of Integer values in a Lst subclass with integer helpers: summing, sorting, min and
 * max, an evenly spaced series, a position search around a value, and building from int arrays or
 * string lists. Constructors pass their source to Lst and store the instance in m_self, which
 * methods read from. Methods that produce new contents return IntLst, and oddGets, evenGets and
 * shuffle get there by copying base-class results through of.
 */
package com.library.android_common.component.common.lst;

import com.library.android_common.component.common.Opt;
import com.library.android_common.component.common.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;

/**
 *
 * 整型集合
 *
 * 在 Integer 基础的 Lst 上添加 与 Integer 相关的函数
 */
public class IntLst extends Lst<Integer> {

    /**
     * Same object as this after every constructor; sum and toLst read through it.
     */
    private IntLst m_self;

    public IntLst(Iterable<Integer> iterable) {
        super(iterable);
        m_self = this;
    }
    public IntLst(ArrayList<Integer> list) {
        super(list);
        m_self = this;
    }

    public IntLst(Collection<Integer> collection) {
        super(collection);
        m_self = this;
    }

    public IntLst(Enumeration<Integer> e) {
        super(e);
        m_self = this;
    }

    public IntLst(Iterator<Integer> iterator) {
        super(iterator);
        m_self = this;
    }

    public IntLst(Integer... ilst) {
        super(ilst);

        m_self = this;
    }

    public IntLst(Lst<Integer> lst) {
        super(lst.toList());
        m_self = this;
    }

    public static IntLst of(final Integer... ilst) {
        return new IntLst(ilst);
    }

    public static IntLst of(final Lst<Integer> lst) {
        return new IntLst(lst);
    }

    public static IntLst of(ArrayList<Integer> rltContent) {
        return new IntLst(rltContent);
    }

    /**
     * Boxes each primitive into a temporary Lst and then copies it into the IntLst, because the
     * Integer... overload cannot take an int array; an empty array gives an empty list.
     */
    public static IntLst of(int... mMatrix) {
        Lst<Integer> rltContent = Lst.of();
        for (int val : mMatrix) {
            rltContent.add(val);
        }
        return new IntLst(rltContent);
    }
    public static IntLst of(StrLst rltContent) {
        IntLst _this = new IntLst();
        // Each string is parsed through Opt's parseToInt and unwrapped with get, in list order.
        rltContent.forEach((pos,val)-> { _this.add( Opt.of(val).parseToInt().get() ); });
        return _this;
    }


    @Override
    public boolean containsNot(Integer item) {
        return super.containsNot(item);
    }

    @Override
    public boolean contains(Integer item) {
        return super.contains(item);
    }

    public boolean containgsAll(Integer... items) {
        return super.containsAll(items);
    }

    public int sum() {
        // Sums with int arithmetic, so a total past Integer.MAX_VALUE wraps around; an empty list
        // gives 0.
        int sum = 0;
        for (Integer val : m_self.toList()) {
            sum += val;
        }
        return sum;
    }

    public Lst<Integer> toLst() {
        return m_self;
    }

    @Override
    public StrLst toStrLst() {
        StrLst rltContent = new StrLst();
        m_self.forEach((pos,val)->{ rltContent.add(String.valueOf(val)); } );
        return rltContent;
    }

    @Override
    public IntLst oddGets() {
        return of( super.oddGets() );
    }

    @Override
    public IntLst evenGets() {
        return of( super.evenGets() );
    }

    /**
     *
     * @param val 值
     * @return 返回 p1 为最后一个不小于 val 的位置，p2 为第一个小于 val 的位置
     */
    public Pair<Integer,Integer> rangesIndex(final int val)
    {
        // Both positions start at -1, so an empty list returns (-1,-1); if no element is smaller
        // than val, V stays -1 while K ends at the last index.
        Pair<Integer,Integer> ranges = Pair.of(-1,-1);

        // 找出val在list中的位置
        this.breakForEach(new IBreakConsumer<Integer>() {
            @Override
            public boolean runEach(int pos, Integer thisVal) {

                // 找到了
                if (val > thisVal) {
                    // On a descending list [9,7,5,3] with val 6, positions 0 and 1 only set K,
                    // then 5 at position 2 is the first smaller element, giving K=1 and V=2; if
                    // position 0 is already smaller, K becomes -1.
                    ranges.setK(pos-1);
                    ranges.setV(pos);
                    // True is handed back to breakForEach at the first element smaller than val.
                    return true;
                }
                else {
                    ranges.setK(pos);
                    return false;
                }
            }
        });


        return ranges;
    }

    public static IntLst equalSeriesOf(final int size , final int maxVal ) {
        IntLst rltContent = new IntLst();
        // Integer division drops the remainder: size 3 and maxVal 10 give a step of 3 and values
        // 3, 6, 9, so the last value can fall short of maxVal; size 0 throws ArithmeticException
        // here.
        int every = maxVal / size;
        // total 用于记录递增
        int total = 0;
        for (int num = size; num >0 ;num--) {
            total += every;
            rltContent.add(total);
        }

        return rltContent;
    }
    @Override
    public IntLst reverse() {
        return (IntLst)super.reverse();
    }

    @Override
    public IntLst println() {
        println("");
        return m_self;
    }

    public IntLst println(String filter) {
        toStrLst().println(filter);
        return m_self;
    }
    @Override
    public Integer[] toArray() {
        // Copies element by element into a new array, so sort reorders the copy and leaves this
        // list as it is.
        Integer[] vals = new Integer[size()];
        for (int i=0;i<size();i++) {
            vals[i] = get(i);
        }
        return vals;
    }

    public IntLst sort() {
        Integer[] array = this.toArray();
        Arrays.sort(array);
        return of(array);
    }
    @Override
    public IntLst shuffle() {
        return of(super.shuffle());
    }
    /**
     * Returns the largest element widened to double, taken as the last of an ascending sorted
     * copy; each call sorts again.
     */
    public double max() {
        return sort().last();
    }
    public double min() {
        return sort().first();
    }
    public static void main(String[] args) {
        // Goes through the int... overload of of, then prints with an empty prefix via StrLst.
        IntLst lst = IntLst.of(new int[]{1,3,4,5,6,7,8});
        lst.println();



    }


}
