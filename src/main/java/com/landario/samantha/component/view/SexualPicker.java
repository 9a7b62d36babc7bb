/*
 * Shows a dialog with three gender buttons, reports the chosen label to a PickListener and keeps
 * the choice as a numeric ID. The IDs follow the order of the static sexualOpts list: 0 for other,
 * 1 for male and 2 for female. getSexualTxt and the static getSexualID use that order to convert
 * between ID and label. The static helpers read their strings from the main activity instance
 * returned by getParentActivity, not from the dialog's own activity.
 */
package com.landario.samantha.component.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.landario.samantha.R;
import com.landario.samantha.activity.v2.SamanthaMainActivity;
import com.library.android_common.component.view.ios_style.IOSTheme;
import com.library.android_common.component.common.lst.Lst;

import java.util.ArrayList;

public class SexualPicker implements View.OnClickListener {

    /**
     * Stays -1 until a button is clicked, then holds 0, 1 or 2, matching that option's index in
     * sexualOpts.
     */
    private int m_currentID = -1;

    private Activity m_activity;
    private Dialog m_dialog;
    private Button m_btnMale;
    private Button m_btnFemale;
    private Button m_btnThird;
    private PickListener m_pickListener;


    public SexualPicker(Activity activity) {
        m_activity = activity;

        m_dialog = new Dialog(m_activity);
        // A transparent window background lets the dialog show only what the layout itself draws.
        m_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        m_dialog.setContentView(R.layout.comp_sexual_dialog);

        ((TextView) m_dialog.findViewById(R.id.dialog_my_formula_add_title))
                .setText( m_activity.getString(R.string.GENDER) );
        m_btnMale = (Button) m_dialog.findViewById(R.id.comp_sexuale_male);
        m_btnFemale = (Button) m_dialog.findViewById(R.id.comp_sexuale_female);
        m_btnThird = (Button) m_dialog.findViewById(R.id.comp_sexuale_third_gender);
        m_btnMale.setOnClickListener(this);
        m_btnFemale.setOnClickListener(this);
        m_btnThird.setOnClickListener(this);

        m_btnMale.setText( m_activity.getString(R.string.MALE) );
        m_btnFemale.setText( m_activity.getString(R.string.FEMALE) );
        m_btnThird.setText(m_activity.getString(R.string.OTHER) );

        m_btnFemale.setTextColor(Color.parseColor(IOSTheme.Color.TEXT_BLUE.code()));
        m_btnMale.setTextColor(Color.parseColor(IOSTheme.Color.TEXT_BLUE.code()));
        m_btnThird.setTextColor(Color.parseColor(IOSTheme.Color.TEXT_BLUE.code()));
    }

    /**
     * The listener must be set before any button is tapped, because onClick calls it without a
     * check.
     */
    public void showPicker(PickListener pickListener) {
        m_pickListener = pickListener;
        m_dialog.show();
    }

    public void dismiss(){
        m_dialog.dismiss();
    }

    public int getSexualID(){
        return m_currentID;
    }

    public static ArrayList<String> sexualOpts(){
        return Lst.of(
                  getParentActivity().getString(R.string.OTHER)
                , getParentActivity().getString(R.string.MALE)
                , getParentActivity().getString(R.string.FEMALE)
        ).toList();
    }

    /**
     * ID indexes the options list directly, so 1 returns the MALE string. The ID must be between 0
     * and 2.
     */
    public static String getSexualTxt(int ID) {
        Lst<String> sexualOpts = Lst.of(SexualPicker.sexualOpts());
        return (String) sexualOpts.get(ID);
    }


    /**
     * Whitespace around sSexual is trimmed before the label is looked up in the options list.
     */
    public static int getSexualID(String  sSexual){
        Lst<String> sexualOpts = Lst.of( SexualPicker.sexualOpts());
        return sexualOpts.find(sSexual.trim());
    }

    /**
     * Marks the picked button with a white background and the colorMainBackground colour for its
     * text. The dialog is built once and reused, so this styling remains the next time it is
     * shown.
     */
    private void chgBtnSytle(Button btn){
        btn.setBackgroundColor(Color.parseColor("#FFFFFF"));
        btn.setTextColor(m_activity.getResources().getColor(R.color.colorMainBackground));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comp_sexuale_female: {
                // Each branch sets the ID before notifying the listener, so getSexualID() already
                // returns the new value inside choice().
                m_currentID = 2;
                m_pickListener.choice( m_activity.getString(R.string.FEMALE) );
                chgBtnSytle(m_btnFemale);
                m_dialog.dismiss();
                break;
            }
            case R.id.comp_sexuale_male: {
                m_currentID = 1;
                m_pickListener.choice( m_activity.getString(R.string.MALE) );
                chgBtnSytle(m_btnMale);
                m_dialog.dismiss();
                break;
            }
            case R.id.comp_sexuale_third_gender:{
                m_currentID = 0;
                m_pickListener.choice( m_activity.getString(R.string.OTHER) );
                chgBtnSytle(m_btnThird);
                m_dialog.dismiss();
                break;
            }
        }
    }

    public interface PickListener{
        abstract void choice(final String choice);
    }


    public static SamanthaMainActivity getParentActivity(){
        return SamanthaMainActivity.getInstance();
    }
}
