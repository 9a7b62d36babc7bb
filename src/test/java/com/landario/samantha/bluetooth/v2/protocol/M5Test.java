/*
 * Parses an M5 step frame, reading unsigned little-endian fields from the bytes that follow the
 * header.
 */
package com.landario.samantha.bluetooth.v2.protocol;

import static org.junit.Assert.*;

import org.junit.Test;

public class M5Test {
    @Test
    public void stepFrameReadsLittleEndianUnsignedFields() {
        // Bytes 3 to 6 (01 00 00 80) give uuid 0x80000001. Byte 9 is 200, read unsigned; as a
        // signed byte it would be −56. 0x2C and 0x01 give 300. Zeroing byte 7 makes the step read
        // as empty.
        byte[] frame = {(byte) 0xF1, 5, 14, 1, 0, 0, (byte) 0x80, 2, 3, (byte) 200, 0x2C, 0x01, 4, 9};
        M5 m5 = new M5(frame);
        assertEquals(0x80000001, m5.getUuid());
        assertEquals(200, m5.getTemperature());
        assertEquals(300, m5.getWater());
        assertFalse(m5.isEmptyStep());
        frame[7] = 0;
        assertTrue(new M5(frame).isEmptyStep());
    }
}
