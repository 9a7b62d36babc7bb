/*
 * Shows a popup anchored at the bottom of the screen with three number pickers for water, pump
 * speed and interval, and turns a confirmed selection into a FormulaStepModel that it hands to an
 * AddStepsListener. The constructor inflates the layout, wires both buttons to onClick and fills
 * the pickers through set(). show() calls set() again, so the water range follows the remaining
 * budget. That budget is the static m_nTotalVolume, shared by every instance. Each confirmed step
 * lowers it, and the listener is told once it reaches zero or below.
 */
package com.landario.samantha.component.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.landario.samantha.R;
import com.landario.samantha.activity.brew.FormulaEditorActivity;
import com.landario.samantha.model.FormulaStepModel;
import com.library.android_common.component.common.lst.Lst;
import com.library.android_common.component.view.AlphaBackground;

import java.util.ArrayList;

public class PopupStepPicker implements View.OnClickListener {

    private AddStepsListener m_listener;
    private PopupWindow m_popupView;
    private Activity m_activity;
    private View m_parentView;
    private ViewHolder m_viewholder;
    /**
     * Remaining water budget, counted in picker steps rather than millilitres: confirming picker
     * index 5 adds a 50 ml step but lowers this from 110 to 105. It is static, so it carries over
     * across popups and instances, and nothing in this class resets it.
     */
    public static int m_nTotalVolume = 110;

    public PopupStepPicker(Activity activity, View vParent) {
        m_activity = activity;
        m_parentView = vParent;

        // init PopupWindow
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_my_formula_add_formula_step, null);
        // MATCH_PARENT width with WRAP_CONTENT height makes the panel span the screen width and
        // size itself to its pickers.
        m_popupView = new PopupWindow(view,
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        m_popupView.setAnimationStyle(R.style.BottomFade);
        m_viewholder = new ViewHolder(
                view.findViewById(R.id.dialog_my_formula_add_formula_step_add_button),
                view.findViewById(R.id.dialog_my_formula_add_formula_step_close_button),
                view.findViewById(R.id.dialog_my_formula_add_formula_step_water_used_numberPicker),
                view.findViewById(R.id.dialog_my_formula_add_formula_step_speed_numberPicker),
                view.findViewById(R.id.dialog_my_formula_add_formula_step_interval_numberPicker)
        );

        // init text
        // add title
        ((TextView) view.findViewById(R.id.comp_dialog_water_title))
                .setText( m_activity.getString(R.string.CLOUD_SEARCH_FORMULA_TEXT_WATER) );
        ((TextView) view.findViewById(R.id.comp_dialog_speed_title))
                .setText( m_activity.getString(R.string.SPEED_LV) );
        ((TextView) view.findViewById(R.id.comp_dialog_speed_interval))
                .setText( m_activity.getString(R.string.INTERVAL) );

        m_viewholder.btnConfirm.setText(m_activity.getString(R.string.OK));
        m_viewholder.btnCancel.setText(m_activity.getString(R.string.CANCEL));


        // init buttons listener
        m_viewholder.btnCancel.setOnClickListener(this);
        m_viewholder.btnConfirm.setOnClickListener(this);

        // init picker
        set();
    }

    /**
     * Rebuilds the picker ranges before showing, so a budget lowered by an earlier confirm shows
     * up here. The listener stored here must be non-null, because onClick calls it directly on
     * confirm.
     */
    public void show(AddStepsListener listener) {
        set();

        m_listener = listener;
        m_popupView.showAtLocation(m_parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    public void dismiss() {
        m_popupView.dismiss();
    }

    public PopupWindow getInstance() {
        return m_popupView;
    }

    @Override
    public void onClick(View v) {
        String sTest = "";

        switch (v.getId()) {
            case R.id.dialog_my_formula_add_formula_step_add_button: {
                // The budget drops by the raw picker index before the step is built. When it
                // reaches 0 or below, the flag passed to addSteps below is true.
                m_nTotalVolume -= m_viewholder.waterPicker.getValue();

                // Converts the picker index to millilitres: index 7, shown as "70", gives a 70 ml
                // step.
                int ml = m_viewholder.waterPicker.getValue()*10;
                int nPumpSpeed = m_viewholder.speedPicker.getValue();
                int nDuration = m_viewholder.intervalPicker.getValue();
                String stepName = "Popup Picker";
                FormulaStepModel formulaStepModel = new FormulaStepModel(stepName, ml, nPumpSpeed, nDuration);

                // The editor screen is refreshed before the listener receives the new step.
                FormulaEditorActivity.getInstance().refresh(FormulaEditorActivity.FormulaEditorView.PART_1);
                m_listener.addSteps(formulaStepModel, m_nTotalVolume <= 0);
                // Both confirm and close re-enable outside touches and restore the normal
                // background before dismissing.
                m_popupView.setOutsideTouchable(true);
                AlphaBackground.normal(m_activity);
                dismiss();
                break;
            }
            case R.id.dialog_my_formula_add_formula_step_close_button: {
                m_popupView.setOutsideTouchable(true);
                AlphaBackground.normal(m_activity);
                dismiss();
                break;
            }
        }

        ArrayList<String> list = Lst.of( sTest ).toList();
        list.get(0);
        list.toString();
    }

    public interface AddStepsListener {
        void addSteps(FormulaStepModel formulaStepModel, boolean bFinished);
    }

    class ViewHolder {
        private NumberPicker waterPicker, speedPicker, intervalPicker;
        private Button btnCancel, btnConfirm;

        ViewHolder(final Button btnConfirm
                , final Button btnCancel
                , final NumberPicker wPicker
                , final NumberPicker sPicker
                , final NumberPicker idPicker) {
            waterPicker = wPicker;
            speedPicker = sPicker;
            intervalPicker = idPicker;
            this.btnCancel = btnCancel;
            this.btnConfirm = btnConfirm;
        }
    }

    /**
     * Sets up the three pickers from the current budget. The water picker gets at most 70 labels,
     * indices 0 to 69, each showing index times 10. With a budget of 30 it gets 31 labels, "00" to
     * "300", and a maximum index of 30.
     */
    private void set() {
        // picker
        String waterUsedDisplay[] = new String[m_nTotalVolume>70?70:m_nTotalVolume+1];

        for (int index = 0; index < waterUsedDisplay.length; index++) {
            String sVolStr = Integer.toString(index * 10);
            // Only index 0 yields a one-character string, so it alone is padded, to "00".
            waterUsedDisplay[index] = (sVolStr.length() < 2 ? "0" + sVolStr : sVolStr );
        }


        m_viewholder.waterPicker.setMinValue(0);
        // For any budget of 0 or more, the labels array holds at least max + 1 entries, which
        // NumberPicker needs. For example, a budget of 110 gives 70 labels and a maximum of 69,
        // and a budget of 70 gives 71 labels and a maximum of 69.
        m_viewholder.waterPicker.setMaxValue( m_nTotalVolume>69?69:m_nTotalVolume );
        m_viewholder.waterPicker.setDisplayedValues(waterUsedDisplay);


        // Speed is chosen from 1 to 15, and the interval picker below from 0 to 60; both ranges
        // are reapplied on every call to set().
        m_viewholder.speedPicker.setMinValue(1);
        m_viewholder.speedPicker.setValue(1);
        m_viewholder.speedPicker.setMaxValue(15);


        m_viewholder.intervalPicker.setMinValue(0);
        m_viewholder.intervalPicker.setValue(1);
        m_viewholder.intervalPicker.setMaxValue(60);

    }
}
