/*
 * Wraps a list of Double values in a Lst subclass that adds numeric helpers: sums, averages,
 * rounding, sorting, min and max, and conversion to integer or string lists. Each constructor
 * hands its source to the Lst constructor and then stores the instance in m_self, which the
 * numeric methods read from. Methods that produce new contents, such as sort, round, reSize or
 * shuffle, return DouLst instances. Aggregates are recomputed from toList() on every call. A main
 * method prints elapsed seconds between sleeps in an endless loop.
 */
package com.library.android_common.component.common.lst;

import com.library.android_common.util.DoubleUtil;
import com.library.android_common.util.ThreadUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;

/**
 *
 * 双精度集合
 *
 * 在 Double 基础的 Lst 上添加 与 Double 相关的函数
 */
public class DouLst extends Lst<Double> {

    /**
     * Always the same object as this; every constructor assigns it after super, so methods reading
     * it see the current contents.
     */
    private DouLst m_self;

    public DouLst(final Iterable<Double> iterable) {
        super(iterable);

        m_self = this;
    }

    public DouLst(final ArrayList<Double> list) {
        super(list);

        m_self = this;
    }

    public DouLst(final Collection<Double> collection) {
        super(collection);

        m_self = this;
    }

    public DouLst(final Enumeration<Double> e) {
        super(e);

        m_self = this;
    }

    public DouLst(final Iterator<Double> iterator) {
        super(iterator);

        m_self = this;
    }

    public DouLst(final Double... vals) {
        super(vals);

        m_self = this;
    }
    /**
     * Copies from the given Lst's toList() rather than keeping the Lst itself, which lets of(Lst)
     * turn base-class results such as super.oddGets() into a DouLst.
     */
    public DouLst(Lst<Double> lst) {
        super(lst.toList());
        m_self = this;
    }

    public static DouLst of(final Double... ls) {
        return new DouLst(ls);
    }

    public static DouLst of(final Lst<Double> ldl) {
        return new DouLst(ldl);
    }

    public static DouLst of(ArrayList<Double> rltContent) {
        return new DouLst(rltContent);
    }

    @Override
    public boolean containsNot(Double item) {
        return super.containsNot(item);
    }

    @Override
    public boolean contains(Double item) {
        return super.contains(item);
    }
    public boolean containgsAll(Double... items) {
        return super.containsAll(items);
    }

    /**
     * Adds every element in list order; an empty list gives 0.0, and a null element fails on
     * unboxing with a NullPointerException.
     */
    public double sum() {
        double sum = 0;
        for (Double val : m_self.toList()) {
            sum += val;
        }
        return sum;
    }

    /**
     * The full sum is computed first and only then passed through DoubleUtil's reSizeDecimal, so
     * single elements are not adjusted before adding.
     */
    public double sum(int resizeDecimal) {
        return DoubleUtil.of(sum()).reSizeDecimal(resizeDecimal);
    }

    public double subSum(int subSize) {
        return this.reSize(subSize).sum();
    }

    /**
     * Reverses first so that subSum's reSize takes its elements from the tail of this list.
     */
    public double lastSubSum(int subSize) {
        return this.reverse().subSum(subSize);
    }

    /**
     * Divides by subSize as passed, not by how many elements were summed; for subSize 3 and a tail
     * of 2.0, 4.0, 6.0 the result is 12.0 / 3 = 4.0.
     */
    public double lastSubAverage(int subSize) {
        return lastSubSum(subSize)/subSize;
    }

    /**
     * An empty list gives 0.0 / 0.0, which is NaN rather than an exception.
     */
    public double averageVal() {
        return this.sum() / new Double(this.size());
    }

    /**
     * Returns this same instance typed as the base Lst, not a copy, so changes made through the
     * result show up here.
     */
    public Lst<Double> toLst() {
        return m_self;
    }
    public IntLst toIntLst() {
        IntLst rltContent = new IntLst();
        m_self.forEach(new IConsumer<Double>() {
            @Override
            public void runEach(int pos, Double val) {
                // Each element is converted through DoubleUtil's intValue, one result per element
                // in the same order.
                rltContent.add(DoubleUtil.of(val).intValue());
            }
        });
        return rltContent;
    }

    public DouLst reSizeDecimal(final int decimalSize) {
        return (DouLst) m_self.map(new IMap<Double>() {
            @Override
            public Double mapEach(int pos, Double val) {
                return DoubleUtil.of(val).reSizeDecimal(decimalSize);
            }
        });
    }

    public DouLst round() {
        return (DouLst)m_self.map(new IMap<Double>() {
            @Override
            public Double mapEach(int pos, Double val) {
                // Math.round on the unboxed value returns a long, rounding half up: 2.5 becomes
                // 3.0 and -2.5 becomes -2.0, then it is boxed back into a Double.
                return new Double(Math.round(val));
            }
        });
    }

    /**
     * Rounding before converting means 2.6 becomes 3 here, while toIntLst alone depends only on
     * DoubleUtil's intValue.
     */
    public IntLst toRoundIntLst() {
        return this.round().toIntLst();
    }
    @Override
    public StrLst toStrLst() {
        StrLst rltContent = new StrLst();
        m_self.forEach(new IConsumer<Double>() {
            @Override
            public void runEach(int pos, Double val) {
                rltContent.add(String.valueOf(val));
            }
        });
        return rltContent;
    }
    @Override
    public DouLst oddGets() {
        return DouLst.of( super.oddGets() );
    }
    @Override
    public DouLst evenGets() {
        return DouLst.of( super.evenGets() );
    }
    @Override
    public DouLst reverse() {
        return (DouLst)super.reverse();
    }
    @Override
    public DouLst reSize(int size) {
        return of(super.reSize(size));
    }
    @Override
    public DouLst println() {
        // An empty prefix is passed, so the output is the list's string form with nothing in front
        // of it.
        println("");
        return m_self;
    }

    public DouLst println(String filter) {
        toStrLst().println(filter);
        return m_self;
    }

    @Override
    public Double[] toArray() {
        // Builds a Double array of exactly size() slots filled by index, giving a copy that sort
        // can reorder without touching this list.
        Double[] vals = new Double[size()];
        for (int i=0;i<size();i++) {
            vals[i] = get(i);
        }
        return vals;
    }

    public DouLst sort() {
        Double[] array = this.toArray();
        // Sorts ascending by Double's natural order; a null element makes Arrays.sort throw, and
        // the new DouLst leaves the original order intact.
        Arrays.sort(array);
        return of(array);
    }
    @Override
    public DouLst shuffle() {
        return of(super.shuffle());
    }
    public static DouLst equalSeriesOf(final int size , final double maxVal ) {
        return equalSeriesOf(size, maxVal, 3);
    }
    public static DouLst equalSeriesOf(final int size , final double maxVal , final int decimalSize) {
        DouLst rltContent = new DouLst();
        // Steps accumulate rather than multiply: size 4 and maxVal 10 give a step of 2.5 and
        // values 2.5, 5.0, 7.5, 10.0, each passed through reSizeDecimal with decimalSize; size 0
        // runs no iterations and yields an empty list.
        double every = maxVal / size;

        // total 用于记录递增
        double total = 0;
        for (int num = size; num >0 ;num--) {
            total += every;
            rltContent.add(DoubleUtil.of(total).reSizeDecimal(decimalSize));
        }

        return rltContent;
    }
    public double max() {
        // Sorts a full copy on each call, so max and min each cost a sort; the largest value is
        // the last in ascending order.
        return sort().last();
    }
    public double min() {
        return sort().first();
    }

    private static long m_lastTimeStamp = 0;
    public static void main(String[] args) {
        while (true) {
            // On the first pass m_lastTimeStamp is 0, so the first line prints seconds since the
            // epoch; later lines print the gap between passes, about 0.3 plus scheduling delay.
            long cost = System.currentTimeMillis() - m_lastTimeStamp;
            System.out.println("current time = " + (cost/1000.0) );
            m_lastTimeStamp = System.currentTimeMillis();
            ThreadUtil.sleep(300);
        }

    }

}
