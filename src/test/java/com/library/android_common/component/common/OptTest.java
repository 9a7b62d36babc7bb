/*
 * Pins down how the Opt wrapper falls back to defaults on JSON fields and failed parses, and how
 * Pairs built from Tuple3 lists look up keys and values.
 */
package com.library.android_common.component.common;

import static org.junit.Assert.*;

import com.library.android_common.component.common.lst.Lst;
import com.library.android_common.component.common.tuple.Tuple3;
import com.library.android_common.component.common.tuple.Tuples;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OptTest {
    @Test
    public void jsonFieldsFallBackToDefaults() throws Exception {
        JSONObject js = new JSONObject("{\"id\":\"null\",\"t\":\"1100 ml\",\"ok\":true,\"n\":null}");
        // The text "null" is filtered out by not("", "null"), so optGetOr supplies "0", which
        // parses to 0; a missing key takes the same path.
        assertEquals(0, (int) Opt.ofJson(js, "id").not("", "null").optGetOr("0").parseToInt().get());
        assertEquals(0, (int) Opt.ofJson(js, "gone").not("", "null").optGetOr("0").parseToInt().get());
        assertEquals("", Opt.ofJson(js, "gone").getOrStrEmpty());
        assertEquals("-", Opt.ofJson(js, "n").notStrNull().getOr("-"));
        // numOnly keeps only the digits of "1100 ml", giving 1100.
        assertEquals(1100, (int) Opt.ofJson(js, "t").numOnly().parseToInt().get());
        assertTrue(Opt.ofJson(js, "ok").parseToBoolean().get());
    }

    @Test
    public void failedParseIsEmpty() {
        // "1.5" is not an int, so parseToInt gives an empty Opt whose get is null, while
        // parseToDouble accepts the same text.
        assertNull(Opt.of("1.5").parseToInt().get());
        assertEquals(1.5, Opt.of("1.5").parseToDouble().get(), 0);
        assertEquals(-1L, (long) Opt.<String>of(null).parseToLong().getOr(-1L));
        // A non-string 0L does not count as empty and comes back as the text "0".
        assertEquals("0", Opt.of(0L).notStrEmpty().getOr("raw"));
        assertEquals("raw", Opt.of("").notStrEmpty().getOr("raw"));
        // When "x" is absent, optIndexOf returns the given default, 2.
        assertEquals(2, Lst.of("a", "b", "c").optIndexOf("x", 2));
    }

    @Test
    public void pairsLookUpByKeyAndValue() {
        Lst<Tuple3<String, String, String>> ts = Lst.of(new Tuple3[]{Tuple3.of("k1", "v1", "x"),
                Tuple3.of("k2", "v2", "y"), Tuple3.of("k3", "v1", "z")});
        Pairs<String, String> ps = Tuples.of(ts).toPairs_v1v2();
        assertEquals("v2", ps.getValbyKey("k2"));
        // Two keys hold "v1", and the lookup returns the first, k1; removeByVal removes both k1
        // and k3, which leaves only k2.
        assertEquals("k1", ps.optGetKeyByVal("v1").get());
        assertNull(ps.optGetValByKey("k9").get());
        assertEquals("[k2]", ps.removeByVal("v1").toKLst().toList().toString());
        ps.first().setV("w");
        assertEquals("w", ps.toVLst().first());
    }
}
