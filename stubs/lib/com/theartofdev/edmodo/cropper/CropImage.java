// Stand-in for the theartofdev android-image-cropper CropImage (library not served here): starts
// the crop screen (CropImageActivity) and reads its result.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * The crop screen asks for a picture, cuts the largest centred part of the asked aspect ratio out
 * of it and hands back the uri of the saved crop. Its request code is
 * CROP_IMAGE_ACTIVITY_REQUEST_CODE; a failure comes back as CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE.
 */
public final class CropImage {

    public static final int PICK_IMAGE_CHOOSER_REQUEST_CODE = 200;
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;

    static final String EXTRA_FIX_ASPECT_RATIO = "crop.fix_aspect_ratio";
    static final String EXTRA_ASPECT_X = "crop.aspect_x";
    static final String EXTRA_ASPECT_Y = "crop.aspect_y";
    static final String EXTRA_URI = "crop.uri";
    static final String EXTRA_ERROR = "crop.error";

    private CropImage() {
    }

    public static ActivityBuilder activity() {
        return new ActivityBuilder();
    }

    /** Lets the user pick a picture; the result comes back with PICK_IMAGE_CHOOSER_REQUEST_CODE. */
    public static void startPickImageActivity(Activity activity) {
        activity.startActivityForResult(pickImageIntent(), PICK_IMAGE_CHOOSER_REQUEST_CODE);
    }

    static Intent pickImageIntent() {
        // Offers only a content picker; the library's chooser also lists camera apps.
        return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
    }

    public static ActivityResult getActivityResult(Intent data) {
        if (data == null) return null;
        // Data without these extras gives a result holding two nulls, not null; the library
        // returns null when its result extra is missing.
        return new ActivityResult((Uri) data.getParcelableExtra(EXTRA_URI), (Exception) data.getSerializableExtra(EXTRA_ERROR));
    }

    public static final class ActivityBuilder {

        private boolean m_fixAspectRatio;
        private int m_aspectX = 1;
        private int m_aspectY = 1;

        private ActivityBuilder() {
        }

        /** The crop is always a rectangle. */
        public ActivityBuilder setCropShape(CropImageView.CropShape cropShape) {
            return this;
        }

        /** The crop screen has no frame to drag, so it shows no guidelines. */
        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            return this;
        }

        public ActivityBuilder setFixAspectRatio(boolean fixAspectRatio) {
            m_fixAspectRatio = fixAspectRatio;
            return this;
        }

        public ActivityBuilder setAspectRatio(int aspectX, int aspectY) {
            m_aspectX = aspectX;
            m_aspectY = aspectY;
            return this;
        }

        /**
         * The screen it starts crops with no frame for the user to move or resize, unlike the
         * library's crop screen.
         */
        public void start(Activity activity) {
            Intent intent = new Intent(activity, CropImageActivity.class)
                    .putExtra(EXTRA_FIX_ASPECT_RATIO, m_fixAspectRatio)
                    .putExtra(EXTRA_ASPECT_X, m_aspectX)
                    .putExtra(EXTRA_ASPECT_Y, m_aspectY);
            activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static final class ActivityResult {

        private final Uri m_uri;
        private final Exception m_error;

        ActivityResult(Uri uri, Exception error) {
            m_uri = uri;
            m_error = error;
        }

        /** The saved crop (a file uri), or null after a failure. */
        public Uri getUri() {
            return m_uri;
        }

        public Exception getError() {
            return m_error;
        }
    }
}
