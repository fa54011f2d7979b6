package com.solterix.rds.library.api.response;

/**
 * Server answer, parsed by Gson; field names are the JSON names.
 */
public class StreamInfoResponse {
}
