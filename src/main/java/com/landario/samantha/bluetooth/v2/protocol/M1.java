/*
 * Holds one command id and its raw frame bytes, and turns them into protocol values. getP maps the
 * id to a BLESamanthaProtocol.P constant. samantha reads fixed byte offsets of the frame into a
 * status object, and reads three extra fields only when getP gives P5.
 */
package com.landario.samantha.bluetooth.v2.protocol;

import com.landario.samantha.bluetooth.v2.BLESamantha;
import com.landario.samantha.bluetooth.v2.BLESamanthaProtocol;

public class M1 {
    //<editor-fold desc="Member Variable">
    private int m_cmdId;
    private byte[] m_data;
    //</editor-fold>

    public M1(int cmdID, byte[] data) {
        m_cmdId = cmdID;
        m_data = data;
    }

    /**
     * Ids 0x01 to 0x09 and 0x0B to 0x17 map to the constant with the same number (0x0B gives P11);
     * 0x0A and every other id fall to P0.
     */
    public BLESamanthaProtocol.P getP() {
        switch (m_cmdId) {
            case 0x01: return BLESamanthaProtocol.P.P1;
            case 0x02: return BLESamanthaProtocol.P.P2;
            case 0x03: return BLESamanthaProtocol.P.P3;
            case 0x04: return BLESamanthaProtocol.P.P4;
            case 0x05: return BLESamanthaProtocol.P.P5;
            case 0x06: return BLESamanthaProtocol.P.P6;
            case 0x07: return BLESamanthaProtocol.P.P7;
            case 0x08: return BLESamanthaProtocol.P.P8;
            case 0x09: return BLESamanthaProtocol.P.P9;
            case 0x0B: return BLESamanthaProtocol.P.P11;
            case 0x0C: return BLESamanthaProtocol.P.P12;
            case 0x0D: return BLESamanthaProtocol.P.P13;
            case 0x0E: return BLESamanthaProtocol.P.P14;
            case 0x0F: return BLESamanthaProtocol.P.P15;
            case 0x10: return BLESamanthaProtocol.P.P16;
            case 0x11: return BLESamanthaProtocol.P.P17;
            case 0x12: return BLESamanthaProtocol.P.P18;
            case 0x13: return BLESamanthaProtocol.P.P19;
            case 0x14: return BLESamanthaProtocol.P.P20;
            case 0x15: return BLESamanthaProtocol.P.P21;
            case 0x16: return BLESamanthaProtocol.P.P22;
            case 0x17: return BLESamanthaProtocol.P.P23;
            default: return BLESamanthaProtocol.P.P0;
        }
    }


    /**
     * Needs at least 10 bytes, or 13 when the id maps to P5, because it reads offsets 4 to 9 and
     * then 10 to 12.
     */
    public BLESamanthaProtocol.Samantha samantha() {
         BLESamanthaProtocol.Samantha samantha = new BLESamantha().new Samantha();
         samantha.setMachineState(m_data[4]);
         samantha.setMachineTask(m_data[5]);
         samantha.setMachinePause(m_data[6]);
         samantha.setTemp(m_data[7]);
         // Bytes 8 and 9 form an unsigned 16-bit little-endian value, and masking with 0xff stops
         // sign extension, so 0x2C followed by 0x01 gives 0x012C = 300.
         samantha.setWater((m_data[9] & 0xff) << 8 | (m_data[8] & 0xff));
         if (getP() == BLESamanthaProtocol.P.P5) {
             samantha.setWaterSum((m_data[11] & 0xff) << 8 | (m_data[10] & 0xff));
             samantha.setTimeSum(m_data[12]);
         }
        return  samantha;
    }
}
