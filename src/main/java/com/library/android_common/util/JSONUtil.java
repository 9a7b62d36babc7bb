/*
 * Parses text into an org.json JSONObject and catches JSONException, so callers such as HttpTask
 * get null for non-JSON bodies instead of an exception.
 */
package com.library.android_common.util;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtil
{
    /**
     * null when the text is null, empty or not a JSON object.
     */
    public static JSONObject toJSObj(String s)
    {   if(s == null || s.isEmpty()) return null;
        try
        {   return new JSONObject(s);
        }
        catch(JSONException e)
        {   return null;
        }
    }
}
