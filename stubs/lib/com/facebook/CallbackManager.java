// Stand-in for the Facebook Android SDK's CallbackManager (no sign-in service exists here). No
// sign-in screen is ever started, so no activity result is ever its own.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    /** True if the result belonged to a sign-in; never, here. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    final class Factory {

        private Factory() {
        }

        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
