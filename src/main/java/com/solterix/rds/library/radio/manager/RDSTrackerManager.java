package com.solterix.rds.library.radio.manager;

import android.app.Application;

import java.util.Map;

/**
 * Where the screens send their analytics: pages, events (play, stop, ...) and the play time. The
 * library sends nowhere itself; an app's tracker overrides these to reach its analytics services.
 */
public class RDSTrackerManager {

    protected Application application;

    protected RDSTrackerManager(Application application) {
        this.application = application;
    }

    /**
     * Empty by default, like every method here; an app's tracker overrides the ones it needs.
     */
    public void initTracker() {
    }

    public void destroy() {
    }

    public void trackPage(String pageName) {
    }

    public void trackEvent(String eventName, Map<String, String> properties) {
    }

    public void trackPlayTime(int seconds) {
    }
}
