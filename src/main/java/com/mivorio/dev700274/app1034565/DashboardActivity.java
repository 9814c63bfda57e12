/*
 * Base for dashboard screens whose subclasses choose whether to hide the action bar and show a
 * content ad. On create it either hides the bar or finds this class's position among the
 * configured activity names, then may fill the ad layout and always notifies AdHelper. Share
 * selections start a share intent; other items go to IndexLoader before the superclass.
 */
package com.mivorio.dev700274.app1034565;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;

abstract public class DashboardActivity extends MivorioRecyclerActivity {

	protected abstract boolean hideActionBar();

	protected abstract boolean hasContentAd();

	private ImageView backgroundImage;

	/**
	 * -1 means not yet found, and it stays -1 when no configured name matches.
	 */
	int selectedIndex = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (hideActionBar()) {
			ActionBar actionBar = getSupportActionBar();
			if (actionBar != null) {
				actionBar.hide();
			}
		}
		else {
			if (selectedIndex == -1) {
				// find the position of this activity among the configured activities
				String[] activities = getActivityClassNames();
				selectedIndex = -1;
				String canonicalName = getClass().getName();
				// Configured names are relative to the package name: for package com.example and
				// entry Home, only com.example.Home matches; getClass gives the concrete subclass.
				String aliasName = getPackageName() + ".";
				for (int i = 0, l = activities.length; i < l; i++) {
					if (canonicalName.equals(aliasName + activities[i])) {
						selectedIndex = i;
						break;
					}
				}
			}
		}

		if (hasContentAd()) {
			AdHelper.showContentAd(this, findViewById(R.id.contentAdLayout));
		}

		AdHelper.onActivityCreated();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (backgroundImage != null) {
			backgroundImage.setImageDrawable(null);
			backgroundImage.setBackgroundDrawable(null);
			backgroundImage = null;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		if (menuInflater != null) {
			menuInflater.inflate(R.menu.dashboard_options_menu, menu);
		}

		// Added in code and always shown as an action with the share icon; selection is handled by
		// this id below.
		MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
		if (shareItem != null) {
			shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			shareItem.setIcon(R.drawable.ic_share_black_24dp);
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() != R.id.share) {
			// IndexLoader gets the first chance, and the superclass handles the item only if it
			// declines.
			return IndexLoader.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
		}
		else {
			startActivity(FeatureFlags.createShareIntent(this));
			return true;
		}
	}


	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}



	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}


}
