package com.solterix.rds.library.model;

/**
 * A channel of the radio network: its id, name, live stream, and the address of its current and
 * next song (transport). Gson model; field names are the JSON names.
 */
public class RDSNetworkChannelDTO {

    private String id;
    private String name;
    private String stream;
    private String transport;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getStream() {
        return stream;
    }

    public String getTransport() {
        return transport;
    }

    /**
     * Returns just the name, so a list that shows channels as text shows their names; it is null
     * when the JSON has none.
     */
    @Override
    public String toString() {
        return name;
    }
}
