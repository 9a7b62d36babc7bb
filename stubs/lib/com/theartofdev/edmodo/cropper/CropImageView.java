// Stand-in for the theartofdev android-image-cropper CropImageView (library not served here). Only
// the option values the callers pass are kept.
package com.theartofdev.edmodo.cropper;

/**
 * Not a view, unlike the library's CropImageView.
 */
public final class CropImageView {

    private CropImageView() {
    }

    public enum CropShape {
        RECTANGLE
    }

    public enum Guidelines {
        ON
    }
}
