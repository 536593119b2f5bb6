/*
 * Sizes an ImageView from its drawable's intrinsic proportions while measuring. The constructor
 * reads the lock flags, an optional ancestor id and two ratios once. onMeasure takes the space
 * offered by the measure specs minus padding and may shrink it to a fraction of a matching
 * ancestor's size. Then, depending on the lock flags, it forces one or both dimensions to EXACTLY
 * so the image keeps its aspect ratio. With no drawable, no lock, or a drawable without a positive
 * intrinsic size, ImageView measures with the original specs.
 */
package com.mivorio.dev609770.app696718;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView {

    /**
     * When only the width is locked, the width spec is kept and the height is derived from it.
     * When both are locked, the drawable is fitted inside both limits.
     */
    private final boolean widthLocked;
    private final boolean heightLocked;
    /**
     * A value of -1 means no ancestor is consulted. Otherwise onMeasure searches for this id up
     * the parent chain.
     */
    private final int referenceViewId;
    /**
     * Both ratios default to 1.0. When both are 1.0, the ancestor search is skipped even if an id
     * is set.
     */
    private final double widthRatio;
    private final double heightRatio;

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        // Delegates with defStyle 0, so no default style attribute is consulted.
        this(context, attrs, 0);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView, defStyle, 0);
        // Bit 1 locks the width, bit 2 locks the height
        int lockedFlags = typedArray.getInt(R.styleable.AspectRatioImageView_ariv_lockedDimensions, 0);
        // A value of 3 sets both flags, 1 sets only width, 2 sets only height, and 0 sets neither.
        widthLocked = (lockedFlags & 1) == 1;
        heightLocked = (lockedFlags & 2) == 2;
        referenceViewId = typedArray.getResourceId(R.styleable.AspectRatioImageView_ariv_referenceAncestor, -1);
        widthRatio = typedArray.getFloat(R.styleable.AspectRatioImageView_ariv_widthRatio, 1.0f);
        heightRatio = typedArray.getFloat(R.styleable.AspectRatioImageView_ariv_heightRatio, 1.0f);
        // The TypedArray is recycled only after every final field has been read from it.
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        int paddingHorizontal = getPaddingLeft() + getPaddingRight();
        int paddingVertical = getPaddingTop() + getPaddingBottom();
        // This is the space left for the drawable inside the padding. It is held as a double so
        // ratios and scales keep their fractions until the final rounding.
        double maxDrawableWidth = MeasureSpec.getSize(widthMeasureSpec) - paddingHorizontal;
        double maxDrawableHeight = MeasureSpec.getSize(heightMeasureSpec) - paddingVertical;
        if (referenceViewId != -1 && ((widthRatio != 1.0 || heightRatio != 1.0))) {
            ViewParent parent = getParent();
            // Walks up parents until a View with the reference id is found. It stops at the first
            // parent that is not a View, leaving the limits unchanged if nothing matched.
            while (parent instanceof View) {
                View anchestor = (View) parent;
                if (anchestor.getId() == referenceViewId) {
                    ViewGroup.LayoutParams layoutParams = anchestor.getLayoutParams();
                    if (layoutParams != null) {
                        double assignedAnchestorWidth;
                        double assignedAnchestorHeight;
                        // A positive layout width is a fixed size. MATCH_PARENT and WRAP_CONTENT
                        // are negative, and 0 is not positive, so in those cases the ancestor's
                        // last measured width is used.
                        if (layoutParams.width > 0) {
                            assignedAnchestorWidth = layoutParams.width;
                        } else {
                            assignedAnchestorWidth = anchestor.getMeasuredWidth();
                        }
                        // For example, a 400 px ancestor with widthRatio 0.5 and 20 px of
                        // horizontal padding gives 400*0.5-20 = 180.
                        assignedAnchestorWidth = assignedAnchestorWidth * widthRatio - paddingHorizontal;
                        if (layoutParams.height > 0) {
                            assignedAnchestorHeight = layoutParams.height;
                        } else {
                            assignedAnchestorHeight = anchestor.getMeasuredHeight();
                        }
                        assignedAnchestorHeight = assignedAnchestorHeight * heightRatio - paddingVertical;
                        // Ancestor limits only ever shrink the spec-based limits. They are ignored
                        // when not positive, as with an ancestor that has not been measured yet.
                        maxDrawableHeight = assignedAnchestorHeight > 0.0 && maxDrawableHeight > assignedAnchestorHeight ? assignedAnchestorHeight : maxDrawableHeight;
                        maxDrawableWidth = assignedAnchestorWidth > 0.0 && maxDrawableWidth > assignedAnchestorWidth ? assignedAnchestorWidth : maxDrawableWidth;
                    }
                    // Only the nearest ancestor carrying the id is used.
                    break;
                }
                parent = anchestor.getParent();
            }
        }
        Drawable accessoryDrawable = getDrawable();
        if (accessoryDrawable != null) {
            if (widthLocked && heightLocked) {
                double accessoryIntrinsicWidth = accessoryDrawable.getIntrinsicWidth();
                double accessoryIntrinsicHeight = accessoryDrawable.getIntrinsicHeight();
                if (accessoryIntrinsicWidth > 0.0 && accessoryIntrinsicHeight > 0.0) {
                    // Takes the smaller scale so the drawable fits both limits. For example, a
                    // 100x50 drawable in 300x300 gives min(3, 6) = 3, so 300x150 plus padding,
                    // with +0.5 rounding to the nearest pixel.
                    double scale = Math.min(Math.abs(maxDrawableWidth / accessoryIntrinsicWidth), Math.abs(maxDrawableHeight / accessoryIntrinsicHeight));
                    int desiredWidth = (int) (accessoryIntrinsicWidth * scale + 0.5) + paddingHorizontal;
                    int desiredHeight = (int) (accessoryIntrinsicHeight * scale + 0.5) + paddingVertical;
                    // Both dimensions are forced EXACTLY, overriding whatever the parent offered.
                    super.onMeasure(View.MeasureSpec.makeMeasureSpec(desiredWidth, MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(desiredHeight, MeasureSpec.EXACTLY));
                } else {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            } else if (widthLocked) {
                double intrinsicWidth = accessoryDrawable.getIntrinsicWidth();
                if (intrinsicWidth > 0.0) {
                    // The height follows the available width. A 200 px wide area and a 100x50
                    // drawable give 200*50/100 = 100 px plus vertical padding, and the width spec
                    // passes through unchanged.
                    int desiredHeight = (int) (maxDrawableWidth * accessoryDrawable.getIntrinsicHeight() / intrinsicWidth + 0.5) + paddingVertical;
                    super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(desiredHeight, MeasureSpec.EXACTLY));
                } else {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            } else {
                if (heightLocked) {
                    double intrinsicHeight = accessoryDrawable.getIntrinsicHeight();
                    if (intrinsicHeight > 0.0) {
                        int desiredWidth = (int) (accessoryDrawable.getIntrinsicWidth() * maxDrawableHeight / intrinsicHeight + 0.5) + paddingHorizontal;
                        super.onMeasure(MeasureSpec.makeMeasureSpec(desiredWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
                        // Returns so that the fallback below runs only when the height is unlocked
                        // or the intrinsic height is not positive.
                        return;
                    }
                }
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
