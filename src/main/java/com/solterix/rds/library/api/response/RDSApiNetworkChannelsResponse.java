package com.solterix.rds.library.api.response;

import com.solterix.rds.library.model.RDSNetworkChannelDTO;

import java.util.List;

/**
 * The channels of the radio network, parsed by Gson; field names are the JSON names.
 */
public class RDSApiNetworkChannelsResponse {

    /**
     * Null, not an empty list, when the answer has no channels key.
     */
    private List<RDSNetworkChannelDTO> channels;

    public List<RDSNetworkChannelDTO> getChannels() {
        return channels;
    }
}
