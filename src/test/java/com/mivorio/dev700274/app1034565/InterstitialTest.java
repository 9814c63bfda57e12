/*
 * Checks the interstitial base's timing rules through a helper whose state and availability are
 * fixed. It also checks how the audio receiver handles a paused item, through static fields on
 * InterstitialHelperBase.
 */
package com.mivorio.dev700274.app1034565;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {

	/** A helper whose state and ad availability the test sets; the rules are the base's own. */
	static final class Helper extends InterstitialHelperBase {
		final int state;
		final boolean available;
		/**
		 * Counts how often the pending action ran; it is never reset, so each case uses a fresh
		 * helper.
		 */
		int runs;

		Helper(int state, boolean available) {
			this.state = state;
			this.available = available;
		}

		boolean show() {
			return showWithCallback(new Runnable() {
				@Override
				public void run() {
					runs++;
				}
			});
		}

		@Override protected int getState() { return state; }
		/**
		 * Every availability query returns the same flag, so one boolean switches the ad fully on
		 * or off.
		 */
		@Override protected boolean isReady() { return available; }
		@Override protected boolean canShow(Activity activity) { return available; }
		@Override protected boolean isAvailable() { return available; }
		@Override protected boolean isLoaded() { return available; }
		@Override protected void load() { }
	}

	/** Runs counted after showWithCallback, after onFailed, then after onDismissed. */
	private static String runsAt(int state, boolean available) {
		Helper helper = new Helper(state, available);
		// showWithCallback must report true exactly when the ad is available.
		assertEquals(available, helper.show());
		// Each digit is the run count at one stage, so "011" reads: not run by showing, run by the
		// failure, not run again by dismissal.
		String runs = "" + helper.runs;
		helper.onFailed();
		runs += helper.runs;
		helper.onDismissed();
		return runs + helper.runs;
	}

	@Test
	public void pendingActionRunsOnceAtItsState() {
		// Both show states run the action during showWithCallback, and once only. RUN_ON_DISMISS
		// ignores the failure, while RUN_ON_DISMISS_OR_FAIL runs on it. With no ad, the action
		// runs at once whatever the state.
		assertEquals("111", runsAt(InterstitialState.RUN_BEFORE_SHOW, true));
		assertEquals("111", runsAt(InterstitialState.RUN_AFTER_SHOW, true));
		assertEquals("001", runsAt(InterstitialState.RUN_ON_DISMISS, true));
		assertEquals("011", runsAt(InterstitialState.RUN_ON_DISMISS_OR_FAIL, true));
		assertEquals("111", runsAt(InterstitialState.RUN_ON_DISMISS, false));
	}

	@Test
	public void audioReceiverStoresPausedItem() {
		final AudioItem item = AudioItem.CREATOR.createFromParcel(null);
		// The action and extra names are hidden strings, all "" here; the state extra reads "Paused".
		Intent paused = new Intent("") {
			@Override
			public String getStringExtra(String name) {
				return AudioStateType.State.Paused.name();
			}
		}.putExtra("", item);
		InterstitialHelperBase.AudioServiceReceiver receiver = new InterstitialHelperBase.AudioServiceReceiver();

		// The statics survive between tests, so they are set to a known start first.
		InterstitialHelperBase.currentAudio = null;
		InterstitialHelperBase.audioPending = true;
		// An intent with a different action but the same extras leaves both fields unchanged.
		receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent("other").putExtras(paused));
		assertNull(InterstitialHelperBase.currentAudio);
		assertTrue(InterstitialHelperBase.audioPending);

		// The matching intent stores that very item and clears the pending flag.
		receiver.onReceive(RuntimeEnvironment.getApplication(), paused);
		assertSame(item, InterstitialHelperBase.currentAudio);
		assertFalse(InterstitialHelperBase.audioPending);
	}
}
