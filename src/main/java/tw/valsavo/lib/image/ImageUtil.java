/*
 * Bitmap helpers: decode one from a Uri through the content resolver, log its size, or write it as
 * a PNG into the app's private image folder. I/O errors and runtime errors are logged through
 * OrangeLogger rather than thrown to the caller.
 */
package tw.valsavo.lib.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import tw.valsavo.lib.log.OrangeLogger;
import tw.valsavo.lib.util.ValsavoUtil;

public class ImageUtil {
    static final String tag = "ImageUtil";

    /**
     * Decodes the image a content or file Uri points at, e.g. a picked or cropped picture.
     * Returns null when it cannot be opened or decoded.
     */
    public static Bitmap getBitmapFromUri(Uri uri, Context context) {
        // try-with-resources closes the stream whether decoding succeeds or not. A Uri the
        // resolver cannot open throws here and ends in the catch.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // decodeStream returns null, not an exception, when the bytes are not an image, so
            // callers get null for both kinds of failure.
            return BitmapFactory.decodeStream(in);
        } catch (IOException | RuntimeException e) {
            OrangeLogger.errorModule(tag, "getBitmapFromUri failed: " + e);
            return null;
        }
    }

    /**
     * Logs the bitmap's size in pixels, in dp on this screen, and in bytes.
     */
    public static void debugImage(Bitmap bitmap, Context context) {
        // density is pixels per dp. For example, a 720-px-wide bitmap on a density 2.0 screen logs
        // as 360 dp.
        float density = context.getResources().getDisplayMetrics().density;
        OrangeLogger.debugModule(tag, "image " + bitmap.getWidth() + "x" + bitmap.getHeight() + " px, "
                + Math.round(bitmap.getWidth() / density) + "x" + Math.round(bitmap.getHeight() / density) + " dp, "
                + bitmap.getByteCount() + " bytes");
    }

    /**
     * Writes the bitmap as PNG under fileName in the app's private "imageDir" folder and returns
     * that folder's path, so the file is at the returned path + "/" + fileName. Needs
     * ValsavoUtil.init to have run.
     */
    public static String saveToInternalStorage(Bitmap bitmap, String fileName) {
        // getDir creates the folder when it does not exist yet.
        File directory = ValsavoUtil.getApplicationContext().getDir("imageDir", Context.MODE_PRIVATE);
        try (FileOutputStream out = new FileOutputStream(new File(directory, fileName))) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            OrangeLogger.errorModule(tag, "saveToInternalStorage failed: " + e);
        }
        // The folder path is returned whether or not the write succeeded.
        return directory.getAbsolutePath();
    }
}
