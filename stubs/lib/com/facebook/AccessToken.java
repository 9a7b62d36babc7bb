// Stand-in for the Facebook Android SDK's AccessToken (no sign-in service exists here, so none is
// ever made by the stand-ins).
package com.facebook;

public final class AccessToken {

    private final String m_token;
    private final String m_userId;

    public AccessToken(String token, String userId) {
        m_token = token;
        m_userId = userId;
    }

    public String getToken() {
        return m_token;
    }

    public String getUserId() {
        return m_userId;
    }
}
