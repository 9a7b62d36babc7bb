/*
 * Shows the signed-in account's profile and offers edit and log-out actions inside the cloud
 * personal screen. Every field is read from AccountManager by setUserInfo, which runs when the
 * view is built and again on each resume, so changes saved elsewhere appear on return. The edit
 * button tells the parent CloudPersonalActivity to switch to its edit view and then check write
 * permission. Log-out asks for confirmation, then clears the account, the Facebook session, the
 * local database tables, the recipe sync cache and shared preferences before opening LoginActivity
 * and finishing the parent.
 */
package com.landario.samantha.frag.cloud.v2;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.landario.samantha.R;
import com.landario.samantha.activity.LoginActivity;
import com.landario.samantha.activity.cloud.CloudPersonalActivity;
import com.landario.samantha.component.view.ios_style.IOSAlertDialog;
import com.landario.samantha.database.sp.SharePreferenceManager;
import com.landario.samantha.database.sql.SamanthaDBHelper;
import com.landario.samantha.enums.MultiMsg;
import com.landario.samantha.manager.AccountManager;
import com.landario.samantha.manager.ApiManager;
import com.squareup.picasso.Picasso;

public class ProfileInformationFragmentView extends Fragment implements View.OnClickListener {
    private EditText m_edUserName;
    private EditText m_edEmail;
    private EditText m_edBirth;
    private EditText m_edSexual;
    private EditText m_edIntro;
    private ImageView m_profileView = null;


    /**
     * Fragments are re-created by the framework through a public no-argument constructor, so this
     * must stay even though it is empty.
     */
    public ProfileInformationFragmentView() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_profile_information_view, container, false);

        m_edUserName = (EditText) rootView.findViewById(R.id.fragment_profile_information_username_editText);
        m_edEmail = (EditText) rootView.findViewById(R.id.fragment_profile_information_email_editText);
        m_edBirth = (EditText) rootView.findViewById(R.id.fragment_profile_information_birth_editText);
        m_edSexual = (EditText) rootView.findViewById(R.id.fragment_profile_information_sex_editText);
        m_edIntro = (EditText) rootView.findViewById(R.id.fragment_profile_information_intro_editText);
        m_profileView = (ImageView) rootView.findViewById(R.id.avatar_imageView);
        Button btnEdit = (Button) rootView.findViewById(R.id.fragment_profile_information_edit_button);
        Button btnLogot = (Button) rootView.findViewById(R.id.fragment_profile_information_logout_button);
        TextView userNameTitle = (TextView)rootView.findViewById(R.id.fragment_profile_view_user_name_title);
        TextView userEmailTitle = (TextView)rootView.findViewById(R.id.fragment_profile_view_user_email_title);
        TextView userBirthTitle = (TextView)rootView.findViewById(R.id.fragment_profile_view_user_birth_title);
        TextView userSexualTitle = (TextView)rootView.findViewById(R.id.fragment_profile_view_user_sexual_title);
        TextView userIntroTitle = (TextView)rootView.findViewById(R.id.fragment_profile_view_user_intro_title);
        // Button and title texts come from MultiMsg at runtime rather than from the layout, so
        // these labels follow whatever text msg() returns.
        btnEdit.setText(MultiMsg.CLOUD_PERSONAL_EDIT_ACCOUNT.msg());
        btnLogot.setText(MultiMsg.CLOUD_PERSONAL_LOGOUT.msg());
        userNameTitle.setText(MultiMsg.CLOUD_PERSONAL_USER_NAME.msg());
        userEmailTitle.setText(MultiMsg.CLOUD_PERSONAL_EMAIL_INPUT_IS_EMPTY.msg());
        userBirthTitle.setText(MultiMsg.CLOUD_PERSONAL_BIRTHDAY.msg());
        userSexualTitle.setText(MultiMsg.CLOUD_PERSONAL_GENDER.msg());
        userIntroTitle.setText(MultiMsg.CLOUD_PERSONAL_USER_DESCRIPTION.msg());

        // Both buttons share this fragment's onClick, which tells them apart by view id.
        btnEdit.setOnClickListener(this);
        btnLogot.setOnClickListener(this);

        // Fills the fields right away; on first display onResume fills them a second time with the
        // same values.
        setUserInfo();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        setUserInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_profile_information_edit_button:
                // The parent is switched to its edit view first, and only then is the write
                // permission checked.
                getParentActivity().switchView(CloudPersonalActivity.SwitchView.EDIT);
                getParentActivity()._checkWritePermission();
                break;
          case R.id.fragment_profile_information_logout_button:
              {

                  // The dialog is held in a final local so the confirm and cancel callbacks below
                  // can dismiss it.
                  final IOSAlertDialog cAlertDialog = new IOSAlertDialog(getActivity(), MultiMsg.LOGOUT_TITLE.msg(), MultiMsg.LOGOUT_MSG.msg());
                  cAlertDialog.show(new IOSAlertDialog.OnClickEvent() {
                      @Override
                      public void confirm() {
                          cAlertDialog.dismiss();
                          // The dialog is dismissed before anything is cleared, so the clear-up
                          // and the move to the login screen happen with no dialog left open.
                          AccountManager.logOut();
                          AccountManager.println_d(getClass().getSimpleName() + " Log Out : ");
                          LoginManager.getInstance().logOut(); //Facebook Logout 狀態清除

                          SamanthaDBHelper.clearAllTable(); //刪除所有資料表
                          ApiManager.getModuleSyncRecipes().clear(); //移除資料快取
                          SharePreferenceManager.clearAll();

                          // LoginActivity is started from this fragment's host, but the activity
                          // finished is the one returned by CloudPersonalActivity.getInstance().
                          Intent intentLoginActivity = new Intent(getActivity(), LoginActivity.class);
                          startActivity(intentLoginActivity);
                          getParentActivity().finish();
                      }

                      @Override
                      public void cancel() {
                          cAlertDialog.dismiss();
                      }

                  });
              }
                break;
            case R.id.avatar_imageView:
                break;
        }
    }

    /**
     * getUserPhoto must not return null, since isEmpty is called on it. An empty URL skips the
     * load, so the image view keeps whatever it already shows.
     */
    private void setUserInfo(){
        m_edSexual.setText(AccountManager.getSexualLabel());
        m_edBirth.setText(AccountManager.getBirth());
        m_edEmail.setText(AccountManager.getEmail());
        m_edUserName.setText(AccountManager.getUserName());
        m_edIntro.setText(AccountManager.getUserIntro());
        String strUrlPhoto = AccountManager.getUserPhoto();
        if(!strUrlPhoto.isEmpty()){
            // Picasso downloads the photo off the main thread and places it in the image view once
            // it has loaded.
            Picasso.get()
                    .load(strUrlPhoto)
                    .into(m_profileView);
        }
    }

    /**
     * Returns the activity held by CloudPersonalActivity's static getInstance, not getActivity(),
     * so edit and log-out depend on that instance having been set.
     */
    private CloudPersonalActivity getParentActivity(){
        return CloudPersonalActivity.getInstance();
    }
}
