/*
 * Checks and requests the camera permission for an activity through the androidx compat helpers.
 * Both calls go through the shared Companion instance. A request only opens the system prompt, so
 * callers check again once the answer arrives.
 */
package libs.core.android.image;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Camera permission check and request. The answer comes back to the activity's
 * onRequestPermissionsResult under REQUEST_CAMERA (10069).
 */
public final class PermissionHelper {
    public static final int REQUEST_CAMERA = 10069;
    /**
     * This is the single shared instance; the private constructor keeps it the only one.
     */
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        public boolean hasCameraPermission(Activity activity) {
            return ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED;
        }

        public void requestCameraPermission(Activity activity) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }
}
