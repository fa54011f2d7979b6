/*
 * Tells whether the system UI mode is car mode, and answers false when the UI mode service is not
 * available.
 */
package com.solterix.rds.library.util;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;

/**
 * Whether the app runs on a car's screen.
 */
public class CarUtil {

    public static boolean isCarUiMode(Context context) {
        UiModeManager manager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        return manager != null && manager.getCurrentModeType() == Configuration.UI_MODE_TYPE_CAR;
    }
}
