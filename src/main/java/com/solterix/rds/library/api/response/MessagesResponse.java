package com.solterix.rds.library.api.response;

import com.solterix.rds.library.model.MessageDTO;
import java.util.List;

/**
 * Server answer, parsed by Gson; field names are the JSON names.
 */
public class MessagesResponse {

    /**
     * Stays 0 when the JSON lacks the key, because Gson leaves absent primitives at their default.
     */
    private int result;
    private String message;
    private List<MessageDTO> messages;

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public List<MessageDTO> getMessages() {
        return messages;
    }
}
