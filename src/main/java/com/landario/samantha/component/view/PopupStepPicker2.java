/*
 * Shows a popup anchored at the bottom of the screen with up to three number pickers, whose titles
 * and ranges come from PopupPickerModel entries, and reports the chosen values to an
 * OnNumberSelectListener. The constructor builds the window with the OK and CANCEL string labels.
 * setModels then fills the left, center and right pickers according to the list size and hides
 * unused columns, and show() stores the listener and displays the window. Confirm passes four
 * value strings to the listener but leaves the popup open. Cancel notifies the optional
 * OnCancelListener and dismisses the popup.
 */
package com.landario.samantha.component.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.landario.samantha.R;
import com.library.android_common.component.common.lst.Lst;
import com.library.android_common.component.view.AlphaBackground;
import com.library.android_common.util.LogUtil;

public class PopupStepPicker2 implements View.OnClickListener {
    /**
     * Model-list sizes handled by setModels; a list of any other size leaves every picker and
     * column as it was.
     */
    private final int SIZE_ONE = 1;
    private final int SIZE_TWO = 2;
    private final int SIZE_THREE = 3;

    private View m_parentView;
    private Activity m_activity;
    private PopupWindow m_popupView;
    private OnNumberSelectListener m_listener;
    private OnCancelListener m_cancelListenr = null;
    private ViewHolder m_viewholder;

    /**
     * Title and inclusive range for one picker column. By default the title is empty and the range
     * is 0 to 0.
     */
    public static class PopupPickerModel{
        private String _title = "";
        private int _min = 0;
        private int _max = 0;

        public static PopupPickerModel create(String sTitle, int min, int max){
            PopupPickerModel ppModel = new PopupPickerModel();
            ppModel.setTitle(sTitle);
            ppModel.setMin(min);
            ppModel.setMax(max);
            return ppModel;
        }

        /**
         * Logs the model at debug level. The method name is joined directly to "title = " with no
         * separator, so callers must include their own trailing space or punctuation.
         */
        public void println_d(String sMethodName){
            String title = getTitle();
            int min = getMin();
            int max = getMax();
            LogUtil.d(PopupStepPicker2.class, sMethodName + "title = "+title
                    +"\nMin = "+min
                    +"\nMax = "+max);
        }

        /**
         * A model counts as empty when both bounds are zero, whatever its title: create("x", 0, 0)
         * is empty, while create("x", 0, 5) is not.
         */
        public boolean isEmpty(){
            Lst<Integer> list = Lst.of(
                    getMin()
                ,   getMax()
            );

            for (int _item : list.toList()) {
                if( _item!=0)
                    return false;
            }

            return true;
        }

        public String getTitle() {
            return _title;
        }

        public void setTitle(String _title) {
            this._title = _title;
        }

        public int getMin() {
            return _min;
        }

        public void setMin(int _min) {
            this._min = _min;
        }

        public int getMax() {
            return _max;
        }

        public void setMax(int _max) {
            this._max = _max;
        }
    }

    public interface OnCancelListener {
        void cancel();
    }

    public interface OnNumberSelectListener {
        void confirm( String sPickerValue , String sLeftValue , String sCenterValue , String sRightValue );
    }

    /**
     * Delegates to init, with the button labels taken from the OK and CANCEL string resources.
     */
    public PopupStepPicker2(Activity activity, View vParent) {
        init(activity,vParent,
                activity.getString(R.string.OK),
                activity.getString(R.string.CANCEL));
    }

    private void init(Activity activity, View vParent, String sBtnConfirmText,String sBtnCancelText) {
        m_activity = activity;
        m_parentView = vParent;

        // init PopupWindow
        View view = LayoutInflater.from(activity).inflate(
                        R.layout.dialog_popup_picker, null
        );
        m_popupView = new PopupWindow(view,
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        m_popupView.setAnimationStyle(R.style.BottomFade);

        // Outside touches start disabled. Only the cancel button or a call to setOutsideTouchable
        // turns them back on.
        m_popupView.setOutsideTouchable(false);

        // Arguments follow the ViewHolder constructor order: the confirm and cancel buttons first,
        // then the pickers, the titles and the column layouts, each set in left, center, right
        // order.
        m_viewholder = new ViewHolder(
                (Button)view.findViewById(R.id.dialog_popup_picker_confirm_btn),
                (Button)view.findViewById(R.id.dialog_popup_picker_clone_btn),

                view.findViewById(R.id.dialog_left_numberPicker),
                view.findViewById(R.id.dialog_center_numberPicker),
                view.findViewById(R.id.dialog_right_numberPicker),

                (TextView) view.findViewById(R.id.dialog_step_left_title_tv),
                (TextView) view.findViewById(R.id.dialog_step_center_title_tv),
                (TextView) view.findViewById(R.id.dialog_step_right_title_tv),

                (LinearLayout)view.findViewById(R.id.dialog_left_picker_llv),
                (LinearLayout)view.findViewById(R.id.dialog_center_picker_llv),
                (LinearLayout)view.findViewById(R.id.dialog_right_picker_llv)
        );

        m_viewholder.btnConfirm.setText(sBtnConfirmText);
        m_viewholder.btnCancel.setText(sBtnCancelText);


        // init buttons listener
        m_viewholder.btnCancel.setOnClickListener(this);
        m_viewholder.btnConfirm.setOnClickListener(this);
    }

    /**
     * The listener must be non-null, because onClick calls it without a check when confirm is
     * tapped.
     */
    public void show(OnNumberSelectListener listener) {
        m_listener = listener;
        m_popupView.showAtLocation(m_parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    public void dismiss() {
        m_popupView.dismiss();
    }

    public PopupWindow getInstance() {
        return m_popupView;
    }

    public boolean isShowing(){
        return m_popupView.isShowing();
    }

    public void setOutsideTouchable(final boolean isOutside){
        m_popupView.setOutsideTouchable(isOutside);
    }

    public void setOnCancelListener(OnCancelListener listenr){
        m_cancelListenr = listenr;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Confirm restores the background and reports the values but leaves the window
            // showing; callers close it with dismiss().
            case R.id.dialog_popup_picker_confirm_btn: {
                AlphaBackground.normal(m_activity);
                m_listener.confirm(getPickerValue(),getLeftValue(),getCenterValue(),getRightValue());
                break;
            }
            case R.id.dialog_popup_picker_clone_btn:
            {
                // The cancel listener is optional and stays null unless setOnCancelListener was
                // called.
                if( m_cancelListenr!=null)
                    m_cancelListenr.cancel();
                // Re-enables outside touches before dismissing, undoing the false set in init.
                m_popupView.setOutsideTouchable(true);
                AlphaBackground.normal(m_activity);
                dismiss();
                break;
            }
        }
    }


    /**
     * 配置picker model，如果size size為數字1 ， 只會顯示一 個picker。
     * 以此類推，如果size size為數字3，則會顯示左中右pickers
     * @param modelLst
     * */
    public void setModels(final Lst<PopupPickerModel> modelLst){
        // Models map to columns by position. With fewer than three, the left column is hidden
        // first and then the right, so a single model always lands in the center picker and two
        // models fill center and right.
        int itemSize = modelLst.size();

        switch (itemSize){
            case SIZE_THREE:
                m_viewholder.tvLeftTitle.setText(modelLst.get(0).getTitle());
                m_viewholder.leftPicker.setMinValue(modelLst.get(0).getMin());
                m_viewholder.leftPicker.setMaxValue(modelLst.get(0).getMax());

                m_viewholder.tvCenterTitle.setText(modelLst.get(1).getTitle());
                m_viewholder.centerPicker.setMinValue(modelLst.get(1).getMin());
                m_viewholder.centerPicker.setMaxValue(modelLst.get(1).getMax());

                m_viewholder.tvRightTitle.setText(modelLst.get(2).getTitle());
                m_viewholder.rightPicker.setMinValue(modelLst.get(2).getMin());
                m_viewholder.rightPicker.setMaxValue(modelLst.get(2).getMax());
                break;
            case SIZE_TWO:
                // Columns set to GONE are never made visible again by this class, so reusing an
                // instance with a longer list keeps them hidden.
                m_viewholder.llvLeft.setVisibility(View.GONE);

                m_viewholder.tvCenterTitle.setText(modelLst.get(0).getTitle());
                m_viewholder.centerPicker.setMinValue(modelLst.get(0).getMin());
                m_viewholder.centerPicker.setMaxValue(modelLst.get(0).getMax());

                m_viewholder.tvRightTitle.setText(modelLst.get(1).getTitle());
                m_viewholder.rightPicker.setMinValue(modelLst.get(1).getMin());
                m_viewholder.rightPicker.setMaxValue(modelLst.get(1).getMax());
                break;
            case SIZE_ONE:
                m_viewholder.llvLeft.setVisibility(View.GONE);
                m_viewholder.llvRight.setVisibility(View.GONE);

                m_viewholder.tvCenterTitle.setText(modelLst.get(0).getTitle());
                m_viewholder.centerPicker.setMinValue(modelLst.get(0).getMin());
                m_viewholder.centerPicker.setMaxValue(modelLst.get(0).getMax());
                break;
        }
    }

    /**
     * Joins the three values with no separator: left 1, center 12 and right 0 give "1120". Hidden
     * columns still contribute their current values.
     */
    private String getPickerValue(){
        return String.valueOf(m_viewholder.leftPicker.getValue() )
                +String.valueOf(m_viewholder.centerPicker.getValue())
                +String.valueOf(m_viewholder.rightPicker.getValue()
        );
    }

    private String getLeftValue(){
        return String.valueOf(m_viewholder.leftPicker.getValue() );
    }

    private String getCenterValue(){
        return String.valueOf(m_viewholder.centerPicker.getValue());
    }

    private String getRightValue(){
        return String.valueOf(m_viewholder.rightPicker.getValue());
    }


    /**
     * Keeps references to the inflated popup's controls, so init, setModels and the value getters
     * use them without looking them up again.
     */
    class ViewHolder {
        private NumberPicker leftPicker, centerPicker, rightPicker;
        private Button btnCancel, btnConfirm;

        private TextView tvLeftTitle;
        private TextView tvCenterTitle;
        private TextView tvRightTitle;

        private LinearLayout llvLeft;
        private LinearLayout llvCenter;
        private LinearLayout llvRight;

        ViewHolder(
                final Button btnConfirm
                , final Button btnCancel
                , final NumberPicker lPicker
                , final NumberPicker cPicker
                , final NumberPicker rPicker
                , final TextView tvLeftTitle
                , final TextView tvCenterTitle
                , final TextView tvRightTitle
                , final LinearLayout llvLeft
                , final LinearLayout llvCenter
                , final LinearLayout llvRight) {
            leftPicker      = lPicker;
            centerPicker    = cPicker;
            rightPicker     = rPicker;

            this.btnCancel  = btnCancel;
            this.btnConfirm = btnConfirm;

            this.tvLeftTitle    = tvLeftTitle;
            this.tvCenterTitle  = tvCenterTitle;
            this.tvRightTitle   = tvRightTitle;

            this.llvLeft    = llvLeft;
            this.llvCenter  = llvCenter;
            this.llvRight   = llvRight;
        }
    }

}
