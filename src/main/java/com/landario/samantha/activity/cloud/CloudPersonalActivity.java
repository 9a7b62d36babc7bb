/*
 * Runs the cloud personal screen. onCreate sets the layout, stores this instance in a static field
 * for getInstance, shows a greeting and displays the view fragment. switchView swaps fragments in
 * the frame layout. Callers pass a callback to pickImage, which asks for storage permission if
 * needed and then opens a square crop screen. onActivityResult decodes the cropped bitmap, shrinks
 * large ones, saves it as a fixed-name PNG in internal storage and hands the full path to the
 * stored callback once.
 */
package com.landario.samantha.activity.cloud;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.landario.samantha.R;
import com.landario.samantha.activity.base.BaseActivity;
import com.landario.samantha.frag.cloud.v2.InfoEditFragment;
import com.landario.samantha.frag.cloud.v2.InfoFollowFragment;
import com.landario.samantha.frag.cloud.v2.InfoViewFragment;
import com.landario.samantha.manager.AccountManager;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import tw.valsavo.lib.image.ImageUtil;
import tw.valsavo.lib.log.OrangeLogger;
import tw.valsavo.lib.util.ValsavoUtil;

public class CloudPersonalActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Passed to requestPermissions in pickImage and matched in onRequestPermissionsResult to
     * recognise that reply.
     */
    private static final int REQUEST_PERMISSIONS = 100;
    public static final int PICK_PHOTO_FOR_AVATAR = 1;

    /**
     * Set in onCreate and never cleared, so getInstance returns the most recently created
     * instance, or null if onCreate has not run yet.
     */
    private static CloudPersonalActivity sm_instance = null;

    private ImageView m_imgBack;

    public enum SwitchView
    {
        VIEW,
        EDIT,
        FOLLOW
    }

    private InfoEditFragment m_editProfile = new InfoEditFragment();
    private InfoViewFragment m_viewProfile = new InfoViewFragment();
    /**
     * The FOLLOW case reuses this single instance, while EDIT and VIEW build a new fragment on
     * every switch.
     */
    private InfoFollowFragment m_followProfile = new InfoFollowFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_personal);
        sm_instance = this;

        init();
        // Runs on every create, including recreation, so the screen always starts on the view
        // fragment.
        switchView(SwitchView.VIEW); // default VIEW

    }

    public void init() {

        m_imgBack = findViewById(R.id.activity_cloud_personal_backhome);
        m_imgBack.setOnClickListener(this);

        // set name to personal title
        TextView personalTitle = findViewById(R.id.fragment_device_list_toolbar_title_textView);
        // The name is appended directly after the comma with no space.
        personalTitle.setText("Hi," + AccountManager.getUserName());

    }

    @Override
    public void onBackPressed() {
        // Finishes instead of calling super, so back always closes this screen rather than popping
        // a fragment.
        finish();
        transitionAnimLeftIn();
    }

    public void switchView(SwitchView target) {
        switch (target){
            case EDIT: {
                // Replace is not added to the back stack, so switching fragments leaves nothing
                // for back to return to.
                getSupportFragmentManager().beginTransaction().replace(R.id.activty_cloud_personal_framelayout, new InfoEditFragment()).commit();
                break;
            }
            case VIEW: {
                getSupportFragmentManager().beginTransaction().replace(R.id.activty_cloud_personal_framelayout, new InfoViewFragment()).commit();
                break;
            }
            case FOLLOW: {
                getSupportFragmentManager().beginTransaction().replace(R.id.activty_cloud_personal_framelayout, m_followProfile).commit();
                break;
            }
        }
    }

    public static CloudPersonalActivity getInstance() {

        return sm_instance;
    }

    @Override
    public void onClick(View view) {

        // init registers this listener only on the back image, so the tab cases fire only for
        // views that have it set elsewhere.
        switch (view.getId()) {
            case R.id.cloud_fragment_formula_textview_tabs: {
                Intent toFormula = new Intent(this, CloudFormulaActivity.class);
                startActivity(toFormula);
                // Finishing after the start means this screen is not kept below the tab it opened.
                finish();
                transitionAnimLeftIn();
                break;
            }
            case R.id.cloud_fragment_browse_textview_tabs: {
                Intent toBrowse = new Intent(this, CloudBrowseActivity.class);
                startActivity(toBrowse);
                finish();
                transitionAnimLeftIn();
                break;
            }
            case R.id.activity_cloud_personal_backhome:{
                onBackPressed();
                break;
            }
        }
    }

    // ----------------------------------------------------------------
    // image picked
    // ----------------------------------------------------------------
    private OnImageSelectedListener m_onImageSelectedListener = null;
    public interface OnImageSelectedListener
    {
        void onSelected(String path);
    }

    public void pickImage(OnImageSelectedListener onSelectedListener) {

        // Stored before any permission prompt so it is still available after the round trip
        // through onRequestPermissionsResult and the crop activity.
        this.m_onImageSelectedListener = onSelectedListener;

        // The prompt path is taken only when both permissions are missing; if either one is
        // granted, the cropper starts directly.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
            != PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            // When a rationale is due for both permissions, a message is shown and the permissions
            // are requested again.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) && ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                // The toast is the only difference from the else branch; both request the same
                // pair under REQUEST_PERMISSIONS.
                ValsavoUtil.makeUiToast(this, "Storage permission is required to pick a photo.");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSIONS);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSIONS);
            }
        } else {
            OrangeLogger.debugModule("click on photo and show file chooser");
            // The fixed 1:1 ratio makes the crop square, and the result comes back to
            // onActivityResult under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
            CropImage.activity()
                    .setCropShape(CropImageView.CropShape.RECTANGLE)
                    .setFixAspectRatio(true)
                    .setAspectRatio(1, 1)
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .start(CloudPersonalActivity.this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_PERMISSIONS) {
            // Only the first entry is checked, which is the write permission given the request
            // array order; the read result is ignored.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                CropImage.activity()
                        .setCropShape(CropImageView.CropShape.RECTANGLE)
                        .setFixAspectRatio(true)
                        .setAspectRatio(1, 1)
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .start(CloudPersonalActivity.this);
            } else {
                ValsavoUtil.makeUiToast(this, "Error: Permission required.");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        OrangeLogger.debugUI(" onActivityResult");

        // This return applies to every request code, so any result delivered without an intent is
        // dropped before the crop result is parsed.
        if (data == null) {
            OrangeLogger.errorUI(" data is null");
            return;
        }

        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {

            CropImage.ActivityResult result = CropImage.getActivityResult(data);

            if (resultCode == RESULT_OK) {

                Uri resultUri = result.getUri();

                Bitmap bitmap = ImageUtil.getBitmapFromUri(resultUri, this);


                if (bitmap != null) {

                    // Width plus height is the size test. A 1000x700 crop sums to 1700 and is
                    // scaled to 800x800. An 800x800 crop sums to exactly 1600 and is kept as is.
                    if ((bitmap.getWidth() + bitmap.getHeight()) > 1600) {
                        bitmap = Bitmap.createScaledBitmap(bitmap, 800, 800, true);
                    }

                    ImageUtil.debugImage(bitmap, this);

                    // A fixed name means each new pick overwrites the previously saved picture.
                    String fileName = "samantha_user.png";
                    String path = ImageUtil.saveToInternalStorage(bitmap, fileName);

                    if (m_onImageSelectedListener != null) {
                        // The returned path is used as a directory and the file name is appended
                        // to it. The listener is then cleared, so a later result without a new
                        // pickImage call reaches the error log.
                        m_onImageSelectedListener.onSelected(path + "/" + fileName);
                        m_onImageSelectedListener = null;
                    } else {
                        OrangeLogger.errorUI("m_onImageSelectedListener null");
                    }
                }

            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                // A crop error is shown to the user as a toast, and no listener is called.
                Exception error = result.getError();
                ValsavoUtil.makeUiToast(this, "Error: " + error);
            }
        }
    }

}
