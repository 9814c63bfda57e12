/*
 * Keeps thumbnails for the whole process. getThumbnail answers from an LRU cache of 64 entries, or
 * queues a decode on a single background thread. That thread stores the result and posts it to the
 * caller's callback on the main thread. Decoding reads the asset twice: first for its size, then
 * with a power-of-two sample size.
 */
package com.mivorio.dev700274.app1034565;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One per process: the photo thumbnails, decoded from the assets off the main thread and cached.
 */
public class SettingsStore {

	private static final int THUMBNAIL_SIZE = 256;
	private static SettingsStore instance;

	private final Context context;
	/**
	 * LruCache's default sizeOf counts each entry as 1, so this holds up to 64 thumbnails whatever
	 * their byte size.
	 */
	private final LruCache<String, BitmapDrawable> thumbnails = new LruCache<>(64);
	/**
	 * One worker thread, so decodes run one at a time in request order.
	 */
	private final ExecutorService decoder = Executors.newSingleThreadExecutor();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private SettingsStore(Context context) {
		// Keeps the application context, so the singleton does not hold on to the activity passed
		// in.
		this.context = context.getApplicationContext();
	}

	public static synchronized SettingsStore getInstance(Context context) {
		if (instance == null) {
			instance = new SettingsStore(context);
		}
		return instance;
	}

	/**
	 * Returns the cached thumbnail at once. Otherwise returns null, decodes the asset in the
	 * background and hands the thumbnail to the callback, if any, on the main thread.
	 */
	public BitmapDrawable getThumbnail(final String assetPath, final ThumbnailCallback callback) {
		BitmapDrawable cached = thumbnails.get(assetPath);
		if (cached != null) {
			return cached;
		}
		decoder.execute(new Runnable() {
			@Override
			public void run() {
				final BitmapDrawable thumbnail = decode(assetPath);
				if (thumbnail == null) {
					return;
				}
				// Written from the worker thread; LruCache synchronizes its own access.
				thumbnails.put(assetPath, thumbnail);
				if (callback != null) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callback.onThumbnailLoaded(thumbnail);
						}
					});
				}
			}
		});
		return null;
	}

	private BitmapDrawable decode(String assetPath) {
		Resources resources = context.getResources();
		BitmapFactory.Options options = new BitmapFactory.Options();
		try {
			options.inJustDecodeBounds = true;
			readBitmap(assetPath, options);
			options.inJustDecodeBounds = false;
			options.inSampleSize = 1;
			// Doubles the sample size while the shorter side would still be at least 256 after the
			// next doubling. A 4000x3000 asset tries 1500, 750, 375, then 187, so it stops at 8
			// and gives about 500x375.
			while (Math.min(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= THUMBNAIL_SIZE) {
				options.inSampleSize *= 2;
			}
			Bitmap bitmap = readBitmap(assetPath, options);
			return bitmap == null ? null : new BitmapDrawable(resources, bitmap);
		} catch (IOException e) {
			return null;
		}
	}

	private Bitmap readBitmap(String assetPath, BitmapFactory.Options options) throws IOException {
		InputStream in = context.getAssets().open(assetPath);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}
}
