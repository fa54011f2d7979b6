/*
 * Builds WebViewActivity directly from an intent that names the layout in "resLayoutId" and the
 * page in "urlToOpen". It checks that the web view is shown, that its shadow recorded the given
 * URL as the last one loaded, and that back finishes the activity.
 */
package com.solterix.rds.library.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.solterix.rampower.R;
import com.solterix.stub.server.StubServer;
import com.solterix.testing.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The in-app web view, given the app's layout and a page the stub server serves. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void showsTheGivenLayoutAndPageAndBackCloses() throws Exception {
        // AppHost.setUp returns the stub server, whose base URL serves the page.
        StubServer server = AppHost.setUp();
        String page = server.getBaseUrl() + "/pages/info.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("resLayoutId", R.layout.activity_web_view).putExtra("urlToOpen", page);
        // setup() takes the activity through create, start and resume, so the view is laid out
        // before isShown is checked.
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();

        WebView webView = activity.findViewById(com.solterix.rds.library.R.id.webView);
        assertTrue(webView.isShown());
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
