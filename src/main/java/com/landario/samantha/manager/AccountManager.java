/*
 * Holds the signed-in user's profile in static fields and mirrors each change into SpAccountInto.
 * sync loads the stored values into memory, and the setters write them back. logOut wipes both the
 * fields and SpAccountInto. syncUserInfo posts the token to the user-info endpoint, copies the
 * returned profile in through the setters, then chains into syncFollowUsers, whose success path
 * stores the followed users in ApiManager and calls onFinish. The sexual field is kept as a
 * numeric string, and getSexualLabel and getSexualId convert between it and the localized labels
 * from SamanthaMainActivity.
 */
package com.landario.samantha.manager;

import com.landario.samantha.R;
import com.landario.samantha.activity.v2.SamanthaMainActivity;
import com.landario.samantha.database.sp.SpAccountInto;
import com.landario.samantha.enums.HttpDef;
import com.landario.samantha.model.ModelFollowUsers;
import com.library.android_common.component.common.Opt;
import com.library.android_common.component.common.lst.Lst;
import com.library.android_common.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountManager {

    /**
     * Server error code that syncUserInfo treats as an expired token, together with "404".
     */
    public final static String ERROR_CODE_TOKEN_EXPIRED = "4040200";
    /**
     * User id; 0 means no user, and setUserSn refuses values of 0 or below.
     */
    private static long sm_userSn = 0;
    /**
     * An empty token means logged out; isLogIn and isTokenEmpty both test only this field.
     */
    private static String sm_token = "";
    private static String sm_email = "";
    private static String sm_password = "";
    private static String sm_birth = "";
    private static String sm_sexual = "";
    private static String sm_userIntro = "";
    private static String sm_userName = "";
    private static String sm_userPhoto = "";

    /**
     * Clears both the in-memory copy and the stored copy, so a later sync call also yields empty
     * values.
     */
    public static void logOut() {
        sm_userSn = 0;
        sm_token = "";
        sm_email = "";
        sm_password = "";
        sm_birth = "";
        sm_sexual = "";
        sm_userIntro = "";
        sm_userName = "";
        sm_userPhoto = "";
        SpAccountInto.clear();
    }

    public static boolean isPhotoEmpty() {
        return sm_userPhoto.isEmpty();
    }

    public static boolean isLogIn() {
        return !sm_token.isEmpty();
    }

    public static boolean isTokenEmpty() {
        return sm_token.isEmpty();
    }

    public static boolean isEmailEmpty() {
        return sm_email.isEmpty();
    }

    public static boolean isPasswordEmpty() {
        return sm_password.isEmpty();
    }

    public static boolean isBirthEmpty() {
        return sm_birth.isEmpty();
    }

    public static boolean isSexualEmpty() {
        return sm_sexual.isEmpty();
    }

    public static boolean isUserIntroEmpty() {
        return sm_userIntro.isEmpty();
    }

    public static boolean isUserNameEmpty() {
        return sm_userName.isEmpty();
    }

    /**
     * Dumps the profile to the debug log with the token and password masked as "***", or left
     * empty when they are empty; filter prefixes each line so callers can tell outputs apart.
     */
    public static void println_d(String filter) {
        LogUtil.d(AccountManager.class, filter + " User Id = " + sm_userSn);
        LogUtil.d(AccountManager.class, filter + " User Token = " + (sm_token.isEmpty() ? "" : "***"));
        LogUtil.d(AccountManager.class, filter + " User Email = " + sm_email);
        LogUtil.d(AccountManager.class, filter + " User Name = " + sm_userName);
        LogUtil.d(AccountManager.class, filter + " User Password = " + (sm_password.isEmpty() ? "" : "***"));
        LogUtil.d(AccountManager.class, filter + " User Birth = " + sm_birth);
        LogUtil.d(AccountManager.class, filter + " User Sexual = " + sm_sexual);
        LogUtil.d(AccountManager.class, filter + " User Intro = " + sm_userIntro);
        LogUtil.d(AccountManager.class, filter + " Photo Url = " + sm_userPhoto);
    }

    /**
     * Callbacks run in this order: preStart first, then onError when a step fails, and on success
     * onFinish once syncFollowUsers completes. Uses the in-memory token, so sync or setToken
     * should have run before.
     */
    public static void syncUserInfo(SyncUserInfoCallBack callBack) {
        if (callBack == null) {
            LogUtil.e(AccountManager.class, "syncFormCloud(), SyncUserInfoCallBack is null ");
            return;
        }

        // Runs synchronously before the request is sent, so the caller can prepare its UI before
        // any response arrives.
        callBack.preStart();

        final String tag = HttpDef.GET_USERINFO.getTag();
        HttpDef.GET_USERINFO.init()
                .post()
                .checkInternetAvailable()
                .requestInBackground()
                .addParam("token", sm_token)
                .request(new HttpDef.HttpDefResponse() {
                    @Override
                    public void response(String response, JSONObject jsObj) {

                        // An empty or null body is reported as "Time Out" and ends the flow with
                        // onFinish.
                        if (response == null || response.isEmpty()) {
                            LogUtil.e(AccountManager.class, tag + " response is empty or null");
                            callBack.onError("Time Out");
                            callBack.onFinish();
                            return;
                        }

                        LogUtil.d(AccountManager.class, tag + " response = " + response);

                        // 判斷是否是 token 過期
                        final String errcode = Opt.ofJson(jsObj, "errcode").getOrStrEmpty();
                        // Either code counts as an expired token, e.g. errcode "4040200" or "404"
                        // both end here with onError("Token Expired").
                        if (errcode.equals(ERROR_CODE_TOKEN_EXPIRED) || errcode.equals("404")) {
                            callBack.onError("Token Expired");
                            return;
                        }

                        // The profile must sit under a "result" object; a body without it is
                        // reported as "Fail".
                        final JSONObject result = jsObj.optJSONObject("result");
                        if (result == null) {
                            LogUtil.e(AccountManager.class, tag + " decode fail");
                            callBack.onError("Fail");
                            callBack.onFinish();
                            return;
                        }

                        // Each setter ignores empty strings, so a field missing from the response
                        // (read as "") keeps its previous value rather than being blanked;
                        // setUserSn likewise ignores ids of 0 or below.
                        setUserSn(Opt.ofJson(result, "id").parseToLong().get());
                        setUserName(Opt.ofJson(result, "name").getOrStrEmpty());
                        setBirth(Opt.ofJson(result, "birthday").getOrStrEmpty());
                        setSexual(Opt.ofJson(result, "gender").getOrStrEmpty());
                        setUserPhoto(Opt.ofJson(result, "avatar").getOrStrEmpty());
                        setUserIntro(Opt.ofJson(result, "intro").getOrStrEmpty());

                        AccountManager.println_d(AccountManager.class.getSimpleName());
                        // Success hands the same callback on, so onFinish for a full sync comes
                        // from syncFollowUsers rather than from here.
                        syncFollowUsers(callBack);
                    }
                });

    }

    /**
     * 取得追蹤的使用者列表，並存入 ApiManager。
     */
    public static void syncFollowUsers(SyncUserInfoCallBack callBack) {
        // Reads the token through getToken, so the token stored by an earlier sync or setToken is
        // the one sent. On success it replaces the ApiManager follow list and calls onFinish.
        LogUtil.d(AccountManager.class, "startToGetFollowUsers(), Start to sync followers");
        if (callBack == null) {
            LogUtil.e(AccountManager.class, "startToGetFollowUsers(), SyncUserInfoCallBack is null ");
            return;
        }

        final HttpDef m_httpDef = HttpDef.LIST_FOLLOW_USERS;
        final String tag = m_httpDef.getTag();
        m_httpDef.init()
                .post()
                .requestInBackground()
                .checkInternetAvailable()
                .addParam("token", AccountManager.getToken())
                .request(new HttpDef.HttpDefResponse() {
                    @Override
                    public void response(String response, JSONObject jsObj) {

                        if (response == null || response.isEmpty()) {
                            LogUtil.e(AccountManager.class, tag + " response is empty or null");
                            callBack.onError("Time Out");
                            callBack.onFinish();
                            return;
                        }

                        LogUtil.d(AccountManager.class, tag + " response = " + response);

                        // If jsObj is null the NullPointerException is caught and jsArr stays
                        // null, which then reports "Fail" like a missing "result" array.
                        JSONArray jsArr = null;
                        try {
                            jsArr = jsObj.optJSONArray("result");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (jsArr == null) {
                            callBack.onError("Fail");
                            callBack.onFinish();
                            return;
                        }

                        // Decodes each array entry and keeps only the models whose isEmpty() is
                        // false; e.g. a 3-entry array with one empty model stores 2.
                        List<ModelFollowUsers> ms = new ArrayList<>();
                        for (int i = 0; i < jsArr.length(); i++) {
                            JSONObject obj = jsArr.optJSONObject(i);
                            ModelFollowUsers m = ModelFollowUsers.decodeJSON(obj);
                            m.println_d(tag);

                            if(!m.isEmpty())
                                ms.add(m);

                        }

                        // Replaces the shared list wholesale, so readers holding the old list
                        // reference keep the previous data.
                        ApiManager.setFollowUserModels(ms);
                        callBack.onFinish();
                    }
                });
    }

    /**
     * Loads every field from SpAccountInto into memory; the getters and isLogIn only reflect
     * stored data after this has run.
     */
    public static void sync() {
        sm_userSn = SpAccountInto.getId();
        sm_token = SpAccountInto.getToken();
        sm_email = SpAccountInto.getEmail();
        sm_userName = SpAccountInto.getName();
        sm_password = SpAccountInto.getPassword();
        sm_birth = SpAccountInto.getBirth();
        sm_sexual = SpAccountInto.getSexual();
        sm_userIntro = SpAccountInto.getIntro();
        sm_userPhoto = SpAccountInto.getPhotoUrl();
    }

    public static String getUserPhoto() {
        return sm_userPhoto;
    }

    public static long getUserSn() {
        return sm_userSn;
    }

    public static String getToken() {
        return sm_token;
    }

    public static String getEmail() {
        return sm_email;
    }

    public static String getPassword() {
        return sm_password;
    }

    public static String getBirth() {
        return sm_birth;
    }

    public static String getSexual() {
        return sm_sexual;
    }

    /**
     * sm_sexual holds an index as a string: "0" is Other, "1" is Male, "2" is Female. For example
     * "2" returns the FEMALE string, and an index outside 0..2 returns "". Needs a live
     * SamanthaMainActivity instance for the strings.
     */
    public static String getSexualLabel() {
        final String sOther = getParentActivity().getString(R.string.OTHER);
        final String sMale = getParentActivity().getString(R.string.MALE);
        final String sFeMale = getParentActivity().getString(R.string.FEMALE);
        final int index = Opt.of(getSexual()).parseToInt().get();
        return Lst.of(new String[]{sOther, sMale, sFeMale}).optGet(index).getOr("");
    }

    /**
     * Reverse of getSexualLabel: the trimmed label is looked up among the three localized strings.
     * For example " Male " gives 1, and a label that matches none gives 0 (Other) instead of -1.
     */
    public static int getSexualId(String sSexual) {
        final String sOther = getParentActivity().getString(R.string.OTHER);
        final String sMale = getParentActivity().getString(R.string.MALE);
        final String sFeMale = getParentActivity().getString(R.string.FEMALE);
        return Lst.of(new String[]{sOther, sMale, sFeMale}).optFind(sSexual.trim()).not(-1).getOr(0);
    }

    public static String getUserIntro() {
        return sm_userIntro;
    }

    public static String getUserName() {
        return sm_userName;
    }

    /**
     * An empty url is ignored, so an existing photo URL is never cleared here; only logOut clears
     * it.
     */
    public static void setUserPhoto(String url) {
        if (url.isEmpty()) return;
        sm_userPhoto = url;
        SpAccountInto.putPhotoUrl(url);
    }

    public static void setUserSn(long userId) {
        if (userId <= 0) return;
        sm_userSn = userId;
        SpAccountInto.putId(userId);
    }

    /**
     * The token setter and each setter below skip null or empty input and write the value through
     * to SpAccountInto, so a later sync keeps it.
     */
    public static void setToken(String token) {
        if (token == null || token.isEmpty()) return;
        sm_token = token;
        SpAccountInto.putToken(token);
    }

    public static void setEmail(String email) {
        if (email == null || email.isEmpty()) return;
        sm_email = email;
        SpAccountInto.putEmail(email);
    }

    public static void setPassword(String password) {
        if (password == null || password.isEmpty()) return;
        sm_password = password;
        SpAccountInto.putPassword(password);
    }

    public static void setBirth(String birth) {
        if (birth == null || birth.isEmpty()) return;
        sm_birth = birth;
        SpAccountInto.putBirth(birth);
    }

    public static void setSexual(String sexual) {
        if (sexual == null || sexual.isEmpty()) return;
        sm_sexual = sexual;
        SpAccountInto.putSexual(sexual);
    }

    public static void setUserIntro(String intro) {
        if (intro == null || intro.isEmpty()) return;
        sm_userIntro = intro;
        SpAccountInto.putIntro(intro);
    }

    public static void setUserName(String userName) {
        if (userName == null || userName.isEmpty()) return;
        sm_userName = userName;
        SpAccountInto.putName(userName);
    }

    /**
     * Every localized lookup here goes through this singleton, so those calls depend on the main
     * activity instance being set.
     */
    public static SamanthaMainActivity getParentActivity() {
        return SamanthaMainActivity.getInstance();
    }

    /**
     * syncUserInfo calls preStart before sending; after that each failure reports onError, and a
     * completed sync ends with onFinish.
     */
    public interface SyncUserInfoCallBack {
        public void preStart();

        public void onError(String error);

        public void onFinish();
    }
}
