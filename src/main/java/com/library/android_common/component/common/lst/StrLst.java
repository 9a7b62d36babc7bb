/*
 * Wraps a list of String values in a Lst subclass with string helpers: building from a split or
 * from encoded bytes, trimming and filtering, joining with a delimiter, appending text and
 * converting to integer or double lists. Constructors pass their source to Lst and store the
 * instance in m_self. Many overrides only narrow a base method's return type to StrLst by casting,
 * while oddGets and evenGets copy base results through of(Lst). A main method strips spaces and
 * backslashes from a sample escaped text and prints it.
 */
package com.library.android_common.component.common.lst;

import androidx.annotation.NonNull;

import com.library.android_common.component.common.Opt;
import com.library.android_common.constant.Cs;
import com.library.android_common.util.JavaTools;
import com.library.android_common.util.StrUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.regex.Pattern;

/**
 *
 * 字符串集合
 *
 * 在 String 基础的 Lst 上添加 与 String 相关的函数
 */
public class StrLst extends Lst<String> {


    /**
     * Same object as this after every constructor; the filters, joins and conversions read through
     * it.
     */
    private StrLst m_self;

    public StrLst(Iterable<String> iterable) {
        super(iterable);

        m_self = this;
    }
    public StrLst(ArrayList<String> list) {
        super(list);
        m_self = this;
    }

    public StrLst(Collection<String> collection) {
        super(collection);

        m_self = this;
    }

    public StrLst(Enumeration<String> e) {
        super(e);
        m_self = this;
    }

    public StrLst(Iterator<String> iterator) {
        super(iterator);
        m_self = this;
    }

    public StrLst(String... strs) {
        super(strs);

        m_self = this;
    }
    public StrLst(Lst<String> lst) {
        super(lst.toList());

        m_self = this;
    }


    public static StrLst of(final String... strs) {
        return new StrLst(strs);
    }
    public static StrLst of(final Lst<String> lst) {
        return new StrLst(lst);
    }
    public static StrLst of(ArrayList<String> rltContent) {
        return new StrLst(rltContent);
    }

    public static StrLst split(final String content , final String delimiter) {
        // String.split treats delimiter as a regular expression and drops trailing empty pieces,
        // so "a,b,," split on "," gives ["a","b"] and a delimiter of "." needs escaping.
        return new StrLst( content.split(delimiter));
    }

    public static StrLst encodeOf(byte[] datas, Cs cs) {
        // Splitting the encoded text on an empty pattern puts each character in its own element,
        // so "abc" becomes ["a","b","c"].
        return StrLst.of( StrUtil.encode(datas , cs).split("") );
    }


    @Override
    public boolean containsNot(String item) {
        return super.containsNot(item);
    }

    @Override
    public boolean contains(String item) {
        return super.contains(item);
    }
    public boolean containgsAll(String... items) {
        return super.containsAll(items);
    }



    public boolean hasStrEmpty() {
        // Only an exact "" counts; an element made of spaces such as " " does not.
        return m_self.contains("");
    }
    @Override
    public String[] toArray() {
        return super.toArray();
    }
    public StrLst trim() {
        // Each element is trimmed into the mapped result; a null element would throw here.
        return map((pos, val) -> val.trim());
    }

    /**
     *  移除所有的内容为 空字符串，""
     */
    public StrLst removeAllEmpty() {
        // Drops only elements of length zero; whitespace-only elements remain, so trim first to
        // remove those as well.
        return (StrLst)m_self.removeIf((val)->val.isEmpty());
    }
    /**
     *  移除所有包含空格的项
     */
    public StrLst removeAllSpace() {
        // Removes any element with a space anywhere in it, not just blank ones: "a b" goes as well
        // as " ".
        return removeAllRegex(" ");
    }

    public StrLst removeAllRegex(final String regex) {
        // The test is String.contains, a literal substring check, so the argument is never read as
        // a pattern; "." removes only elements holding an actual dot.
        return (StrLst) super.removeIf((str) -> str.contains(regex));
    }


    @Override
    public ArrayList<String> toList() {
        return super.toList();
    }
    public Lst<String> toLst() {
        return m_self;
    }

    @Override
    public Collection<String> toColls() {
        return super.toColls();
    }

    @Override
    public String toString() {
        // Joins with no separator, so ["a","b"] becomes "ab".
        return toString("");
    }

    @Override
    public String toString(@NonNull String delimiter) {
        StringBuilder sb = new StringBuilder();
        // The delimiter goes after every element except the last: ["a","b","c"] with ", " gives
        // "a, b, c", and an empty list gives "".
        for (int c = 0; c < m_self.size(); c++) {
            if (c == m_self.size()-1) {
                sb.append(m_self.get(c));
            }
            else {
                sb.append(m_self.get(c) + delimiter);
            }
        }
        return sb.toString();
    }
    public String toCsString() {
        return toString(", ");
    }

    public StrLst insertAllToHead(String target, String content) {
        // Each element goes through Opt's insertToHead with the same target and content, and the
        // unwrapped results form the mapped list.
        return (StrLst)m_self.map((pos, val) -> Opt.of((String)val).insertToHead(target , content).get());
    }

    @Override
    public StrLst forEach(IConsumer<String> consumer) {
        return (StrLst) super.forEach(consumer);
    }

    @Override
    public StrLst backForEach(IConsumer<String> consumer) {
        return (StrLst)super.backForEach(consumer);
    }

    @Override
    public StrLst breakForEach(IBreakConsumer<String> iBreakConsumer) {
        return (StrLst) super.breakForEach(iBreakConsumer);
    }

    @Override
    public StrLst map(IMap<String> iMap) {
        return (StrLst)super.map(iMap);
    }

     public IntLst toIntLst() {
        // The values from parseAllToInt are copied into a new IntLst.
        return IntLst.of(parseAllToInt());
    }



    public DouLst toDouLst() {
        DouLst rltContent = new DouLst();

        // Each string is parsed through Opt's parseToDouble and unwrapped with get, keeping list
        // order.
        m_self.forEach( (pos,val)-> rltContent.add( Opt.of(val).parseToDouble().get() ) );
        return rltContent;
    }


    @Override
    public StrLst println() {
        return (StrLst) super.println();
    }
    @Override
    public StrLst oddGets() {
        return of( super.oddGets() );
    }
    @Override
    public StrLst evenGets() {
        return of( super.evenGets() );
    }
    @Override
    public String circularGet(int index){
        // The base element is passed through StrUtil.of before it is returned.
        return StrUtil.of(super.circularGet(index));
    }
    @Override
    public StrLst reverse() {
        return (StrLst)super.reverse();
    }
    public StrLst println(String filter) {
        // The filter text is printed as a prefix before the ArrayList form of the list, so
        // println("x") on ["a"] prints "x[a]".
        JavaTools.println(filter + m_self.toList());
        return m_self;
    }
    @Override
    public StrLst lastSub(int beginIndex, int stopIndex) {
        return (StrLst)super.lastSub(beginIndex,stopIndex);
    }
    @Override
    public StrLst sub(int beginIndex) {
        return (StrLst)super.sub(beginIndex);
    }
    @Override
    public StrLst sub(int beginIndex,int stopIndex) {
        return (StrLst)super.sub(beginIndex , stopIndex );
    }


    public StrLst concat(final String concatStr) {
        // Appends to every element: ["a","b"] with "!" gives ["a!","b!"].
        return map((idx,val)->val.concat(concatStr));
    }

    public StrLst concat(final int concatIndex, final String concatStr) {
        // Only the element whose position equals concatIndex changes; an index outside the list
        // leaves every element unchanged.
        return map((idx,val)-> concatIndex == idx ? val.concat(concatStr) : val);
    }
    public static void main(String[] args) {
        String content = "[{\\\"t\\\": 0, \\\"f\\\": 0}, {\\\"t\\\": 1, \\\"f\\\": 0},\n" +
                "{\\\"t\\\": 1.4, \\\"f\\\": 1}, {\\\"t\\\": 1.9, \\\"f\\\": 2.0}, {\\\"t\\\": 2.8,\n" +
                "\\\"f\\\": 3.4}, {\\\"t\\\": 3.3, \\\"f\\\": 4.4}, {\\\"t\\\": 4.1, \\\"f\\\": 4.9},\n" +
                "{\\\"t\\\": 5.2, \\\"f\\\": 5.5}, {\\\"t\\\": 5.9, \\\"f\\\": 6}, {\\\"t\\\": 6.5,\n" +
                "\\\"f\\\": 6.6}, {\\\"t\\\": 7.6, \\\"f\\\": 7.4}, {\\\"t\\\": 7.7, \\\"f\\\": 8.0},\n" +
                "{\\\"t\\\": 8, \\\"f\\\": 9.1}, {\\\"t\\\": 8.3, \\\"f\\\": 9.9}, {\\\"t\\\": 8.4,\n" +
                "\\\"f\\\": 10.9}, {\\\"t\\\": 9.3, \\\"f\\\": 11.9}, {\\\"t\\\": 10.4, \\\"f\\\": 2},\n" +
                "{\\\"t\\\": 11.1, \\\"f\\\": 1.3}, {\\\"t\\\": 11.4, \\\"f\\\": 0}, {\\\"t\\\": 11.9,\n" +
                "\\\"f\\\": 0}, {\\\"t\\\": 12.7, \\\"f\\\": 1.3}, {\\\"t\\\": 13.3, \\\"f\\\": 1.6},\n" +
                "{\\\"t\\\": 14.4, \\\"f\\\": 1.8}, {\\\"t\\\": 14.8, \\\"f\\\": 3.3}, {\\\"t\\\":\n" +
                "14.9, \\\"f\\\": 4.4}, {\\\"t\\\": 15.6, \\\"f\\\": 6}, {\\\"t\\\": 15.8, \\\"f\\\":\n" +
                "6}, {\\\"t\\\": 16.7, \\\"f\\\": 0}, {\\\"t\\\": 17, \\\"f\\\": 0.3}, {\\\"t\\\":\n" +
                "17.5, \\\"f\\\": 0.3}, {\\\"t\\\": 17.6, \\\"f\\\": 1.3}, {\\\"t\\\": 17.7,\n" +
                "\\\"f\\\": 2.9}, {\\\"t\\\": 18, \\\"f\\\": 4.6}, {\\\"t\\\": 18.1, \\\"f\\\": 5.3},\n" +
                "{\\\"t\\\": 19.1, \\\"f\\\": 0}]";

        // Spaces are removed first; the line breaks in the text remain.
        content = content.replaceAll(" ", "");
        // This regex matches two backslashes in a row, and the sample holds only single ones
        // before each quote.
        content = content.replaceAll("\\\\\\\\", "");

        // Pattern.quote makes a single backslash literal, so each \" left in the text becomes a
        // bare ".
        content = content.replaceAll(Pattern.quote("\\"), "");

        JavaTools.println(content);
    }
}
