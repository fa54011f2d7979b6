package com.solterix.rds.library.api.response;

import com.solterix.rds.library.model.RDSUserDTO;

/**
 * Server answer to a login or registration: the API's answer with the user. Parsed by Gson; field
 * names are the JSON names.
 */
public class LoginResponse extends RDSApiResponse {

    /**
     * Parsed next to the inherited result, status, code, message and url fields.
     */
    private RDSUserDTO user;

    public RDSUserDTO getUser() {
        return user;
    }
}
