/*
 * Checks that ValsavoJsonObject and ValsavoJsonArray quote only values marked as text, keep
 * members in the order they were put, and escape quotes, backslashes and line breaks so org.json
 * parses the text back to the same string.
 */
package tw.valsavo.lib.json;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ValsavoJsonObjectTest {
    @Test
    public void quotesOnlyStringValuesAndParses() throws Exception {
        ValsavoJsonObject obj = new ValsavoJsonObject();
        // Put unquoted, 934 comes out as a JSON number, which is why getInt can read it.
        obj.put("temperature", 934, false);
        obj.put("name", "V60", true);
        assertEquals("{\"temperature\":934,\"name\":\"V60\"}", obj.toString());
        assertEquals(934, obj.toJson().getInt("temperature"));

        ValsavoJsonArray arr = new ValsavoJsonArray();
        arr.put("1", false);
        arr.put("a", true);
        assertEquals("[1,\"a\"]", arr.toString());

        // A quote, backslash or line break in a key or text value is escaped, not written raw.
        String note = "say \"hi\" \\ then\ngo";
        obj.put(note, note, true);
        arr.put(note, true);
        assertEquals(note, obj.toJson().getString(note));
        // The note is the array's third element, index 2, after 1 and "a".
        assertEquals(note, new org.json.JSONArray(arr.toString()).getString(2));
    }
}
