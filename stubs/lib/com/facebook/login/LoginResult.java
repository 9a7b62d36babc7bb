// Stand-in for the Facebook Android SDK's LoginResult (no sign-in service exists here, so none is
// ever made by the stand-ins).
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {

    private final AccessToken m_accessToken;

    public LoginResult(AccessToken accessToken) {
        m_accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return m_accessToken;
    }
}
