package com.solterix.rds.library.media.player;

import java.io.Serializable;

/**
 * What the player plays.
 */
public class RDSMediaPlayerItemDTO implements Serializable {
}
