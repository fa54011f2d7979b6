package com.solterix.rds.library.radio.local.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The splash screen: shows the layout a subclass sets in setupLayout for a moment, then opens
 * homeClass, which the subclass sets there too, and closes.
 */
public class RDSRadioSplashScreenActivity extends AppCompatActivity {

    private static final long SPLASH_MS = 1500;

    protected Class homeClass;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable openHome = new Runnable() {
        @Override
        public void run() {
            startActivity(new Intent(RDSRadioSplashScreenActivity.this, homeClass));
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupLayout();
        // setupLayout must set homeClass before this delay of 1.5 seconds ends, since the runnable
        // opens it.
        handler.postDelayed(openHome, SPLASH_MS);
    }

    @Override
    protected void onDestroy() {
        // Removing the callback stops a destroyed splash, e.g. one left with back, from opening
        // home later.
        handler.removeCallbacks(openHome);
        super.onDestroy();
    }

    /** Sets the splash layout and homeClass. */
    protected void setupLayout() {
    }
}
