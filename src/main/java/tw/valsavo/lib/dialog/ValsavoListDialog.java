/*
 * Shows a bottom-sheet list of string options and reports the tapped position through
 * ListDialogSelectCallback. launchListDialog inflates valsavo_dialog_select_list into a new sheet
 * stored in the static listDialog. It sizes the ListView at 48dp per option, fills it through
 * ValsavoListDialogAdapter and positions it at the preselected row. A tap dismisses the sheet and
 * then reports the position. debugListDialog logs the container size of the most recently launched
 * sheet.
 */
package tw.valsavo.lib.dialog;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.Arrays;

import tw.valsavo.lib.R;
import tw.valsavo.lib.log.OrangeLogger;

public class ValsavoListDialog {
    static BottomSheetDialog listDialog;

    public interface ListDialogSelectCallback {
        void onSelected(int position);
    }

    /**
     * Ready-made options for picking a number. The callback receives the index, so choosing "3"
     * reports 2.
     */
    public static final String options1to9[] = {"1","2","3","4","5","6","7","8","9"};

    /**
     * 以字串陣列指定選項內容
     * @param defaultSelect 預選
     */
    public static void launchListDialog(Context context, String title, int defaultSelect, String[] options, ListDialogSelectCallback listDialogSelectCallback) {
        listDialog = new BottomSheetDialog(context);
        listDialog.setContentView(R.layout.valsavo_dialog_select_list);
        TextView tvTitle = listDialog.findViewById(R.id.tv_title);
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
        ListView listView = listDialog.findViewById(R.id.listview);
        if (listView != null && tvTitle != null) {
            // The height is fixed at 48dp per option and converted to pixels for the screen
            // density, e.g. 5 options give 240dp. An empty array gives height 0.
            float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48*options.length, context.getResources().getDisplayMetrics());
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = (int) px;
            listView.setLayoutParams(params);
            listView.requestLayout();
            ArrayList<String> itemNameList = new ArrayList<>(Arrays.asList(options));
            ValsavoListDialogAdapter valsavoListDialogAdapter = new ValsavoListDialogAdapter(context, itemNameList);
            listView.setAdapter(valsavoListDialogAdapter);
            // Positions the list at that row; the callback fires only on a tap.
            listView.setSelection(defaultSelect);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Dismisses first, then reports the zero-based position.
                    listDialog.dismiss();
                    listDialogSelectCallback.onSelected(position);
                }
            });
            listDialog.show();
        } else {
            OrangeLogger.errorModule("launchListDialog:missing some elements...");
        }
    }

    public static void debugListDialog() {
        OrangeLogger.debugModule("ListDialog", "*****************");
        if (listDialog == null) {
            OrangeLogger.debugModule("ListDialog", "dialog null");
            return;
        }
        // Reads the most recently launched sheet, even after it has been dismissed.
        FrameLayout container = listDialog.findViewById(R.id.container);
        ViewGroup.LayoutParams params  = container.getLayoutParams();
        OrangeLogger.debugModule("ListDialog", "params.width: " + params.width);
        OrangeLogger.debugModule("ListDialog", "params.height: " + params.height);
        OrangeLogger.debugModule("ListDialog", "container.height: " + container.getHeight());
        OrangeLogger.debugModule("ListDialog", "container.getWidth: " + container.getWidth());
    }
}
