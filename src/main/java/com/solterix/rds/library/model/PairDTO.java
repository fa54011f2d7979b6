package com.solterix.rds.library.model;

/**
 * A key and the text shown for it.
 */
public class PairDTO {

    /**
     * Both stay null unless reflection, such as Gson, sets them.
     */
    private String key;
    private String stringValue;

    public String getKey() {
        return key;
    }

    public String getStringValue() {
        return stringValue;
    }
}
