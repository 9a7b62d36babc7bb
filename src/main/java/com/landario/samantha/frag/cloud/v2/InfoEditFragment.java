/*
 * Lets a signed-in user edit their cloud profile (name, birthday, gender, intro and avatar) or
 * change their password, in a screen that switches between an info panel and a password panel.
 * onCreateView fills the fields from AccountManager, snapshots the trimmed starting values and
 * opens in info mode. The confirm button acts on the current mode: changed info goes to
 * UPDATE_USERINFO, a picked picture goes to UPLOAD_USER_AVATAR, and validated passwords go to
 * CHANGE_PASSWORD. Every request shows the parent activity's progress dialog, and each reply
 * handler dismisses it and usually returns the activity to its VIEW screen.
 */
package com.landario.samantha.frag.cloud.v2;

import android.graphics.Bitmap;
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

import androidx.fragment.app.Fragment;

import com.landario.samantha.R;
import com.landario.samantha.activity.cloud.CloudPersonalActivity;
import com.landario.samantha.component.view.SexualPicker;
import com.landario.samantha.component.view.SpinDatePicker;
import com.landario.samantha.enums.HttpDef;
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

import org.json.JSONObject;

import tw.valsavo.lib.log.OrangeLogger;

public class InfoEditFragment extends Fragment implements View.OnClickListener, View.OnTouchListener
{

	private EditText m_edEmail, m_edBirth, m_edSexual, m_edIntro, m_edUserName, m_edOldPassword
		, m_edNewPassword, m_edResetPassword;
	private LinearLayout m_llvOldPassword, m_llvNewPassword, m_llvConfirmPassword;
	private ImageView m_imgOldPassword, m_imgNewPassword, m_imgConfirmPassword;

	/**
	 * Keys understood by clearInputs; the ALL_* keys expand recursively into the single-field
	 * keys.
	 */
	private final String INTRO  = "intro", BIRTHDAY = "birthday", SEXUAL = "sexual"
		, OLD_PASSWORD = "old_password", NEW_PASSWORD = "new_password", CHECK_PASSWORD = "check_password"
		, ALL_PASSWORD = "all_password", ALL_INFO = "all_info", ALL = "all";

	/**
	 * One flag shared by all three password fields, so they are always masked or shown together.
	 */
	private boolean m_displayPassword = false;

	/**
	 * Local path of the picture chosen through the activity's picker; an empty string means no new
	 * avatar, which is what isPicUpload checks.
	 */
	private String m_sPicPath = "";

	/**
	 * Only MODE_INFO and MODE_PASSWORD are handled by setMode and the confirm button; any other
	 * value falls through both switches unchanged.
	 */
	private static final int MODE_INFO = 0, MODE_PASSWORD = 1, MODE_AVATAR = 2;
	private int m_nMode = MODE_INFO;

	private View m_infoView = null, m_passwordView = null;
	private Button m_btnResetPassword = null;
	private ImageView m_avatarView = null;

	private static final int REQUEST_PERMISSIONS = 100;

	/**
	 * Trimmed field values captured right after the form is filled, so hasUpdateInfo can tell
	 * whether the user edited anything.
	 */
	private String m_sCacheName, m_sCacheBirth, m_sCacheIntro, m_sCacheSexual;

	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		OrangeLogger.debugLifecycle(this, "onCreateView");

		View view = inflater.inflate(R.layout.fragment_profile_information_edit, container, false);


		// Lookups must finish before any listener or text setup below, which dereferences these
		// fields.
		m_edEmail = view.findViewById(R.id.fragment_profile_information_edit_email_editText);
		m_edBirth = view.findViewById(R.id.fragment_profile_information_edit_birth_editText);
		m_edSexual = view.findViewById(R.id.fragment_profile_information_edit_sex_editText);
		m_edIntro  = view.findViewById(R.id.fragment_profile_information_edit_intro_editText);
		m_edUserName = view.findViewById(R.id.fragment_profile_information_edit_username_editText);
		m_edOldPassword = view.findViewById(R.id.fragment_profile_information_edit_old_password_editText);
		m_edNewPassword = view.findViewById(R.id.fragment_profile_information_edit_new_password_editText);
		m_edResetPassword  = view.findViewById(R.id.fragment_profile_information_edit_repassword_editText);

		m_llvOldPassword = view.findViewById(R.id.fragment_profile_information_edit_old_password_visible_llv);
		m_llvNewPassword = view.findViewById(R.id.fragment_profile_information_edit_new_password_visible_llv);
		m_llvConfirmPassword  = view.findViewById(R.id.fragment_profile_information_edit_confirm_password_visible_llv);

		m_imgOldPassword = view.findViewById(R.id.fragment_profile_information_edit_old_password_visible_img);
		m_imgNewPassword = view.findViewById(R.id.fragment_profile_information_edit_new_password_visible_img);
		m_imgConfirmPassword  = view.findViewById(R.id.fragment_profile_information_edit_confirm_password_visible_img);

		m_infoView = view.findViewById(R.id.fragment_profile_information_info_setting_layout);
		m_passwordView = view.findViewById(R.id.fragment_profile_information_password_setting_layout);
		m_avatarView = view.findViewById(R.id.fragment_profile_information_edit_avatar_imageView);

		Button cancelBtn = view.findViewById(R.id.fragment_profile_information_edit_cancel_button);
		Button confirmBtn = view.findViewById(R.id.fragment_profile_information_edit_confirm_button);
		m_btnResetPassword = view.findViewById(R.id.fragment_profile_information_edit_reset_password_button);

		TextView personalUser = view.findViewById(R.id.textView60);
		TextView personalEmail = view.findViewById(R.id.textView62);
		TextView personalBirth = view.findViewById(R.id.textView64);
		TextView personalSexual = view.findViewById(R.id.textView66);
		TextView personalIntro = view.findViewById(R.id.textView68);

		m_btnResetPassword.setText(getString(R.string.CLOUD_PERSONAL_RESET_PASSWORD));
		personalUser.setText(getString(R.string.CLOUD_PERSONAL_USER_NAME));
		personalEmail.setText(getString(R.string.CLOUD_PERSONAL_EMAIL_INPUT_IS_EMPTY));
		personalBirth.setText(getString(R.string.CLOUD_PERSONAL_BIRTHDAY));
		personalSexual.setText(getString(R.string.CLOUD_PERSONAL_GENDER));
		personalIntro.setText(getString(R.string.CLOUD_PERSONAL_USER_DESCRIPTION));

		m_edOldPassword.setHint(getString(R.string.OLD_PASSWORD));
		m_edNewPassword.setHint(getString(R.string.NEW_PASSWORD));
		m_edResetPassword.setHint(getString(R.string.REINPUT_PASSWORD));

		m_llvOldPassword.setOnTouchListener(this);
		m_llvNewPassword.setOnTouchListener(this);
		m_llvConfirmPassword.setOnTouchListener(this);

		cancelBtn.setOnClickListener(this);
		confirmBtn.setOnClickListener(this);
		m_avatarView.setOnClickListener(this);
		m_btnResetPassword.setOnClickListener(this);
		m_edBirth.setOnClickListener(this);
		m_edSexual.setOnClickListener(this);

		confirmBtn.setText(getString(R.string.OK));
		cancelBtn.setText(getString(R.string.CANCEL));
		// Gender is shown as a label here; updateUserInfo maps it back to an id through
		// AccountManager.getSexualId before sending.
		m_edIntro.setText(AccountManager.getUserIntro());
		m_edSexual.setText(AccountManager.getSexualLabel());
		m_edBirth.setText(AccountManager.getBirth());
		m_edEmail.setText(AccountManager.getEmail());
		m_edUserName.setText(AccountManager.getUserName());
		// Reset on each view creation, so a picture picked before the view was rebuilt is not
		// uploaded.
		m_sPicPath = "";

		//photo
		loadPic();

		// Taken after the AccountManager values are set, so the cache matches what the user first
		// sees.
		m_sCacheName = m_edUserName.getText().toString().trim();
		m_sCacheBirth = m_edBirth.getText().toString().trim();
		m_sCacheIntro = m_edIntro.getText().toString().trim();
		m_sCacheSexual = m_edSexual.getText().toString().trim();

		//switch view
		setMode(MODE_INFO);

		return view;
	}

	/**
	 * Uses the activity's static instance rather than getActivity(), so the network callbacks
	 * below reach the activity through this shared reference.
	 */
	private CloudPersonalActivity getParentActivity()
	{
		return CloudPersonalActivity.getInstance();
	}

 	/**
 	 * Sends the trimmed old and new passwords, reusing the new one as the confirmation parameter
 	 * because hasEmpty has already checked that the two fields match.
 	 */
 	public void updatePassword()
	{
		getParentActivity().showProgressDialog();
		final String oldPassword = m_edOldPassword.getText().toString().trim()
			, newPassword = m_edNewPassword.getText().toString().trim();

		final String tag = HttpDef.CHANGE_PASSWORD.getTag();
		HttpDef.CHANGE_PASSWORD
			.post()
			.timeout(S.SEC_15)
			.requestInBackground()
			.responseOnMainThread(getParentActivity())
			.addParam("token", AccountManager.getToken())
			.addParam("oldPassword", oldPassword)
			.addParam("newPassword", newPassword)
			.addParam("newPassword_confirmation", newPassword)
			.request(new HttpDef.HttpDefResponse()
			{
				@Override
				public void response (String response, JSONObject jsObj)
				{
					// A null or empty body is treated as a timeout; otherwise the "success" field
					// picks between a success toast and the server's "detail" text.
					if (response != null && !response.isEmpty())
					{

						LogUtil.d(InfoEditFragment.class, tag + " response = " + response);
						Opt<Boolean> success = Opt.ofJson(jsObj, "success").parseToBoolean();
						if (success.get()){
							getParentActivity().switchView(CloudPersonalActivity.SwitchView.VIEW);
							getParentActivity().showToast("Success");
						} else {
							String detail = Opt.ofJson(jsObj, "detail").getOrStrEmpty();
							String errorCode = Opt.ofJson(jsObj, "errcode").getOrStrEmpty();
							getParentActivity().showToast(detail);
						}
						getParentActivity().dismissProgressDialog();
						getParentActivity().switchView(CloudPersonalActivity.SwitchView.VIEW);

					}
					else
					{
						LogUtil.e(InfoEditFragment.class, tag + " response is null or empty !");
						getParentActivity().dismissProgressDialog();
						getParentActivity().showToast("Time Out");
						getParentActivity().switchView(CloudPersonalActivity.SwitchView.VIEW);

					}
				}
			});
		// Called as soon as the request is queued, with the same 15-second constant used for the
		// request timeout.
		getParentActivity().dismissProgressDialog(S.Ptv.SEC_15);

	}

	/**
	 * Sends all four info fields, changed or not, as trimmed text; gender goes as the numeric id
	 * from getSexualId turned into a string.
	 */
	private void updateUserInfo()
	{
		getParentActivity().showProgressDialog();
		final String token = AccountManager.getToken();
		final String name = m_edUserName.getText().toString().trim()
			, intro = m_edIntro.getText().toString().trim()
			, birth = m_edBirth.getText().toString().trim()
			, sexual = AccountManager.getSexualId(m_edSexual.getText().toString().trim()) + "";

		final String tag = HttpDef.UPDATE_USERINFO.getTag();

		HttpDef.UPDATE_USERINFO
			.post()
			.timeout(S.SEC_15)
			.requestInBackground()
			.responseOnMainThread(getParentActivity())
			.addParam("token", token)
			.addParam("name", name)
			.addParam("intro", intro)
			.addParam("birthday", birth)
			.addParam("gender", sexual)
			.request(new HttpDef.HttpDefResponse()
			{

				@Override
				public void response (String response, JSONObject jsObj)
				{
					if (response != null && !response.isEmpty())
					{
						LogUtil.d(InfoEditFragment.class, tag + " response = " + response);

						// On failure the reply is decoded as ModelUpdateUserInfo.Fail and its
						// detail is toasted; the early return skips the local account update.
						boolean isSucc = Opt.ofJson(jsObj, "success").parseToBoolean().get();
						if (!isSucc)
						{
							LogUtil.e(InfoEditFragment.class, tag + " JSON decode fail = " + response);
							ModelUpdateUserInfo.Fail fail = ModelUpdateUserInfo.Fail.decodeJSON2(jsObj);
							getParentActivity().showToast(fail.getDetail());
							getParentActivity().dismissProgressDialog();
							getParentActivity().switchView(CloudPersonalActivity.SwitchView.VIEW);
							return;
						}
						// The server's copy of the profile, not the typed text, is written back
						// into AccountManager, so the next onCreateView shows what the server
						// stored.
						ModelUpdateUserInfo.Success model = ModelUpdateUserInfo.Success.decodeJSON2(jsObj);
						AccountManager.setBirth(model.getBirthday());
						AccountManager.setUserSn(model.getID());
						AccountManager.setSexual(model.getGender());
						AccountManager.setUserName(model.getName());
						AccountManager.setUserIntro(model.getIntro());
						getParentActivity().dismissProgressDialog();
						getParentActivity().switchView(CloudPersonalActivity.SwitchView.VIEW);
					}
					else
					{
						LogUtil.e(InfoEditFragment.class, tag + " response is null or empty !!");
						getParentActivity().showToast("Time Out");
						getParentActivity().dismissProgressDialog();
						getParentActivity().switchView(CloudPersonalActivity.SwitchView.VIEW);

					}
				}
			});
		getParentActivity().dismissProgressDialog(S.Ptv.SEC_15);

	}

	/**
	 * Posts the picked file as multipart form data under "photo", together with the token. Unlike
	 * the other two requests, no timeout or main-thread response is configured here.
	 */
	public void uploadPhoto(){
		getParentActivity().showProgressDialog();

		final String tag = HttpDef.UPLOAD_USER_AVATAR.getTag();
		HttpDef.UPLOAD_USER_AVATAR
			.form()
			.addFormData("token", AccountManager.getToken())
			.addFormFile("photo", new File(m_sPicPath))
			.request(new HttpDef.HttpDefResponse()
			{
				@Override
				public void response(String response, JSONObject jsObj)
				{
					if (response != null && !response.isEmpty())
					{
						LogUtil.d(InfoEditFragment.class, tag + " response = " + response);
						Opt<Boolean> success = Opt.ofJson(jsObj, "success").parseToBoolean();
						if (success.get()){
							// The new avatar URL is stored only when a "result" object is present;
							// a missing "avatar" key stores an empty string from getOrStrEmpty.
							JSONObject result = jsObj.optJSONObject("result");
							if(result != null){
								String photoUrl = Opt.ofJson(result, "avatar").getOrStrEmpty();
								AccountManager.setUserPhoto(photoUrl);
							}
							getParentActivity().switchView(CloudPersonalActivity.SwitchView.VIEW);
							getParentActivity().showToast("Success");
						} else {
							String detail = Opt.ofJson(jsObj, "detail").getOrStrEmpty();
							String errorCode = Opt.ofJson(jsObj, "errcode").getOrStrEmpty();
							getParentActivity().showToast(detail);
						}
						getParentActivity().dismissProgressDialog();
						getParentActivity().switchView(CloudPersonalActivity.SwitchView.VIEW);

					}
					else
					{
						// A null or empty reply only toasts and dismisses the dialog; this branch
						// does not switch the activity's view.
						LogUtil.e(InfoEditFragment.class, tag + " response is null or empty ");
						getParentActivity().showToast("Time Out");
						getParentActivity().dismissProgressDialog();
					}
				}
			});
		getParentActivity().dismissProgressDialog(S.Ptv.SEC_15);
	}

	/**
	 * Toggles visibility on ACTION_DOWN for any of the three eye icons. Only the old-password icon
	 * returns true to consume the event; the other two fall through to false.
	 */
	@Override
	public boolean onTouch (View v, MotionEvent event)
	{
		switch (v.getId())
		{
			case R.id.fragment_profile_information_edit_old_password_visible_llv:
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					switchDisplayPasswordText();
					return true;
				}
				break;
			case R.id.fragment_profile_information_edit_confirm_password_visible_llv:
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					switchDisplayPasswordText();
				}
				break;
			case  R.id.fragment_profile_information_edit_new_password_visible_llv:
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					switchDisplayPasswordText();
				}
				break;
		}
		return false;
	}

	/**
	 * When the flag is false, every field becomes plain TYPE_CLASS_TEXT and shows the open-eye
	 * icon; when true, TYPE_TEXT_VARIATION_PASSWORD masks the text again. The flag is flipped at
	 * the end, so it reflects the new state.
	 */
	private void switchDisplayPasswordText()
	{
		if (!m_displayPassword)
		{
			m_edOldPassword.setInputType(InputType.TYPE_CLASS_TEXT);
			m_imgOldPassword.setImageResource(R.drawable.ic_visibility_white_48dp);
			m_edNewPassword.setInputType(InputType.TYPE_CLASS_TEXT);
			m_imgNewPassword.setImageResource(R.drawable.ic_visibility_white_48dp);
			m_edResetPassword.setInputType(InputType.TYPE_CLASS_TEXT);
			m_imgConfirmPassword.setImageResource(R.drawable.ic_visibility_white_48dp);
		}
		else
		{
			m_edOldPassword.setInputType(
				InputType.TYPE_CLASS_TEXT |
					InputType.TYPE_TEXT_VARIATION_PASSWORD
			);
			m_imgOldPassword.setImageResource(R.drawable.ic_visibility_off_white_48dp);
			m_edNewPassword.setInputType(
				InputType.TYPE_CLASS_TEXT |
					InputType.TYPE_TEXT_VARIATION_PASSWORD
			);
			m_imgNewPassword.setImageResource(R.drawable.ic_visibility_off_white_48dp);
			m_edResetPassword.setInputType(
				InputType.TYPE_CLASS_TEXT |
					InputType.TYPE_TEXT_VARIATION_PASSWORD
			);
			m_imgConfirmPassword.setImageResource(R.drawable.ic_visibility_off_white_48dp);
		}
		m_displayPassword = !m_displayPassword;
	}

	@Override
	public void onClick (View v)
	{
		switch (v.getId())
		{
			case R.id.fragment_profile_information_edit_cancel_button:
				 getParentActivity().switchView(CloudPersonalActivity.SwitchView.VIEW);
				break;
			// What confirm does depends on the panel showing, which setMode records in m_nMode.
			case R.id.fragment_profile_information_edit_confirm_button:
				switch (m_nMode)
				{
					case MODE_INFO:
						OrangeLogger.debugUI("updating user info.");
						 // Info and avatar are independent: with both changed, both requests
						 // start, and the view switch is left to their callbacks.
						 if (hasUpdateInfo())
						 {
							 OrangeLogger.debugUI("hasUpdateInfo yes");
						 	 updateUserInfo();
						 }
						 if (isPicUpload()){
							 OrangeLogger.debugUI("isPicUpload yes");
						 	 uploadPhoto();
						 } else {
							 getParentActivity().switchView(CloudPersonalActivity.SwitchView.VIEW);
						 }

						break;
					case MODE_PASSWORD:
						// hasEmpty shows its own toast, so a failed check simply stops here.
						if(hasEmpty()) return;
						updatePassword();
						break;
				}
				break;

			case R.id.fragment_profile_information_edit_avatar_imageView:
				//pick picture
				OrangeLogger.debugUI("click picture ");

				// The listener receives the chosen file path; the path is kept for uploadPhoto and
				// the image is previewed in place without being sent yet.
				getParentActivity().pickImage(new CloudPersonalActivity.OnImageSelectedListener()
				{

					@Override
					public void onSelected (String path)
					{
						m_sPicPath = path;
						OrangeLogger.debugUI("m_sPicPath: " + m_sPicPath);
						Bitmap bitmap = BitmapFactory.decodeFile(path);
						if (bitmap == null) {
							OrangeLogger.errorUI("bitmap null!");
						}
						m_avatarView.setImageBitmap(BitmapFactory.decodeFile(path));
					}
				});
				break;
			case R.id.fragment_profile_information_edit_reset_password_button:
				// The same button toggles between the two panels; setMode restyles it to mark the
				// active mode.
				setMode(m_nMode == MODE_INFO ? MODE_PASSWORD : MODE_INFO);
				break;
			case R.id.fragment_profile_information_edit_birth_editText:

				// Defaults used when the field cannot be parsed. Month is zero-based for the
				// picker, so "1990-05-17" gives year 1990, month 4, day 17.
				int year = 1990, month = 0, day = 0;
				String birthday = m_edBirth.getText().toString();
				if(birthday != null){
					String[] output = birthday.split("-");
					int index = 0;
					// Parsing stops at the first bad token, keeping what was read so far. An empty
					// field splits to a single "" token, so parseInt throws and all defaults stay.
					try {
						for (String token: output) {
							if (index == 0) year = Integer.parseInt(token);
							if (index == 1) {
								month = Integer.parseInt(token) - 1;
								// A month of "00" would give -1, so it is clamped to 0.
								if (month < 0) month = 0;
							}
							if (index == 2)	{
								day = Integer.parseInt(token);
								break;
							}
							index++;
						}
					} catch (NumberFormatException e) {
					}
				}

				SpinDatePicker datePicker = new SpinDatePicker(getActivity(), year, month, day);
				datePicker.showPicker(new SpinDatePicker.YMDListener()
				{
					@Override
					public void ofYMD (String slashYMD, String dashYMD)
					{
						// Only the dash form is used, so the text keeps the year-month-day shape
						// the parser above expects.
						m_edBirth.setText(dashYMD);
					}
				});

				break;
			case R.id.fragment_profile_information_edit_sex_editText:

				SexualPicker sPicker = new SexualPicker(getActivity());
				sPicker.showPicker(new SexualPicker.PickListener()
				{
					@Override
					public void choice (String sexual)
					{
						m_edSexual.setText(sexual);
					}
				});
				break;
		}
	}

	/**
	 * Changes only the visible panel, the button style and m_nMode; values other than the two
	 * handled modes are ignored.
	 */
	private void setMode(int nMode)
	{
		switch (nMode)
		{
			case MODE_INFO:
				m_passwordView.setVisibility(View.GONE);
				m_infoView.setVisibility(View.VISIBLE);
				m_nMode = MODE_INFO;
				m_btnResetPassword.setTextColor(Color.parseColor("#b3cbd0"));
				m_btnResetPassword.setBackgroundResource(R.drawable.comp_cloudy_button_border);
				m_btnResetPassword.setPadding(10,10,10,10);
				// Returning to the info panel clears all three password fields, so passwords typed
				// earlier are discarded.
				clearInputs(ALL_PASSWORD);
				break;
			case MODE_PASSWORD:
				m_infoView.setVisibility(View.GONE);
				m_passwordView.setVisibility(View.VISIBLE);
				m_nMode = MODE_PASSWORD;
				m_btnResetPassword.setBackgroundResource(R.drawable.comp_cloudy_confirm_botton);
				m_btnResetPassword.setTextColor(Color.WHITE);
				m_btnResetPassword.setPadding(10,10,10,10);
				break;
		}
	}

	/**
	 * Each key clears one field or expands into other keys by calling itself again; unknown keys
	 * are ignored. For example, ALL becomes ALL_INFO and ALL_PASSWORD, which clear intro, gender,
	 * birthday and the three password fields. Name and email are not covered by any key.
	 */
	private void clearInputs(String... types)
	{
		for (String type : types)
		{
			switch (type)
			{
				case OLD_PASSWORD:
					m_edOldPassword.setText("");
					break;
				case NEW_PASSWORD:
					m_edNewPassword.setText("");
					break;
				case CHECK_PASSWORD:
					m_edResetPassword.setText("");
					break;
				case INTRO:
					m_edIntro.setText("");
					break;
				case BIRTHDAY:
					m_edBirth.setText("");
					break;
				case SEXUAL:
					m_edSexual.setText("");
					break;
				case ALL_PASSWORD:
					clearInputs(OLD_PASSWORD, NEW_PASSWORD, CHECK_PASSWORD);
					break;
				case ALL_INFO:
					clearInputs(INTRO, SEXUAL, BIRTHDAY);
					break;
				case ALL:
					clearInputs(ALL_INFO, ALL_PASSWORD);
					break;
			}
		}
	}

	/**
	 * Returns true when the password form must not be sent. Fields are checked in order old, new,
	 * re-entered; the first one that is blank after trimming triggers a toast of its hint string.
	 */
	private boolean hasEmpty()
	{
		ArrayList<Pair<String, EditText>> pairs = Lst.of(Pair.of(getString(R.string.OLD_PASSWORD), m_edOldPassword)
			, Pair.of(getString(R.string.NEW_PASSWORD),
			m_edNewPassword), Pair.of(getString(R.string.REINPUT_PASSWORD), m_edResetPassword)).toList();

		for (Pair<String, EditText> p : pairs)
		{
			if ("".equals(p.v().getText().toString().trim()))
			{
				Toast.makeText(getActivity(), p.k(), Toast.LENGTH_SHORT).show();
				return true;
			}
		}

		// This comparison uses the untrimmed text, while updatePassword sends trimmed values. On a
		// mismatch only the new and confirm fields are cleared, and the old password stays.
		if (!m_edNewPassword.getText().toString().equals(m_edResetPassword.getText().toString()))
		{
			Toast.makeText(getActivity(), getString(R.string.DIFF_PASSWORD), Toast.LENGTH_SHORT).show();
			clearInputs(NEW_PASSWORD, CHECK_PASSWORD);
			return true;
		}
		return false;
	}

	/**
	 * Compares each cached value with the current trimmed field text by position: name, gender,
	 * birthday, intro. One difference is enough to return true; email is not part of the
	 * comparison.
	 */
	private boolean hasUpdateInfo(){
		boolean hasUpdateInfo = false;
		ArrayList<String> lst = Lst.of(m_sCacheName, m_sCacheSexual, m_sCacheBirth, m_sCacheIntro).toList();
		for(int i = 0 ; i < lst.size() ; ++i){
			// The field list is rebuilt on each pass, and its order must match the cache list
			// above or the wrong pairs would be compared.
			if(!lst.get(i).equals(Lst.of(m_edUserName, m_edSexual, m_edBirth, m_edIntro).get(i).getText().toString().trim())){
				hasUpdateInfo = true;
			}
		}
		return hasUpdateInfo;
	}

	/**
	 * True once the picker has set a path during this view's lifetime.
	 */
	private boolean isPicUpload(){
		return !m_sPicPath.isEmpty();
	}

	private void loadPic()
	{
		// With no stored photo, the avatar keeps whatever image the layout gives it.
		if (!AccountManager.isPhotoEmpty())
		{
			Picasso.get()
				.load(AccountManager.getUserPhoto())
				.into(m_avatarView);
		}
	}

}
