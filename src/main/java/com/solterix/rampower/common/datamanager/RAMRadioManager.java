/*
 * Singleton media player manager bound to RAMMediaService and the "RamPowerMediaServiceIntent"
 * service action. A later getInstance only replaces the listener, and destroy clears the instance
 * so the next call builds a new manager.
 */
package com.solterix.rampower.common.datamanager;

import android.content.Context;
import android.util.Log;

import com.solterix.rampower.common.media.RAMMediaService;
import com.solterix.rds.library.media.manager.RDSMediaPlayerManager;

public class RAMRadioManager extends RDSMediaPlayerManager {
	private static final String TAG = "DiscoradioRadioManager";

	private static RAMRadioManager _appInstance;

	private RAMRadioManager(Context context, Class serviceClass, String serviceIntentAction, RDSMediaPlayerManagerListener listener) {
		super(context, serviceClass, serviceIntentAction, listener);
	}

	public static RAMRadioManager getInstance(Context context, RDSMediaPlayerManagerListener listener) {
		if (_appInstance == null) {
			_appInstance = new RAMRadioManager(context, RAMMediaService.class, "RamPowerMediaServiceIntent", listener);
		} else {
			Log.w(TAG, "_appInstance is not null");
			// The existing manager and its original Context are reused, and only the listener is
			// replaced.
			_appInstance.setListener(listener);
		}

		return _appInstance;
	}

	@Override
	public void destroy() {
		super.destroy();

		// After this, getInstance builds a fresh manager.
		_appInstance = null;
	}

}
