package com.solterix.rds.library.media.player;

import java.io.Serializable;

/**
 * The text of a stream's JSI3 and EXTR metadata frames.
 */
public class RDSRadioMetadata implements Serializable {

    /**
     * The service builds this only with at least one of the two set; the other may be null.
     */
    private String jsi3;
    private String extr;

    public RDSRadioMetadata(String jsi3, String extr) {
        this.jsi3 = jsi3;
        this.extr = extr;
    }

    public String getJsi3() {
        return jsi3;
    }

    public String getExtr() {
        return extr;
    }
}
