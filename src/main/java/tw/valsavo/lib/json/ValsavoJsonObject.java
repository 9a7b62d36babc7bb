/*
 * Builds JSON object text from key/value entries kept in insertion order, and adds static lookups
 * that return a caller-chosen default instead of throwing. Each entry is rendered by its own item
 * class. toString joins those renderings with commas inside braces, and toJson reparses that text
 * with org.json, so a JSONObject exists only when the text parses.
 */
package tw.valsavo.lib.json;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tw.valsavo.lib.log.OrangeLogger;

public class ValsavoJsonObject {

    ArrayList<ValsavoJsonItem> itemList;

    public ValsavoJsonObject() {
        itemList = new ArrayList<>();
    }

    public void put(String key, int value, boolean isValueString) {
        // The int becomes its decimal text, e.g. 934 becomes "934", and then goes through the
        // string form of put.
        String sValue = value + "";
        put(key, sValue, isValueString);
    }

    public void put(String key, String value, boolean isValueString) {

        ValsavoJsonItem item = new ValsavoJsonItem(key, value, isValueString);

        itemList.add(item);

    }

    @Override
    public String toString() {
        String ret = "{";
        int objCount = 0;
        for (ValsavoJsonItem item : itemList) {

            // A comma comes before every entry but the first, so two entries give {a,b} and no
            // entries give {}.
            if (objCount>0) {
                ret += ",";
            }

            ret += item.toString();
            objCount++;
        }

        ret += "}";

        return ret;
    }

    public JSONObject toJson() {
        try {
            // Item text that does not parse makes the constructor throw; that is logged and turned
            // into a null return, so callers must check for null.
            return new JSONObject(toString());
        } catch (JSONException e) {
            e.printStackTrace();
            OrangeLogger.errorModule("ValsavoJsonConverter", e.toString());
            return null;
        }

    }

    public static void test() {
        OrangeLogger.debugModule("********* ValsavoJsonObject test *************");
        ValsavoJsonObject jsonObject = new ValsavoJsonObject();
        jsonObject.put("temperature",934,false);
        jsonObject.put("nwater",40,false);
        jsonObject.put("lwater",60,false);
        jsonObject.put("preweton",0,false);
        jsonObject.put("ontime",0,false);
        jsonObject.put("offtime",0,false);
        jsonObject.put("duration",0,false);

        OrangeLogger.debugModule("result: " + jsonObject.toString());

        OrangeLogger.debugModule("**********************");
    }

    /**
     * Each helper calls the matching org.json getter. A missing key or a value that cannot be
     * converted throws JSONException, which is caught and replaced by defaultRet. jsonObject
     * itself must be non-null.
     */
    public static String getString(JSONObject jsonObject, String key, String defaultRet) {
        try {
            return jsonObject.getString(key);
        } catch (JSONException e) {
            return defaultRet;
        }
    }

    public static int getInt(JSONObject jsonObject, String key, int defaultRet) {
        try {
            return jsonObject.getInt(key);
        } catch (JSONException e) {
            return defaultRet;
        }
    }

    public static long getLong(JSONObject jsonObject, String key, long defaultRet) {
        try {
            return jsonObject.getLong(key);
        } catch (JSONException e) {
            return defaultRet;
        }
    }

    public static JSONObject getJSONObject(JSONObject jsonObject, String key, JSONObject defaultRet) {
        try {
            return jsonObject.getJSONObject(key);
        } catch (JSONException e) {
            return defaultRet;
        }
    }

    public static JSONArray getJSONArray(JSONObject jsonObject, String key, JSONArray defaultRet) {
        try {
            return jsonObject.getJSONArray(key);
        } catch (JSONException e) {
            return defaultRet;
        }
    }
}
