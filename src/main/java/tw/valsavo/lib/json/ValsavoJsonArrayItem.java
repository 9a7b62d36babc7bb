package tw.valsavo.lib.json;

import org.json.JSONObject;

/**
 * One element of the text ValsavoJsonArray joins: "value", escaped as JSON needs, when
 * isValueString is set, otherwise the value as given.
 */
public class ValsavoJsonArrayItem {
    String value;
    boolean isValueString;

    public ValsavoJsonArrayItem(String value, boolean isValueString) {
        this.value = value;
        this.isValueString = isValueString;
    }

    @Override
    public String toString() {
        if (isValueString) {
            return JSONObject.quote(value);
        }
        return value;
    }
}
