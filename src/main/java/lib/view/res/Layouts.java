/*
 * Holds one layout resource id as a constant; the private constructor prevents instances.
 */
package lib.view.res;

import tw.valsavo.lib.R;

/**
 * Layouts of the tw.valsavo.lib screens that are not looked up through R directly.
 */
public final class Layouts {
    /** Content of ValsavoSquareImageActivity. */
    public static final int squareImageActivity = R.layout.valsavo_square_image_activity;

    private Layouts() {
    }
}
