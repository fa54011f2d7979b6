/*
 * Tests how RDSApi routes outcomes. Its real request methods run against the stub server, and a
 * recorder notes which callback method fires. The tests map a parsed configuration to onSuccess,
 * 401 and 405 to onUnauthorized, and a 404 or a non-JSON body to onFailure with an "API ERROR:"
 * prefix. A plain Application is configured in place of the app's own.
 */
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
 * RDSApi's result handling, through the real tasks against the stub server. The callback is a
 * private class outside RDSApi's package, as its callers' anonymous callbacks are.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RDSApiResultTest {

    private StubServer server;
    private RDSApi api;
    /**
     * JUnit makes a new test instance per test, so each test gets a new recorder with no outcome
     * yet.
     */
    private final Recorder recorder = new Recorder();

    /** Keeps what reached it: "success", "failure: ..." or "unauthorized: ...". */
    private static class Recorder implements ConfigurationCallback, LoginCallback, RDSApiCallback, RDSApiNetworkChannelCurrentCallback {
        /**
         * Stays null until a callback runs. await() polls on this, and each later callback
         * overwrites it.
         */
        String outcome;
        ConfigurationResponse configuration;

        @Override
        public void onSuccess(ConfigurationResponse response) {
            // Only the configuration success keeps its response, for the streaming URL comparison.
            configuration = response;
            outcome = "success";
        }

        @Override
        public void onSuccess(LoginResponse response) {
            outcome = "success";
        }

        @Override
        public void onSuccess(RDSApiResponse response) {
            outcome = "success";
        }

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

        /**
         * Polls until any callback has set an outcome, then returns it.
         */
        String await() {
            Wait.until(() -> outcome != null);
            return outcome;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        RDSApiConfig config = new RDSApiConfig();
        config.setAppName("RAM POWER");
        config.setAppVersion("1.0");
        // Only the V2 base path points at the stub server, and useV2 is switched on so requests
        // take that path.
        config.setBasePathV2(server.getBaseUrl());
        config.setApiVersion("v2");
        config.setPage("appram");
        config.setUseV2(true);
        api = RDSApi.getInstance(config);
        // Placeholder credentials. postWithoutCredentialsIsUnauthorized clears the username to
        // provoke the 401.
        api.setUsername("YOUR_API_USERNAME");
        api.setPassword("YOUR_API_PASSWORD");
    }

    @Test
    public void configurationReachesOnSuccessParsed() {
        api.callGetConfiguration(null, recorder);

        assertEquals("success", recorder.await());
        // The parsed streaming URLs must equal the list the stub server serves.
        assertEquals(server.streamUrls(), recorder.configuration.getStreamingUrls());
    }

    @Test
    public void postWithoutCredentialsIsUnauthorized() {
        api.setUsername(null);
        api.callPostLogin("a@b.it", "secret", null, null, recorder);

        // await() is passed as the assertion's message. Since arguments are evaluated first, the
        // test waits for the outcome before reading it.
        assertTrue(recorder.await(), recorder.outcome.startsWith("unauthorized: 401"));
    }

    @Test
    public void methodNotAllowedIsUnauthorized() {
        // Posting form data to getConfig gets a 405, which is reported as unauthorized.
        api.callPostFormData(server.apiUrl("getConfig"), null, "1", "", null, recorder);

        assertTrue(recorder.await(), recorder.outcome.startsWith("unauthorized: 405"));
    }

    @Test
    public void otherErrorCodeIsFailure() {
        // An unknown API method answers 404, which arrives as a plain failure.
        api.callGetNetworkChannelCurrent(server.apiUrl("noSuchMethod"), null, recorder);

        assertTrue(recorder.await(), recorder.outcome.startsWith("failure: API ERROR: 404"));
    }

    @Test
    public void bodyThatIsNotJsonIsFailure() {
        // The stream URL answers with a body that is not JSON. The message is matched exactly,
        // including its trailing space.
        api.callGetNetworkChannelCurrent(server.getBaseUrl() + "/stream/centro", null, recorder);

        assertEquals("failure: API ERROR: JSON format mismatch ", recorder.await());
    }
}
