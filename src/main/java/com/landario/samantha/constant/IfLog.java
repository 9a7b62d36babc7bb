/*
 * Conditional logging: each method writes only when its boolean flag is true. It passes the class
 * and text to the class-first CsLog overloads, or passes a message to the BleLogger connection,
 * communication or scan method.
 */
package com.landario.samantha.constant;

import com.landario.samantha.util.BleLogger;

public class IfLog {

    private static final String GLOBAL_TAG = "Samantha_Coffee_Machine";

    /**
     * With the flag false nothing happens; d(true, Foo.class, "x") logs " : x" under
     * "Samantha_Coffee_Machine - Foo".
     */
    public static void v(boolean updateUi ,Class<?> clazz ,final String content){
        if (updateUi) CsLog.v(clazz , content);
    }

    public static void d(boolean updateUi ,Class<?> clazz ,final String content){
        if (updateUi) CsLog.d( clazz , content);
    }

    public static void e(boolean updateUi ,Class<?> clazz ,final String content){
        if (updateUi) CsLog.e(clazz , content);
    }

    public static void i(boolean updateUi ,Class<?> clazz ,final String content){
        if (updateUi) CsLog.i(clazz , content);
    }

    public static void w(boolean updateUi ,Class<?> clazz ,final String content){
        if (updateUi) CsLog.w(clazz , content);
    }

    /**
     * The same flag check guards each Bluetooth message before it goes to its own BleLogger
     * method.
     */
    public static void bleBTConnection(boolean updateUi ,String message){
        if (updateUi) BleLogger.logBtConnection(message);
    }

    public static void bleBTConmm(boolean updateUi ,String message){
        if (updateUi) BleLogger.logBtComm(message);
    }

    public static void bleBTScan(boolean updateUi ,String message){
        if (updateUi) BleLogger.logBtScan(message);
    }


}
