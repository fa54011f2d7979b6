package com.solterix.rds.library.api.response;

import com.solterix.rds.library.model.RDSUserDTO;

/**
 * Server answer, parsed by Gson; field names are the JSON names.
 */
public class LoginResponse {

    private int result;
    private int status;
    private int code;
    private String message;
    private RDSUserDTO user;

    public int getResult() {
        return result;
    }

    public int getStatus() {
        return status;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public RDSUserDTO getUser() {
        return user;
    }
}
