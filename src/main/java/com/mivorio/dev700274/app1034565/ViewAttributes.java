package com.mivorio.dev700274.app1034565;

/**
 * The styleable attribute sets that the app's custom views read.
 */
public final class ViewAttributes {

	private ViewAttributes() {
	}

	public static final class Styleable {
		// Indices: 0 scale-type bits, 1 height multiplier, 2 parent id, 3 width multiplier.
		public static final int[] AspectRatioImageView = R.styleable.AspectRatioImageView;

		private Styleable() {
		}
	}
}
