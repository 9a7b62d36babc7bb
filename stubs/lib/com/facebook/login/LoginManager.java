// Stand-in for the Facebook Android SDK's LoginManager. No sign-in service exists here: a login
// attempt reports an error to the registered callback, and no session is ever opened.
package com.facebook.login;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;

public class LoginManager {

    private static final LoginManager sm_instance = new LoginManager();

    private FacebookCallback<LoginResult> m_callback;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return sm_instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        // Ignores the callback manager and keeps only the last callback; the SDK registers the
        // callback with the manager.
        m_callback = callback;
    }

    /** Tells the registered callback onError at once. */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        if (m_callback != null) {
            m_callback.onError(new FacebookException("No Facebook sign-in service is available"));
        }
    }

    /** No session is ever opened, so there is nothing to clear. */
    public void logOut() {
    }
}
