/*
 * Tests RAMDataManager.updateStreamUrl against the stub server. When the server answers, both
 * stream addresses end up in RAMSettings and the listener hears the first one. When the
 * configuration call fails, the listener hears an error and the Centro setting stays null. The
 * anonymous RDSRadioActivity turns each callback into a line of text in heard. Each test therefore
 * waits for the first line and compares it as a string. setUp brings up the host before it fetches
 * the singleton manager and sets the listener.
 */
package com.solterix.rampower.common.datamanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.solterix.rds.library.activity.RDSRadioActivity;
import com.solterix.stub.server.StubServer;
import com.solterix.testing.AppHost;
import com.solterix.testing.Wait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The stream configuration, as RAMDataManager gets it from the server and keeps it. */
@RunWith(RobolectricTestRunner.class)
public class RAMDataManagerTest {

    private StubServer server;
    private RAMDataManager dataManager;
    /**
     * Callbacks in the order they came, each written as "url <address>" or "error <id> <text>".
     */
    private final List<String> heard = new ArrayList<String>();

    /** A listener that keeps what the data manager tells it of the stream and of errors. */
    private final RDSRadioActivity listener = new RDSRadioActivity() {
        @Override
        public void onDMStreamUrlChanged(String url) {
            heard.add("url " + url);
        }

        @Override
        public void onDMError(int errorId, String errorStr) {
            heard.add("error " + errorId + " " + errorStr);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = AppHost.setUp();
        Application app = RuntimeEnvironment.getApplication();
        dataManager = RAMDataManager.getInstance(app);
        dataManager.setListener(listener);
    }

    @Test
    public void configurationStoresBothStreamsAndTellsTheNewUrl() {
        dataManager.updateStreamUrl();
        // Waits for the first callback of either kind; heard.get(0) then shows which one it was.
        Wait.until(() -> !heard.isEmpty());

        RAMSettings settings = RAMSettings.getInstance(RuntimeEnvironment.getApplication());
        // Index 0 of the server's stream addresses is stored as the Centro setting and index 1 as
        // the Nord setting.
        assertEquals(server.streamUrls().get(0), settings.getStreamingCentroUrlSetting());
        assertEquals(server.streamUrls().get(1), settings.getStreamingNordUrlSetting());
        assertEquals("url " + server.streamUrls().get(0), heard.get(0));
    }

    @Test
    public void failedConfigurationReachesOnDMError() {
        // Only the next getConfig call answers with status 500, so this single updateStreamUrl
        // call is the one that fails.
        server.failNext("getConfig", 500);
        dataManager.updateStreamUrl();
        Wait.until(() -> !heard.isEmpty());

        // The error reaches the listener with id 0 and a text made of "API ERROR: " followed by
        // the HTTP status code and reason.
        assertEquals("error 0 API ERROR: 500 Internal Server Error", heard.get(0));
        // Nothing is written to the settings on failure: the Centro address is still null.
        assertNull(RAMSettings.getInstance(RuntimeEnvironment.getApplication()).getStreamingCentroUrlSetting());
    }
}
