package tw.valsavo.lib.json;

import org.json.JSONObject;

/**
 * One member of the text ValsavoJsonObject joins: "key":"value" when isValueString is set,
 * otherwise "key":value with the value written as given (numbers, true/false, null). Quoted text
 * is escaped as JSON needs.
 */
public class ValsavoJsonItem {
    String key;
    String value;
    boolean isValueString;

    public ValsavoJsonItem(String key, String value, boolean isValueString) {
        this.key = key;
        this.value = value;
        this.isValueString = isValueString;
    }

    @Override
    public String toString() {
        if (isValueString) {
            return JSONObject.quote(key) + ":" + JSONObject.quote(value);
        }
        return JSONObject.quote(key) + ":" + value;
    }
}
