/*
 * Checks that ModelMachineInfo.decode turns JSON null, empty, "null" and non-numeric values into
 * empty text or zero, and that _OptUtil.getInt truncates the decimal text "2.0" to 2.
 */
package com.landario.samantha.util;

import static org.junit.Assert.assertEquals;

import com.landario.samantha.model.ModelMachineInfo;

import org.json.JSONObject;
import org.junit.Test;

public class OptUtilTest {
    @Test
    public void machineInfoDecodeTurnsNullAndEmptyIntoZeroAndEmptyText() throws Exception {
        ModelMachineInfo m = ModelMachineInfo.decode(new JSONObject()
                .put("mac_address", JSONObject.NULL).put("action", "")
                .put("update_time", "null").put("warranty_start_time", " 1700000000 ")
                .put("warranty_end_time", "abc"));
        assertEquals("", m.getMac_address());
        assertEquals(0, m.getActon());
        assertEquals(0L, m.getUpdate_time());
        // The padded " 1700000000 " still parses, so surrounding spaces are trimmed before the
        // number is read.
        assertEquals(1700000000L, m.getWarranty_start_time());
        assertEquals(0L, m.getWarranty_end_time());
        assertEquals(2, _OptUtil.getInt("2.0"));
    }
}
