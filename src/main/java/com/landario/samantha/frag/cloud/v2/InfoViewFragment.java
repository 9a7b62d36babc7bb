/*
 * Read-only profile page hosted by CloudPersonalActivity, filled from AccountManager on view
 * creation and again on every resume. The edit button switches the host to its EDIT view and then
 * asks it to check write permission. Logout, once confirmed, clears the account, the Facebook
 * session, the local database, the cached recipe list and shared preferences. It then opens
 * LoginActivity and finishes the host. A delete-account button confirms and then opens a mail
 * draft addressed to support.
 */
package com.landario.samantha.frag.cloud.v2;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.facebook.login.LoginManager;
import com.landario.samantha.R;
import com.landario.samantha.activity.LoginActivity;
import com.landario.samantha.activity.cloud.CloudPersonalActivity;
import com.landario.samantha.component.view.ios_style.IOSAlertDialog;
import com.landario.samantha.database.sp.SharePreferenceManager;
import com.landario.samantha.database.sql.SamanthaDBHelper;
import com.landario.samantha.manager.AccountManager;
import com.landario.samantha.manager.ApiManager;
import com.squareup.picasso.Picasso;

import tw.valsavo.lib.dialog.ValsavoDialogUtil;

public class InfoViewFragment extends Fragment implements View.OnClickListener{

    /**
     * Filled by setUserInfo only when AccountManager has a non-empty photo URL.
     */
    private ImageView m_profileView = null;

    private EditText m_edUserName;
    private EditText m_edEmail;
    private EditText m_edBirth;
    private EditText m_edSexual;
    private EditText m_edIntro;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_profile_information_view, container, false);

        m_edUserName   = (EditText) rootView.findViewById(R.id.fragment_profile_information_username_editText);
        m_edEmail      = (EditText) rootView.findViewById(R.id.fragment_profile_information_email_editText);
        m_edBirth      = (EditText) rootView.findViewById(R.id.fragment_profile_information_birth_editText);
        m_edSexual     = (EditText) rootView.findViewById(R.id.fragment_profile_information_sex_editText);
        m_edIntro      = (EditText) rootView.findViewById(R.id.fragment_profile_information_intro_editText);
        m_profileView = (ImageView)rootView.findViewById(R.id.avatar_imageView);

        // Both buttons share this fragment's onClick, which dispatches on view id.
        Button editBtn = (Button) rootView.findViewById(R.id.fragment_profile_information_edit_button);
        Button logoutBtn = (Button) rootView.findViewById(R.id.fragment_profile_information_logout_button);

        TextView personalUser = (TextView)rootView.findViewById(R.id.fragment_profile_view_user_name_title);
        TextView personalEmail = (TextView)rootView.findViewById(R.id.fragment_profile_view_user_email_title);
        TextView personalBirth = (TextView)rootView.findViewById(R.id.fragment_profile_view_user_birth_title);
        TextView personalSexual = (TextView)rootView.findViewById(R.id.fragment_profile_view_user_sexual_title);
        TextView personalIntro = (TextView)rootView.findViewById(R.id.fragment_profile_view_user_intro_title);

        //text localize
        editBtn.setText(getString(R.string.CLOUD_PERSONAL_EDIT_ACCOUNT));
        logoutBtn.setText(getString(R.string.CLOUD_PERSONAL_LOGOUT));

        personalUser.setText(getString(R.string.CLOUD_PERSONAL_USER_NAME));
        personalEmail.setText(getString(R.string.CLOUD_PERSONAL_EMAIL_INPUT_IS_EMPTY));
        personalBirth.setText(getString(R.string.CLOUD_PERSONAL_BIRTHDAY));
        personalSexual.setText(getString(R.string.CLOUD_PERSONAL_GENDER));
        personalIntro.setText(getString(R.string.CLOUD_PERSONAL_USER_DESCRIPTION));
        //text localize

        editBtn.setOnClickListener(this);
        logoutBtn.setOnClickListener(this);
        // Needs every field above to be assigned first, since it writes into each EditText and the
        // avatar view.
        setUserInfo();

        // The OK/Cancel dialog does nothing on cancel; on OK it hands a mailto URI to whatever app
        // handles ACTION_VIEW.
        rootView.findViewById(R.id.btn_delete_account).setOnClickListener(view -> {
            ValsavoDialogUtil.showOkCancelDialog(
                    getParentActivity(),
                    getParentActivity().getResources().getString(R.string.DELETE_ACCOUNT),
                    getParentActivity().getResources().getString(R.string.DELETE_ACCOUNT_MESSAGE),
                    true,
                    getParentActivity().getResources().getString(R.string.OK),
                    getParentActivity().getResources().getString(R.string.CANCEL),
                    isOK -> {
                        if(isOK) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            // Uri.encode percent-encodes the non-ASCII subject and body text so
                            // the query part of the mailto URI stays well-formed.
                            Uri data = Uri.parse("mailto:support@helpdesk.example?subject=" + Uri.encode("申请删除帐号") + "&body=" + Uri.encode("致示例公司上海客服:"));
                            intent.setData(data);
                            startActivity(intent);



                        }
                    });
        });



        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing here shows any profile changes made while the fragment was not resumed, such
        // as those saved from the EDIT view.
        setUserInfo();
    }

    @Override
    public void onClick(View view){

        switch (view.getId()){
            case R.id.avatar_imageView:
                break;

            case R.id.fragment_profile_information_edit_button:
                // Switches the host to its EDIT view first, then calls the host's write-permission
                // check.
                getParentActivity().switchView(CloudPersonalActivity.SwitchView.EDIT);
                getParentActivity()._checkWritePermission();
                break;

            case R.id.fragment_profile_information_logout_button:
                final IOSAlertDialog cAlertDialog = new IOSAlertDialog(getActivity(), getString(R.string.LOGOUT_TITLE), getString(R.string.LOGOUT_MSG));
                cAlertDialog.show(new IOSAlertDialog.OnClickEvent() {

                    @Override
                    public void confirm() {
                        // The dialog is closed before any state is cleared, so it is not left
                        // showing over a finishing activity.
                        cAlertDialog.dismiss();

                        AccountManager.logOut();
                        AccountManager.println_d(this.getClass().getSimpleName() + " Log Out : ");

                        // facebook logout
                        LoginManager.getInstance().logOut();

                        // Local tables, the in-memory recipe list and shared preferences are all
                        // wiped, so the next account starts with no cached data from this one.
                        SamanthaDBHelper.clearAllTable();

                        ApiManager.getModuleSyncRecipes().clear();

                        SharePreferenceManager.clearAll();

                        // Starting the login screen and then finishing the host removes the
                        // profile screen from the back stack.
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                        getParentActivity().finish();
                    }

                    @Override
                    public void cancel() {
                        cAlertDialog.dismiss();
                    }
                });
                break;
        }
    }

    /**
     * Pulls each field straight from AccountManager's current values; it holds no copy of its own,
     * so calling it again always shows the latest data.
     */
    private void setUserInfo(){
        m_edSexual.setText(AccountManager.getSexualLabel());
        m_edBirth.setText(AccountManager.getBirth());
        m_edEmail.setText(AccountManager.getEmail());
        m_edUserName.setText(AccountManager.getUserName());
        m_edIntro.setText(AccountManager.getUserIntro());

        String url = AccountManager.getUserPhoto();
        if(!url.isEmpty()) {        // 空字串沒資料等同null無法載入
            Picasso.get().load(url).into(m_profileView);
        }
    }

    /**
     * Reaches the host through CloudPersonalActivity's static instance, not through getActivity().
     */
    private CloudPersonalActivity getParentActivity(){
        return CloudPersonalActivity.getInstance();
    }
}
