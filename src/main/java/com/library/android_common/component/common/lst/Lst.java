/*
 * Wraps an ArrayList in a chainable list type with Python-style helpers for building, indexing,
 * searching, removing, reordering, slicing, numeric parsing and logging. Most mutators change the
 * backing list and return m_self, which is this, so calls chain on the same object. The private
 * self() instead returns a shallow copy. Methods built on it, such as reSize, backReSize,
 * backRemoveTo, rangeRemoveTo and throwExceptionIf, hand back a new Lst while this list keeps its
 * contents. Several methods swap m_lst for a new ArrayList, so a list obtained earlier from toList
 * stops tracking this object. Callbacks arrive through the nested IConsumer, IMap, IConvert,
 * IPredicate and IBreakConsumer interfaces, and some are stored in fields before use.
 */
package com.library.android_common.component.common.lst;

import android.util.Log;

import androidx.annotation.NonNull;

import com.library.android_common.component.common.Opt;
import com.library.android_common.util.IntUtil;
import com.library.android_common.util.JavaTools;
import com.library.android_common.util.StrUtil;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * 仿python List，ArrayList 功能封装
 */
public class Lst<E> {

    /**
     * Set to this by init and returned by chaining methods, so a chain continues on this object
     * rather than on a copy.
     */
    private Lst<E> m_self;

    public Lst() {
        init();
    }

    /**
     * Copies each element in iteration order; the source itself is not kept.
     */
    public Lst(Iterable<E> iterable) {
        init();
        for (E e : iterable) {
            m_lst.add(e);
        }
    }

    public Lst(Collection<E> collection) {
        init();
        for (E e : collection) {
            m_lst.add(e);
        }
    }

    /**
     * Drains the enumeration, which is exhausted afterwards.
     */
    public Lst(Enumeration<E> e) {
        init();
        while (e.hasMoreElements()) {
            m_lst.add(e.nextElement());
        }
    }

    /**
     * Drains the iterator, which is exhausted afterwards.
     */
    public Lst(Iterator<E> iterator) {
        init();
        while (iterator.hasNext()) {
            m_lst.add(iterator.next());
        }
    }

    /**
     * Also serves Lst.of() with no arguments, which gives an empty list; a null array throws
     * NullPointerException on es.length.
     */
    public Lst(E... es) {
        init();
        for (int i = 0; i < es.length; i++) {
            m_lst.add(es[i]);
        }
    }

    /**
     * Each constructor calls this first, because m_lst is only created here and the element loops
     * write into it.
     */
    private void init() {
        m_self = this;
        m_lst = new ArrayList<E>();
    }

    /**
     * Backing storage. gets, sub, lastSub and distinct replace it with a new ArrayList, so a
     * reference taken earlier through toList no longer follows this object.
     */
    private ArrayList<E> m_lst;
    /**
     * Callback slots: each is set by its method (forEach, backForEach, takeEach, map, convert,
     * removeIf) and read during that method's loop, so a nested call of the same kind on the same
     * instance overwrites the callback the outer loop is calling.
     */
    private IConsumer<E> m_iconsumer;
    private IMap<E> m_imap;
    private IConvert m_iconvert;
    private IPredicate<E> m_ipredicate;

    @NonNull
    public static <E> Lst<E> of(final Iterable<E> iterable) {
        return new Lst<>(iterable);
    }

    @NonNull
    public static <E> Lst<E> of(final Collection<E> collection) {
        return new Lst<>(collection);
    }

    @NonNull
    public static <E> Lst<E> of(final Enumeration<E> e) {
        return new Lst<>(e);
    }

    @NonNull
    public static <E> Lst<E> of(final Iterator<E> iterator) {
        return new Lst<>(iterator);
    }

    @NonNull
    public static <E> Lst<E> of(final E... es) {
        return new Lst<>(es);
    }

    @NonNull
    public static <E> Lst<E> ofArray(final E[] es) {
        return new Lst<>(es);
    }

    /**
     * Each char becomes a one-character String, e.g. {'a','b'} gives [a, b].
     */
    public static Lst<String> ofCharArray(char[] array) {
        Lst<String> items = Lst.of();
        for (char itm : array) {
            items.add(String.valueOf(itm));
        }
        return items;
    }

    @NonNull
    public static Lst<String> splitOf(String content, String split) {
        // String.split treats split as a regular expression and drops trailing empty strings, so
        // splitOf("a.b", ".") gives an empty list and splitOf("a,b,,", ",") gives [a, b].
        return Lst.ofArray(content.split(split));
    }

    @NonNull
    public static Lst<String> splitOfComma(String content) {
        return splitOf(content, ",");
    }

    /**
     * Only INSERT is matched explicitly in sort; the other constants reach the same insertion
     * routine through the default branch.
     */
    public static enum SortMethod {
        INSERT,
        BUBBLE,
        SELECT,
        QUICK,
        MERGE;
    }

    /**
     * 1...total 累加
     *
     * @param total 最大值
     * @return 1...total 的数据集合
     */
    public static Lst<Integer> accumulateOf(final Integer total) {
        // Both bounds are inclusive; 3 gives [1, 2, 3], and a total below 1 gives an empty list.
        ArrayList<Integer> nums = new ArrayList<>();
        for (Integer i = 1; i <= total; i++)
            nums.add(i);
        return Lst.of(nums);
    }

    /**
     * from...to 累加
     *
     * @param from 开头，起点数字
     * @param to   结尾，终点数字
     * @return from...to 的数据集合
     */
    public static Lst<Integer> accumulateOf(Integer from, final Integer to) {
        // Inclusive on both ends: (3, 5) gives [3, 4, 5], and from greater than to gives an empty
        // list.
        ArrayList<Integer> nums = new ArrayList<>();
        for (Integer i = from; i <= to; i++)
            nums.add(i);
        return Lst.of(nums);
    }

    /**
     * 克隆数Int值
     *
     * @param value
     * @param cloneSize
     * @return
     */
    public static Lst<Integer> cloneOf(Integer value, Integer cloneSize) {
        // Every slot holds the same value; a cloneSize of zero or less gives an empty list.
        ArrayList<Integer> items = new ArrayList<>();
        for (int i = 0; i < cloneSize; i++)
            items.add(value);
        return Lst.of(items);
    }

    /**
     * Counts cloneSize down to zero, adding the same cloneObj reference each time, so a mutable
     * object is shared by all slots.
     */
    public static <E> Lst<E> cloneOf(int cloneSize,E cloneObj) {
        Lst<E> lst = Lst.of();
        for (;cloneSize >0;cloneSize--)
            lst.add(cloneObj);
        return lst;
    }

    /**
     * Elements are converted with toString, so a null element throws NullPointerException.
     */
    public StrLst toStrLst() {
        StrLst strLst = new StrLst();
        self().forEach(new IConsumer<E>() {
            public void runEach(int index, E e) {
                strLst.add(e.toString());
            }
        });
        return strLst;
    }

    /**
     * A position at or past size short-circuits to an Opt built from null; a negative position
     * makes get throw, which is caught and printed, and also ends with the null Opt.
     */
    public Opt<E> optGet(int position) {
        E e = null;
        if (position >= size()) {
            return Opt.of(e);
        }
        try {
            e = get(position);
        } catch (IndexOutOfBoundsException ex) {
            ex.printStackTrace();
        }
        return Opt.of(e);
    }

    public E optGetOr(int position, @NonNull E defaults) {
        return optGet(position).getOr(defaults);
    }

    /**
     * The value at secondBestPosition, with first() as its own fallback, becomes the getOr
     * argument used when position has no value.
     */
    public E optGetOrIndex(int position, int secondBestPosition) {
        E e = optGet(secondBestPosition).getOr(first());
        return optGet(position).getOr(e);
    }

    public E optGetOrFirst(int position) {
        return optGetOrIndex(position,0);
    }

    public E optGetOrLast(int position) {
        // On an empty list the fallback index is -1, which optGet catches and prints as a stack
        // trace.
        return optGetOrIndex(position, size() - 1);
    }

    /**
     * 拿取
     *
     * @param position
     * @return
     */
    public E take(int position) {
        // Unlike remove(int), a bad position is not tolerated: ArrayList.get throws before
        // anything is removed.
        E e = m_lst.get(position);
        m_lst.remove(position);
        return e;
    }

    /**
     * 环形 循环获得
     *
     * @param position
     * @return
     */
    public E circularGet(int position) {
        // The remainder wraps positions past the end, e.g. size 3 and position 7 reads index 1; an
        // empty list divides by zero, and a negative position yields a negative index that throws.
        return get(position % size());
    }

    public E get(int position) {
        return m_lst.get(position);
    }

    public E getOr(int position, E e) {
        return optGet(position).getOr(e);
    }

    public E randomGet() {
        return rangerRandomGet(0, m_lst.size() - 1);
    }

    public E randomTake() {
        // An empty list returns null; otherwise the chosen element is read before its index is
        // removed.
        if (m_lst.size() <= 0) return null;
        int index = IntUtil.rangeRandom(0, m_lst.size() - 1);
        E e = optGet(index).getNullable();
        remove(index);

        return e;
    }

    public E rangerRandomGet(int start, int end) {
        return m_lst.get(IntUtil.rangeRandom(start, end));
    }

    public Lst<E> randomGets(int takeQty) {
        return rangeRandomGets(0, m_lst.size(), takeQty);
    }

    /**
     * Each pick slices a fresh copy from rangeStart inclusive to rangeEnd exclusive and samples it
     * independently, so this list is untouched and the same element can come back more than once;
     * a takeQty of zero gives an empty list.
     */
    public Lst<E> rangeRandomGets(int rangeStart, int rangeEnd, int takeQty) {
        ArrayList<E> items = new ArrayList<>();

        for (int i = 0; i < takeQty; i++) {
            items.add(self().sub(rangeStart, rangeEnd).randomGet());
        }
        return Lst.of(items);
    }

    /**
     * 第一个
     *
     * @return
     */
    public E first() {
        // Returns null on an empty list, which looks the same as a stored null at index 0.
        return isEmpty() ? null : m_lst.get(0);
    }

    /**
     * 最后一个
     */
    public E last() {
        return isEmpty() ? null : m_lst.get(m_lst.size() - 1);
    }

    /**
     * Replaces the backing list with the elements at the given positions, in argument order with
     * repeats allowed: [a,b,c].gets(2,0,2) becomes [c,a,c]. An out-of-range position throws before
     * m_lst is reassigned, leaving the list unchanged.
     */
    public Lst<E> gets(int... positions) {
        ArrayList<E> es = new ArrayList<>();
        for (int i : positions) {
            es.add(m_lst.get(i));
        }
        m_lst = es;
        return m_self;
    }

    /**
     * Same as the int overload; a null entry fails on unboxing.
     */
    public Lst<E> gets(Integer... positions) {
        ArrayList<E> es = new ArrayList<>();
        for (int i : positions) {
            es.add(m_lst.get(i));
        }
        m_lst = es;
        return m_self;
    }

    public Lst<E> gets(Lst<Integer> positions) {
        ArrayList<E> es = new ArrayList<>();
        for (int i : positions.toList()) {
            es.add(m_lst.get(i));
        }
        m_lst = es;
        return m_self;
    }

    /**
     * 获得索引
     *
     * @param e
     * @return
     */
    public int find(@NonNull E e) {
        // A null argument and the literal string "null" both count as not found.
        if (e == null || (e instanceof String && e.equals("null"))) {
            return -1;
        }
        for (int i = 0; i < m_lst.size(); i++) {
            // Matches on equals or on identity; the lowest matching index wins.
            if (e.equals(m_lst.get(i)) || e == m_lst.get(i)) {
                return i;
            }
        }
        return -1;
    }

    public Opt<Integer> optFind(E e) {
        // find's result is always an Integer, -1 when e is absent, so the Opt is never built from
        // null here.
        return Opt.of(find(e));
    }

    /**
     * 获得许多索引
     *
     * @param es
     * @return
     */
    public ArrayList<Integer> finds(E... es) {
        return finds(Lst.of(es).toList());
    }

    /**
     * 克隆添加
     *
     * @param e
     * @param cloneSize
     * @return
     */
    public Lst<E> cloneAdd(E e, int cloneSize) {
        // Appends the same reference cloneSize times; zero or a negative count adds nothing.
        for (int i = 0; i < cloneSize; i++) {
            m_lst.add(e);
        }
        return m_self;
    }

    /**
     * 获取双数位的数据
     * e.g. [3,2,4,5,1] -》[2,5]
     * -》[x,2,x,5,x]
     * @return
     */
    public Lst<E> oddGets() {
        Lst<E> odds = Lst.of();

        for (int i = 0; i < this.m_lst.size(); i++)
            if (i % 2 == 1)
                odds.add(this.m_lst.get(i));

        return odds;
    }

    /**
     * 获取单数位的数据
     * e.g. [3,2,4,5,1] -》[3,4,1]
     *
     * @return
     */
    public Lst<E> evenGets() {
        Lst<E> evens = Lst.of();

        for (int i = 0; i < this.m_lst.size(); i++)
            if (i % 2 == 0)
                evens.add(this.m_lst.get(i));

        return evens;
    }

    @NonNull
    public ArrayList<Integer> finds(ArrayList<E> es) {
        // Results are grouped by query in argument order, and each query contributes every
        // matching index: on [a,b,a], finds of a and b gives [0, 2, 1]. A repeated query repeats
        // its indices, and a null query throws on equals.
        ArrayList<Integer> items = new ArrayList<>();
        for (int i = 0; i < es.size(); i++) {
            for (int j = 0; j < this.m_lst.size(); j++) {
                if (es.get(i).equals(this.m_lst.get(j)) || es.get(i) == this.m_lst.get(j))
                    items.add(j);
            }
        }
        return items;
    }

    /**
     * 添加
     *
     * @return
     */
    public Lst<E> addIf(boolean condition, E e) {
        // e is still evaluated by the caller when condition is false; only the insertion is
        // skipped.
        if (condition) m_lst.add(e);
        return m_self;
    }

    /**
     * 添加
     *
     * @param e
     * @return
     */
    public Lst<E> add(E e) {
        this.m_lst.add(e);
        return m_self;
    }

    public Lst<E> add(int position, E e) {
        // Inserts before the element now at position; a position equal to size appends, and a
        // larger one throws.
        this.m_lst.add(position, e);
        return m_self;
    }

    @NonNull
    public Lst<E> addFirst(E e) {
        m_lst.add(0, e);
        return m_self;
    }

    @NonNull
    public Lst<E> addAllToFirst(Lst<E> coll) {

        // Reversing a copy of the argument, then inserting each element at index 0, keeps the argument's
        // order at the front: [x,y] onto [a] gives [x,y,a].
        for (E e : Lst.of(coll.toList()).reverse().toList()) {
            m_lst.add(0, e);
        }

        return m_self;
    }

    @NonNull
    public Lst<E> addAllToFirst(E... es) {
        this.addAllToFirst(Lst.of(es));
        return m_self;
    }

    /**
     * 添加更多
     *
     * @param coll
     * @return
     */
    @NonNull
    public Lst<E> addAll(Lst<E> coll) {
        // Passing this list itself doubles its contents, since toList hands over the same backing
        // list.
        m_lst.addAll(coll.toList());
        return m_self;
    }

    /**
     * 添加更多
     *
     * @param es
     * @return
     */
    @NonNull
    public Lst<E> addAll(E... es) {
        // The varargs array is wrapped and routed to addAll(Collection).
        addAll(Lst.of(es).toList());
        return m_self;
    }

    public Lst<E> addAllIf(boolean condition, E... es) {
        if (condition) addAll(es);
        return m_self;
    }

    /**
     * 添加更多
     *
     * @param coll
     * @return
     */
    @NonNull
    public Lst<E> addAll(Collection<E> coll) {
        m_lst.addAll(coll);
        return m_self;
    }

    public Lst<E> addAllIf(boolean condition, Collection<E> coll) {
        if (condition) addAll(coll);
        return m_self;
    }

    /**
     * 删除第一个
     *
     * @return
     */
    public Lst<E> removeFirst() {
        // An empty list is a no-op; otherwise index 0 goes through remove(int).
        if (size() == 0)
            return self();
        return remove(0);
    }

    public Lst<E> removeFirst(int times) {
        // Each pass removes at most one element, so times above size just runs extra no-op passes.
        while (times > 0) {
            removeFirst();
            times--;
        }
        return m_self;
    }

    /**
     * 删除最后一个
     *
     * @return
     */
    public Lst<E> removeLast() {
        if (size() == 0) {
            return self();
        }
        return remove(m_lst.size() - 1);
    }

    public Lst<E> removeLast(int times) {
        // Each pass removes at most one element from the end; passes beyond size do nothing.
        while (times > 0) {
            removeLast();
            times--;
        }
        return m_self;
    }

    /**
     * 删除元素
     *
     * @param position
     * @return
     */
    public Lst<E> remove(int position) {
        // Positions at or past size are ignored without error, while a negative position still
        // throws from ArrayList.remove. For a Lst<Integer>, an int argument binds to this
        // overload, not to remove(E).
        if (position >= size()) {
            return m_self;
        }
        m_lst.remove(position);
        return m_self;
    }

    /**
     * 删除元素
     *
     * @param e
     * @return
     */
    public Lst<E> remove(E e) {
        // find treats null and "null" as absent and also accepts identity;
        // ArrayList.remove(Object) then drops only the first equal element.
        if (this.find(e) == -1) {
            return m_self;
        }
        m_lst.remove(e);
        return m_self;
    }

    /**
     * 删除 索引
     *
     * @param positions
     * @return
     */
    public Lst<E> removes(Lst<Integer> positions) {
        // Positions are applied one after another, each on the already shortened list: [a,b,c,d]
        // with [0,1] removes a, then c, leaving [b,d].
        for (int integer : positions.toList()) {
            this.remove(integer);
        }
        return m_self;
    }

    /**
     * 删除元素
     *
     * @param delItems
     * @return
     */
    @NonNull
    public Lst<E> removeBy(E... delItems) {
        removeBy(Lst.of(delItems).toList());
        return m_self;
    }

    /**
     * 删除元素
     *
     * @param itemList
     * @return
     */
    @NonNull
    public Lst<E> removeBy(ArrayList<E> itemList) {

        // For each item, scanning from the end lets every equal element be removed without
        // skipping the one that slides into a freed index.
        for (int i = 0; i < itemList.size(); i++) {
            for (int j = this.m_lst.size() - 1; j >= 0; j--) {
                if (itemList.get(i).equals(this.m_lst.get(j))) {
                    this.m_lst.remove(j);
                }
            }
        }
        return m_self;
    }

    /**
     * 删除相等
     *
     * @param lst
     * @return
     */
    public Lst<E> removeEquality(Lst<E> lst) {
        // Walking this list from the end keeps lower indices valid after a removal, and the break
        // stops comparing an element that is already gone.
        for (int i = size() - 1; i >= 0; i--) {
            for (int j = 0; j < lst.size(); j++) {
                if (this.get(i).equals(lst.get(j))) {
                    this.remove(i);
                    break;
                }
            }
        }
        return m_self;
    }

    @NonNull
    public Lst<E> removeIf(IPredicate<E> ipredicate) {
        m_ipredicate = ipredicate;

        // A true result removes the element; iterating backwards keeps unvisited indices from
        // shifting.
        for (int i = m_lst.size() - 1; i >= 0; i--) {
            if (m_ipredicate.remove(m_lst.get(i))) {
                m_lst.remove(i);
            }
        }
        return m_self;
    }

    public Lst<E> removeTo(E e) {
        // If e is absent, find gives -1 and nothing is removed; otherwise the elements before e
        // are dropped and e stays.
        return removeTo(self().find(e));
    }

    public Lst<E> removeTo(int position) {
        // The reversed copy only drives the loop; the consumer's remove resolves to this list, and
        // indices below position are removed from highest to lowest so each stays valid.
        // [a,b,c,d].removeTo(2) leaves [c,d]; the copy is reversed back and discarded.
        self().reverse().backForEach(new IConsumer<E>() {
            public void runEach(int i, E e) {
                if (position >= i + 1) {
                    remove(i);
                }
            }
        }).reverse();
        return m_self;
    }

    /**
     * 在副本上先删除末尾 size()-start 个，再删除开头 end 个，返回该副本
     *
     * @param start
     * @param end
     * @return
     */
    public Lst<E> rangeRemoveTo(int start, int end) {
        // On [a,b,c,d,e], rangeRemoveTo(4, 1) drops e, then a, and returns [b,c,d]; this list
        // keeps all five.
        return self().backRemoveTo(size() - start).removeTo(end);
    }

    @NonNull
    public Lst<E> backRemoveTo(E e) {
        // The index of e counted from the front sets how many trailing elements the copy loses; an
        // absent e gives -1, which removes nothing.
        return backRemoveTo(self().find(e));
    }

    @NonNull
    public Lst<E> backRemoveTo(int position) {
        // removeTo strips the first position elements of a reversed copy, which are this list's
        // last ones, and the copy is reversed back and returned while this list is unchanged:
        // [a,b,c,d].backRemoveTo(1) returns [a,b,c].
        return self().reverse().removeTo(position).reverse();
    }

    public Lst<E> removeAt(int... items) {
        return m_self;
    }

    @NonNull
    public Lst<E> takeEach(IConsumer<E> iconsumer) {
        m_iconsumer = iconsumer;
        // Reads and removes index 0 until the list is empty, passing a counter that starts at 0;
        // elements the consumer appends are consumed too.
        for (int i = 0; !m_lst.isEmpty(); i++) {
            m_iconsumer.runEach(i, m_lst.get(0));
            m_lst.remove(0);
        }
        return m_self;
    }

    @NonNull
    public Lst<E> forEach(IConsumer<E> iconsumer) {
        m_iconsumer = iconsumer;
        // size() is re-read on each pass, so elements the consumer adds are visited and removals
        // made by the consumer can skip elements.
        for (int i = 0; i < m_lst.size(); i++) {
            m_iconsumer.runEach(i, m_lst.get(i));
        }
        return m_self;
    }

    public Lst<E> breakForEach(IBreakConsumer<E> ibreakConsumer) {
        int index = 0;
        while (index < m_lst.size()) {
            // Returning true from the consumer ends the loop before the index advances.
            if (ibreakConsumer.runEach(index, m_lst.get(index))) {
                break;
            }
            index++;
        }
        return m_self;
    }

    @NonNull
    public Lst<E> backForEach(IConsumer<E> iconsumer) {
        m_iconsumer = iconsumer;
        // Visits from last to first with the real indices, so a consumer can remove the current
        // index without moving the ones still to come.
        for (int i = m_lst.size() - 1; i >= 0; i--) {
            m_iconsumer.runEach(i, m_lst.get(i));
        }
        return m_self;
    }

    /**
     * 映射
     *
     * @param imap
     * @return
     */
    @NonNull
    public Lst<E> map(IMap<E> imap) {
        m_imap = imap;
        for (int i = 0; i < m_lst.size(); i++) {
            // Each result is written back in place at the same index.
            m_lst.set(i, m_imap.mapEach(i, m_lst.get(i)));
        }
        return m_self;
    }

    /**
     * 从E类型，转变成另一个类型
     *
     * @param iconvert
     * @return
     */
    public <Out> Lst<Out> convert(IConvert<E, Out> iconvert) {
        // m_iconvert is a raw IConvert, hence the cast of each result to Out; the output is a new
        // list and this one is unchanged.
        m_iconvert = iconvert;
        ArrayList<Out> outs = new ArrayList<>();
        for (int i = 0;i < m_lst.size();i++) {
            outs.add((Out) m_iconvert.convert(m_lst.get(i)));
        }
        return Lst.of(outs);
    }

    /**
     * 切点
     *
     * @param symbol
     * @return
     */
    @NonNull
    public ArrayList<String[]> splitAllOf(String symbol) {
        ArrayList<String[]> items = new ArrayList<>();

        Lst.of(m_lst).forEach(new IConsumer<E>() {
            @Override
            public void runEach(int index, E e) {
                // Each element's toString is split with symbol as a regular expression, giving one
                // array per element in list order.
                items.add(e.toString().split(symbol));
            }
        });

        return items;
    }

    public Lst<E> sub(int indexStart) {
        // Keeps everything from indexStart through the end of the list.
        return this.sub(indexStart, m_lst.size());
    }

    /**
     * 截取，直接缩减本身列表；索引越界时保持不变
     *
     * @param indexStart 开始的索引
     * @param indexEnd   结束索引
     */
    public Lst<E> sub(int indexStart, int indexEnd) {
        // old is a copy taken before slicing, so an out-of-range index restores m_lst from it. A
        // successful slice is copied into a new ArrayList rather than kept as a subList view.
        Lst<E> old = self();
        try {
            m_lst = Lst.of(m_lst.subList(indexStart, indexEnd)).toList();
        } catch (ArrayIndexOutOfBoundsException exp) {
            exp.printStackTrace();
            m_lst = old.toList();
        } catch (IndexOutOfBoundsException exp) {
            exp.printStackTrace();
            m_lst = old.toList();
        }
        return m_self;
    }

    /**
     * 按倒序后的索引截取，结果保持原来的顺序
     *
     * @param indexStart
     * @param indexEnd
     * @return
     */
    public Lst<E> lastSub(int indexStart, int indexEnd) {
        // The reversed copy is sliced, reversed back, and its backing list becomes this one's: on
        // [a,b,c,d,e], lastSub(0, 2) leaves [d,e].
        m_lst = self().reverse().sub(indexStart, indexEnd).reverse().toList();
        return m_self;
    }

    /**
     * 倒序
     *
     * @return
     */
    public Lst<E> reverse() {
        Collections.reverse(m_lst);
        return m_self;
    }

    /**
     * 移动位置
     *
     * @param from
     * @param to
     * @return
     */
    public Lst<E> move(int from, int to) {
        // An empty list or a from past the end leaves the list unchanged; a negative from throws
        // from get.
        if (m_lst.size() == 0 || m_lst.size() - 1 < from) {
            return m_self;
        }
        E e = m_lst.get(from);
        // to is applied after the removal: [a,b,c,d].move(0, 2) gives [b,c,a,d].
        remove(from).add(to, e);

        return m_self;
    }

    public Lst<E> moveToFirst(int from) {
        move(from, 0);
        return m_self;
    }

    public Lst<E> moveToLast(int from) {
        // to is read before the removal as size-1, which equals the new size once one element is
        // gone, so the element is appended.
        move(from, m_lst.size() - 1);
        return m_self;
    }

    public Lst<E> swap(int from, int to) {
        // Both values are read before either write, so the two sets exchange the original values;
        // an index out of range throws before anything changes.
        E fromE = m_lst.get(from);
        E toE = m_lst.get(to);

        m_lst.set(from, toE);
        m_lst.set(to, fromE);
        return m_self;
    }

    /**
     * 融合同等份数
     *
     * @param shareSize
     * @return
     */
    public Lst<Double> mergeDoublePer(int shareSize) {
        Lst<Double> rlt = Lst.of();
        double count = 0;
        double val = 0;
        // Elements are parsed from their strings to Double and summed in consecutive runs of
        // shareSize, with a shorter tail kept as a final sum: [1,2,3,4,5] with 2 gives [3.0, 7.0,
        // 5.0]. A shareSize of zero or less never equals count, so only the last index flushes and
        // the result is one total.
        Lst<Double> self = self().parseAllToDouble();
        for (int i = 0; i < self().size(); i++) {
            count++;
            val += self.get(i);
            if (count == shareSize || i == self.size() - 1) {
                rlt.add(val);
                count = val = 0;
            }
        }

        return rlt;
    }

    /**
     * 融合同等份数
     *
     * @param shareSize
     * @return
     * @see Lst#mergeDoublePer(int)
     */
    public Lst<Integer> mergeIntPer(int shareSize) {

        Lst<Integer> rlt = Lst.of();
        mergeDoublePer(shareSize).forEach(new IConsumer<Double>() {
            @Override
            public void runEach(int index, Double e) {
                // Each grouped sum is truncated toward zero by intValue, e.g. 7.9 becomes 7.
                rlt.add(e.intValue());
            }
        });
        return rlt;
    }

    public Lst<Lst<E>> partition(int shareSize) {
        //取余数，留着最后一份
        int pointer = m_lst.size() / shareSize;
        int mod = m_lst.size() % shareSize;
        Lst<Lst<E>> lst = Lst.of();

        // Builds shareSize chunks of size()/shareSize elements each from the front, then one extra
        // chunk with the last size()%shareSize elements: 7 items with shareSize 3 give [0,1],
        // [2,3], [4,5], [6]. A shareSize of zero divides by zero; more chunks than elements gives
        // empty chunks and a final chunk holding everything.
        for (int i = 0; i < shareSize; i++) {
            ArrayList<E> items = new ArrayList<>();

            for (int j = i * pointer; j < (i + 1) * pointer; j++) {
                items.add(m_lst.get(j));
            }
            lst.add(Lst.of(items));
        }
        // lastSub runs on a copy, so this list is not trimmed; the argument is computed even when
        // mod is 0 and then not added.
        return lst.addIf(mod != 0, self().lastSub(0, mod));
    }

    /**
     * 替换
     *
     * @param position
     * @param e
     * @return
     */
    public Lst<E> replace(int position, E e) {
        // remove(int) ignores a position equal to size, so replace(size(), e) appends instead; a
        // larger position makes the add throw.
        remove(position).add(position, e);
        return m_self;
    }

    /**
     * 替换给判断
     *
     * @param checkCondition
     * @param position
     * @param e
     * @return
     */
    public Lst<E> replaceIf(boolean checkCondition, int position, E e) {
        if (checkCondition) {
            replace(position, e);
        }
        return m_self;
    }

    /**
     * 替换第一个相等的元素
     *
     * @param regexE 被替换的元素
     * @param e      替换的结果
     * @return
     */
    public Lst<E> replace(E regexE, E e) {
        // Only the first element matched by find is replaced; no match leaves the list unchanged.
        int position = find(regexE);
        replaceIf(position != -1, position, e);
        return m_self;
    }

    public Lst<E> shuffle() {
        // Shuffles this list in place but returns a copy, so calls chained after it don't reach
        // this list.
        Collections.shuffle(m_lst);
        return self();
    }

    /**
     * 按索引列表中的整数值升序重新排列元素
     *
     * @param method              方式
     * @param ascendingOrderLst   与元素一一对应的排序值
     * @return 返回排序后的新列表
     */
    public Lst<E> sort(SortMethod method, Lst<Integer> ascendingOrderLst) {
        switch (method) {
            case INSERT:
                return sortInsertionMethod(ascendingOrderLst);
            default:
                return sortInsertionMethod(ascendingOrderLst);
        }
    }

    protected Lst<E> sortInsertionMethod(Lst<Integer> ascendingOrderLst) {
        Lst<E> rlt = Lst.of();
        Lst<Integer> sortLst = Lst.of();
        // First insertion-sorts a copy of the keys ascending, placing an equal key after the ones
        // already there.
        for (int i = 0; i < ascendingOrderLst.size(); i++) {
            int val = ascendingOrderLst.get(i);
            if (i != 0) {
                for (int j = 0; j < sortLst.size(); j++) {
                    int jVal = sortLst.get(j);
                    if (val < jVal)  {
                        sortLst.add(j,val);
                        break;
                    }

                    if (j == sortLst.size() - 1) {
                        sortLst.add(val);
                        break;
                    }
                }
            } else {
                sortLst.add(val);
            }

        }
        // For each sorted key, takes the element at the first index holding that key: elements
        // [a,b,c] with keys [3,1,2] give [b,c,a]. With repeated keys every copy maps to that
        // earliest element, so it recurs; elements without a key are left out.
        for (int i = 0; i < sortLst.size(); i++) {
            int iVal = sortLst.get(i);
            for (int j = 0; j < ascendingOrderLst.size(); j++) {
                int jVal = ascendingOrderLst.get(j);
                if (iVal == jVal) {
                    rlt.add(m_lst.get(j));
                    break;
                }
            }
        }
        return rlt;
    }

    /**
     * 个数
     */
    public int size() {
        return m_lst.size();
    }

    /**
     * 是否为空
     */
    public boolean isEmpty() {
        return m_lst.size() == 0;
    }

    /**
     * 是否不为空
     *
     * @return
     */
    public boolean isNotEmpty() {
        return !isEmpty();
    }

    /**
     * 重新调整长度
     * 前提必须是不能超过本身总长度
     *
     * @param size
     * @return
     */
    public Lst<E> reSize(int size) {
        // Returns a copy with the trailing size()-size elements dropped, or an unchanged copy when
        // the list is no longer than size; this list itself is never shortened.
        // [a,b,c,d].reSize(2) returns [a,b].
        if (m_lst.size() > size) {
            return self().backRemoveTo(m_lst.size() - size);
        }
        return self();
    }

    /**
     * 重新调整长度，不足的部分用填充对象补齐
     *
     * @param size    重新调整的长度
     * @param filling 填充的对象
     * @return
     */
    public Lst<E> reSize(int size, E filling) {
        if (m_lst.size() > size) {
            return reSize(size);
        }
        // Pads a copy with filling up to size, the same reference in each new slot; at exactly
        // size nothing is added. [a,b].reSize(4, x) returns [a,b,x,x].
        return self().addAll(Lst.cloneOf(size - this.size(), filling));
    }

    /**
     * 返回本身重新整理后，在倒序调整长度
     *
     * @param size
     * @return
     */
    public Lst<E> backReSize(int size) {
        // Reverses a copy, truncates its end and reverses back, so the last size elements survive:
        // [a,b,c,d].backReSize(2) returns [c,d].
        return self().reverse().reSize(size).reverse();
    }

    /**
     * 清除
     *
     * @return
     */
    public Lst<E> clear() {
        m_lst.clear();
        return m_self;
    }

    public Lst<E> clearIf(boolean codition) {
        if (codition) clear();
        return m_self;
    }

    /**
     * 不重复的
     *
     * @return
     */
    public Lst<E> distinct() {
        // The HashSet keeps one of each equal element; the new order follows the set's iteration
        // order, not the original positions.
        HashSet<E> set = new HashSet<>();
        for (E e : m_lst) {
            set.add(e);
        }
        m_lst = Lst.of(set).toList();
        return m_self;
    }

    /**
     * 是否包含
     *
     * @param e
     * @return
     */
    @NonNull
    public boolean contains(E e) {
        // Uses equals through ArrayList.contains, whereas find also accepts identity.
        return m_lst.contains(e);
    }

    public boolean containsNot(E e) {
        return !contains(e);
    }

    /**
     * 包含了所有元素
     *
     * @param es
     * @return
     */
    @NonNull
    public boolean containsAll(E... es) {
        // An empty argument list yields true.
        for (E e : es) {
            if (!m_lst.contains(e)) return false;
        }
        return true;
    }

    public boolean containsAnyOf(E... es) {
        // An empty argument list yields false.
        for (E e : es) {
            if (m_lst.contains(e)) return true;
        }
        return false;
    }

    /**
     * 该元素包含的个数
     *
     * @param e
     * @return
     */
    public int containsSize(E e) {
        // Counts matches through indexesOf, so it shares its rule on null elements.
        return this.indexesOf(e).size();
    }

    /**
     * 索引
     *
     * @param e
     * @return
     */
    public int indexOf(E e) {
        return m_lst.indexOf(e);
    }

    public int optIndexOf(E e,int secondPos) {
        // indexOf's -1 is handed to not and secondPos to getOr, so secondPos stands in when e is
        // absent.
        return Opt.of(this.indexOf(e)).not(-1).getOr(secondPos);
    }

    public int optIndexOfOrFirst(E e) {
        return this.optIndexOf(e,0);
    }

    public int optIndexOfOrLast(E e) {
        // On an empty list the fallback is -1.
        return this.optIndexOf(e,size()-1);
    }

    /**
     * 获得索引
     *
     * @param e 要查找的元素
     * @return 返回所有相等元素的索引
     */
    public Lst<Integer> indexesOf(E e) {
        Lst<Integer> indexes = Lst.of();
        // Calls equals on each stored element, so a null element throws NullPointerException;
        // identity also counts as a match.
        for (int i = 0; i < m_lst.size(); i++) {
            E item = m_lst.get(i);
            if (item.equals(e) || item == e) {
                indexes.add(i);
            }
        }
        return indexes;
    }

    /**
     * 最后一个索引
     *
     * @param e
     * @return
     */
    public int lastIndexof(E e) {
        return m_lst.lastIndexOf(e);
    }

    public Lst<String> trims() {
        ArrayList<String> as = new ArrayList<>();
        self().forEach(new IConsumer<E>() {
            @Override
            public void runEach(int index, E e) {
                as.add(e.toString().trim());
            }
        });
        return Lst.of(as);
    }

    @Override
    public String toString() {
        return toString("");
    }

    public String toString(String filter) {
        return StrUtil.builder(filter, m_lst);
    }

    public ArrayList<E> toList() {
        // Returns the backing list itself, not a copy: changes through it show up here until a
        // method swaps m_lst.
        return m_lst;
    }

    public LinkedBlockingDeque<E> toQueue() {
        // A new deque of capacity Integer.MAX_VALUE holding the current elements in order;
        // LinkedBlockingDeque rejects nulls, so a null element throws.
        LinkedBlockingDeque<E> queue = new LinkedBlockingDeque<E>();
        queue.addAll(m_lst);
        return queue;
    }

    /**
     * 转化成数组
     *
     * @return
     */
    public E[] toArray() {
        if (size() <= 0) {
            // ArrayList.toArray gives an array whose runtime type is Object[] despite the E[]
            // cast.
            return (E[]) m_lst.toArray();
        }

        // The component type is the first element's runtime class, so the first element must be
        // non-null and every other element an instance of that class, or the store throws
        // ArrayStoreException.
        E[] array = (E[]) Array.newInstance(first().getClass(), m_lst.size());
        for (int i = 0; i < size(); i++) {
            array[i] = m_lst.get(i);
        }

        return array;
    }

    public int total() {
        int totalVol = 0;
        // Each element is parsed from its string as an int and summed in int arithmetic, which
        // wraps on overflow.
        for (int num : parseAllToInt().toList()) {
            totalVol += num;
        }
        return totalVol;
    }

    public double doubleTotal() {
        double totalDou = 0;
        for (double dou : parseAllToDouble().toList()) {
            totalDou += dou;
        }
        return totalDou;
    }

    public int average() {
        // Integer division of the int total: [1,2,4] averages to 2, and an empty list returns 0.
        return size() <= 0 ? 0 : total() / size();
    }

    /**
     * 集合对象
     *
     * @return
     */
    public Collection<E> toColls() {
        // A new ArrayList copy, so changes to it don't reach this list.
        Collection<E> coll = new ArrayList<>(m_lst);
        return coll;
    }

    public Lst<Opt<E>> toOpts() {
        ArrayList<Opt<E>> optItems = new ArrayList<>();
        for (E e : m_lst) {
            optItems.add(Opt.of(e));
        }

        return Lst.of(optItems);
    }

    public Lst<Integer> convertDoubleToInt() {
        Lst<Integer> rlt = Lst.of();
        self().forEach(new IConsumer<E>() {
            @Override
            public void runEach(int index, E e) {
                // Each string goes through parseToDouble and is then truncated toward zero by
                // intValue.
                rlt.add(new Double((double) Opt.of(e.toString()).parseToDouble().get()).intValue());
            }
        });
        return rlt;
    }

    public Lst<Integer> parseAllToInt() {
        Lst<Integer> lst = Lst.of();
        self().forEach(new IConsumer<E>() {
            @Override
            public void runEach(int index, E e) {
                // Each element goes through toString before parsing, so a null element throws
                // NullPointerException.
                lst.add((Integer) Opt.of(e.toString()).parseToInt().get());
            }
        });
        return lst;
    }

    public Lst<Double> parseAllToDouble() {
        Lst<Double> lst = Lst.of();
        self().forEach(new IConsumer<E>() {
            @Override
            public void runEach(int index, E e) {
                lst.add((Double) Opt.of(e.toString()).parseToDouble().get());
            }
        });
        return lst;
    }

    public Lst<Long> parseAllToLong() {
        Lst<Long> lst = Lst.of();
        self().forEach(new IConsumer<E>() {
            @Override
            public void runEach(int index, E e) {
                lst.add((Long) Opt.of(e.toString()).parseToLong().get());
            }
        });
        return lst;
    }

    public Lst<Float> parseAllToFloat() {
        Lst<Float> lst = Lst.of();
        self().forEach(new IConsumer<E>() {
            @Override
            public void runEach(int index, E e) {
                lst.add((Float) Opt.of(e.toString()).parseToFloat().get());
            }
        });
        return lst;
    }

    public Lst<E> throwExceptionIf(boolean throwCondition, String errorMsg) {
        if (throwCondition) {
            // Throws a RuntimeException carrying errorMsg when the condition holds; otherwise
            // returns a copy, so later chained calls don't change this list.
            throw new RuntimeException(errorMsg);
        }
        return self();
    }

    /**
     * 打印Logcat D debug 供IDE查看
     */
    public void println_d() {
        println_d("");
    }

    public void println_d(String filter) {
        for (int i = 0; i < m_lst.size(); i++) {
            // Logs one line per element under the tag "Lst", prefixing filter and the index; a
            // null element throws on toString.
            Log.d(Lst.class.getSimpleName(), filter.concat(i + "." + StrUtil.bracketsOf(m_lst.get(i).toString())));
        }
    }

    public void println_pure_d(String filter) {
        for (int i = 0; i < m_lst.size(); i++) {
            // Logs only filter followed by each index, never the elements.
            Log.d(Lst.class.getSimpleName(), filter + i);
        }
    }

    /**
     * 控制台输出
     *
     * @return
     */
    public Lst<E> println() {
        JavaTools.println(m_lst.toString());
        return m_self;
    }

    /**
     * Shallow copy through the Collection constructor: element references are shared, but
     * structural changes to the copy never reach this list.
     */
    private Lst<E> self() {
        return Lst.of(m_lst);
    }


    /**
     * The returned value replaces the element at index; map writes it back in place.
     */
    public interface IMap<E> {
        E mapEach(int index, E e);
    }

    public interface IConsumer<E> {
        void runEach(int index, E e);
    }

    /**
     * Returning true stops breakForEach.
     */
    public interface IBreakConsumer<E> {
        boolean runEach(int index, E e);
    }

    /**
     * Used by convert to build a list of another element type.
     */
    public interface IConvert<E, Out> {
        Out convert(E e);
    }

    /**
     * A true result makes removeIf delete the element.
     */
    public interface IPredicate<E> {
        boolean remove(E e);
    }

    public static void main(String[] args) {
        Lst<String> options = Lst.of("a", "b", "c");
        // Inserting at size()-1 puts X before the last element, so [a, b, c] prints as [a, b, X,
        // c].
        options.add(options.size() - 1,"X");
        options.println();
    }

}//Class End
