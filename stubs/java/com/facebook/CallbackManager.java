/*
 * Stand-in for the Facebook SDK's callback manager: hands a login screen's result to the
 * registered callback. It signs nobody in by itself: the user id and token come back in the
 * result Intent that the host hands the activity, as the real SDK's screen would, under
 * LoginManager.EXTRA_USER_ID and LoginManager.EXTRA_TOKEN.
 */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {

        public static CallbackManager create() {
            return new com.facebook.login.LoginManager.LoginCallbackManager();
        }
    }
}
