/*
 * Sizes an ImageView to keep its drawable's aspect ratio, driven by a bit-flag scale type from XML
 * attributes. The constructor reads the flags, an optional ancestor id and two multipliers into
 * final fields. onMeasure takes the spec sizes minus padding as the available space and may shrink
 * it to a fraction of the named ancestor's size. It then turns the drawable's intrinsic size into
 * exact specs, or falls back to the plain ImageView measure when no ratio applies.
 */
package com.mivorio.dev700274.app1034565;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView {
    private final boolean useWidthRatio;
    private final boolean useHeightRatio;
    private final double widthMultiplier;
    private final double heightMultiplier;
    private final int parentId;

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView, defStyle, 0);

        int scaleType = typedArray.getInt(R.styleable.AspectRatioImageView_aspectScaleType, 0);
        // Bit 0x01 fits to width and bit 0x02 to height; a value of 3 sets both, and the default 0
        // turns ratio sizing off.
        useWidthRatio = (scaleType & 0x01) == 0x01;
        useHeightRatio = (scaleType & 0x02) == 0x02;
        // View.NO_ID means no ancestor cap.
        parentId = typedArray.getResourceId(R.styleable.AspectRatioImageView_parentId, View.NO_ID);
        // Both multipliers default to 1, which together with the check in onMeasure skips the
        // ancestor cap entirely.
        widthMultiplier = typedArray.getFloat(R.styleable.AspectRatioImageView_widthMultiplier, 1.0f);
        heightMultiplier = typedArray.getFloat(R.styleable.AspectRatioImageView_heightMultiplier, 1.0f);

        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        int horizontalPadding = getPaddingLeft() + getPaddingRight();
        int verticalPadding = getPaddingTop() + getPaddingBottom();

        double maxWidth = MeasureSpec.getSize(widthMeasureSpec) - horizontalPadding;
        double maxHeight = MeasureSpec.getSize(heightMeasureSpec) - verticalPadding;

        // limit the available size to a fraction of the given ancestor's size
        if (parentId != View.NO_ID && (widthMultiplier != 1 || heightMultiplier != 1)) {
            // Only the first ancestor with a matching id is used; the walk stops there even if
            // that ancestor has no layout params, or at the root, whose parent is no View.
            ViewParent parent = getParent();
            while (parent instanceof View) {
                View v = (View) parent;
                if (v.getId() == parentId) {
                    ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
                    if (layoutParams != null) {
                        // A positive layout size is a fixed dimension, while MATCH_PARENT and
                        // WRAP_CONTENT are negative, so the measured size is used instead; e.g.
                        // ancestor width 1000, multiplier 0.5 and padding 20 give a cap of 480.
                        double parentWidth = layoutParams.width > 0 ? layoutParams.width : v.getMeasuredWidth();
                        double parentHeight;
                        parentWidth *= widthMultiplier;
                        parentWidth -= horizontalPadding;
                        if (layoutParams.height > 0) {
                            parentHeight = layoutParams.height * heightMultiplier - verticalPadding;
                        }
                        else {
                            parentHeight = v.getMeasuredHeight() * heightMultiplier - verticalPadding;
                        }
                        // The cap only ever shrinks the limit: it applies when it is positive and
                        // smaller than the spec-derived value.
                        if (parentWidth > 0 && maxWidth > parentWidth) {
                            maxWidth = parentWidth;
                        }
                        if (parentHeight > 0 && maxHeight > parentHeight) {
                            maxHeight = parentHeight;
                        }
                    }
                    break;
                }
                parent = v.getParent();
            }
        }

        Drawable d = getDrawable();
        if (d != null) {
            if (useWidthRatio && useHeightRatio) {
                int w = d.getIntrinsicWidth();
                int h = d.getIntrinsicHeight();
                // Drawables without an intrinsic size report -1, so they fall through to the
                // default measure.
                if (w > 0 && h > 0) {
                    // The smaller ratio fits the image inside both limits; e.g. a 200x100 drawable
                    // in 400x300 gives ratios 2 and 3, so 2 yields 400x200. abs keeps the ratio
                    // non-negative if padding exceeds the spec size.
                    double ratio = Math.abs(maxWidth / w);
                    ratio = Math.min(ratio, Math.abs(maxHeight / h));
                    // Adding 0.5 before the int cast rounds to nearest instead of truncating, and
                    // padding is added back because the specs cover the whole view.
                    double newWidth = w * ratio + 0.5;
                    double newHeight = h * ratio + 0.5;
                    super.onMeasure(
                              MeasureSpec.makeMeasureSpec((int) newWidth + horizontalPadding, MeasureSpec.EXACTLY),
                              MeasureSpec.makeMeasureSpec((int) newHeight + verticalPadding, MeasureSpec.EXACTLY));
                    return;
                }
            }
            else if (useWidthRatio) {
                int w = d.getIntrinsicWidth();
                if (w > 0) {
                    double h = d.getIntrinsicHeight();
                    // The width spec passes through unchanged and the height follows it; e.g.
                    // maxWidth 300 with a 200x100 drawable gives height 150, plus vertical
                    // padding, as EXACTLY.
                    h = maxWidth * h / w;
                    super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) (h + 0.5) + verticalPadding, MeasureSpec.EXACTLY));
                    return;
                }
            }
            else if (useHeightRatio) {
                int h = d.getIntrinsicHeight();
                if (h > 0) {
                    double w = d.getIntrinsicWidth();
                    // Mirror of the width case: maxHeight 150 with a 200x100 drawable gives width
                    // 300.
                    w = maxHeight * w / h;
                    super.onMeasure(MeasureSpec.makeMeasureSpec((int) (w + 0.5) + horizontalPadding, MeasureSpec.EXACTLY), heightMeasureSpec);
                    return;
                }
            }
        }

        // Reached with no drawable, no flag set, or a non-positive intrinsic size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
