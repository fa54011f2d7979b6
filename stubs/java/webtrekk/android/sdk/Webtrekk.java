/*
 * Stand-in for the Webtrekk (Mapp Intelligence) tracking SDK (an analytics service, not rebuilt
 * here): keeps its configuration and the pages and media events it was given, in order.
 */
package webtrekk.android.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Webtrekk {

    private static Webtrekk instance;

    private WebtrekkConfiguration configuration;
    private final List<String> pages = new ArrayList<String>();
    private final List<Map<String, String>> media = new ArrayList<Map<String, String>>();

    public static synchronized Webtrekk getInstance() {
        if (instance == null) {
            instance = new Webtrekk();
        }
        return instance;
    }

    public void init(Context context, WebtrekkConfiguration configuration) {
        this.configuration = configuration;
    }

    /**
     * Only the page name is kept; the parameters, which the SDK sends, are dropped.
     */
    public void trackPage(Context context, String pageName, Map<String, String> parameters) {
        pages.add(pageName);
    }

    /** Keeps the media parameters; the media name travels in them too ("mg"). */
    public void trackMedia(String mediaName, Map<String, String> parameters) {
        media.add(parameters);
    }

    public WebtrekkConfiguration getConfiguration() {
        return configuration;
    }

    public List<String> getTrackedPages() {
        return pages;
    }

    public List<Map<String, String>> getTrackedMedia() {
        return media;
    }
}
