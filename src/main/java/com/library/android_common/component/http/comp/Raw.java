/*
 * Builds a JSON object one field at a time; each adder returns this, so calls can chain. toString
 * gives the object's JSON text for use as a request body. Any JSONException from org.json is
 * thrown again as IllegalArgumentException.
 */
package com.library.android_common.component.http.comp;

import com.library.android_common.component.common.Pair;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON request body: addObject puts a text field, addArray a field holding one {key: value}
 * object per pair.
 */
public class Raw
{
    private final JSONObject m_js = new JSONObject();

    public static Raw create()
    {   return new Raw();
    }

    public Raw addObject(String key, String val)
    {   try
        {   m_js.put(key, val);
        }
        catch(JSONException e)
        {   throw new IllegalArgumentException(e);
        }
        return this;
    }

    /**
     * Each pair becomes its own one-field object, so (a,1) and (b,2) give [{"a":"1"},{"b":"2"}];
     * calling again with the same key replaces the earlier array.
     */
    @SafeVarargs
    public final Raw addArray(String key, Pair<String, String>... ps)
    {   JSONArray array = new JSONArray();
        try
        {   for(Pair<String, String> p : ps) array.put(new JSONObject().put(p.k(), p.v()));
            m_js.put(key, array);
        }
        catch(JSONException e)
        {   throw new IllegalArgumentException(e);
        }
        return this;
    }

    @Override
    public String toString()
    {   return m_js.toString();
    }
}
