/*
 * Holds one pending Runnable for an interstitial ad and runs it at the point chosen by the
 * subclass's getState. showWithCallback stores the action and runs it at once for RUN_BEFORE_SHOW,
 * RUN_AFTER_SHOW or an unavailable ad; otherwise onDismissed or onFailed runs it for the dismiss
 * states. Each run path also reports to AdHelper.onInterstitialFinished. Static fields track
 * audio, and AudioServiceReceiver updates them.
 */
package com.mivorio.dev700274.app1034565;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Base class for the Interstitial helpers. Contains logic common to all interstitial providers
 */
public abstract class InterstitialHelperBase {

	public String getHelperId()
	{
		return "developer_forgot_about_this_one";
	}

	// One of the InterstitialState constants; decides when the pending action runs.
	protected abstract int getState();

	protected abstract boolean isReady();

	protected abstract boolean canShow(Activity activity);

	protected abstract boolean isAvailable();

	protected abstract boolean isLoaded();

	protected abstract void load();

	protected final void onDismissed() {
		if (getState() == InterstitialState.RUN_ON_DISMISS || getState() == InterstitialState.RUN_ON_DISMISS_OR_FAIL){
			runPendingAction();
		}
		AdHelper.onInterstitialFinished();
	}

	protected final void onFailed() {
		// Only RUN_ON_DISMISS_OR_FAIL runs the action on failure, so with RUN_ON_DISMISS a failed
		// ad drops it.
		if (getState() == InterstitialState.RUN_ON_DISMISS_OR_FAIL)
			runPendingAction();

		AdHelper.onInterstitialFinished();
	}

	/**
	 * The return value reports ad availability, not whether the action ran; clearing in
	 * runPendingAction keeps the action from running twice.
	 */
	public final boolean showWithCallback(Runnable action) {
		pendingAction = action;
		if (getState() == InterstitialState.RUN_BEFORE_SHOW) {
			runPendingAction();
			AdHelper.onInterstitialFinished();
		}
		boolean available = isAvailable();
		if (!available || getState() == InterstitialState.RUN_AFTER_SHOW) {
			runPendingAction();
			AdHelper.onInterstitialFinished();
		}
		return available;
	}

	private void runPendingAction() {
		if (pendingAction != null)
		{
			pendingAction.run();
			// Cleared after running, so a later dismiss or fail callback cannot run the same
			// action again.
			pendingAction = null;
		}
	}

	private Runnable pendingAction;

	boolean ready = true;

	static AudioItem currentAudio = null;
	static boolean audioPending = false;
	static LocalBroadcastManager broadcastManager = null;
	static AudioServiceReceiver audioReceiver = null;
	static Context appContext = null;

	public static class AudioServiceReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null || !"".equals(intent.getAction()))
				return;

			String stateName = intent.getStringExtra("");
			AudioStateType.State state = AudioStateType.State.valueOf(stateName);

			switch (state) {
				case Paused: {
					// On a pause while audio is pending, the parcelable extra is stored as
					// currentAudio and the pending flag is cleared.
					if (audioPending) {
						currentAudio = intent.getParcelableExtra("");
						audioPending = false;
					}
				}
				default:
					break;
			}
		}
	}
}
