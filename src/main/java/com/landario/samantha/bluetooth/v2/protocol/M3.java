/*
 * Checks an incoming frame for one fixed out-of-water pattern and warns the user when it matches.
 * The constructor turns the bytes into a hex string once. checkWaterEmpty compares that string,
 * and on a match it shows a warning dialog on the UI thread and notifies the listener after either
 * button.
 */
package com.landario.samantha.bluetooth.v2.protocol;

import android.app.Activity;

import com.landario.samantha.R;
import com.landario.samantha.component.view.ios_style.IOSAlertDialog;
import com.library.android_common.util.StrUtil;

public class M3 {

    public interface WaterEmptyListener{
        void isEmpty();
    }
    private String m_sData;
    private Activity m_act;

    public M3(byte[] data , Activity act){
        m_sData = StrUtil.bytesToHex(data);
        m_act =act;
    }

    /**
     * Returns quietly when there is no activity or no data. The listener is called only on a
     * match, after the user closes the dialog.
     */
    public void checkWaterEmpty(final WaterEmptyListener listener){
        if(m_act == null)
            return;

        if (m_sData.isEmpty())
            return;

        // frame reporting that the machine is out of water
        if(m_sData.equals("f0830205018b")){
            m_act.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    final IOSAlertDialog dialog =new IOSAlertDialog(m_act, m_act.getString(R.string.WARNING),m_act.getString(R.string.WATERLESS));
                    dialog.show(new IOSAlertDialog.OnClickEvent() {
                        @Override
                        public void confirm() {
                            dialog.dismiss();
                            listener.isEmpty();
                        }
                        @Override
                        public void cancel() {
                            listener.isEmpty();
                            dialog.dismiss();
                        }
                    });
                }
            });
        }
    }


}
