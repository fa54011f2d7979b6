/*
 * Extends token refresh so that, after the base registration, the refreshed Firebase token is also
 * stored through RAMDataManager for later use.
 */
package com.solterix.rampower.common.firebase;

import com.solterix.rampower.common.datamanager.RAMDataManager;
import com.solterix.rds.library.radio.firebase.RDSFirebaseInstanceIdService;

public class RAMFirebaseInstanceIdService extends RDSFirebaseInstanceIdService {


    @Override
    protected void registerToken(String refreshedToken) {
        super.registerToken(refreshedToken);
        //set the new token
        RAMDataManager.getInstance(RAMFirebaseInstanceIdService.this).setDeviceToken(refreshedToken);
    }
}
