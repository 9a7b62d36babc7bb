/*
 * Forwards to ValsavoUtil.getApplicationContext; Global keeps no state of its own.
 */
package xdroid.core;

import android.content.Context;

import tw.valsavo.lib.util.ValsavoUtil;

/**
 * The application context, as ValsavoUtil.init stored it at start.
 */
public class Global {

    public static Context getContext() {
        return ValsavoUtil.getApplicationContext();
    }
}
