package com.mivorio.dev700274.app1034565;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

/**
 * Allows customizing the Glide environment.
 */
public class GlideConfiguration implements com.bumptech.glide.d.a {
	/**
	 * ARGB_8888 uses four bytes per pixel, so decoded bitmaps take more memory.
	 */
	@Override
	public final void a(GlideBuilder builder)
	{
		//Cause Glide to respect transparency.
		builder.g = DecodeFormat.PREFER_ARGB_8888;
	}
}
