package com.solterix.rds.library.radio;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.gms.analytics.Tracker;
import com.solterix.rds.library.radio.manager.RDSSettingsManager;
import com.solterix.rds.library.util.MemoryCache;

/**
 * Base of a radio app's Application: the images' memory cache, the app's version, its settings
 * and the pages other parts of the library open, which the app supplies.
 */
public class RDSApplication extends Application {

    protected static final String TAG = "RDSApplication";

    /**
     * The cache is static, so one cache serves the whole process. It is made lazily under the
     * class lock, so concurrent first calls share one instance.
     */
    private static MemoryCache memoryCache;

    private Tracker defaultTracker;

    public static synchronized MemoryCache getMemoryCache() {
        if (memoryCache == null) {
            memoryCache = new MemoryCache();
        }
        return memoryCache;
    }

    /** The app's version name, or "" when it can't be read. */
    public static String getAppVersion(Context context) {
        try {
            // versionName is null when the manifest sets none, hence the empty-string fallback.
            String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return version != null ? version : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The app's settings; an app supplies its own. */
    public RDSSettingsManager getSettings() {
        // This returns null here, so callers get settings only when the app's subclass overrides
        // it.
        return null;
    }

    /** Opens the address inside the app; an app supplies its web page. */
    public void openWebViewActivity(Context context, String urlToOpen) {
    }

    /** Opens the app's login page; an app supplies it. */
    public void openLogInActivity(Context context) {
    }

    /** Opens the app's profile page; an app supplies it. */
    public void openProfileActivity(Context context) {
    }

    /**
     * The app's one Google Analytics tracker, made on first use from the given configuration
     * resource (which the stand-in Tracker does not read).
     */
    public synchronized Tracker getDefaultTracker(int configResId) {
        // The method is synchronized, so two threads asking at once still get the same tracker.
        if (defaultTracker == null) {
            defaultTracker = new Tracker();
        }
        return defaultTracker;
    }
}
