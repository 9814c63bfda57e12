/*
 * Hands the activity start to the interstitial helper as its pending action; the activity and
 * intent are captured final so the action can run later.
 */
package com.mivorio.dev700274.app1034565;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts screens through the interstitial step, which decides when the start runs.
 */
public final class IntentLauncher {

	private IntentLauncher() {
	}

	public static void launch(final Activity activity, final Intent intent) {
		AdHelper.getInterstitialHelper().showWithCallback(new Runnable() {
			@Override
			public void run() {
				activity.startActivity(intent);
			}
		});
	}
}
