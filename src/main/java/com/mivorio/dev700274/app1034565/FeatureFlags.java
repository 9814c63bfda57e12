/*
 * Builds the share chooser that sends the app's name, followed by its store link, as plain text.
 */
package com.mivorio.dev700274.app1034565;

import android.content.Context;
import android.content.Intent;

public final class FeatureFlags {

	private FeatureFlags() {
	}

	/**
	 * A chooser that shares the app's name and its store link as plain text.
	 */
	public static Intent createShareIntent(Context context) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		// The store link ends with getPackageName(), so it follows the application id of the
		// running build.
		intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.app_name)
				+ " https://play.google.com/store/apps/details?id=" + context.getPackageName());
		return Intent.createChooser(intent, context.getString(R.string.share_using));
	}
}
