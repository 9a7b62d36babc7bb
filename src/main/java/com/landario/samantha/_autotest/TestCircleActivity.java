/*
 * Manual test for RotationProgressBar: one button toggles the bar between running and paused,
 * using the view's tag as the toggle state.
 */
package com.landario.samantha._autotest;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.landario.samantha.R;
import com.landario.samantha.activity.base.BaseActivity;
import com.landario.samantha.component.view.RotationProgressBar;

public class TestCircleActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout._test_actiity_ui);

        RotationProgressBar rpb = (RotationProgressBar) findViewById(R.id.custom_progress);
        // An empty tag means paused or not yet started, and Running marks an active bar, so the
        // first tap always takes the empty branch.
        rpb.setTag("");
        Button btn = (Button) findViewById(R.id.btn__);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sTag = rpb.getTag().toString();
                if (sTag.isEmpty()) {
                    // A bar that isRunning() reports as stopped is started, otherwise it is
                    // resumed.
                    if (!rpb.isRunning()) rpb.start();
                    else rpb.resume();
                    rpb.setTag("Running");
                } else {
                    rpb.pause();
                    rpb.setTag("");
                }
            }
        });
    }
}
