/*
 * Presents the first login screen with a title, a subtitle and five entry buttons, all handled by
 * this fragment's onClick. Each button first opens the same three-option privacy consent dialog on
 * the LoginActivity instance, and the chosen option decides what happens. Option 1 runs the
 * button's own action: a social login, switching the activity to the inner login or register page,
 * or a login-request alert. Option 2 opens SettingAboutActivity, and option 3 does nothing. Views
 * are bound and labelled once in onCreateView, and the fragment keeps no other state.
 */
package com.landario.samantha.frag.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.landario.samantha.R;
import com.landario.samantha.activity.LoginActivity;
import com.landario.samantha.activity.setting.SettingAboutActivity;
import com.landario.samantha.component.view.dialog.LogInDialog;

import tw.valsavo.lib.dialog.ValsavoDialogUtil;

public class LoginStep1Fragment extends Fragment implements View.OnClickListener{


    private TextView titleText;
    private TextView subTitleText;

    private Button btnFbLogin;
    private Button btnWcLogin;
    private Button btnLogin;
    private Button btnRegister;
    private Button btnPass;

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ){
        // Inflate the layout for this fragment
        View view = inflater.inflate( R.layout.fragment_login_step1, container, false );

        titleText = view.findViewById(R.id.fragment_login_step1_title_tv3);
        subTitleText = view.findViewById(R.id.fragment_login_step1_subtitle_tv);

        btnFbLogin  = view.findViewById(R.id.frag_login_step1_fb_login_btn);
        btnWcLogin  = view.findViewById(R.id.frag_login_step1_wc_login_btn);
        btnLogin    = view.findViewById(R.id.frag_login_step1_member_login_btn);
        btnRegister = view.findViewById(R.id.frag_login_step1_create_btn);
        btnPass     = view.findViewById(R.id.frag_login_step1_pass_btn);

        // The WeChat button is shown and the Facebook one is set GONE here, so the fb_login case
        // below runs only if something makes that button visible again.
        btnWcLogin.setVisibility( View.VISIBLE );
        btnFbLogin.setVisibility( View.GONE );

        // Labels are set from string resources here, overriding whatever text the layout gave
        // these views.
        titleText.setText( getString(R.string.WELCOME) );
        subTitleText.setText( getString(R.string.LOGIN_NEEDED) );
        btnRegister.setText( getString( R.string.CREATE_ACCOUNT) );
        btnLogin.setText( getString( R.string.LOGIN) );
        btnPass.setText( getString( R.string.SKIP) );

        // All five buttons share this fragment as their listener; onClick tells them apart by view
        // id.
        btnFbLogin.setOnClickListener(this);
        btnWcLogin.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        btnPass.setOnClickListener(this);

        return view;
    }

    /**
     * Each branch only shows a dialog and returns; the real action waits for the user's choice in
     * the callback. Each case ends in break, so exactly one dialog opens per click.
     */
    @Override
    public void onClick( View view ){

        switch( view.getId() ){

            case R.id.frag_login_step1_fb_login_btn:
                // The dialog is anchored to LoginActivity.getInstance(), while the policy screen
                // is started from getActivity(); both assume this fragment is hosted by that
                // activity.
                ValsavoDialogUtil.showThreeOptionDialog(getParentActivity(),
                    getString(R.string.AGREE_PRIVACY_TERM),
                    getString(R.string.PLEASE_AGREE_POLICY),
                    getString( R.string.AGREE ),
                    getString( R.string.REVIEW_POLICY ),
                    getString( R.string.CANCEL ), option -> {
                        // Case 1 starts fbLogin on the activity, case 2 opens
                        // SettingAboutActivity, and case 3 does nothing and leaves the user on
                        // this screen. Any other value falls through the switch untouched.
                        switch ( option ) {
                            case 1:
                                getParentActivity().fbLogin();
                                break;
                            case 2:
                                startActivity( new Intent( getActivity(), SettingAboutActivity.class ) );
                                break;
                            case 3:
                                break;
                        }
                    });
                break;
            case R.id.frag_login_step1_wc_login_btn:
                // Same consent dialog as above; only case 1 differs, and it starts wechatLogin.
                ValsavoDialogUtil.showThreeOptionDialog(getParentActivity(),
                    getString(R.string.AGREE_PRIVACY_TERM),
                    getString(R.string.PLEASE_AGREE_POLICY),
                    getString( R.string.AGREE ),
                    getString( R.string.REVIEW_POLICY ),
                    getString( R.string.CANCEL ), option -> {
                        switch ( option ) {
                            case 1:
                                getParentActivity().wechatLogin();
                                break;
                            case 2:
                                startActivity( new Intent( getActivity(), SettingAboutActivity.class ) );
                                break;
                            case 3:
                                break;
                        }
                    });
                break;
            case R.id.frag_login_step1_member_login_btn:
                // Case 1 switches the activity to LOGIN_INNER_PAGE instead of starting a social
                // login.
                ValsavoDialogUtil.showThreeOptionDialog(getParentActivity(),
                    getString(R.string.AGREE_PRIVACY_TERM),
                    getString(R.string.PLEASE_AGREE_POLICY),
                    getString( R.string.AGREE ),
                    getString( R.string.REVIEW_POLICY ),
                    getString( R.string.CANCEL ), option -> {
                        switch ( option ) {
                            case 1:
                                LoginActivity.getInstance().switchView( LoginActivity.SwitchView.LOGIN_INNER_PAGE );
                                break;
                            case 2:
                                startActivity( new Intent( getActivity(), SettingAboutActivity.class ) );
                                break;
                            case 3:
                                break;
                        }
                    });
                break;
            case R.id.frag_login_step1_create_btn:
                // Case 1 switches to REGISTER_PAGE; cases 2 and 3 behave as they do for the other
                // buttons.
                ValsavoDialogUtil.showThreeOptionDialog(getParentActivity(),
                    getString(R.string.AGREE_PRIVACY_TERM),
                    getString(R.string.PLEASE_AGREE_POLICY),
                    getString( R.string.AGREE ),
                    getString( R.string.REVIEW_POLICY ),
                    getString( R.string.CANCEL ), option -> {
                        switch ( option ) {
                            case 1:
                                LoginActivity.getInstance().switchView( LoginActivity.SwitchView.REGISTER_PAGE );
                                break;
                            case 2:
                                startActivity( new Intent( getActivity(), SettingAboutActivity.class ) );
                                break;
                            case 3:
                                break;
                        }
                    });
                break;
            case R.id.frag_login_step1_pass_btn:
                // For the skip button, agreeing does not skip anything directly: case 1 shows
                // LogInDialog.alertLoginRequest on the current activity.
                ValsavoDialogUtil.showThreeOptionDialog(getParentActivity(),
                    getString(R.string.AGREE_PRIVACY_TERM),
                    getString(R.string.PLEASE_AGREE_POLICY),
                    getString( R.string.AGREE ),
                    getString( R.string.REVIEW_POLICY ),
                    getString( R.string.CANCEL ), option -> {
                        switch ( option ) {
                            case 1:
                                LogInDialog.alertLoginRequest( getActivity() );
                                break;
                            case 2:
                                startActivity( new Intent( getActivity(), SettingAboutActivity.class ) );
                                break;
                            case 3:
                                break;
                        }
                    });
                break;
        }
    }

    /**
     * Returns the activity's static instance rather than getActivity(). The dialog callbacks call
     * it only when the user chooses, so they use whatever instance exists at that moment.
     */
    private LoginActivity getParentActivity(){
        return LoginActivity.getInstance();
    }

}
