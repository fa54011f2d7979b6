/*
 * Stand-in for Firebase Analytics (an analytics service, not rebuilt here): one instance per
 * process that keeps the user properties and the events it was given, in order.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    private final Map<String, String> userProperties = new HashMap<String, String>();
    private final List<Pair<String, Bundle>> events = new ArrayList<Pair<String, Bundle>>();

    public static class Event {
        public static final String SELECT_CONTENT = "select_content";
    }

    public static class Param {
        public static final String ITEM_ID = "item_id";
        public static final String ITEM_NAME = "item_name";
        public static final String CONTENT_TYPE = "content_type";
        public static final String VALUE = "value";
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /**
     * A null value is kept here as an entry; the real SDK removes the property instead.
     */
    public void setUserProperty(String name, String value) {
        userProperties.put(name, value);
    }

    public void logEvent(String name, Bundle params) {
        events.add(new Pair<String, Bundle>(name, params));
    }

    /** What was kept: the user properties. */
    public Map<String, String> getUserProperties() {
        return userProperties;
    }

    /** What was kept: each event's name and parameters, in order. */
    public List<Pair<String, Bundle>> getLoggedEvents() {
        return events;
    }
}
