package com.solterix.rds.library.media.player;

/**
 * The JSON of a stream's EXTR metadata frame.
 */
public class RDSExtrMetadataDTO {
}
