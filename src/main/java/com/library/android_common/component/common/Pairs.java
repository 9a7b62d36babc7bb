/*
 * An ordered list of Pair entries that is searched from the front with null-aware equality, so
 * duplicate keys or values are allowed and each lookup returns the earliest match. The factory
 * methods copy the given pairs into a new instance in their original order. The key and value
 * views build a new Lst on every call.
 */
package com.library.android_common.component.common;

import com.library.android_common.component.common.lst.Lst;

import java.util.List;

/**
 * 鍵值對列表: a Lst of Pair, looked up by key or by value (the first match wins).
 */
public class Pairs<K, V> extends Lst<Pair<K, V>>
{
    public static <K, V> Pairs<K, V> of()
    {   return new Pairs<>();
    }

    @SafeVarargs
    public static <K, V> Pairs<K, V> of(Pair<K, V>... ps)
    {   Pairs<K, V> rlt = new Pairs<>();
        for(Pair<K, V> p : ps) rlt.add(p);
        return rlt;
    }

    /**
     * Goes through toList and then the List overload, so the pairs keep their order.
     */
    public static <K, V> Pairs<K, V> of(Lst<Pair<K, V>> ps)
    {   return of(ps.toList());
    }

    public static <K, V> Pairs<K, V> of(List<Pair<K, V>> ps)
    {   Pairs<K, V> rlt = new Pairs<>();
        for(Pair<K, V> p : ps) rlt.add(p);
        return rlt;
    }

    public Pairs<K, V> add(K k, V v)
    {   add(Pair.of(k, v));
        return this;
    }

    public Lst<K> toKLst()
    {   Lst<K> rlt = Lst.of();
        for(Pair<K, V> p : toList()) rlt.add(p.k());
        return rlt;
    }

    public Lst<V> toVLst()
    {   Lst<V> rlt = Lst.of();
        for(Pair<K, V> p : toList()) rlt.add(p.v());
        return rlt;
    }

    /**
     * The stored pair itself, or null when no key matches.
     */
    public Pair<K, V> getByKey(K k)
    {   for(Pair<K, V> p : toList())
        {   if(equal(p.k(), k)) return p;
        }
        return null;
    }

    public V getValbyKey(K k)
    {   return optGetValByKey(k).get();
    }

    public Opt<V> optGetValByKey(K k)
    {   Pair<K, V> p = getByKey(k);
        return (p == null) ? Opt.<V>empty() : Opt.of(p.v());
    }

    public Opt<K> optGetKeyByVal(V v)
    {   for(Pair<K, V> p : toList())
        {   if(equal(p.v(), v)) return Opt.of(p.k());
        }
        return Opt.empty();
    }

    /**
     * Removes every pair holding that value.
     */
    public Pairs<K, V> removeByVal(V v)
    {   for(int i = size() - 1; i >= 0; i--)
        {   if(equal(get(i).v(), v)) remove(i);
        }
        return this;
    }

    /**
     * Two nulls count as equal and a null never equals a non-null, so a null key can be stored and
     * found again; otherwise a.equals(b) decides.
     */
    private static boolean equal(Object a, Object b)
    {   return (a == null) ? b == null : a.equals(b);
    }

    /**
     * Callback type for entries, the same as Lst's consumer with the element type fixed to Pair.
     */
    public interface IConsumer<K, V> extends Lst.IConsumer<Pair<K, V>>
    {
    }
}
