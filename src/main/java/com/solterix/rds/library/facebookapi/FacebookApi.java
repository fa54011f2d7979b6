package com.solterix.rds.library.facebookapi;

import android.content.Context;

import com.facebook.login.LoginManager;

/**
 * The app's link to Facebook.
 */
public class FacebookApi {

    private static FacebookApi instance;

    /**
     * The context is never used. Every caller shares one instance, made on the first call under
     * the class lock.
     */
    public static synchronized FacebookApi getInstance(Context context) {
        if (instance == null) {
            instance = new FacebookApi();
        }
        return instance;
    }

    /** Ends the Facebook session, forgetting its token, when logOut is set. */
    public void disconnectFromFacebook(boolean logOut) {
        if (logOut) {
            LoginManager.getInstance().logOut();
        }
    }
}
