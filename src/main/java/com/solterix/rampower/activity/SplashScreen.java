/*
 * Splash screen that uses the base radio splash behaviour but sets this app's own layout and makes
 * RAMHomeActivity the home activity.
 */
package com.solterix.rampower.activity;

import android.os.Bundle;

import com.solterix.rampower.R;
import com.solterix.rampower.home.RAMHomeActivity;
import com.solterix.rds.library.radio.local.activity.RDSRadioSplashScreenActivity;

public class SplashScreen extends RDSRadioSplashScreenActivity {
	/*
	 ** INIZIALIZE METHOD
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setupLayout() {
		super.setupLayout();

		setContentView(R.layout.activity_splash_screen);

		homeClass = RAMHomeActivity.class;
	}
}
