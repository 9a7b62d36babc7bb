/*
 * Closes the app: it sets a listener on the library's MSEC_300 counter, and when that counter
 * reports it has finished, the whole process ends. No layout is set, so the screen shows nothing
 * in the meantime.
 */
package com.landario.samantha;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.library.android_common.component.TimeCounter;
import com.library.android_common.component.date.hms.Millis;

public class CloseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Millis.MSEC_300.setOnCountingListener(new TimeCounter.OnCountingListener() {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                System.exit(0);
                CloseActivity.this.finish();
            }
        });

    }

}
