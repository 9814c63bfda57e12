/*
 * Screen queries: a smallest width of at least 600dp counts as a tablet, and the width is reported
 * in current-orientation pixels.
 */
package com.mivorio.dev700274.app1034565;

import android.content.Context;

public final class ScreenInfo {

	private ScreenInfo() {
	}

	public static boolean isTablet(Context context) {
		return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
