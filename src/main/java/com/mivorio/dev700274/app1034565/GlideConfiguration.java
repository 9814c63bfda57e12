/*
 * Makes Glide decode images as ARGB_8888 so transparent pixels keep their alpha, and registers no
 * extra components.
 */
package com.mivorio.dev700274.app1034565;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

/**
 * Allows customizing the Glide environment.
 */
public class GlideConfiguration implements GlideModule {
	@Override
	public final void applyOptions(Context context, GlideBuilder builder)
	{
		//Cause Glide to respect transparency.
		builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
	}

	@Override
	public final void registerComponents(Context context, Glide glide) {
	}
}
