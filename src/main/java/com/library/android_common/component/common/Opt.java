/*
 * Wraps a value that may be null and chains text conversions on it. The conversions return new Opt
 * objects and leave this one as it was, while not and optGetOr may return this itself. A chain
 * like ofJson(o, "n").notStrNull().trim().parseToInt().getOr(0) turns any absent, null or bad
 * value into the default.
 */
package com.library.android_common.component.common;

import org.json.JSONObject;

/**
 * 可選值封裝 (仿 java Optional)
 * An empty Opt holds null, so get() returns null; every parse or filter that fails gives an empty
 * Opt instead of throwing, and getOr supplies the default.
 */
public class Opt<T>
{
    /**
     * null means empty; clear() is the only method that changes it after construction.
     */
    private T m_val;

    public Opt(T v)
    {   m_val = v;
    }

    public static <T> Opt<T> of(T v)
    {   return new Opt<>(v);
    }

    public static <T> Opt<T> empty()
    {   return new Opt<>(null);
    }

    /**
     * The value as text: an absent key gives "", a JSON null gives "null" (see notStrNull).
     */
    public static Opt<String> ofJson(JSONObject o, String key)
    {   return of(o.optString(key));
    }

    public T get()
    {   return m_val;
    }

    /**
     * Same as get(); both return null when empty.
     */
    public T getNullable()
    {   return m_val;
    }

    public T getOr(T dflt)
    {   return (m_val != null) ? m_val : dflt;
    }

    /**
     * Goes through toString(), so an Opt of 5 gives "5".
     */
    public String getOrStrEmpty()
    {   return (m_val != null) ? m_val.toString() : "";
    }

    public boolean isEmpty()
    {   return m_val == null;
    }

    public void clear()
    {   m_val = null;
    }

    /**
     * Empty when the value equals any of the given ones.
     */
    @SafeVarargs
    public final Opt<T> not(T... values)
    {   for(T v : values)
        {   if(v != null && v.equals(m_val)) return empty();
        }
        // Reached when no given value equals the held one. Null entries are skipped, so not(null)
        // never empties, while Opt.of("0").not("0", "") is empty.
        return this;
    }

    /**
     * This Opt when it holds a value, else an Opt of the default.
     */
    public Opt<T> optGetOr(T dflt)
    {   return (m_val != null) ? this : of(dflt);
    }

    /**
     * Empty for null and for the text "null".
     */
    public Opt<String> notStrNull()
    {   return (m_val == null || "null".equals(m_val.toString())) ? Opt.<String>empty() : of(m_val.toString());
    }

    /**
     * The value as text; empty for null and for "".
     */
    public Opt<String> notStrEmpty()
    {   return (m_val == null || m_val.toString().isEmpty()) ? Opt.<String>empty() : of(m_val.toString());
    }

    /**
     * Integer.parseInt neither trims nor accepts decimals, so " 12" and "12.0" give empty. Chain
     * trim() or numOnly() first, and notStrEmpty() after numOnly, since "-3.5" becomes "35" and
     * text without digits becomes "".
     */
    public Opt<Integer> parseToInt()
    {   try { return (m_val == null) ? Opt.<Integer>empty() : of(Integer.parseInt(m_val.toString())); }
        catch(NumberFormatException e) { return empty(); }
    }

    public Opt<Long> parseToLong()
    {   try { return (m_val == null) ? Opt.<Long>empty() : of(Long.parseLong(m_val.toString())); }
        catch(NumberFormatException e) { return empty(); }
    }

    /**
     * Unlike parseToInt, Double.parseDouble ignores surrounding whitespace, so " 1.5 " gives 1.5.
     */
    public Opt<Double> parseToDouble()
    {   try { return (m_val == null) ? Opt.<Double>empty() : of(Double.parseDouble(m_val.toString())); }
        catch(NumberFormatException e) { return empty(); }
    }

    public Opt<Float> parseToFloat()
    {   try { return (m_val == null) ? Opt.<Float>empty() : of(Float.parseFloat(m_val.toString())); }
        catch(NumberFormatException e) { return empty(); }
    }

    /**
     * "true" in any case gives true, any other text false.
     */
    public Opt<Boolean> parseToBoolean()
    {   return (m_val == null) ? Opt.<Boolean>empty() : of(Boolean.parseBoolean(m_val.toString()));
    }

    /**
     * Keeps the digits only: "1100 ml" gives "1100".
     */
    public Opt<String> numOnly()
    {   return of(m_val == null ? null : m_val.toString().replaceAll("[^0-9]", ""));
    }

    /**
     * An empty Opt stays empty through trim, replace and split.
     */
    public Opt<String> trim()
    {   return of(m_val == null ? null : m_val.toString().trim());
    }

    public Opt<String> replace(String target, String replacement)
    {   return of(m_val == null ? null : m_val.toString().replace(target, replacement));
    }

    /**
     * replace, and the replaceToStrEmpty and insertToHead built on it, match literal text, not a
     * regex: Opt.of("a.b").replaceToStrEmpty(".") gives "ab".
     */
    public Opt<String> replaceToStrEmpty(String target)
    {   return replace(target, "");
    }

    /**
     * Puts content in front of each occurrence of target.
     */
    public Opt<String> insertToHead(String target, String content)
    {   return replace(target, content.concat(target));
    }

    /**
     * Takes a regex. Opt.of("").splitOfComma() gives a one-element array holding "", not an empty
     * Opt.
     */
    public Opt<String[]> split(String regex)
    {   return of(m_val == null ? null : m_val.toString().split(regex));
    }

    public Opt<String[]> splitOfComma()
    {   return split(",");
    }
}
