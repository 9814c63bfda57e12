/*
 * Base screen that runs its setup through overridable hooks. Subclasses supply the layout and the
 * class list, then call initLayout after onCreate. initLayout sets the title and the up arrow, and
 * loads ads only when both ad checks pass.
 */
package com.mivorio.dev700274.app1034565;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens: theme, layout, title, up navigation and ads, through hooks that the
 * screens override.
 */
public abstract class MivorioActivity extends AppCompatActivity {

	/**
	 * Decides whether a screen's ads load for the given ad network; the network "none" has none.
	 */
	public static class AdState {
		/**
		 * Any network except "none" passes; the activity argument is not consulted here.
		 */
		public boolean check(Activity activity, String network) {
			return !"none".equals(network);
		}
	}

	public abstract String[] getActivityClassNames();

	protected abstract void inflateContentView();

	protected int getThemeResource() {
		return R.style.DetailOverrides_UnpinnedNoImage;
	}

	protected String getTitleLabel() {
		return null;
	}

	protected String getActivityTitle() {
		return getTitle().toString();
	}

	protected boolean isNavigationEnabled() {
		return false;
	}

	protected boolean shouldShowAds() {
		return true;
	}

	protected boolean checkAdState() {
		return true;
	}

	public void loadAds() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so the window and action bar are built with it.
		setTheme(getThemeResource());
		super.onCreate(savedInstanceState);
	}

	/**
	 * Sets the content view, the title and up navigation, then loads ads when the screen allows
	 * them.
	 */
	protected void initLayout() {
		inflateContentView();
		setTitle(getActivityTitle());
		// Up navigation needs both an action bar and the hook to agree; pressing it reaches
		// onOptionsItemSelected, which finishes the screen.
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null && isNavigationEnabled()) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
		// shouldShowAds is checked first, so checkAdState is never evaluated on screens without
		// ads.
		if (shouldShowAds() && checkAdState()) {
			loadAds();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return IndexLoader.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
	}
}
