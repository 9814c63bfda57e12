/*
 * Stand-in for the ad network layer, which is not rebuilt: the interstitial helper of the network
 * "none". It never loads, so it is never available, and InterstitialHelperBase.showWithCallback
 * runs the pending action at once.
 */
package com.mivorio.dev700274.app1034565;

import android.app.Activity;

public class NoAdInterstitialHelper extends InterstitialHelperBase {

	@Override
	protected int getState() {
		return InterstitialState.RUN_ON_DISMISS;
	}

	@Override
	protected boolean isReady() {
		return false;
	}

	@Override
	protected boolean canShow(Activity activity) {
		return isAvailable();
	}

	@Override
	protected boolean isAvailable() {
		return isLoaded();
	}

	@Override
	protected boolean isLoaded() {
		return false;
	}

	@Override
	protected void load() {
	}
}
