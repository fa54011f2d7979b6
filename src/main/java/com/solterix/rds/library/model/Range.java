package com.solterix.rds.library.model;

/**
 * A part of a text: where it starts (-1 when there is none) and how long it is.
 */
public class Range {

    private final int location;
    private final int length;

    /**
     * Nothing is checked here: a negative length, or a location past the end of the text, is kept.
     */
    public Range(int location, int length) {
        this.location = location;
        this.length = length;
    }

    public int getLocation() {
        return location;
    }

    public int getLength() {
        return length;
    }
}
