/*
 * Lets a signed-in user edit their cloud profile in one of two panes: an info pane (name, gender,
 * birthday, intro, avatar) and a password pane, which the reset-password button swaps through
 * setMode. onCreateView fills the fields from AccountManager and snapshots them into the cache
 * strings. On confirm, onClick checks the fields against those snapshots or validates the
 * passwords, then fires updateUserInfo, uploadPhoto or updatePassword. Each call shows the parent
 * activity's progress dialog, and its response callback shows a toast, writes any returned values
 * back into AccountManager and switches the activity to its view screen. The mode, the picked
 * image path and the field contents are state shared by the click handlers and these calls.
 */
package com.landario.samantha.frag.cloud.v2;

import android.app.Fragment;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.landario.samantha.R;
import com.landario.samantha.activity.cloud.CloudPersonalActivity;
import com.landario.samantha.component.view.SexualPicker;
import com.landario.samantha.component.view.SpinDatePicker;
import com.landario.samantha.enums.HttpDef;
import com.landario.samantha.enums.MultiMsg;
import com.landario.samantha.manager.AccountManager;
import com.landario.samantha.model.ModelUpdateUserInfo;
import com.library.android_common.component.common.Opt;
import com.library.android_common.component.common.Pair;
import com.library.android_common.component.common.lst.Lst;
import com.library.android_common.component.date.hms.S;
import com.library.android_common.util.LogUtil;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Registers itself as both the click and the touch listener, so onClick and onTouch dispatch on
 * the view id of whichever wired widget fired.
 */
public class ProfileInformationFragmentEdit extends Fragment implements View.OnClickListener, View.OnTouchListener {

    /**
     * The email field is filled for display only; neither hasUpdateInfo nor updateUserInfo reads
     * it.
     */
    private EditText    m_edSexual
                    ,   m_edBirth
                    ,   m_edIntro
                    ,   m_edOldPassword
                    ,   m_edNewPassword
                    ,   m_edResetPassword
                    ,   m_edEmail
                    ,   m_edUserName;

    /**
     * Eye icons beside the three password fields; onTouch swaps each one's drawable to match
     * whether its field's text is shown.
     */
    private ImageView   m_imgOldPassword
                    ,   m_imgNewPassword
                    ,   m_imgConfirmPassword;

    /**
     * Touch areas that hold the eye icons; pressing one reveals its password field and releasing
     * hides it again.
     */
    private LinearLayout    m_llvOldPassword
                    ,   m_llvNewPassword
                    ,   m_llvConfirmPassword;

    /**
     * Trimmed snapshot of the info fields taken right after onCreateView loads them; hasUpdateInfo
     * compares the current text with these to decide whether to send an update.
     */
    private String    m_sCacheSexual
                    ,   m_sCacheBirth
                    ,   m_sCacheName
                    ,   m_sCacheIntro;

    /**
     * Keys for clearInputs: the single keys clear one field, and ALL_PASSWORD, ALL_INFO and ALL
     * expand recursively into the single keys.
     */
    private final String INTRO = "intro"
            ,   BIRTHDAY = "birthday"
            ,   SEXUAL = "sexual"
            ,   OLD_PASSWORD = "old_password"
            ,   NEW_PASSWORD = "new_password"
            ,   CHECK_PASSWORD = "check_password"
            ,   ALL_PASSWORD = "all_password"
            ,   ALL_INFO = "all_info"
            ,   ALL = "all";

    /**
     * Which pane is showing; onClick reads m_nMode to pick the confirm action, and only setMode
     * writes it.
     */
    private static final int MODE_INFO = 0
                            , MODE_PASSWORD = 1
                            , MODE_AVATAR = 2;

    private int m_nMode = MODE_INFO;

    /**
     * Local file path of a newly picked avatar; it stays empty until the picker returns a path,
     * and isPicUpload treats empty as nothing to upload.
     */
    private String m_sPicPath = "";
    private View    m_infoView = null
                ,   m_passwordView = null;

    private Button  m_btnResetPassword = null;

    private ImageView m_avatarView = null;

    @Override
    public View onCreateView( final LayoutInflater oInflater
                            , final ViewGroup oContainerBase
                            , final Bundle oBundle) {
        // Inflated without attaching, because the Fragment framework adds the returned view to the
        // container itself.
        View oView = oInflater.inflate(R.layout.fragment_profile_information_edit, oContainerBase, false);

        m_edEmail            = (EditText) oView.findViewById(R.id.fragment_profile_information_edit_email_editText);
        m_edBirth            = (EditText) oView.findViewById(R.id.fragment_profile_information_edit_birth_editText);
        m_edSexual             = (EditText) oView.findViewById(R.id.fragment_profile_information_edit_sex_editText);
        m_edIntro            = (EditText) oView.findViewById(R.id.fragment_profile_information_edit_intro_editText);
        m_edUserName         = (EditText) oView.findViewById(R.id.fragment_profile_information_edit_username_editText);
        m_edOldPassword      = (EditText) oView.findViewById(R.id.fragment_profile_information_edit_old_password_editText);
        m_edNewPassword      = (EditText) oView.findViewById(R.id.fragment_profile_information_edit_new_password_editText);
        m_edResetPassword    = (EditText) oView.findViewById(R.id.fragment_profile_information_edit_repassword_editText);
        m_llvOldPassword = (LinearLayout) oView.findViewById(R.id.fragment_profile_information_edit_old_password_visible_llv);
        m_llvNewPassword = (LinearLayout) oView.findViewById(R.id.fragment_profile_information_edit_new_password_visible_llv);
        m_llvConfirmPassword = (LinearLayout) oView.findViewById(R.id.fragment_profile_information_edit_confirm_password_visible_llv);
        m_imgOldPassword = (ImageView) oView.findViewById(R.id.fragment_profile_information_edit_old_password_visible_img);
        m_imgNewPassword = (ImageView) oView.findViewById(R.id.fragment_profile_information_edit_new_password_visible_img);
        m_imgConfirmPassword = (ImageView) oView.findViewById(R.id.fragment_profile_information_edit_confirm_password_visible_img);
        m_infoView           = oView.findViewById(R.id.fragment_profile_information_info_setting_layout);
        m_passwordView       = oView.findViewById(R.id.fragment_profile_information_password_setting_layout);
        m_avatarView         = (ImageView) oView.findViewById(R.id.fragment_profile_information_edit_avatar_imageView);

        final Button oBtnCancel = (Button) oView.findViewById(R.id.fragment_profile_information_edit_cancel_button);
        final Button oBtnConfirm = (Button) oView.findViewById(R.id.fragment_profile_information_edit_confirm_button);
        m_btnResetPassword = (Button) oView.findViewById(R.id.fragment_profile_information_edit_reset_password_button);

        final TextView m_tvUserName = (TextView) oView.findViewById(R.id.textView60);
        final TextView m_tvEmail = (TextView) oView.findViewById(R.id.textView62);
        final TextView m_tvBirth = (TextView) oView.findViewById(R.id.textView64);
        final TextView m_tvSexual = (TextView) oView.findViewById(R.id.textView66);
        final TextView m_tvIntro = (TextView) oView.findViewById(R.id.textView68);


        // Labels and hints come from MultiMsg at runtime, so the layout's own text is overwritten
        // here.
        m_btnResetPassword.setText( MultiMsg.CLOUD_PERSONAL_RESET_PASSWORD.msg() );
        m_tvUserName.setText( MultiMsg.CLOUD_PERSONAL_USER_NAME.msg() );
        m_tvEmail.setText( MultiMsg.CLOUD_PERSONAL_EMAIL_INPUT_IS_EMPTY.msg() );
        m_tvBirth.setText( MultiMsg.CLOUD_PERSONAL_BIRTHDAY.msg() );
        m_tvSexual.setText( MultiMsg.CLOUD_PERSONAL_GENDER.msg() );
        m_tvIntro.setText( MultiMsg.CLOUD_PERSONAL_USER_DESCRIPTION.msg() );
        m_edOldPassword.setHint( MultiMsg.OLD_PASSWORD.msg() );
        m_edNewPassword.setHint( MultiMsg.NEW_PASSWORD.msg() );
        m_edResetPassword.setHint( MultiMsg.REINPUT_PASSWORD.msg() );

        m_llvOldPassword.setOnTouchListener(this);
        m_llvNewPassword.setOnTouchListener(this);
        m_llvConfirmPassword.setOnTouchListener(this);

        oBtnCancel.setOnClickListener(this);
        oBtnConfirm.setOnClickListener(this);
        m_avatarView.setOnClickListener(this);
        m_btnResetPassword.setOnClickListener(this);
        m_edBirth.setOnClickListener(this);
        m_edSexual.setOnClickListener(this);

        oBtnConfirm.setText( MultiMsg.OK.msg() );
        oBtnCancel.setText( MultiMsg.CANCEL.msg() );

        // Fields are filled from AccountManager before the caches below are taken, so an untouched
        // form compares as unchanged.
        m_edIntro.setText( AccountManager.getUserIntro() );
        m_edSexual.setText( AccountManager.getSexualLabel() );
        m_edBirth.setText( AccountManager.getBirth() );
        m_edEmail.setText( AccountManager.getEmail() );
        m_edUserName.setText( AccountManager.getUserName() );

        // Reset on each view creation so an image picked in an earlier instance of this view is
        // not uploaded again.
        m_sPicPath = "";

        loadPic();

        // Gender is cached as its display label, the same form the picker writes into the field,
        // so the two compare directly.
        m_sCacheName = m_edUserName.getText().toString().trim();
        m_sCacheBirth = m_edBirth.getText().toString().trim();
        m_sCacheIntro = m_edIntro.getText().toString().trim();
        m_sCacheSexual = m_edSexual.getText().toString().trim();

        // Must run last: setMode needs the pane views and the reset button already bound, and
        // MODE_INFO also clears the password fields.
        setMode(MODE_INFO);

        return oView;
    }

    /**
     * Sends the trimmed old and new passwords with the account token; it relies on hasEmpty having
     * already checked that both new-password entries match.
     */
    public void updatePassword() {
        getParentActivity().showProgressDialog();

        final String sOldPassword = m_edOldPassword.getText().toString().trim();
        final String sNewPassword = m_edNewPassword.getText().toString().trim();
        final String tag = HttpDef.CHANGE_PASSWORD.getTag();
        HttpDef.CHANGE_PASSWORD.post()
                .timeout(S.SEC_15)
                .requestInBackground()
                .responseOnMainThread( getParentActivity() )
                .addParam( "token", AccountManager.getToken() )
                .addParam( "oldPassword", sOldPassword )
                .addParam( "newPassword", sNewPassword )
                .request(new HttpDef.HttpDefResponse() {
                    @Override
                    public void response(final String sStrJSON, final JSONObject oResJSON) {

                        // An empty or null body is reported as a timeout and the activity returns
                        // to the view screen without reading any JSON.
                        if ( null == sStrJSON || sStrJSON.isEmpty() ) {
                            LogUtil.e(ProfileInformationFragmentEdit.class,  tag + " response is null or empty !" );
                            getParentActivity().dismissProgressDialog();
                            getParentActivity().showToast( "Time Out" );
                            getParentActivity().switchView(CloudPersonalActivity.SwitchView.VIEW);
                            return;
                        }

                        LogUtil.d(ProfileInformationFragmentEdit.class,  tag + " response = " + sStrJSON );

                        // The success flag is read through Opt as a Boolean and unboxed; on
                        // failure the server's detail text becomes the toast.
                        if ( (Boolean)Opt.ofJson( oResJSON, "success" ).parseToBoolean().get() ) {
                            getParentActivity().switchView(CloudPersonalActivity.SwitchView.VIEW);
                            getParentActivity().showToast( "Success" );
                        } else {
                            final String sDetail = Opt.ofJson( oResJSON, "detail" ).getOrStrEmpty();
                            Opt.ofJson( oResJSON, "errcode" ).getOrStrEmpty();
                            getParentActivity().showToast(sDetail);
                        }

                        getParentActivity().dismissProgressDialog();
                        getParentActivity().switchView(CloudPersonalActivity.SwitchView.VIEW);
                    }
                });

        // Runs as soon as the request is queued, not after the callback, so it does not depend on
        // a response arriving.
        getParentActivity().dismissProgressDialog(S.Ptv.SEC_15);
    }

    /**
     * Sends the four editable info fields; a change to any one of them resends all four.
     */
    private void updateUserInfo() {

        getParentActivity().showProgressDialog();

        final String sToken = AccountManager.getToken();
        final String sName = m_edUserName.getText().toString().trim();
        final String sIntro = m_edIntro.getText().toString().trim();
        final String sBirthDay = m_edBirth.getText().toString().trim();
        // The gender label shown in the field is turned back into its numeric id by
        // AccountManager, then into a string by appending an empty string.
        final String sGender =  AccountManager.getSexualId( m_edSexual.getText().toString().trim() ) + "";
        final String tag = HttpDef.UPDATE_USERINFO.getTag();

        HttpDef.UPDATE_USERINFO.post()
                .timeout(S.SEC_15)
                .requestInBackground()
                .responseOnMainThread( getParentActivity() )
                .addParam( "token", sToken )
                .addParam( "name", sName )
                .addParam( "intro", sIntro )
                .addParam( "birthday", sBirthDay )
                .addParam( "gender", sGender )
                .request(new HttpDef.HttpDefResponse() {
                    @Override
                    public void response(final String sStrJSON, final JSONObject oResJSON) {

                        // Same empty-response handling as updatePassword: "Time Out" toast,
                        // dismiss, back to the view screen.
                        if ( null == sStrJSON || sStrJSON.isEmpty() ) {
                            LogUtil.e(ProfileInformationFragmentEdit.class,  tag + " response is null or empty !!" );
                            getParentActivity().showToast( "Time Out" );
                            getParentActivity().dismissProgressDialog();
                            getParentActivity().switchView(CloudPersonalActivity.SwitchView.VIEW);
                            return;
                        }

                        LogUtil.d(ProfileInformationFragmentEdit.class,  tag + " response = " + sStrJSON );

                        // On failure the body is decoded as a Fail model only to show its detail
                        // text; AccountManager is left unchanged.
                        if ( !(Boolean)Opt.ofJson( oResJSON, "success" ).parseToBoolean().get() ) {
                            LogUtil.e(ProfileInformationFragmentEdit.class,  tag + " JSON decode fail = " + sStrJSON );
                            final ModelUpdateUserInfo.Fail oFail = ModelUpdateUserInfo.Fail.decodeJSON2( oResJSON );
                            getParentActivity().showToast( oFail.getDetail() );
                            getParentActivity().dismissProgressDialog();
                            getParentActivity().switchView(CloudPersonalActivity.SwitchView.VIEW);
                            return;
                        }

                        // AccountManager is updated from the server's echo, not from the edited
                        // fields, so any normalisation the server applies is what the app keeps.
                        final ModelUpdateUserInfo.Success oSuccess = ModelUpdateUserInfo.Success.decodeJSON2( oResJSON );

                        AccountManager.setBirth( oSuccess.getBirthday() );
                        AccountManager.setUserSn( oSuccess.getID() );
                        AccountManager.setSexual( oSuccess.getGender() );
                        AccountManager.setUserName( oSuccess.getName() );
                        AccountManager.setUserIntro( oSuccess.getIntro() );

                        getParentActivity().dismissProgressDialog();
                        getParentActivity().switchView(CloudPersonalActivity.SwitchView.VIEW);
                    }
                });

        getParentActivity().dismissProgressDialog(S.Ptv.SEC_15);

    }

    /**
     * Uploads the picked file at m_sPicPath as a multipart form together with the token; it is
     * only called when isPicUpload is true.
     */
    public void uploadPhoto() {
        getParentActivity().showProgressDialog();

        final String tag = HttpDef.UPLOAD_USER_AVATAR.getTag();

        HttpDef.UPLOAD_USER_AVATAR.form()
                .addFormData("token", AccountManager.getToken() )
                .addFormFile("photo", new File( m_sPicPath ) )
                .request( new HttpDef.HttpDefResponse() {
                    @Override
                    public void response(final String sStrJSON, final JSONObject oResJSON) {

                        if ( null == sStrJSON || sStrJSON.isEmpty() ) {
                            LogUtil.e(ProfileInformationFragmentEdit.class,  tag + " response is null or empty " );
                            getParentActivity().showToast( "Time Out" );
                            getParentActivity().dismissProgressDialog();
                            return;
                        }

                        LogUtil.d(ProfileInformationFragmentEdit.class,  tag + " response = " + sStrJSON );

                        if ( (Boolean)Opt.ofJson( oResJSON, "success" ).parseToBoolean().get() ) {
                            // The new avatar value sits inside the result object; if result is
                            // missing, the stored photo is left as it was.
                            final JSONObject o = oResJSON.optJSONObject("result");

                            if ( null != o ) {
                                AccountManager.setUserPhoto( Opt.ofJson( o, "avatar" ).getOrStrEmpty() );
                            }
                            getParentActivity().switchView(CloudPersonalActivity.SwitchView.VIEW);
                            getParentActivity().showToast("Success");
                        } else {
                            final String sDetail = Opt.ofJson( oResJSON, "detail" ).getOrStrEmpty();
                            Opt.ofJson( oResJSON, "errcode" ).getOrStrEmpty();
                            getParentActivity().showToast(sDetail);
                        }

                        getParentActivity().dismissProgressDialog();
                        getParentActivity().switchView(CloudPersonalActivity.SwitchView.VIEW);


                    }
                });

        getParentActivity().dismissProgressDialog(S.Ptv.SEC_15);
    }

    /**
     * Reveals a password field while its eye area is pressed and hides it again on release; each
     * branch returns as soon as it handles DOWN or UP, and any other action ends at the final
     * return false.
     */
    @Override
    public boolean onTouch(final View view, final MotionEvent motionEvent) {

        switch (view.getId()) {
            case R.id.fragment_profile_information_edit_confirm_password_visible_llv: {

                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        // Plain text class makes the typed password readable while the finger is
                        // down.
                        m_edResetPassword.setInputType(InputType.TYPE_CLASS_TEXT);
                        m_imgConfirmPassword.setImageResource(R.drawable.ic_visibility_white_48dp);
                        return false;
                    }

                    case MotionEvent.ACTION_UP: {
                        // Setting input type 129 on release goes together with the visibility-off
                        // icon, which marks the field as hidden again.
                        m_edResetPassword.setInputType(129);
                        m_imgConfirmPassword.setImageResource(R.drawable.ic_visibility_off_white_48dp);
                        return true;
                    }
                }
            }

            case R.id.fragment_profile_information_edit_new_password_visible_llv: {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        m_edNewPassword.setInputType(InputType.TYPE_CLASS_TEXT);
                        m_imgNewPassword.setImageResource(R.drawable.ic_visibility_white_48dp);
                        return false;
                    }

                    case MotionEvent.ACTION_UP: {
                        m_edNewPassword.setInputType(129);
                        m_imgNewPassword.setImageResource(R.drawable.ic_visibility_off_white_48dp);
                        return true;
                    }
                }
            }

            case R.id.fragment_profile_information_edit_old_password_visible_llv: {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        m_edOldPassword.setInputType(InputType.TYPE_CLASS_TEXT);
                        m_imgOldPassword.setImageResource(R.drawable.ic_visibility_white_48dp);
                        return false;
                    }

                    case MotionEvent.ACTION_UP: {
                        m_edOldPassword.setInputType(129);
                        m_imgOldPassword.setImageResource(R.drawable.ic_visibility_off_white_48dp);
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Routes every wired click by view id; the confirm button's action depends on the current
     * m_nMode.
     */
    @Override
    public void onClick(final View view) {

        switch ( view.getId() ) {
            case R.id.fragment_profile_information_edit_cancel_button: {
                getParentActivity().switchView(CloudPersonalActivity.SwitchView.VIEW);
                break;
            }

            case R.id.fragment_profile_information_edit_confirm_button: {
                switch(m_nMode) {

                    // Info changes and a new avatar are checked separately, so one confirm can
                    // start both requests, each with its own progress dialog and callback.
                    case MODE_INFO:
                        if ( hasUpdateInfo() ) {
                            updateUserInfo();
                        }
                        if ( isPicUpload() ) {
                            uploadPhoto();
                        }
                        break;

                    case MODE_PASSWORD:
                        // Validation shows its own toast, so an invalid form just stays open with
                        // nothing sent.
                        if ( hasEmpty() ) return;
                        updatePassword();
                        break;
                }
                break;
            }

            case R.id.fragment_profile_information_edit_reset_password_button: {
                // Toggles between the two panes; entering info mode again discards any typed
                // passwords through setMode.
                setMode( m_nMode == MODE_INFO ?
                        MODE_PASSWORD : MODE_INFO );

                break;
            }

            case R.id.fragment_profile_information_edit_sex_editText: {
                // The pickers write their choice straight into the read-only-style fields, and
                // hasUpdateInfo later sees it as a change.
                final SexualPicker oSexualPicker = new SexualPicker( getActivity() );
                oSexualPicker.showPicker(new SexualPicker.PickListener() {
                    @Override
                    public void choice(final String sexual) {
                        m_edSexual.setText( sexual );
                    }
                });
                break;
            }

            case R.id.fragment_profile_information_edit_birth_editText: {
                final SpinDatePicker oDatePicker = new SpinDatePicker(getActivity());
                oDatePicker.showPicker(new SpinDatePicker.YMDListener() {
                    @Override
                    public void ofYMD(String ymd, String date) {
                        m_edBirth.setText(date);
                    }
                });
                break;
            }

            case R.id.fragment_profile_information_edit_avatar_imageView: {

                // The chosen path is kept for uploadPhoto and previewed at once by decoding the
                // file locally; nothing is sent until confirm.
                getParentActivity().pickImage(new CloudPersonalActivity.OnImageSelectedListener() {
                    @Override
                    public void onSelected(String path) {
                        m_sPicPath = path;
                        m_avatarView.setImageBitmap( BitmapFactory.decodeFile(path) );
                    }
                });
                break;
            }
        }
    }

    /**
     * Shows one pane, hides the other and restyles the reset button as the active or inactive
     * toggle; values other than the two handled modes change nothing.
     */
    private void setMode(final int nUI) {

        switch (nUI) {
            case MODE_INFO: {
                m_passwordView.setVisibility( View.GONE );
                m_infoView.setVisibility( View.VISIBLE );
                m_nMode = MODE_INFO;

                m_btnResetPassword.setTextColor( Color.parseColor("#b3cbd0") );
                m_btnResetPassword.setBackgroundResource( R.drawable.comp_cloudy_button_border );
                m_btnResetPassword.setPadding(10, 10, 10, 10);

                // Only the info branch clears inputs, so switching to the password pane keeps
                // unsaved info edits.
                clearInputs( ALL_PASSWORD );
                break;
            }
            case MODE_PASSWORD: {
                m_infoView.setVisibility( View.GONE );
                m_passwordView.setVisibility( View.VISIBLE );
                m_nMode = MODE_PASSWORD;

                m_btnResetPassword.setBackgroundResource( R.drawable.comp_cloudy_confirm_botton );
                m_btnResetPassword.setTextColor( Color.WHITE );
                m_btnResetPassword.setPadding(10, 10, 10, 10);
                break;
            }
        }
    }

    /**
     * Clears the named fields in argument order; group keys recurse, e.g. ALL becomes ALL_INFO and
     * ALL_PASSWORD, which become all six single fields, and unknown keys are ignored.
     */
    private void clearInputs(final String ...s) {
        for ( String sId : s ) {

            switch (sId) {
                case OLD_PASSWORD: {
                    m_edOldPassword.setText("");
                    break;
                }

                case NEW_PASSWORD: {
                    m_edNewPassword.setText("");
                    break;
                }

                case CHECK_PASSWORD: {
                    m_edResetPassword.setText("");
                    break;
                }

                case INTRO: {
                    m_edIntro.setText("");
                    break;
                }

                case BIRTHDAY: {
                    m_edBirth.setText("");
                    break;
                }
                case SEXUAL: {
                    m_edSexual.setText("");
                    break;
                }

                case ALL_PASSWORD: {
                    clearInputs( OLD_PASSWORD, NEW_PASSWORD, CHECK_PASSWORD );
                    break;
                }

                case ALL_INFO: {
                    clearInputs( INTRO, SEXUAL, BIRTHDAY );
                    break;
                }

                case ALL: {
                    clearInputs( ALL_INFO, ALL_PASSWORD );
                    break;
                }
            }
        }
    }

    /**
     * Returns true and shows a toast if the form must not be sent: the first empty field in the
     * order old, new, confirm is named by its hint text, and only then are the two new entries
     * compared.
     */
    private boolean hasEmpty() {
        final List<Pair<String, EditText>> oPairs = Lst.of(
                Pair.of(MultiMsg.OLD_PASSWORD.msg(), m_edOldPassword),
                Pair.of(MultiMsg.NEW_PASSWORD.msg(), m_edNewPassword),
                Pair.of(MultiMsg.REINPUT_PASSWORD.msg(), m_edResetPassword)
        ).toList();

        for ( Pair<String, EditText> oPair : oPairs ) {
            // Emptiness is judged after trimming, so a field holding only spaces counts as empty.
            if ( "".equals( oPair.v().getText().toString().trim() ) ) {
                Toast.makeText(getActivity(), oPair.k(), Toast.LENGTH_SHORT).show();
                return true;
            }
        }

        // The match test compares untrimmed text, so "abc " against "abc" is a mismatch even
        // though updatePassword would send the trimmed "abc".
        if ( !m_edNewPassword.getText().toString().equals( m_edResetPassword.getText().toString() ) ) {
            Toast.makeText(getActivity(), MultiMsg.DIFF_PASSWORD.msg(), Toast.LENGTH_SHORT).show();
            // On a mismatch both new-password fields are cleared so the user types them again; the
            // old password is kept.
            clearInputs(NEW_PASSWORD, CHECK_PASSWORD);
            return true;
        }

        return false;
    }

    /**
     * The two lists are parallel, so their orders must match: name, gender, birthday, intro. A
     * cached "Amy" against a field holding "Amy " trims equal and counts as unchanged; any
     * differing pair makes the result true.
     */
    private boolean hasUpdateInfo() {
        final ArrayList<String> oCacheList = Lst.of(m_sCacheName, m_sCacheSexual, m_sCacheBirth, m_sCacheIntro).toList();
        final ArrayList<EditText> oEdtList = Lst.of(
                m_edUserName,   m_edSexual,   m_edBirth,    m_edIntro
        ).toList();
        boolean isUpdate = false;

        for ( int i = 0; i < oCacheList.size(); i++ ) {
            final String sCache = oCacheList.get(i);
            final String sEdt = oEdtList.get(i).getText().toString().trim();

            if ( !sCache.equals( sEdt ) )
                isUpdate = true;
        }

        return isUpdate;
    }

    /**
     * True only after the image picker has stored a path since the view was created.
     */
    private boolean isPicUpload() {
        return !m_sPicPath.isEmpty();
    }

    /**
     * Resolves the activity through CloudPersonalActivity's static getInstance rather than the
     * fragment's own getActivity, which the pickers and toasts in hasEmpty use instead.
     */
    private CloudPersonalActivity getParentActivity() {
        return CloudPersonalActivity.getInstance();
    }

    /**
     * Loads the stored remote photo into the avatar view with Picasso; if no photo is stored, the
     * view keeps its layout default.
     */
    private void loadPic() {

        if ( !AccountManager.isPhotoEmpty() ) {
            Picasso.get().load( AccountManager.getUserPhoto() ).into(m_avatarView);
        }
    }
}
