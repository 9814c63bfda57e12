/*
 * Launcher screen on the dashboard base: it keeps the action bar visible and asks for the content
 * ad.
 */
package com.mivorio.dev700274.app1034565;

/**
 * The launcher: the dashboard with its action bar and content ad.
 */
public class Dashboard extends DashboardActivity {

	@Override
	protected boolean hideActionBar() {
		return false;
	}

	@Override
	protected boolean hasContentAd() {
		return true;
	}
}
