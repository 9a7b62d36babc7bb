/*
 * Shows a titled IOSItemDialog of choices and reports a single index to the listener.
 */
package libs.core.android.dialog;

import android.content.Context;

import com.library.android_common.component.view.ios_style.IOSItemDialog;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A list of choices under a title, shown with the library's IOSItemDialog.
 */
public class ChoiceDialog {

    public interface OnChoiceListener {
        void onChoice(int index);
    }

    /**
     * A tap closes the dialog and reports the item's index. Closing it with Back reports
     * cancelIndex, the index of the items' own Cancel entry.
     */
    public static void show(Context context, String title, int cancelIndex, String[] items, OnChoiceListener listener) {
        IOSItemDialog dialog = new IOSItemDialog(context, title, new ArrayList<>(Arrays.asList(items)));
        // Cancelling the dialog reports cancelIndex through the same listener: with items
        // {"Edit","Cancel"} and cancelIndex 1, Back reports 1.
        dialog.getInstance().setOnCancelListener(d -> listener.onChoice(cancelIndex));
        dialog.show((id, v) -> {
            // Dismissing does not trigger the cancel listener, so a tap reports only its own
            // index.
            dialog.dismiss();
            listener.onChoice(id);
        });
    }
}
