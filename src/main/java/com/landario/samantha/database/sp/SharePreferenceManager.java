/*
 * Wires up the app's preference-backed stores. init hands a Context to every store so each can
 * open its own SharedPreferences file and editor; it must run before any other call here or on
 * those stores, because their static handles stay null until then. clearAll resets a subset of
 * stores to their defaults, and syncSpVersion uses it to wipe that subset when the stored version
 * does not match. printAll_d dumps the current values to the debug log under a prefix the caller
 * supplies.
 */
package com.landario.samantha.database.sp;

import android.content.Context;

import com.landario.samantha.bluetooth.v2.db.BLESpDevice;
import com.landario.samantha.constant.CsLog;

public class SharePreferenceManager {

    public static void init(Context ctx) {

        // Each store keeps its handles in static fields, so running init again just reassigns them
        // from the new Context.
        SpVersionManager.init(ctx);
        SpMyFormula.init(ctx);
        SpBarista.init(ctx);
        SpSharerName.init(ctx);
        SpTimeStamp.init(ctx);
        SpBMTimeStamp.init(ctx);
        SpMLTimeStamp.init(ctx);
        SpFormulsBrew.init(ctx);
        SpConnDeviceName.init(ctx);
        SpPWRatio.init(ctx);
        SpCurrentLanguage.init(ctx);
        SpSystemLanguage.init(ctx);
        SpInstallChecker.init(ctx);
        BLESpDevice.init(ctx);
        SpDevicePasswordSaver.init(ctx);
        SpAccountInto.init(ctx);
    }

    /**
     * Only these nine stores are reset. Account info, both language stores, the install flag,
     * device passwords, BLE devices and the version record keep their values.
     */
    public static void clearAll() {
        SpMyFormula.clear();
        SpBarista.clear();
        SpSharerName.clear();
        SpTimeStamp.clear();
        SpBMTimeStamp.clear();
        SpMLTimeStamp.clear();
        SpFormulsBrew.clear();
        SpConnDeviceName.clear();
        SpPWRatio.clear();
    }

    /**
     * Reads each store once and logs one line per value, each prefixed with filter. filter must be
     * non-null because concat is called on it. The device password line carries no value.
     */
    public static void printAll_d(String filter) {

        /** Barista */
        int temp = SpBarista.getTemp();
        CsLog.d(SharePreferenceManager.class, filter.concat(" - SpBarista - 溫度 : " + temp));

        /** SpSharerName */
        String sharerName = SpSharerName.get();
        CsLog.d(SharePreferenceManager.class, filter.concat(" - SpSharerName - SharerName : " + sharerName));

        /** TimeStamp */
        long syncRecipeTimeStamp = SpTimeStamp.get();
        CsLog.d(SharePreferenceManager.class, filter.concat(" - SpTimeStamp - Sync Recipe TimeStamp : " + syncRecipeTimeStamp));

        /** BookMark TimeStamp */
        long bookmarkTimeStamp = SpBMTimeStamp.get();
        CsLog.d(SharePreferenceManager.class, filter.concat(" - SpBMTimeStamp - BookMark TimeStamp : " + bookmarkTimeStamp));

        /** Machine List Time Stamp */
        long machineListTimeStamp = SpMLTimeStamp.get();
        CsLog.d(SharePreferenceManager.class, filter.concat(" - SpBMTimeStamp - Machine Lst Time Stamp : " + machineListTimeStamp));

        /** SpFormulsBrew */
        boolean empty =  SpFormulsBrew.isEmpty();
        CsLog.d(SharePreferenceManager.class, filter.concat(" - SpFormulaBrew - is Empty ?  : " + empty));

        /** SpConnDeviceName */
        String deviceName =  SpConnDeviceName.get();
        CsLog.d(SharePreferenceManager.class, filter.concat(" - SpConnDeviceName - device name : " + deviceName));

        /** SpPWRatio */
        String powder = String.valueOf(SpPWRatio.get().k());
        String water = String.valueOf(SpPWRatio.get().v());
        CsLog.d(SharePreferenceManager.class, filter.concat(" - SpPWRatio powder : " + powder+ " water : " + water));


        /** SpInstallCheckData */
        boolean isFirstInstall = SpInstallChecker.isFirstInstall();
        CsLog.d(SharePreferenceManager.class, filter.concat(" - SpInstallChecker : is first install = " + isFirstInstall));

        /** SpDevicePasswordSaver */
        CsLog.d(SharePreferenceManager.class, filter.concat(" SpDevicePasswordSaver : password = "));

        CsLog.d(SharePreferenceManager.class, filter.concat("------------------------------------------\n"));


    }

    /**
     * Any stored version other than 54 wipes the stores listed in clearAll, and upgrade runs on
     * both branches afterwards. Call this only after init, because SpVersionManager.get and every
     * clear use handles that init assigns.
     */
    public static void syncSpVersion(){
        long currentVersion = SpVersionManager.get();
        if(currentVersion != 54)
        {
            clearAll();
        }
        SpVersionManager.upgrade();
    }

}
