// Stand-in for the Facebook Android SDK's FacebookCallback (no sign-in service exists here).
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
