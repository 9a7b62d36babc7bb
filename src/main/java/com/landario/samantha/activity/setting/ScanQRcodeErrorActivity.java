/*
 * Shows why a scan failed and offers to rescan or send feedback. onCreate reads the
 * "qr.code.error.id" extra set by the scanner, and init then picks the message: 1 gives the
 * invalid-recipe text, 2 the connection text, and 0, -1 or any other value the generic try-again
 * text. Close and rescan both just finish this screen, which returns to the scanner below it, and
 * the scanner restarts recognition in its own onStart.
 */
package com.landario.samantha.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.landario.samantha.R;
import com.landario.samantha.activity.base.BaseActivity;
import com.landario.samantha.manager.PhoneManager;

public class ScanQRcodeErrorActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton m_ibClose           = null;
    private TextView    m_tvRestartQR       = null;
    private TextView    m_tvFeedback        = null;
    private TextView    m_tvErrorMsg        = null;
    private int         errorId             = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_qrcode_error);
        // Defaults to -1 when the extra is absent, which falls through to the generic message.
        this.errorId = getIntent().getIntExtra("qr.code.error.id", -1);
        init();
    }

    private void init()
    {
        m_ibClose       = findViewById(R.id.activity_qrcode_error_close_imgbtn);
        m_tvRestartQR   = findViewById(R.id.qrcode_error_restart_tv);
        m_tvFeedback    = findViewById(R.id.qrcode_error_feedback_tv);
        m_tvErrorMsg    = findViewById(R.id.qrcode_error_msg_tv);

        ((TextView)findViewById(R.id.activity_qrcode_error_title_tv)).setText(getString(R.string.SCAN_FAILED));
        // The generic message is the starting value, and only codes 1 and 2 replace it.
        String errorMsg = getString(R.string.SCAN_FAILED_TRY_AGAIN);
        switch (errorId) {
            case 0:
                break;
            case 1: {
                errorMsg = getString(R.string.RECIPE_NOT_VAILD);
                break;
            }
            case 2: {
                errorMsg = getString(R.string.CONNECTION_LESS);
                break;
            }
        }
        m_tvErrorMsg    .setText(errorMsg);
        m_tvRestartQR   .setText(getString(R.string.RESCAN_QR_CODE));
        m_tvFeedback    .setText(getString(R.string.RETURN_PROBLEM));

        m_ibClose       .setOnClickListener(this);
        m_tvRestartQR   .setOnClickListener(this);
        m_tvFeedback    .setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_qrcode_error_close_imgbtn: {
                onBackPressed();
                break;
            }
            case R.id.qrcode_error_restart_tv: {
                // No new intent is needed, because the scanner is still in the back stack under
                // this screen.
                onBackPressed();
                break;
            }
            case R.id.qrcode_error_feedback_tv: {
                // Builds a plain-text mail to the support inbox with an empty subject. The body
                // holds two prompt lines, a dashed separator and the device details from
                // PhoneManager.getPhoneInfo(false).
                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.setType("plain/text");
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {"feedback@support.example"});
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
                                     getString(R.string.DESCRIBE_YOUR_QUESTION) + "\n" +
                                     getString(R.string.PROVIDE_RELEVANT_INFORMATION) + "\n" +
                                     "------------------------------------------" + "\n" +
                                     PhoneManager.getPhoneInfo(false)
                                     );
                // A chooser lets the user pick any app that can handle ACTION_SEND.
                startActivity(Intent.createChooser(emailIntent, "Send mail..."));
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Asks for no transition animation, then finishes.
        overridePendingTransition(0, 0);
        finish();
    }
}
