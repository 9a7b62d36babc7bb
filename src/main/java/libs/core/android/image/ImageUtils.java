/*
 * Static pass-throughs to ImageUtil. Each method hands its arguments unchanged to one ImageUtil
 * call and returns that call's result. Together they cover loading a Bitmap from a Uri, debug
 * inspection, and saving under a file name.
 */
package libs.core.android.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import tw.valsavo.lib.image.ImageUtil;

/**
 * The same three image operations as tw.valsavo.lib.image.ImageUtil, which does the work.
 */
public class ImageUtils {

    public static Bitmap loadBitmap(Uri uri, Context context) {
        return ImageUtil.getBitmapFromUri(uri, context);
    }

    public static void inspectBitmap(Bitmap bitmap, Context context) {
        ImageUtil.debugImage(bitmap, context);
    }

    public static void saveBitmap(Bitmap bitmap, String fileName) {
        ImageUtil.saveToInternalStorage(bitmap, fileName);
    }
}
