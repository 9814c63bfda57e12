/*
 * Stand-in for the ad network layer, which is not rebuilt: this build's ad network is "none", so
 * every ad layout stays empty and hidden, and the interstitial step never has an ad to show.
 */
package com.mivorio.dev700274.app1034565;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

public final class AdHelper {

	private static final InterstitialHelperBase interstitialHelper = new NoAdInterstitialHelper();

	private AdHelper() {
	}

	public static InterstitialHelperBase getInterstitialHelper() {
		return interstitialHelper;
	}

	public static void attachBanner(Activity activity, LinearLayout adLayout) {
		hide(adLayout);
	}

	public static void loadBanner(Activity activity, LinearLayout adLayout, AdSettings.AdPlacement placement) {
		hide(adLayout);
	}

	public static void showContentAd(Activity activity, LinearLayout adLayout) {
		hide(adLayout);
	}

	public static void onActivityCreated() {
	}

	public static void onInterstitialFinished() {
	}

	private static void hide(LinearLayout adLayout) {
		if (adLayout != null) {
			adLayout.removeAllViews();
			adLayout.setVisibility(View.GONE);
		}
	}
}
