/*
 * Shows a bottom-sheet date picker and reports the picked date through DateChangeCallback. Each
 * launchDateDialog overload creates a new BottomSheetDialog in the shared static field, inflates
 * valsavo_frag_select_date and translates it with LangUtil. It then checks the title, the callback
 * and the four views, and any failed check logs an error and returns without showing the sheet.
 * The picker starts at the given date. The OK view sends the picker's year, month and day to the
 * callback and then dismisses the sheet, while the close image dismisses it without a callback.
 * The two overloads differ only in how the start date is passed.
 */
package tw.valsavo.lib.dialog;

import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.Date;

import tw.valsavo.lib.R;
import tw.valsavo.lib.lang.LangUtil;
import tw.valsavo.lib.log.OrangeLogger;
import tw.valsavo.lib.util.DateTimeUtil;

public class ValsavoDateDialog {

    /**
     * Holds the sheet from the latest launch. The click listeners read this field at click time,
     * so they dismiss whichever sheet was launched most recently.
     */
    static BottomSheetDialog dateDialog;

    /**
     * Takes the start date from a Date. The month comes from DateTimeUtil.getMonth(dateDefault,
     * true) and goes straight into DatePicker.init, which expects a zero-based month.
     */
    public static void launchDateDialog(Context context, String title, Date dateDefault, DateChangeCallback dateChangeCallback) {
        dateDialog = new BottomSheetDialog(context);
        dateDialog.setContentView(R.layout.valsavo_frag_select_date);
        // The sheet is built and stored in dateDialog before the argument checks, so an early
        // return leaves an unshown sheet in the field.
        LangUtil.translateDialog(dateDialog);
        if (title == null) {
            OrangeLogger.errorModule("DateDialog", "title null");
            return;
        }
        if (dateChangeCallback == null) {
            OrangeLogger.errorModule("DateDialog", "dateChangeCallback null");
            return;
        }
        TextView tvTitle = dateDialog.findViewById(R.id.tv_title);
        DatePicker datePicker = dateDialog.findViewById(R.id.date_picker);
        TextView tvOK = dateDialog.findViewById(R.id.tv_OK);
        ImageView imgClose = dateDialog.findViewById(R.id.img_close);

        // Each view must exist in valsavo_frag_select_date. If one is missing, the method logs and
        // returns without showing the sheet.
        if (tvTitle == null) {
            OrangeLogger.errorModule("DateDialog", "missing componet: tvTitle");
            return;
        }
        if (datePicker == null) {
            OrangeLogger.errorModule("DateDialog", "missing componet: datePicker");
            return;
        }
        if (tvOK == null) {
            OrangeLogger.errorModule("DateDialog", "missing componet: tvOK");
            return;
        }
        if (imgClose == null) {
            OrangeLogger.errorModule("DateDialog", "missing componet: imgClose");
            return;
        }

        tvTitle.setText(title);

        // The change listener does nothing; the picked date is read from the picker only when OK
        // is tapped.
        datePicker.init(DateTimeUtil.getYear(dateDefault), DateTimeUtil.getMonth(dateDefault, true),
                DateTimeUtil.getDayOfMonth(dateDefault), new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    }
                });
        tvOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OrangeLogger.debugModule("DateDialog", "click tvOK.");
                // DatePicker.getMonth is zero-based, so the callback receives 0 for January and 11
                // for December.
                dateChangeCallback.onDateChange(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                dateDialog.dismiss();
            }
        });
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OrangeLogger.debugModule("DateDialog", "click imgClose.");
                // Closing reports nothing to the callback, so the caller cannot tell it apart from
                // a sheet that is still open.
                dateDialog.dismiss();
            }
        });
        dateDialog.show();
    }

    /**
     * Follows the same flow as the Date overload, but the start date is passed as numbers.
     * monthFromZero must be zero-based as DatePicker.init expects, e.g. 11 for December.
     */
    public static void launchDateDialog(Context context, String title, int year, int monthFromZero, int day, DateChangeCallback dateChangeCallback) {
        dateDialog = new BottomSheetDialog(context);
        dateDialog.setContentView(R.layout.valsavo_frag_select_date);
        LangUtil.translateDialog(dateDialog);
        if (title == null) {
            OrangeLogger.errorModule("DateDialog", "title null");
            return;
        }
        if (dateChangeCallback == null) {
            OrangeLogger.errorModule("DateDialog", "dateChangeCallback null");
            return;
        }
        TextView tvTitle = dateDialog.findViewById(R.id.tv_title);
        DatePicker datePicker = dateDialog.findViewById(R.id.date_picker);
        TextView tvOK = dateDialog.findViewById(R.id.tv_OK);
        ImageView imgClose = dateDialog.findViewById(R.id.img_close);

        if (tvTitle == null) {
            OrangeLogger.errorModule("DateDialog", "missing componet: tvTitle");
            return;
        }
        if (datePicker == null) {
            OrangeLogger.errorModule("DateDialog", "missing componet: datePicker");
            return;
        }
        if (tvOK == null) {
            OrangeLogger.errorModule("DateDialog", "missing componet: tvOK");
            return;
        }
        if (imgClose == null) {
            OrangeLogger.errorModule("DateDialog", "missing componet: imgClose");
            return;
        }

        tvTitle.setText(title);

        datePicker.init(year, monthFromZero, day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            }
        });
        tvOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OrangeLogger.debugModule("DateDialog", "click tvOK.");
                dateChangeCallback.onDateChange(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                dateDialog.dismiss();
            }
        });
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OrangeLogger.debugModule("DateDialog", "click imgClose.");
                dateDialog.dismiss();
            }
        });
        dateDialog.show();
    }

    /**
     * month has the same zero-based meaning as DatePicker.getMonth.
     */
    public interface DateChangeCallback {
        void onDateChange(int year, int month, int dayOfMonth);
    }

}
