// Stand-in for the Facebook Android SDK's FacebookSdk (no sign-in service exists here). Only the
// application context is kept; FacebookInitProvider sets it when the app starts.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private static Context sm_applicationContext;

    private FacebookSdk() {
    }

    static void init(Context context) {
        sm_applicationContext = context.getApplicationContext();
    }

    /**
     * The app's context, set before Application.onCreate runs. Where no provider ran (a host that
     * creates none), the process's application is taken instead.
     */
    public static Context getApplicationContext() {
        // The SDK throws here when it was never started; this stub falls back instead, and gives
        // null if the lookup fails.
        if (sm_applicationContext == null) {
            try {
                sm_applicationContext = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            } catch (ReflectiveOperationException e) {
                return null;
            }
        }
        return sm_applicationContext;
    }
}
