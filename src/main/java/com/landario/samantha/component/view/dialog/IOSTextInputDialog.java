/*
 * Presents a text entry popup with confirm and cancel buttons, and passes either the typed text or
 * the cancellation to the listener given to show. Input type, maximum length and title are set
 * through setters. Neither button closes the dialog, so the owner of the listener calls dismiss.
 * Confirming with an empty field is refused with a toast.
 */
package com.landario.samantha.component.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.landario.samantha.R;

public class IOSTextInputDialog {

    public interface OnButtonClickListener {
        void onConfirm(String text);
        void onCancel();
    }

    private Dialog m_dialog = null;
    private Context m_ctx = null;
    private Button m_btnConfirm;
    private Button m_btnCancel;
    private EditText m_edInputer;
    private OnButtonClickListener m_btnClickListener;

    public IOSTextInputDialog(final Context context) {
        m_ctx = context;
        m_dialog = new Dialog(context);
        m_dialog.setContentView(R.layout.comp_dialog_ios_input);
        m_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // The dialog starts non-cancelable, so the back key cannot close it unless a button is
        // pressed; setCancelable can change this later.
        m_dialog.setCancelable(false);

        m_btnConfirm = (Button) m_dialog.findViewById(R.id.comp_dialog_ios_input_name_dialog_confirm);
        m_btnCancel = (Button) m_dialog.findViewById(R.id.comp_dialog_ios_input_device_name_dialog_cancel);
        m_edInputer = (EditText) m_dialog.findViewById(R.id.comp_dialog_ios_input_name_dialog_msg);

        m_btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input stops here with a toast showing the PASSWORD string, so onConfirm
                // only ever receives a non-empty string. Text made only of spaces is not empty and
                // passes through.
                if (m_edInputer.getText().toString().isEmpty()) {
                    Toast.makeText(context, context.getString(R.string.PASSWORD), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Like the cancel handler, this reads m_btnClickListener, which only show assigns.
                m_btnClickListener.onConfirm(m_edInputer.getText().toString());
            }
        });

        m_btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_btnClickListener.onCancel();
            }
        });

    }

    public void setNumberType() {
        // TYPE_CLASS_NUMBER without sign or decimal flags limits the keyboard to plain digits.
        m_edInputer.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    public void setTextType () {
        m_edInputer.setInputType(InputType.TYPE_CLASS_TEXT);
    }

    public void setMaxLength(int size) {
        // Replaces any filters already on the field with this single length filter. For a size of
        // 4, typing a fifth character is rejected.
        m_edInputer.setFilters(new InputFilter[]{new InputFilter.LengthFilter(size)});
    }

    public void setMsg(String msg) {
        TextView v = (TextView) m_dialog.findViewById(R.id.comp_dialog_ios_input_device_name_dialog_title);
        v.setText(msg);
    }

    public void show(OnButtonClickListener btnClickListener) {
        m_btnClickListener = btnClickListener;
        m_dialog.show();
    }

    public void setCancelable(boolean enable){
        // Only the cancelable flag changes here; IOSProgressDialog.setCancelable also sets whether
        // a touch outside cancels the dialog.
        m_dialog.setCancelable(enable);
    }

    public void dismiss() {
        if (m_dialog != null && m_dialog.isShowing()) {
            m_dialog.dismiss();
        }
    }

    public Dialog getInstance() {
        return m_dialog;
    }

    public boolean  isShowing() {
        return m_dialog.isShowing();
    }
}
