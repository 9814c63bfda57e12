/*
 * Robolectric checks of the dashboard: the single configured tile and what tapping it starts, and
 * the share action's chooser. They also cover the grid manager's span count on tablet and phone
 * widths, and the recycler dropping its adapter once detached.
 */
package com.mivorio.dev700274.app1034565;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.android.internal.view.menu.MenuItemImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

	@Test
	public void tileOpensItsScreen() {
		Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
		RecyclerView recycler = dashboard.findViewById(R.id.recycler);
		// One child means the configured list holds exactly one screen.
		assertEquals(1, recycler.getChildCount());
		TextView tile = (TextView) recycler.getChildAt(0);
		// The tile text is the manifest label of the only listed screen, not its class name.
		assertEquals("Photo Gallery", tile.getText().toString());

		tile.performClick();
		// Read right after the click, so the interstitial step must have run the start
		// synchronously in this environment.
		Intent started = shadowOf(dashboard).getNextStartedActivity();
		assertEquals(Gallery217771.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void shareMenuSendsStoreLink() {
		Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
		Menu menu = new PopupMenu(dashboard, null).getMenu();
		dashboard.onCreateOptionsMenu(menu);
		MenuItem share = menu.findItem(R.id.share);
		assertNotNull(share.getIcon());
		// requiresActionButton confirms the share item is declared to always show in the action
		// bar rather than in the overflow.
		assertTrue(((MenuItemImpl) share).requiresActionButton());

		// True shows that the dashboard handled the item instead of passing it to the superclass.
		assertTrue(dashboard.onOptionsItemSelected(share));
		Intent chooser = shadowOf(dashboard).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals("Photo Wallpapers https://play.google.com/store/apps/details?id=com.mivorio.dev700274.app1034565",
				send.getStringExtra(Intent.EXTRA_TEXT));
	}

	private static int spanCountOnScreen(String qualifiers) {
		RuntimeEnvironment.setQualifiers(qualifiers);
		RecyclerView recycler = new RecyclerView(RuntimeEnvironment.getApplication());
		// The recycler is laid out 1300 pixels wide; under mdpi, set on the test, one dp equals
		// one pixel.
		recycler.layout(0, 0, 1300, 100);
		ColumnGridLayoutManager manager = new ColumnGridLayoutManager(recycler.getContext(), 2);
		recycler.setLayoutManager(manager);
		manager.onAttachedToWindow(recycler);
		// Attached again, as after a detach: the count starts again from the requested 2.
		manager.onAttachedToWindow(recycler);
		return manager.getSpanCount();
	}

	@Test
	@Config(qualifiers = "mdpi")
	public void spanCountFollowsTabletWidth() {
		// The worked example of ColumnGridLayoutManager: screen 800, count 2, view 1300 gives 3.
		assertEquals(3, spanCountOnScreen("sw800dp-w800dp-h1280dp"));
		// A 360dp phone keeps the requested two columns.
		assertEquals(2, spanCountOnScreen("sw360dp-w360dp-h640dp"));
	}

	@Test
	public void detachingRecyclerDropsAdapter() {
		Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
		DetachingRecyclerView recycler = dashboard.findViewById(R.id.recycler);
		assertNotNull(recycler.getAdapter());
		((FrameLayout) dashboard.findViewById(android.R.id.content)).removeAllViews();
		// Clearing the content frame detached the recycler from the window, and that detach is
		// when it must let go of its adapter.
		assertNull(recycler.getAdapter());
	}
}
