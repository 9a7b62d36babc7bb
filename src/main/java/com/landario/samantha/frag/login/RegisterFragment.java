/*
 * Runs an account sign-up form with name, email, password and confirmation fields, and posts them
 * to the register endpoint. onCreateView inflates the layout, then binds views, sets localized
 * text and attaches listeners, in that order, because the later two steps use the fields bound
 * first. The fragment is the listener for every field, button and touch target. Those callbacks
 * share one layout state: viewMove raises the form while a field is edited, and disableEdit lowers
 * it again. Registration checks connectivity and blank fields, sends the form with optional
 * language and location values, and handles the reply through the activity from
 * LoginActivity.getInstance().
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
import com.landario.samantha.enums.LangUtils;
import com.landario.samantha.manager.NetworkManager;
import com.landario.samantha.model.ModelRegister;
import com.landario.samantha.util._OptUtil;
import com.library.android_common.component.common.Opt;
import com.library.android_common.component.common.lst.Lst;
import com.library.android_common.component.common.lst.StrLst;
import com.library.android_common.component.date.hms.S;
import com.library.android_common.util.LogUtil;

import org.json.JSONObject;

public class RegisterFragment extends Fragment implements View.OnClickListener, View.OnTouchListener, View.OnFocusChangeListener, TextView.OnEditorActionListener, EditTextExtendtion.OnEditTextKeyBackListener {

    /**
     * Holds the inflated layout. Every findViewById in setupView searches it, so it must be set
     * before setupResources runs.
     */
    private View rootView;

    private EditTextExtendtion m_edName;        // 姓名
    private EditTextExtendtion m_edEmail;       // 信箱
    private EditTextExtendtion m_edPassword;    // 密碼
    private EditTextExtendtion m_edRepassword;  // 密碼

    /**
     * Eye icons, each paired with a touch area below: number 1 belongs to the password field and
     * number 2 to the confirmation field.
     */
    private ImageView m_imgPwdVision1;
    private ImageView m_imgPwdVision2;
    private ConstraintLayout m_imgPwdLayout1;
    private ConstraintLayout m_imgPwdLayout2;

    private TextView title;
    private TextView subTitle;
    private Button registerBtn;
    private ImageButton backBtn;
    /**
     * viewMove changes layoutTop's layout weight and switches layoutKeyboard between VISIBLE and
     * GONE to make room while a field is being edited.
     */
    private LinearLayout layoutTop;
    private LinearLayout layoutKeyboard;
    private LinearLayout mainLayout;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_login_create_account, container, false);
        setupResources();
        return rootView;
    }

    /**
     * The order matters: setupMultiLang and setupListener both dereference view fields that only
     * setupView assigns.
     */
    private void setupResources() {
        setupView();
        setupMultiLang();
        setupListener();
    }

    private void setupView() {
        m_edName = rootView.findViewById(R.id.frag_register_name_text);
        m_edEmail = rootView.findViewById(R.id.frag_register_mail_text);
        m_edPassword = rootView.findViewById(R.id.frag_register_pwd_text);
        m_edRepassword = rootView.findViewById(R.id.frag_register_pwd_confirm_text);
        layoutTop = rootView.findViewById(R.id.frag_register_layout_top);
        layoutKeyboard = rootView.findViewById(R.id.frag_register_layout_keyboard);
        mainLayout = rootView.findViewById(R.id.frag_register_layout);
        title = rootView.findViewById(R.id.frag_register_title);
        subTitle = rootView.findViewById(R.id.frag_register_subtitle);
        registerBtn = rootView.findViewById(R.id.frag_forget_btn);
        backBtn = rootView.findViewById(R.id.frag_register_back_btn);
        m_imgPwdVision1 = rootView.findViewById(R.id.frag_login_register_pwd_visible_img1);
        m_imgPwdVision2 = rootView.findViewById(R.id.frag_login_register_pwd_visible_img2);
        m_imgPwdLayout1 = rootView.findViewById(R.id.frag_login_register_pwd_visible_Layout1);
        m_imgPwdLayout2 = rootView.findViewById(R.id.frag_login_register_pwd_visible_Layout2);
    }

    private void setupMultiLang() {
        title.setText(getString(R.string.CREATE_ACCOUNT));
        subTitle.setText(getString(R.string.CREATE_ACCOUNT_TEXT));
        registerBtn.setText(getString(R.string.CREATE_ACCOUNT_BTN));
        m_edName.setHint(getString(R.string.CLOUD_PERSONAL_USER_NAME));
        m_edEmail.setHint(getString(R.string.EMAIL));
        m_edPassword.setHint(getString(R.string.CREATE_ACCOUNT_PASSWORD));
        m_edRepassword.setHint(getString(R.string.CREATE_ACCOUNT_CONFIRM_PASSWORD));
    }

    /**
     * One listener object serves all four fields, so each callback tells them apart by view
     * identity or id.
     */
    private void setupListener() {
        m_edName.setOnFocusChangeListener(this);
        m_edName.setOnEditorActionListener(this);
        m_edName.setOnEditTextKeyBackListener(this);

        m_edEmail.setOnFocusChangeListener(this);
        m_edEmail.setOnEditorActionListener(this);
        m_edEmail.setOnEditTextKeyBackListener(this);

        m_edPassword.setOnFocusChangeListener(this);
        m_edPassword.setOnEditorActionListener(this);
        m_edPassword.setOnEditTextKeyBackListener(this);

        m_edRepassword.setOnFocusChangeListener(this);
        m_edRepassword.setOnEditorActionListener(this);
        m_edRepassword.setOnEditTextKeyBackListener(this);

        registerBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);

        mainLayout.setOnTouchListener(this);
        m_imgPwdLayout1.setOnTouchListener(this);
        m_imgPwdLayout2.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A touch on the background leaves edit mode. Returning false afterwards lets the layout
        // handle the event as usual.
        if (v.getId() == mainLayout.getId()) {
            disableEdit();
        } else if (v.getId() == m_imgPwdLayout1.getId()) {
            // Password is shown in plain text only while the eye icon is held down
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Dropping the password variation flag and keeping plain TYPE_CLASS_TEXT makes
                    // the field render its characters.
                    m_edPassword.setInputType(InputType.TYPE_CLASS_TEXT);
                    m_imgPwdVision1.setImageResource(R.drawable.ic_visibility_white_48dp);
                    return false;
                case MotionEvent.ACTION_UP:
                    // Putting back the combined password and text class flags masks the characters
                    // again once the finger lifts.
                    m_edPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    m_imgPwdVision1.setImageResource(R.drawable.ic_visibility_off_white_48dp);
                    return true;
                default:
                    return false;
            }
        } else if (v.getId() == m_imgPwdLayout2.getId()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    m_edRepassword.setInputType(InputType.TYPE_CLASS_TEXT);
                    m_imgPwdVision2.setImageResource(R.drawable.ic_visibility_white_48dp);
                    return false;
                case MotionEvent.ACTION_UP:
                    m_edRepassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    m_imgPwdVision2.setImageResource(R.drawable.ic_visibility_off_white_48dp);
                    return true;
                default:
                    return false;
            }
        }

        // Touches on any other view are not consumed.
        return false;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == registerBtn.getId()) {
            registerAccount();
        } else if (view.getId() == backBtn.getId()) {
            getParentActivity().switchView(LoginActivity.SwitchView.LOGIN_PAGE);
        }
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The name, email and password fields raise the layout on both focus gain and focus loss.
        // Only the confirmation field checks hasFocus. Any other case lowers the layout, so the
        // confirmation field losing focus moves it down.
        if (v == m_edName) {
            viewMove(true);
        } else if (v == m_edEmail) {
            viewMove(true);
        } else if (v == m_edPassword) {
            viewMove(true);
        } else if (v == m_edRepassword && hasFocus) {
            viewMove(true);
        } else {
            viewMove(false);
        }
    }

    @Override
    public void onKeyBack(int keyCode, KeyEvent event, View view) {
        // Only the release of the back key leaves edit mode, so a single press acts once instead
        // of twice.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == MotionEvent.ACTION_UP) {
            disableEdit();
        }
    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // IME "next" moves focus down the chain name → email → password → confirmation, and "done"
        // on the last field ends editing. The method returns true for every action, so the
        // keyboard's default handling is always consumed.
        if (v == m_edName && actionId == EditorInfo.IME_ACTION_NEXT) {
            m_edEmail.requestFocus();
        } else if (v == m_edEmail && actionId == EditorInfo.IME_ACTION_NEXT) {
            m_edPassword.requestFocus();
        } else if (v == m_edPassword && actionId == EditorInfo.IME_ACTION_NEXT) {
            m_edRepassword.requestFocus();
        } else if (v == m_edRepassword && actionId == EditorInfo.IME_ACTION_DONE) {
            disableEdit();
        }

        return true;
    }

    /**
     * Reads the default display's metrics through the activity's WindowManager and returns the
     * height in pixels.
     */
    private int getScreenHeight() {
        WindowManager wm = (WindowManager) getParentActivity().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);

        return outMetrics.heightPixels;
    }

    /**
     * clearFocus runs first. It fires onFocusChange, and for the name, email and password fields
     * that calls viewMove(true), so the explicit viewMove(false) after it is what leaves the
     * layout lowered.
     */
    private void disableEdit() {
        clearFocus();
        viewMove(false);
        keyboardHide();
    }

    private void keyboardHide() {
        InputMethodManager imm = (InputMethodManager) getParentActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the decor view's window token, so the keyboard is hidden whichever field held
        // focus. A flags value of 0 means no extra hide conditions.
        imm.hideSoftInputFromWindow(getParentActivity().getWindow().getDecorView().getWindowToken(), 0);
    }

    private void clearFocus() {
        m_edName.clearFocus();
        m_edEmail.clearFocus();
        m_edPassword.clearFocus();
        m_edRepassword.clearFocus();
    }

    /**
     * A smaller weight gives layoutTop a smaller share of its parent LinearLayout: 0.137 raises
     * the form and 0.337 restores it. The params are set again so the new weight takes effect.
     */
    public void viewMove(boolean isUp) {
        if (isUp) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layoutTop.getLayoutParams();
            lp.weight = 0.137f;
            layoutTop.setLayoutParams(lp);

            layoutKeyboard.setVisibility(View.VISIBLE);

        } else {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layoutTop.getLayoutParams();
            lp.weight = 0.337f;
            layoutTop.setLayoutParams(lp);

            layoutKeyboard.setVisibility(View.GONE);
        }
    }

    /**
     * Flow: leave edit mode, stop if offline, stop if any field is blank, pick location, show
     * progress, then send the request. The callback closes the dialog.
     */
    private void registerAccount() {
        disableEdit();
        // When offline, no request is made. The user sees the offline toast, and the dialog
        // dismissal is given the one-second value.
        if (NetworkManager.isOffLine()) {
            getParentActivity().dismissProgressDialog(S.Ptv.SEC_1);
            getParentActivity().showToast(getString(R.string.NETWORK_OFFLINE));
            return;
        }

        String tText = m_edName.getText().toString();
        String sText = m_edEmail.getText().toString();
        String pwText = m_edPassword.getText().toString();
        String rText = m_edRepassword.getText().toString();

        // A true result means a blank field was found and a toast was already shown, so
        // registration stops here.
        if (checkIsNotEmpty()) return;

        // Coordinates default to 0.0. For example, a location of (0.0, 0.0) leaves isAddLocation
        // false, while (25.03, 0.0) sets it true and sends both values.
        double latitude = 0.0;
        double longtitude = 0.0;
        boolean isAddLocation = false;
        if (SamanthaApplication.getInstance().getLocation() != null) {
            latitude = SamanthaApplication.getInstance().getLocation().getLatitude();
            longtitude = SamanthaApplication.getInstance().getLocation().getLongitude();
            // Coordinates are sent only when at least one of them is non-zero. Otherwise both
            // latitude and longitude are left off the request.
            if (latitude != 0 || longtitude != 0)
                isAddLocation = true;
        }

        // The dialog opens before the request and is closed in each branch of the response
        // callback.
        getParentActivity().showProgressDialog();

        // Kept for the log lines inside the response callback.
        String tag = HttpDef.REGISTER.getTag();
        // Builds a POST with a 15-second timeout that runs in the background and delivers its
        // response on the activity's main thread. The field texts are read again here at send
        // time. "AppleLanguage" is added only when the current language is Chinese.
        HttpDef.REGISTER.init()
            .post()
            .timeout(S.SEC_15)
            .checkInternetAvailable()
            .requestInBackground()
            .responseOnMainThread(getParentActivity())
            .addParam("name", m_edName.getText().toString())
            .addParam("email", m_edEmail.getText().toString())
            .addParam("password", m_edPassword.getText().toString())
            .addParam("password_confirmation", m_edRepassword.getText().toString())
            .addParamIf(LangUtils.currIsChinese(), "AppleLanguage", "zh-Hant")
            .addParamIf(isAddLocation, "latitude", "" + _OptUtil.getDouble(latitude))
            .addParamIf(isAddLocation, "longitude", "" + _OptUtil.getDouble(longtitude))
            .request(new HttpDef.HttpDefResponse() {
                @Override
                public void response(String response, JSONObject jsObj) {
                    // A null or empty body is reported to the user as a time-out, and the callback
                    // ends before any JSON is read.
                    if (response == null || response.isEmpty()) {
                        LogUtil.e(RegisterFragment.class,  tag + " response is null or empty");
                        getParentActivity().showToast("Time Out");
                        getParentActivity().dismissProgressDialog();
                        return;
                    }
                    LogUtil.d(RegisterFragment.class, " response = " + response);

                    // optBoolean yields false when "success" is missing or not a boolean, so such
                    // replies go down the error path.
                    boolean isSucc = jsObj.optBoolean("success");

                    if (isSucc) {
                        // On success the server's message is shown and the activity switches back
                        // to the login page.
                        ModelRegister.Success succRlt = ModelRegister.Success.decodeJSON(jsObj);
                        getParentActivity().showToast(succRlt.getMessage());
                        getParentActivity().dismissProgressDialog();
                        LoginActivity.getInstance().switchView(LoginActivity.SwitchView.LOGIN_PAGE);
                    } else {
                        // errcode is read as an int before it is passed on; a missing or
                        // non-numeric value yields 0.
                        int errCode = jsObj.optInt("errcode");
                        LogUtil.d(LoginStep2Fragment.class,  tag + " errCode = " + errCode);
                        // The activity picks the alert text from the error code. The entered email
                        // is passed along with it.
                        getParentActivity().showAlertViewWithErrorCode(errCode, m_edEmail.getText().toString());
                        getParentActivity().dismissProgressDialog();
                    }
                }
            });

        // Passes the same 15-second value used as the request timeout.
        getParentActivity().dismissProgressDialog(S.SEC_15);
    }

    /**
     * Checks the fields in order: name, email, password, confirmation. For each entry, the
     * consumer shows the CORRECT_INFO toast if it is empty and returns that emptiness to
     * breakForEach. The final hasStrEmpty result is what registerAccount tests, so true means at
     * least one field is blank.
     */
    private boolean checkIsNotEmpty() {
        return StrLst.of(new String[]{
                m_edName.getText().toString(),
                m_edEmail.getText().toString(),
                m_edPassword.getText().toString(),
                m_edRepassword.getText().toString()
        })
        .breakForEach(new Lst.IBreakConsumer<String>() {
            @Override
            public boolean runEach(int i, String s) {
                getParentActivity().showToastIf(s.isEmpty(), getString(R.string.CORRECT_INFO));
                return s.isEmpty();
            }
        }).hasStrEmpty();
    }

    /**
     * Every call to the parent goes through LoginActivity.getInstance() rather than the fragment's
     * attached activity.
     */
    private LoginActivity getParentActivity() {
        return LoginActivity.getInstance();
    }
}
