/*
 * Holds one array element and renders it for ValsavoJsonArray. For example, value abc renders as
 * "abc" when isValueString is true and as abc when it is false.
 */
package tw.valsavo.lib.json;

/**
 * One element of the text ValsavoJsonArray joins: "value" when isValueString is set, otherwise
 * the value as given.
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
            return "\"" + value + "\"";
        }
        return value;
    }
}
