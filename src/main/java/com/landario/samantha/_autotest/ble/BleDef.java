/*
 * Fixed set of BLE test commands, each built once when the enum loads, pairing a short description
 * with a ready BTCmd that cmd() returns.
 */
package com.landario.samantha._autotest.ble;

import com.landario.samantha._autotest.TUtil;
import com.landario.samantha.bluetooth.v2.BTCmd;
import com.library.android_common.component.common.lst.Lst;

public enum  BleDef {

    /**
     * Command id 5 declares a length of 1, matching its single payload byte of value 1.
     */
    P5(
            "p5",
            BTCmd.of(1)
                .setCmdId((byte) 5)
                .setCmdLength((short) 1)
                .setCmdPayload(TUtil.getPayloads(Lst.of(new Byte[]{(byte) 1}).toList()))
    );

    private String m_desc;
    private BTCmd m_btCmd;

    BleDef(String desc, BTCmd btCmd) {
        m_desc = desc;
        m_btCmd = btCmd;
    }

    public BTCmd cmd () {
        return m_btCmd;
    }

}
