/*
 * Launches the app through AppStart.launch, which follows the launcher activity to the activity it
 * starts, and checks that this is the home page with its on-air area and menu bar on screen.
 */
package com.solterix.rampower.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.solterix.rampower.AppStart;
import com.solterix.rampower.R;
import com.solterix.rampower.home.RAMHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start's path: the launcher activity leads to the home page. */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    @Test
    public void launcherLeadsToHomeWithOnAirAreaAndMenuBar() throws Exception {
        Activity home = AppStart.launch();

        // The exact class is compared, so a subclass of RAMHomeActivity would fail this check.
        assertEquals(RAMHomeActivity.class, home.getClass());
        assertTrue(home.findViewById(R.id.onAirContainerView).isShown());
        assertTrue(home.findViewById(R.id.menuBarView).isShown());
    }
}
