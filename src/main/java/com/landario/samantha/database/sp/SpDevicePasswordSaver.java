/*
 * Keeps device passwords in a private preferences file, with one entry per MAC address, keyed by
 * the address plus a fixed suffix, and one shared temporary-password entry. Alongside the file it
 * holds two in-memory values, a current password and a typed-password flag. These start at 0 and
 * false when the class loads and are never persisted.
 */
package com.landario.samantha.database.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.library.android_common.component.common.Opt;

public class SpDevicePasswordSaver {

    private static final String DEVICE_PASSWORD_SAVER = "Device_password_saver";
    private static final String SAMANTHA_PASSWORD = "Samantha_Password";
    private static final String SAMANTHA_TEMP_PASSWORD = "Samantha_Tmp_Password";
    private static final String DEFAULT_TMP_PASSWORD = "-1";
    public static final int DEFAULE_PASSWORD = 0;
    private static SharedPreferences sm_sp;
    private static SharedPreferences.Editor sm_editor;
    /**
     * Held in memory only; clearAll resets it to DEFAULE_PASSWORD.
     */
    private static int sm_currentPassword;
    /**
     * Held in memory only; clearAll leaves it unchanged, and isTmpEmpty reads this flag rather
     * than the stored temporary password.
     */
    private static boolean sm_bHasTypedPassword;

    static {
        sm_currentPassword = DEFAULE_PASSWORD;
        sm_bHasTypedPassword = false;
    }

    public static void init(Context ctx)
    {
        sm_sp = ctx.getSharedPreferences(DEVICE_PASSWORD_SAVER,Context.MODE_PRIVATE);
        sm_editor =sm_sp.edit();
    }

    public static void put(String macAddress, String password)
    {
        // A null macAddress throws NullPointerException from concat before anything is written.
        sm_editor.putString(macAddress.concat(SAMANTHA_PASSWORD), password);
        sm_editor.commit();
    }

    public static String get(String macAddress)
    {
        return sm_sp.getString(macAddress.concat(SAMANTHA_PASSWORD), "0000");
    }

    public static void clear(String macAddress) {
        put(macAddress,"0000");
    }

    /**
     * Resets the shared temporary password to "-1", this address's password to "0000", and the
     * in-memory current password to 0, committing twice along the way.
     */
    public static void clearAll(String macAddress) {
        clearTmp();
        clear(macAddress);
        setCurrentPassword(DEFAULE_PASSWORD);
    }

    public static boolean isDefaultPassword(String macAddress) {
       return  get(macAddress).equals("0000");
    }

    public static void putTmp(String password)
    {
        sm_editor.putString(SAMANTHA_TEMP_PASSWORD, password);
        sm_editor.commit();
    }

    public static String getTmp()
    {
        return sm_sp.getString(SAMANTHA_TEMP_PASSWORD, DEFAULT_TMP_PASSWORD);
    }

    public static boolean isTmpEmpty()
    {
        return !hasTypedPassword();
    }


    public static void clearTmp() {
        SpDevicePasswordSaver.putTmp(DEFAULT_TMP_PASSWORD);
    }

    /**
     * Converts the stored text for this key with Opt.parseToInt and treats any nonzero result as a
     * saved password.
     */
    public static boolean hasDevicePasswordRecord(String byteDeviceId)
    {
        int devicePassword = getIntPassword(byteDeviceId);
        return devicePassword != 0;
    }

    public static int getIntPassword(String byteDeviceId) {
        return (int) Opt.of(get(byteDeviceId)).parseToInt().get();
    }

    public static int getCurrentPassword() {
        return sm_currentPassword;
    }

    public static void setCurrentPassword(int password) {
        SpDevicePasswordSaver.sm_currentPassword = password;
    }

    public static boolean hasTypedPassword() {
        return sm_bHasTypedPassword;
    }

    public static void setHasTypedPassword(boolean b) {
        SpDevicePasswordSaver.sm_bHasTypedPassword = b;
    }
}
