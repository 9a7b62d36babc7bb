/*
 * Persists the signed-in account's profile in its own private SharedPreferences file. Each field
 * has its own key, a put that commits at once, and a getter with a fixed default, and clear blanks
 * them all. init must run first, because every method goes through the static sm_sp and sm_editor
 * that it assigns.
 */
package com.landario.samantha.database.sp;

import android.content.Context;
import android.content.SharedPreferences;

public class SpAccountInto {
    private static final String TAG_SP_ACCOUNT_INFO = "TAG_SP_ACCOUNT_INFO";

    private static SharedPreferences sm_sp;
    /**
     * One editor is created in init and reused by every put. Each put commits right away, so no
     * edit stays pending between calls.
     */
    private static SharedPreferences.Editor sm_editor;

    private static final String ACCOUNT_USER_ID = "ACCOUNT_USER_ID";
    private static final String ACCOUNT_TOKEN = "ACCOUNT_TOKEN";
    private static final String ACCOUNT_EMAIL = "ACCOUNT_EMAIL";
    private static final String ACCOUNT_PASSWORD = "ACCOUNT_PASSWORD";
    private static final String ACCOUNT_NAME = "ACCOUNT_NAME";
    private static final String ACCOUNT_BIRTH = "ACCOUNT_BIRTH";
    private static final String ACCOUNT_SEXUAL = "ACCOUNT_SEXUAL";
    private static final String ACCOUNT_INTRO = "ACCOUNT_INTRO";
    private static final String ACCOUNT_PHOTO = "ACCOUNT_PHOTO";

    public static void init(Context ctx)
    {
        sm_sp = ctx.getSharedPreferences(TAG_SP_ACCOUNT_INFO, Context.MODE_PRIVATE);
        sm_editor = sm_sp.edit();
    }

    public static void putId(long id)
    {
        sm_editor.putLong(ACCOUNT_USER_ID, id);
        // commit writes synchronously on the calling thread and returns a success flag, which is
        // ignored here.
        sm_editor.commit();
    }

    public static void putToken(String token)
    {
        sm_editor.putString(ACCOUNT_TOKEN, token);
        sm_editor.commit();
    }

    public static void putEmail(String email)
    {
        sm_editor.putString(ACCOUNT_EMAIL, email);
        sm_editor.commit();
    }

    public static void putPassword(String password)
    {
        sm_editor.putString(ACCOUNT_PASSWORD, password);
        sm_editor.commit();
    }

    public static void putBirth(String birth)
    {
        sm_editor.putString(ACCOUNT_BIRTH, birth);
        sm_editor.commit();
    }

    public static void putSexual(String sexual)
    {
        sm_editor.putString(ACCOUNT_SEXUAL, sexual);
        sm_editor.commit();
    }

    public static void putIntro(String intro)
    {
        sm_editor.putString(ACCOUNT_INTRO, intro);
        sm_editor.commit();
    }

    public static void putName(String userName)
    {
        sm_editor.putString(ACCOUNT_NAME, userName);
        sm_editor.commit();
    }

    public static void putPhotoUrl(String url)
    {
        sm_editor.putString(ACCOUNT_PHOTO, url);
        sm_editor.commit();
    }

    /**
     * Writes the same values the getters return as defaults: 0 for the id and empty text for the
     * rest. After clear, a read cannot tell a cleared account from one that was never stored. Each
     * put commits separately, so this makes nine disk writes.
     */
    public static void clear()
    {
        putId(0);
        putName("");
        putEmail("");
        putPassword("");
        putToken("");
        putBirth("");
        putIntro("");
        putPhotoUrl("");
        putSexual("");
    }

    /**
     * Returns 0 both when no id was ever stored and after clear.
     */
    public static long getId()
    {
        return sm_sp.getLong(ACCOUNT_USER_ID, 0);
    }

    public static String getName()
    {
        // This getter and the ones below fall back to empty text when the key is absent, which
        // matches what clear writes.
        return sm_sp.getString(ACCOUNT_NAME, "");
    }

    public static String getEmail()
    {
        return sm_sp.getString(ACCOUNT_EMAIL, "");
    }

    public static String getPassword()
    {
        return sm_sp.getString(ACCOUNT_PASSWORD, "");
    }

    public static String getToken()
    {
        return sm_sp.getString(ACCOUNT_TOKEN, "");
    }

    public static String getBirth()
    {
        return sm_sp.getString(ACCOUNT_BIRTH, "");
    }

    public static String getIntro()
    {
        return sm_sp.getString(ACCOUNT_INTRO, "");
    }

    public static String getPhotoUrl()
    {
        return sm_sp.getString(ACCOUNT_PHOTO, "");
    }

    public static String getSexual()
    {
        return sm_sp.getString(ACCOUNT_SEXUAL, "");
    }
}
