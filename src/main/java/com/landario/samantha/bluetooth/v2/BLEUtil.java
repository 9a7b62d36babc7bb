/*
 * Static helpers: two checks read fixed offsets of a scan record, and one builds an IntentFilter
 * from BLEService's action list.
 */
package com.landario.samantha.bluetooth.v2;

import android.bluetooth.BluetoothDevice;
import android.content.IntentFilter;

import com.library.android_common.component.common.lst.Lst;

public class BLEUtil {
    public static boolean isSamantha(BluetoothDevice device, byte[] datas) {
        if(device.getName() == null) {return false;}
        if(datas == null || datas.length < 35) {return false;}

        // Needs a non-null name and at least 35 bytes; shorter records return false instead of
        // throwing.
        return datas[33] == -16 && datas[34] == -1;
    }

    public static boolean hasPassword(byte[] rec) {
        if(rec == null || rec.length < 60) {return false;}
        // Byte 59 is read only after the length test guarantees it exists.
        boolean ret = rec[59] == -128;
        return ret;
    }

    public static IntentFilter bleIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        BLEService.sm_actionList.forEach(new Lst.IConsumer<String>() {
            @Override
            public void runEach(int index, String action) {
                intentFilter.addAction(action);
            }
        });

        return intentFilter;
    }
}
