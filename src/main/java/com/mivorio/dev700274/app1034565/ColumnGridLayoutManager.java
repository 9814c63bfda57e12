package com.mivorio.dev700274.app1034565;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

/**
 * On tablets, picks the column count whose column width comes closest to the screen width divided
 * by the requested count.
 */
public class ColumnGridLayoutManager extends GridLayoutManager {

	protected WeakReference<RecyclerView> recyclerView;
	protected int spanCount;

	public ColumnGridLayoutManager(Context context, int spanCount) {
		super(context, spanCount);
		recyclerView = new WeakReference<RecyclerView>(null);
	}

	/**
	 * Returns the given count unchanged while detached, not yet sized, or not on a tablet.
	 */
	protected final int calculateSpanCount(int spanCount) {
		RecyclerView rv = recyclerView.get();
		if (rv == null) {
			return spanCount;
		}
		if (rv.getWidth() == 0) {
			// we must wait for the recycler view to have its size set before
			// calculating the span count
			rv.getViewTreeObserver().addOnGlobalLayoutListener(new SpanCountLayoutListener(rv));
			// The listener repeats this calculation once after the first layout.
			return spanCount;
		}

		Context context = rv.getContext();
		boolean isTablet = ScreenInfo.isTablet(context);
		if (!isTablet) {
			return spanCount;
		}

		final int viewWidth = rv.getWidth();
		final int defaultSpanCount = spanCount;
		final int widthPerColumn = ScreenInfo.getScreenWidth(context) / (defaultSpanCount);
		int bestSpanCount = defaultSpanCount;
		int bestValue = Integer.MAX_VALUE;
		int lastDiff = Integer.MAX_VALUE;
		// Tries at most nine counts, never fewer than requested. Screen 800 with count 2 targets
		// 400; a view 1300 wide gives 650, 433, then 325, whose larger gap stops the loop at 3.
		for (int i = 0; i < 9; i++) {
			int value = viewWidth / (defaultSpanCount + i);
			int diff = Math.abs(value - widthPerColumn);
			if (diff < bestValue) {
				bestValue = diff;
				bestSpanCount = defaultSpanCount + i;
			}
			else if (diff > lastDiff) {
				// as soon as the difference is getting bigger compared to previous, get out of the loop
				// this way we will always pick the first best span count
				break;
			}
			lastDiff = diff;
		}
		return bestSpanCount;
	}

	@Override
	public void onAttachedToWindow(RecyclerView view) {
		super.onAttachedToWindow(view);
		recyclerView = new WeakReference<RecyclerView>(view);
		super.setSpanCount(calculateSpanCount(spanCount));
	}

	@Override
	public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
		super.onDetachedFromWindow(view, recycler);
		recyclerView = new WeakReference<RecyclerView>(null);
	}

	@Override
	public void setSpanCount(int spanCount) {
		super.setSpanCount(spanCount);
		// Kept so calculateSpanCount always starts from the requested count; the calculated count
		// goes to super.setSpanCount alone.
		this.spanCount = spanCount;
	}

	protected final class SpanCountLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
		private RecyclerView recyclerView;

		public SpanCountLayoutListener(RecyclerView recyclerView) {
			this.recyclerView = recyclerView;
		}

		@SuppressWarnings("deprecation")
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		@Override
		public final void onGlobalLayout() {
			// The listener removes itself first so it runs once; below API 16 only the older
			// method name exists.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
			else {
				recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}

			ColumnGridLayoutManager.super.setSpanCount(calculateSpanCount(spanCount));
		}
	}
}
