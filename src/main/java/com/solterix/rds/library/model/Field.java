package com.solterix.rds.library.model;

/**
 * A name and value sent with a request: a query parameter of a GET, a form field of a POST.
 */
public class Field {

    private String name;
    private String value;

    /**
     * Neither part is checked; a null name or value is kept as it is.
     */
    public Field(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
