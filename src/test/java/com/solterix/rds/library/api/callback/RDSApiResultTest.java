package com.solterix.rds.library.api.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.solterix.rds.library.api.RDSApi;
import com.solterix.rds.library.api.RDSApiConfig;
import com.solterix.rds.library.api.response.ConfigurationResponse;
import com.solterix.rds.library.api.response.LoginResponse;
import com.solterix.rds.library.api.response.RDSApiNetworkChannelCurrentResponse;
import com.solterix.rds.library.api.response.RDSApiResponse;
import com.solterix.stub.server.StubServer;
import com.solterix.testing.Wait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * RDSApi's result handling, through the real tasks against the stub server. The callbacks are
 * anonymous classes outside RDSApi's package, as its callers' are.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RDSApiResultTest {

    private StubServer server;
    private RDSApi api;
    /** What reached the callback: "success", "failure: ..." or "unauthorized: ...". */
    private String outcome;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        RDSApiConfig config = new RDSApiConfig();
        config.setAppName("RAM POWER");
        config.setAppVersion("1.0");
        config.setBasePathV2(server.getBaseUrl());
        config.setApiVersion("v2");
        config.setPage("appram");
        config.setUseV2(true);
        api = RDSApi.getInstance(config);
        api.setUsername("YOUR_API_USERNAME");
        api.setPassword("YOUR_API_PASSWORD");
        outcome = null;
    }

    private final RDSApiNetworkChannelCurrentCallback channelCallback = new RDSApiNetworkChannelCurrentCallback() {
        @Override
        public void onSuccess(RDSApiNetworkChannelCurrentResponse response) {
            outcome = "success";
        }

        @Override
        public void onFailure(String message) {
            outcome = "failure: " + message;
        }

        @Override
        public void onUnauthorized(String message) {
            outcome = "unauthorized: " + message;
        }
    };

    private void awaitOutcome() {
        Wait.until(() -> outcome != null);
    }

    @Test
    public void configurationReachesOnSuccessParsed() {
        ConfigurationResponse[] received = new ConfigurationResponse[1];
        api.callGetConfiguration(null, new ConfigurationCallback() {
            @Override
            public void onSuccess(ConfigurationResponse response) {
                received[0] = response;
                outcome = "success";
            }

            @Override
            public void onFailure(String message) {
                outcome = "failure: " + message;
            }

            @Override
            public void onUnauthorized(String message) {
                outcome = "unauthorized: " + message;
            }
        });
        awaitOutcome();

        assertEquals("success", outcome);
        assertEquals(2, received[0].getStreamingUrls().size());
        assertEquals(server.getBaseUrl() + "/stream/centro", received[0].getStreamingUrls().get(0));
        assertEquals(server.getBaseUrl() + "/stream/nord", received[0].getStreamingUrls().get(1));
    }

    @Test
    public void postWithoutCredentialsIsUnauthorized() {
        api.setUsername(null);
        api.callPostLogin("a@b.it", "secret", null, null, new LoginCallback() {
            @Override
            public void onSuccess(LoginResponse response) {
                outcome = "success";
            }

            @Override
            public void onFailure(String message) {
                outcome = "failure: " + message;
            }

            @Override
            public void onUnauthorized(String message) {
                outcome = "unauthorized: " + message;
            }
        });
        awaitOutcome();

        assertTrue(outcome, outcome.startsWith("unauthorized: 401"));
    }

    @Test
    public void methodNotAllowedIsUnauthorized() {
        api.callPostFormData(server.apiUrl("getConfig"), null, "1", "", null, new RDSApiCallback() {
            @Override
            public void onSuccess(RDSApiResponse response) {
                outcome = "success";
            }

            @Override
            public void onFailure(String message) {
                outcome = "failure: " + message;
            }

            @Override
            public void onUnauthorized(String message) {
                outcome = "unauthorized: " + message;
            }
        });
        awaitOutcome();

        assertTrue(outcome, outcome.startsWith("unauthorized: 405"));
    }

    @Test
    public void otherErrorCodeIsFailure() {
        api.callGetNetworkChannelCurrent(server.apiUrl("noSuchMethod"), null, channelCallback);
        awaitOutcome();

        assertTrue(outcome, outcome.startsWith("failure: API ERROR: 404"));
    }

    @Test
    public void bodyThatIsNotJsonIsFailure() {
        api.callGetNetworkChannelCurrent(server.getBaseUrl() + "/stream/centro", null, channelCallback);
        awaitOutcome();

        assertEquals("failure: API ERROR: JSON format mismatch ", outcome);
    }
}
