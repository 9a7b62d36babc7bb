/*
 * Runs the email and password login screen. setupResources binds views, sets localized texts,
 * registers this fragment for focus, editor-action, back-key, touch and click events, and prefills
 * both fields from AccountManager. Focus and keyboard events move the layout between a raised
 * state, with keyboardLayout shown, and a lowered state without it. disableEdit is the common exit
 * from editing. The login button calls emailLogin, which validates the fields, posts the LOGIN
 * request and, on success, stores the returned account data before telling LoginActivity that
 * login finished.
 */
package com.landario.samantha.frag.login;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.landario.samantha.R;
import com.landario.samantha.activity.LoginActivity;
import com.landario.samantha.activity.base.EditTextExtendtion;
import com.landario.samantha.application.SamanthaApplication;
import com.landario.samantha.enums.HttpDef;
import com.landario.samantha.manager.AccountManager;
import com.landario.samantha.manager.NetworkManager;
import com.landario.samantha.model.ModelUserLogin;
import com.landario.samantha.util._OptUtil;
import com.library.android_common.component.common.Opt;
import com.library.android_common.component.common.lst.Lst;
import com.library.android_common.component.common.lst.StrLst;
import com.library.android_common.component.date.hms.S;
import com.library.android_common.util.LogUtil;

public class LoginStep2Fragment extends Fragment implements
        View.OnClickListener,
        View.OnTouchListener,
        View.OnFocusChangeListener,
        TextView.OnEditorActionListener,
        EditTextExtendtion.OnEditTextKeyBackListener
{
    private View rootView;

    private LinearLayout mainLayout;
    private LinearLayout   layoutTop;
    private LinearLayout   keyboardLayout;
    private ConstraintLayout m_llvPasswordVision;
    private ImageView      m_imgPasswordVision;
    private Button         loginBtn;
    private Button         forgetBtn;

    private ImageButton imbBack;

    private TextView tvTitle;
    private TextView tvSubTitle;

    private EditTextExtendtion m_edEmail;
    private EditTextExtendtion m_edPassword;
    private boolean isViewUp;

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_login_step2, container, false);
        setupResources();
        return rootView;
    }

    private void setupResources(){

        setupView();
        setupMultiLang();
        setupListener();

        // Prefill happens after the listeners are attached. setText does not change focus, so it
        // does not trigger viewMove.
        if ( !AccountManager.isUserNameEmpty() )
            m_edEmail.setText( AccountManager.getUserName() );

        if ( !AccountManager.isPasswordEmpty() )
            m_edPassword.setText( AccountManager.getPassword() );

    }


    private void setupView(){

        m_edEmail           = (EditTextExtendtion) rootView.findViewById( R.id.frag_login_step2_email_et );
        m_edPassword        = (EditTextExtendtion) rootView.findViewById( R.id.frag_login_step2_password_et );
        keyboardLayout      = rootView.findViewById( R.id.frag_login_step2_keyboard_layout );
        mainLayout          = rootView.findViewById( R.id.frag_login_step2 );
        layoutTop           = rootView.findViewById( R.id.frag_login_step2_top );
        imbBack             = rootView.findViewById( R.id.frag_login_back_btn );
        tvTitle             = rootView.findViewById( R.id.frag_login_step2_title_tv );
        tvSubTitle          = rootView.findViewById( R.id.frag_login_step2_subtitle_tv );
        m_imgPasswordVision = rootView.findViewById( R.id.frag_login_step2_password_visible_img );
        m_llvPasswordVision = rootView.findViewById( R.id.frag_login_step2_password_visible_llv );
        loginBtn            = rootView.findViewById( R.id.frag_login_step2_login_btn );
        forgetBtn           = rootView.findViewById( R.id.frag_login_step2_forget_btn );
    }

    private void setupMultiLang(){
        tvTitle.setText( getString(R.string.WELCOME) );
        tvSubTitle.setText( getString(R.string.LOGIN_NEEDED) );
        loginBtn.setText( getString( R.string.LOGIN_TITLE ) );
        forgetBtn.setText( getString( R.string.FORGOT_PASSWORD ) );
        m_edEmail.setHint( getString( R.string.YOUR_EMAIL ) );
        m_edPassword.setHint( getString( R.string.PASSWORD ) );
    }

    private void setupListener(){

        // Both fields report focus, IME actions and the back key here, so the raised layout
        // follows whichever field is being edited.
        m_edEmail.setOnFocusChangeListener( this );
        m_edPassword.setOnFocusChangeListener( this );
        m_edEmail.setOnEditorActionListener( this );
        m_edPassword.setOnEditorActionListener( this );
        m_edEmail.setOnEditTextKeyBackListener( this );
        m_edPassword.setOnEditTextKeyBackListener( this );

        imbBack.setOnClickListener( this );
        // Touches on the eye area toggle password visibility. Touches that reach the main layout
        // end editing.
        m_llvPasswordVision.setOnTouchListener( this );

        mainLayout.setOnTouchListener( this );

        forgetBtn.setOnClickListener( this );
        loginBtn.setOnClickListener( this );
    }


    @Override
    public boolean onTouch( View v, MotionEvent event ){

        // While the eye is pressed, the field uses plain TYPE_CLASS_TEXT so the password is
        // readable. On release it returns to the password variation with the closed-eye icon.
        if( v.getId() == m_llvPasswordVision.getId() ){
            switch ( event.getAction() ){
                case MotionEvent.ACTION_DOWN:
                    m_edPassword.setInputType( InputType.TYPE_CLASS_TEXT );
                    m_imgPasswordVision.setImageResource( R.drawable.ic_visibility_white_48dp );
                    return false;
                case MotionEvent.ACTION_UP:
                    m_edPassword.setInputType( InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD );
                    m_imgPasswordVision.setImageResource( R.drawable.ic_visibility_off_white_48dp );
                    return true;
            }
        }
        else if ( v.getId() == mainLayout.getId() ) {
            disableEdit();
        }
        return false;
    }

    @Override
    public void onClick( View view )
    {
        // Ids are compared against the bound views: back returns to LOGIN_PAGE, login runs
        // emailLogin, and forget shows FORGOT_PASSWORD_PAGE.
        if( view.getId() == imbBack.getId() )
            getParentActivity().switchView( LoginActivity.SwitchView.LOGIN_PAGE );
        else if( view.getId() == loginBtn.getId() )
            emailLogin();
        else if( view.getId() == forgetBtn.getId() )
            getParentActivity().switchView( LoginActivity.SwitchView.FORGOT_PASSWORD_PAGE );
    }


    @Override
    public void onFocusChange( View v, boolean hasFocus )
    {
        // The email field raises the layout on any focus change, even when losing focus, while the
        // password field follows hasFocus. Example: moving from email to password raises twice and
        // stays up, and leaving the password lowers it.
        if ( v == m_edEmail )
            viewMove( true );
        else if ( v == m_edPassword ) {
            if ( hasFocus )
                viewMove( true );
            else
                viewMove( false );
        }
        else
            viewMove( false );
    }

    @Override
    public void onKeyBack( int keyCode, KeyEvent event, View view )
    {
        // Reacts only to the release of the back key, so a single press runs disableEdit once
        // rather than on both down and up.
        if( keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == MotionEvent.ACTION_UP )
            disableEdit();
    }

    @Override
    public boolean onEditorAction( TextView v, int actionId, KeyEvent event )
    {
        // Next on email moves focus to the password, and Done on the password ends editing.
        // Returning true consumes every action, including ones not handled here, so the IME
        // default for them does not run.
        if ( v == m_edEmail && actionId == EditorInfo.IME_ACTION_NEXT )
            m_edPassword.requestFocus();
        else if ( v == m_edPassword && actionId == EditorInfo.IME_ACTION_DONE )
            disableEdit();
        return true;
    }

    private LoginActivity getParentActivity()
    {
        return LoginActivity.getInstance();
    }

    private int getScreenHeight(){
        WindowManager wm = (WindowManager) getParentActivity().getSystemService( Context.WINDOW_SERVICE );
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics( outMetrics );
        return outMetrics.heightPixels;
    }


    private void disableEdit()
    {
        // clearFocus fires onFocusChange, and the email field raises the layout even when losing
        // focus. viewMove(false) must therefore come after it, or the layout would be left raised.
        clearFocus();
        viewMove( false );
        keyboardHide();
    }

    private void keyboardHide()
    {
        InputMethodManager imm
                = (InputMethodManager) getParentActivity().getSystemService( Context.INPUT_METHOD_SERVICE );
                imm.hideSoftInputFromWindow( getParentActivity().getWindow().getDecorView().getWindowToken(), 0 );
    }

    private void clearFocus()
    {
        m_edEmail.clearFocus();
        m_edPassword.clearFocus();
    }


    /**
     * Only the top area's weight changes. It is 0.265 while editing, which gives more of the
     * LinearLayout to its siblings, including the now-visible keyboardLayout, and 0.465 otherwise,
     * with keyboardLayout GONE. The params are set back so the change takes effect.
     */
    public void viewMove( final boolean isUp )
    {
        if( isUp )
        {
            LinearLayout.LayoutParams lp = ( LinearLayout.LayoutParams ) layoutTop.getLayoutParams();
            lp.weight = 0.265f;
            layoutTop.setLayoutParams( lp );

            keyboardLayout.setVisibility( View.VISIBLE );
        }
        else
        {
            LinearLayout.LayoutParams lp = ( LinearLayout.LayoutParams ) layoutTop.getLayoutParams();
            lp.weight = 0.465f;
            layoutTop.setLayoutParams( lp );

            keyboardLayout.setVisibility( View.GONE );
        }
    }

    // =====================================================================================================
    // Email Login
    private void emailLogin(){

        // Editing ends first, so the keyboard is hidden before any toast or dialog appears.
        disableEdit();

        // When offline, the method returns before reading the fields or showing the progress
        // dialog; dismissProgressDialog is still called, with S.Ptv.SEC_1.
        if ( NetworkManager.isOffLine() ){
            getParentActivity().dismissProgressDialog( S.Ptv.SEC_1 );
            getParentActivity().showToast( getString( R.string.NETWORK_OFFLINE ) );
            return;
        }

        String sEmail    = m_edEmail.getText().toString();
        String sPassword = m_edPassword.getText().toString();

        // checkIsNotEmpty returns true when a field is empty, so an empty email or password stops
        // here after its toast and no request is sent.
        if ( checkIsNotEmpty() ) {
            return;
        }

        getParentActivity().showProgressDialog();

        // Coordinates start at 0. Location params are added only when a fix exists and at least
        // one coordinate is non-zero, so a fix at 0,0 sends none.
        double latitude = 0, longtitude = 0;
        boolean isAddLocation = false;
        if ( SamanthaApplication.getInstance().getLocation() != null ) {
            latitude 	= SamanthaApplication.getInstance().getLocation().getLatitude();
            longtitude  = SamanthaApplication.getInstance().getLocation().getLongitude();
            if ( latitude != 0 || longtitude != 0 ) {
                isAddLocation = true;
            }
        }

        final String tag = HttpDef.LOGIN.getTag();
        // The request is posted in the background with timeout S.SEC_15, and responseOnMainThread
        // is given the activity. The callback below uses it for toasts and dialog calls.
        HttpDef.LOGIN.init()
                .post()
                .checkInternetAvailable()
                .requestInBackground()
                .responseOnMainThread( getParentActivity() )
                .timeout( S.SEC_15 )

                .addParam( "email", sEmail )
                .addParam( "password", sPassword )
                .addParamIf( isAddLocation, "latitude", _OptUtil.getDouble( latitude ) + "0" )
                .addParamIf( isAddLocation, "longitude", _OptUtil.getDouble( longtitude ) + "0" )

                .request((response, jsObj) -> {
                    // A null or empty reply is reported as a time out: the dialog is dismissed and
                    // the fixed text "Time Out" is toasted.
                    if ( response == null || response.isEmpty() ) {
                        LogUtil.e( LoginStep2Fragment.class, tag + " response is null or empty !!" );
                        getParentActivity().dismissProgressDialog();
                        getParentActivity().showToast( "Time Out" );
                        return;
                    }

                    // The response carries the session token, so its body is not logged
                    LogUtil.d( LoginStep2Fragment.class, tag + " response received" );

                    boolean isSucc = jsObj.optBoolean( "success" );
                    if ( isSucc ) {
                        ModelUserLogin m = ModelUserLogin.decodeJSON2( jsObj );
                        m.println_d( tag );

                        // All account data are stored before onLoginFinish is called. The user sn
                        // string is parsed to int through Opt, and the photo comes from
                        // getFbPhoto.
                        AccountManager.setToken( m.getToken() );
                        AccountManager.setUserName( m.getUserName() );
                        AccountManager.setUserSn( Opt.of( m.getUserSn() ).parseToInt().get() );
                        AccountManager.setEmail( m.getEmail() );
                        AccountManager.setUserPhoto( m.getFbPhoto() );
                        LoginActivity.getInstance().onLoginFinish();
                    } else {
                        // On failure, the server error code and the typed email go to
                        // showAlertViewWithErrorCode, and then the dialog is dismissed.
                        int errCode = jsObj.optInt( "errcode" );
                        LogUtil.d( LoginStep2Fragment.class, tag + " errCode = " + errCode );
                        getParentActivity().showAlertViewWithErrorCode( errCode, m_edEmail.getText().toString() );
                        getParentActivity().dismissProgressDialog();
                    }
                });

        // This runs right after the request is started, not from the callback, with S.Ptv.SEC_15.
        // The callback's own dismiss calls cover replies that arrive.
        getParentActivity().dismissProgressDialog( S.Ptv.SEC_15 );

    }

    // Returns true when the email or the password is empty, toasting the first empty field
    private boolean checkIsNotEmpty()
    {

        // Index i pairs each field with its message: 0 is the email with
        // CLOUD_PERSONAL_EMAIL_INPUT_IS_EMPTY, and 1 is the password with the PASSWORD string.
        // Example: email "a@b" with password "" toasts only the PASSWORD text, and the method
        // returns true.
        return StrLst.of( m_edEmail.getText().toString(), m_edPassword.getText().toString() )
                     .breakForEach( (i, s) -> {
                        getParentActivity().showToastIf( s.isEmpty(),
                        Lst  .of( getString( R.string.CLOUD_PERSONAL_EMAIL_INPUT_IS_EMPTY ), getString( R.string.PASSWORD ) )
                             .get(i) );
                        return s.isEmpty();
                    } ).hasStrEmpty();
    }
}
