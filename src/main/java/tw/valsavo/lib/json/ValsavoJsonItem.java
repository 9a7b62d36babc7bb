/*
 * Holds one key/value pair and renders it as a member for ValsavoJsonObject. The key is always
 * quoted. For example, key n with value 5 gives "n":5, or "n":"5" when isValueString is set.
 */
package tw.valsavo.lib.json;

/**
 * One member of the text ValsavoJsonObject joins: "key":"value" when isValueString is set,
 * otherwise "key":value with the value written as given (numbers, true/false, null).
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
            return "\"" + key + "\":\"" + value + "\"";
        }
        return "\"" + key + "\":" + value;
    }
}
