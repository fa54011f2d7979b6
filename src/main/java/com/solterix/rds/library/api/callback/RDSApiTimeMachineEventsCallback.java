package com.solterix.rds.library.api.callback;

import com.solterix.rds.library.api.response.RDSApiTimeMachineEventsResponse;

/**
 * Result of an RDSApi call. RDSApi finds these methods by reflection: onSuccess takes exactly the
 * class it parses, onUnauthorized gets HTTP 401 and 405, onFailure every other error.
 */
public interface RDSApiTimeMachineEventsCallback {

    /**
     * Keep the parameter exactly RDSApiTimeMachineEventsResponse, because the reflective lookup
     * matches on this exact type.
     */
    void onSuccess(RDSApiTimeMachineEventsResponse response);

    void onFailure(String message);

    /**
     * Called apart from onFailure, so a 401 or 405 can be handled on its own.
     */
    void onUnauthorized(String message);
}
