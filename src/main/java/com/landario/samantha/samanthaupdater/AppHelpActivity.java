/*
 * Help screen of the updater app: it shows the build's version, lets the user mail support, and
 * has a hidden tap counter that changes the firmware choice held by SamanthaManager. Every
 * listener is attached once in onCreate. The close button finishes the activity, while the back
 * key is only logged.
 */
package com.landario.samantha.samanthaupdater;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.landario.samantha.samanthaupdater.Samantha.SamanthaManager;

public class AppHelpActivity extends AppCompatActivity {

    /**
     * Fetched through getInstance when the activity object is created; the tap handler below
     * changes its firmware selection.
     */
    private SamanthaManager samanthaManager = SamanthaManager.getInstance();
    public static boolean testVersionEnabled = false;
    AlertDialog selectLangDialog;
    /**
     * Counts taps on the invisible button. It belongs to this activity instance, so a new instance
     * of the screen starts again at 0.
     */
    int hiddenChamberCounter = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        ImageButton closeBtn = (ImageButton) findViewById(R.id.close_btn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Button supportBtn = (Button) findViewById(R.id.support_email_btn);
        supportBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message/rfc822 type aims the chooser at mail apps. An
                // ActivityNotFoundException from startActivity is caught and reported with a toast
                // instead of crashing the screen.
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("message/rfc822");
                String supportEmail = getString(R.string.email_support_landario_com);
                i.putExtra(Intent.EXTRA_EMAIL, new String[]{supportEmail});
                i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.mail_title_feedback));
                i.putExtra(Intent.EXTRA_TEXT, getString(R.string.mail_content_feedback));
                try {
                    String sendMail = getString(R.string.label_send_mail);
                    startActivity(Intent.createChooser(i, sendMail));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(AppHelpActivity.this, getString(R.string.toast_no_email_client), Toast.LENGTH_LONG).show();
                }
            }
        });

        // tapping the invisible button 20 times switches the firmware test version
        Button invisBtn = (Button)findViewById(R.id.invis_btn);
        invisBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hiddenChamberCounter += 1;
                // Fires on exactly the 20th tap and then resets, so taps 40, 60 and so on fire
                // again. When three firmwares are listed it calls switchFirstVersion, otherwise
                // initVersion.
                if(hiddenChamberCounter == 20){
                    if (samanthaManager.firmwares.size() == 3){
                        Toast.makeText(AppHelpActivity.this, "Test version enabled: Upgrade to previous version instead.", Toast.LENGTH_LONG).show();
                        samanthaManager.switchFirstVersion();
                    }else{
                        Toast.makeText(AppHelpActivity.this, "Test version enabled: Upgrade to newest version instead.", Toast.LENGTH_LONG).show();
                        samanthaManager.initVersion();
                    }
                    hiddenChamberCounter = 0;
                }
            }
        });

        TextView versionTextView = (TextView) findViewById(R.id.version_tv);
        String version_name = BuildConfig.VERSION_NAME;
        int version_code = BuildConfig.VERSION_CODE;
        // Joins the version string resource, a space, and the BuildConfig values; with
        // VERSION_NAME "1.0" and VERSION_CODE 3 the text ends in "1.0(3)".
        String versionStr = getString(R.string.version) + " " + version_name + "(" + version_code + ")";
        versionTextView.setText(versionStr);
    }

    @Override
    public void onBackPressed() {
        // Since super is not called, the back key does not close this screen; only the close
        // button does.
        Log.d("Orange", "onBackPressed");
    }
}
