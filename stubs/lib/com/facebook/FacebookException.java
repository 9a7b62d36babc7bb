// Stand-in for the Facebook Android SDK's FacebookException (no sign-in service exists here).
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
