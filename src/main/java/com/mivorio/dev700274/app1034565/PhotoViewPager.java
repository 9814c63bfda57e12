/*
 * A ViewPager with both standard constructors, so it can be built in code or inflated from XML,
 * plus a package-visible activeView field.
 */
package com.mivorio.dev700274.app1034565;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * The viewer's pager; activeView is reset whenever another page is selected.
 */
public class PhotoViewPager extends ViewPager {

	View activeView;

	public PhotoViewPager(Context context) {
		super(context);
	}

	public PhotoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
