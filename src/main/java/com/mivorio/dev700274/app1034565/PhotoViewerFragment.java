/*
 * Builds one viewer page. newInstance stores the path, title, caption and initial caption flag in
 * the arguments, and hands over the shared store directly. onCreateView loads the asset with the
 * cached thumbnail as its placeholder and fills in the texts. It then applies the caption flag
 * without animation, and setCaptionsVisible can later toggle it with a fade.
 */
package com.mivorio.dev700274.app1034565;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * One page of the viewer: the photo, loaded from the assets through Glide, with its title and
 * caption.
 */
public class PhotoViewerFragment extends Fragment {

	private static final String ARG_PATH = "path";
	private static final String ARG_TITLE = "title";
	private static final String ARG_CAPTION = "caption";
	private static final String ARG_CAPTIONS_SHOWN = "captionsShown";

	private SettingsStore settings;
	private boolean captionsVisible;
	private TextView titleView;
	private TextView captionView;

	public static PhotoViewerFragment newInstance(String path, String title, String caption,
			boolean captionsShown, SettingsStore settings) {
		PhotoViewerFragment fragment = new PhotoViewerFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PATH, path);
		args.putString(ARG_TITLE, title);
		args.putString(ARG_CAPTION, caption);
		args.putBoolean(ARG_CAPTIONS_SHOWN, captionsShown);
		fragment.setArguments(args);
		// These two fields are set directly and are lost when the fragment manager recreates the
		// fragment; onCreateView then restores them from the singleton and the arguments.
		fragment.settings = settings;
		fragment.captionsVisible = captionsShown;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle args = getArguments();
		View view = inflater.inflate(R.layout.photo_viewer_page, container, false);
		String path = args.getString(ARG_PATH);
		if (settings == null) {
			// Recreated by the fragment manager, which does not hand the store on.
			settings = SettingsStore.getInstance(getActivity());
			// Restores the flag given to newInstance; later changes made through
			// setCaptionsVisible are not written to the arguments.
			captionsVisible = args.getBoolean(ARG_CAPTIONS_SHOWN);
		}

		ImageView photo = view.findViewById(R.id.photo);
		// getThumbnail returns the cached thumbnail or null; with no callback, a miss only queues
		// a decode that fills the cache for later pages.
		Glide.with(this).load(Uri.parse("file:///android_asset/" + path))
				.placeholder(settings.getThumbnail(path, null)).into(photo);
		registerForContextMenu(photo);

		titleView = view.findViewById(R.id.title);
		captionView = view.findViewById(R.id.caption);
		titleView.setText(args.getString(ARG_TITLE));
		captionView.setText(args.getString(ARG_CAPTION));
		// Applies the recorded flag at once, including one set by an earlier setCaptionsVisible
		// call made before the views existed.
		setCaptionsVisible(captionsVisible, false);
		return view;
	}

	/**
	 * Shows or hides the title and caption, fading them when animate is set.
	 */
	public void setCaptionsVisible(boolean visible, boolean animate) {
		captionsVisible = visible;
		for (final View view : new View[] { titleView, captionView }) {
			// The views are null before onCreateView; only the flag is kept then.
			if (view == null) {
				continue;
			}
			// Cancelling keeps a running fade-out's end action from hiding the view after a newer
			// fade-in has started.
			view.animate().cancel();
			if (!animate) {
				view.setAlpha(1f);
				view.setVisibility(visible ? View.VISIBLE : View.GONE);
			} else if (visible) {
				// A view caught mid-fade-out is still visible and fades back up from its current
				// alpha; only a gone view starts from 0.
				if (view.getVisibility() != View.VISIBLE) {
					view.setAlpha(0f);
				}
				view.setVisibility(View.VISIBLE);
				view.animate().alpha(1f);
			} else {
				view.animate().alpha(0f).withEndAction(new Runnable() {
					@Override
					public void run() {
						// The view becomes GONE only when the fade ends, so the text stays in the
						// layout while it fades.
						view.setVisibility(View.GONE);
					}
				});
			}
		}
	}
}
