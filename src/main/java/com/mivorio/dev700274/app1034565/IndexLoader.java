/*
 * Maps an activity to its index in the configured screen list, and handles the up item that all
 * screens share.
 */
package com.mivorio.dev700274.app1034565;

import android.app.Activity;
import android.view.MenuItem;

/**
 * Finds a screen among the configured activities and handles the options items common to all
 * screens.
 */
public final class IndexLoader {

	private IndexLoader() {
	}

	/**
	 * Returns the activity's position in R.array.activity_000_classes, or -1 when it is not listed.
	 */
	public static int load(Activity activity) {
		String[] activities = activity.getResources().getStringArray(R.array.activity_000_classes);
		for (int i = 0; i < activities.length; i++) {
			// Entries are class names relative to the application's package name, so an entry
			// matches only the exact runtime class; a subclass is not found under its parent's
			// entry.
			if (activity.getClass().getName().equals(activity.getPackageName() + "." + activities[i])) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Home (up) finishes the screen; any other item is left to the caller.
	 */
	public static boolean handleOptionsItem(Activity activity, MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			activity.finish();
			return true;
		}
		return false;
	}
}
