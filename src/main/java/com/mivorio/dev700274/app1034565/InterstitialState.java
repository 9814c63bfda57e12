/*
 * Int codes returned by a helper's getState(); InterstitialTest pins the timing of each code, and
 * under every code the pending action runs once.
 */
package com.mivorio.dev700274.app1034565;

/**
 * When an interstitial helper runs its pending action (InterstitialHelperBase.getState()).
 */
public final class InterstitialState {
	public static final int RUN_BEFORE_SHOW = 0;
	public static final int RUN_AFTER_SHOW = 1;
	public static final int RUN_ON_DISMISS = 2;
	public static final int RUN_ON_DISMISS_OR_FAIL = 3;

	private InterstitialState() {
	}
}
