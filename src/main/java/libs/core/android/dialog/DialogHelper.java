/*
 * Builds AlertDialogs that forward each button press to a listener method. The dialog closes
 * itself after any button. Closing it without a button calls nothing, because no cancel listener
 * is set.
 */
package libs.core.android.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Ready-made confirm dialogs; each button closes the dialog and reports to the listener.
 */
public class DialogHelper {

    public interface LinkDialogListener {
        void onClickLink();

        void onClickCancel();

        void onClickOk();
    }

    public interface ImageConfirmListener {
        void onConfirm(boolean isOk, Bitmap bitmap);
    }

    /**
     * Message with OK and Cancel, plus a third button that carries the link text.
     */
    public static void showLinkDialog(Context context, String title, String msg, String link,
                                      String ok, String cancel, LinkDialogListener listener) {
        // The positive, negative and neutral buttons map to onClickOk, onClickCancel and
        // onClickLink; the neutral slot carries the link text.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(ok, (d, which) -> listener.onClickOk())
                .setNegativeButton(cancel, (d, which) -> listener.onClickCancel())
                .setNeutralButton(link, (d, which) -> listener.onClickLink())
                .show();
    }

    /**
     * Shows the bitmap; the listener gets true with OK, false with Cancel, and the bitmap.
     */
    public static void showImageConfirm(Context context, String title, Bitmap bitmap,
                                        String ok, String cancel, ImageConfirmListener listener) {
        // setAdjustViewBounds keeps the bitmap's aspect ratio when the view is resized inside the
        // dialog.
        ImageView imageView = new ImageView(context);
        imageView.setAdjustViewBounds(true);
        imageView.setImageBitmap(bitmap);
        // Both buttons hand back the same bitmap that was shown, so the listener does not need to
        // keep its own reference to it.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(imageView)
                .setPositiveButton(ok, (d, which) -> listener.onConfirm(true, bitmap))
                .setNegativeButton(cancel, (d, which) -> listener.onConfirm(false, bitmap))
                .show();
    }
}
