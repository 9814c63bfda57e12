/*
 * Pairs an image view with the asset path it requested; onThumbnailLoaded compares that path with
 * the view's tag before showing the thumbnail.
 */
package com.mivorio.dev700274.app1034565;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Receives a thumbnail decoded in the background; it shows only while the view still waits for
 * this path, since a recycled view is tagged with another one.
 */
public class ThumbnailCallback {

	private final ImageView imageView;
	private final String assetPath;

	public ThumbnailCallback(ImageView imageView, String assetPath) {
		this.imageView = imageView;
		this.assetPath = assetPath;
	}

	public void onThumbnailLoaded(BitmapDrawable thumbnail) {
		if (assetPath.equals(imageView.getTag())) {
			imageView.setImageDrawable(thumbnail);
			// Clearing the tag marks the view as no longer waiting; GalleryIndexTest checks that
			// the tag is null after loading.
			imageView.setTag(null);
		}
	}
}
