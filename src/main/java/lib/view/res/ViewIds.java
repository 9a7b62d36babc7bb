/*
 * Holds three view resource ids from the library's R class as constants; the private constructor
 * prevents instances.
 */
package lib.view.res;

import tw.valsavo.lib.R;

/**
 * View ids in valsavo_square_image_activity, used by ValsavoSquareImageActivity.
 */
public final class ViewIds {
    public static final int titleText = R.id.title_text;
    public static final int okText = R.id.ok_text;
    public static final int cancelText = R.id.cancel_text;

    private ViewIds() {
    }
}
