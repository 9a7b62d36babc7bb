/*
 * Mutable holder of one key and one value, read with k() and v(); setK and setV return the same
 * instance so calls can chain, and toString prints "(k, v)", e.g. "(a, 1)".
 */
package com.library.android_common.component.common;

/**
 * 鍵值對 (key, value); both sides can be replaced after creation.
 */
public class Pair<K, V>
{
    private K m_k;
    private V m_v;

    public Pair(K k, V v)
    {   m_k = k;
        m_v = v;
    }

    public static <K, V> Pair<K, V> of(K k, V v)
    {   return new Pair<>(k, v);
    }

    public K k()
    {   return m_k;
    }

    public V v()
    {   return m_v;
    }

    public Pair<K, V> setK(K k)
    {   m_k = k;
        return this;
    }

    public Pair<K, V> setV(V v)
    {   m_v = v;
        return this;
    }

    @Override
    public String toString()
    {   return "(" + m_k + ", " + m_v + ")";
    }
}
