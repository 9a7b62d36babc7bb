/*
 * Collects values in insertion order and renders them as JSON-style array text, joining each
 * item's own toString output with commas inside square brackets; an empty list renders as [].
 */
package tw.valsavo.lib.json;

import java.util.ArrayList;

public class ValsavoJsonArray {

    ArrayList<ValsavoJsonArrayItem> itemList;

    public ValsavoJsonArray() {
        itemList = new ArrayList<>();
    }

    public void put(String value, boolean isValueString) {
        ValsavoJsonArrayItem item = new ValsavoJsonArrayItem(value, isValueString);

        itemList.add(item);

    }

    @Override
    public String toString() {
        String ret = "[";
        int objCount = 0;
        for (ValsavoJsonArrayItem item : itemList) {

            if (objCount>0) {
                ret += ",";
            }

            ret += item.toString();
            objCount++;
        }

        ret += "]";

        return ret;
    }
}
