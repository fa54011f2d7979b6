package com.solterix.rampower.common.media;

import com.solterix.rds.library.media.service.RDSMediaService;

/**
 * The app's player service, declared in the manifest for the action "RamPowerMediaServiceIntent"
 * that RAMRadioManager starts it with.
 */
public class RAMMediaService extends RDSMediaService {
}
