/*
 * Offers recipe actions in a popup: edit, generate a QR code, share a printable link and, when a
 * machine is reachable, overwrite one of four machine slots A to D with the recipe. The
 * constructor chooses between two layouts, and both wire their buttons to the single onClick
 * handler, which maps each button id to an action. The listener given to show receives the edit
 * and overwrite choices. The QR code and print actions are handled inside this class using
 * m_currRecipeId.
 */
package com.landario.samantha.component.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.landario.samantha.R;
import com.landario.samantha.activity.setting.BuildQRcodeImageActivity;
import com.landario.samantha.activity.setting.ScanQRcodeActivity;
import com.landario.samantha.component.api.ApiCreatePrintRecipe;
import com.library.android_common.util.ActivityUtil;
import com.library.android_common.util.ToastUtil;

public class MachineRecipeDialog implements View.OnClickListener {
    public interface OnMachineDialogListener {
        void onOverrideMachine(int index);
        void onConfirm();
    }

    private Activity m_activity;
    /**
     * These values are passed to onOverrideMachine as the slot index, so the receiver gets 0 to 3
     * in button order A to D.
     */
    private final int MACHINE_A = 0;
    private final int MACHINE_B = 1;
    private final int MACHINE_C = 2;
    private final int MACHINE_D = 3;

    private Dialog m_dialog;
    private OnMachineDialogListener m_listener;

    /**
     * The recipe id is forwarded to the QR code activity and to the print URL request.
     */
    private long m_currRecipeId = 0;

    public MachineRecipeDialog(Activity ctx, boolean isMachineConnected, boolean isOwnRecipe, long recipeId)
    {
        m_activity = ctx;
        m_currRecipeId = recipeId;
        m_dialog = new Dialog(ctx);
        m_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        // Not connected, or connected while ScanQRcodeActivity exists and its
        // isFormScanQRcodeActivity returns true, gives the layout without slot buttons. Connected
        // in any other case gives the layout with slot buttons A to D. For example, connected with
        // no ScanQRcodeActivity instance leads to initBleMode.
        if(isMachineConnected)
        {
            if(ScanQRcodeActivity.getInstance() != null)
            {
                if(ScanQRcodeActivity.getInstance().isFormScanQRcodeActivity())
                {
                    init(isOwnRecipe);
                }else{
                    initBleMode(isOwnRecipe);
                }
            }else{
                initBleMode(isOwnRecipe);
            }

        }else{
            init(isOwnRecipe);
        }

    }

   /**
    * Fills the layout that has edit, QR code, print and cancel buttons but no slot buttons, so the
    * slot cases in onClick never fire from this view.
    */
   private void init(boolean isOwnRecipe) {

       m_dialog.setContentView(R.layout.dialog_my_formula_brew_item_edit_without_connection);
       Button edit = (Button) m_dialog.findViewById(R.id.dialog_my_formula_brew_item_add_edit_button);
       Button build_qr = (Button) m_dialog.findViewById(R.id.dialog_my_formula_brew_item_build_qrcode_button);
       Button cancel = (Button) m_dialog.findViewById(R.id.dialog_my_formula_brew_item_add_cancel_button);
       Button print = (Button) m_dialog.findViewById(R.id.dialog_my_formula_brew_item_print_recipe_button);

       edit.setOnClickListener(this);
       cancel.setOnClickListener(this);
       build_qr.setOnClickListener(this);
       print.setOnClickListener(this);


       TextView title = (TextView) m_dialog.findViewById(R.id.dialog_my_formula_add_title);
       title.setText(m_activity.getString(R.string.ENTER_EDIT_PAGE));
       edit.setText(m_activity.getString(R.string.MY_EDIT_RECIPE));
       cancel.setText(m_activity.getString(R.string.CANCEL));
       build_qr.setText(m_activity.getString(R.string.BUILD_QR_CODE));
       print.setText(m_activity.getString(R.string.PRINT_RECIPE));

    }

    /**
     * Uses the same wiring as init plus the four slot buttons; the title comes from a different
     * view id in this layout.
     */
    private void initBleMode(boolean isOwnRecipe) {

        m_dialog.setContentView(R.layout.dialog_my_formula_brew_item_edit);
        Button edit = (Button) m_dialog.findViewById(R.id.dialog_my_formula_brew_item_add_edit_button);
        Button cancel = (Button) m_dialog.findViewById(R.id.dialog_my_formula_brew_item_add_cancel_button);
        Button set_a = (Button) m_dialog.findViewById(R.id.dialog_my_formula_set_a_button);
        Button set_b = (Button) m_dialog.findViewById(R.id.dialog_my_formula_set_b_button);
        Button set_c = (Button) m_dialog.findViewById(R.id.dialog_my_formula_set_c_button);
        Button set_d = (Button) m_dialog.findViewById(R.id.dialog_my_formula_set_d_button);
        Button build_qr = (Button) m_dialog.findViewById(R.id.dialog_my_formula_brew_item_build_qrcode_button);
        Button print = (Button) m_dialog.findViewById(R.id.dialog_my_formula_brew_item_print_recipe_button);

        edit.setOnClickListener(this);
        cancel.setOnClickListener(this);
        set_a.setOnClickListener(this);
        set_b.setOnClickListener(this);
        set_c.setOnClickListener(this);
        set_d.setOnClickListener(this);
        build_qr.setOnClickListener(this);
        print.setOnClickListener(this);

        TextView title = (TextView) m_dialog.findViewById(R.id.textView15);
        title.setText(m_activity.getString(R.string.OVERWRITE_MACHINE));
        edit.setText(m_activity.getString(R.string.MY_EDIT_RECIPE));
        cancel.setText(m_activity.getString(R.string.CANCEL));
        build_qr.setText(m_activity.getString(R.string.BUILD_QR_CODE));
        print.setText(m_activity.getString(R.string.PRINT_RECIPE));
        set_a.setText(m_activity.getString(R.string.COVER_A));
        set_b.setText(m_activity.getString(R.string.COVER_B));
        set_c.setText(m_activity.getString(R.string.COVER_C));
        set_d.setText(m_activity.getString(R.string.COVER_D));

    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. Both layouts reuse the same ids for edit, cancel,
        // QR code and print, which lets one switch serve either layout.
        switch (v.getId()) {
            case R.id.dialog_my_formula_brew_item_add_cancel_button:
                if (m_dialog != null && m_dialog.isShowing()) {
                    m_dialog.dismiss();
                }
                break;
            case R.id.dialog_my_formula_brew_item_add_edit_button:
                // The edit choice goes to the listener without dismissing the dialog, so closing
                // it is left to the listener.
                m_listener.onConfirm();
                break;
            case R.id.dialog_my_formula_set_a_button:
                // Tapping the A button gives onOverrideMachine(0), and the dialog stays open.
                m_listener.onOverrideMachine(MACHINE_A);
                break;
            case R.id.dialog_my_formula_set_b_button:
                m_listener.onOverrideMachine(MACHINE_B);
                break;
            case R.id.dialog_my_formula_set_c_button:
                m_listener.onOverrideMachine(MACHINE_C);
                break;
            case R.id.dialog_my_formula_set_d_button:
                m_listener.onOverrideMachine(MACHINE_D);
                break;
            case R.id.dialog_my_formula_brew_item_build_qrcode_button:
                // Starts BuildQRcodeImageActivity with the recipe id under the extra key
                // RECIPE_ID, then closes this popup.
                ActivityUtil.of(m_activity).putLongExtra("RECIPE_ID",m_currRecipeId).start(BuildQRcodeImageActivity.class).retrieve();
                    MachineRecipeDialog.this.dismiss();
                break;
            case R.id.dialog_my_formula_brew_item_print_recipe_button:
                // The request is asynchronous and returns through resolve or reject. The popup
                // stays open while it runs and after it finishes.
                ApiCreatePrintRecipe.getPrintRecipeURL(m_currRecipeId, new ApiCreatePrintRecipe.ReadPrintRecipeListener() {
                    @Override
                    public void resolve(String url) {
                        // Shares the URL as plain text through the system chooser titled with the
                        // print label, so the user picks the app that handles it.
                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.setType("text/plain");
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, m_activity.getString(R.string.PRINT_RECIPE));
                        sendIntent.putExtra(Intent.EXTRA_TEXT, url);
                        m_activity.startActivity(Intent.createChooser(sendIntent,m_activity.getString(R.string.PRINT_RECIPE)));
                    }

                    @Override
                    public void reject(String errMsg) {
                        // On failure only the returned error text is shown; nothing is retried.
                        ToastUtil.show(errMsg);
                    }
                });



                break;
        }
    }

    public void show(OnMachineDialogListener listener) {
        m_listener = listener;
        m_dialog.show();
    }

    public void dismiss() {
        if (m_dialog != null && m_dialog.isShowing()) {
            m_dialog.dismiss();
        }
    }

    public Dialog getInstance() {
        // Exposes the wrapped Dialog so callers can add listeners or check its state.
        return m_dialog;
    }
}
