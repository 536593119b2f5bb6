/*
 * Tints an ImageView's drawable through a colour filter built from a ColorStateList and a
 * PorterDuff mode. The list comes either from the tiv_tint attribute at inflation or from setTint.
 * Each time the drawable state changes, the colour for the new state is looked up again, so a
 * stateful list can follow pressed or focused states.
 */
package com.mivorio.dev609770.app696718;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.TintTypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TintableImageView extends ImageView {

    private ColorStateList tintList;
    /**
     * SRC_IN is used unless setTint supplies another mode.
     */
    private PorterDuff.Mode tintMode = PorterDuff.Mode.SRC_IN;

    public TintableImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public TintableImageView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    /**
     * Both constructors call this method, and defStyle is passed on as the default style
     * attribute.
     */
    private void init(final Context context, final AttributeSet attrs, final int defStyle) {
        // If a referenced resource cannot be found, the exception is swallowed and the view is
        // left untinted.
        try {
            if (context != null) {
                final TintTypedArray a = TintTypedArray.obtainStyledAttributes(context,
                        attrs, R.styleable.TintableImageView, defStyle, 0);
                final int tintResId = a.getResourceId(R.styleable.TintableImageView_tiv_tint, 0);
                // A resource reference is resolved through AppCompatResources; otherwise the
                // attribute is read as an inline colour state list, which may be null.
                if (tintResId != 0) {
                    this.tintList = AppCompatResources.getColorStateList(context, tintResId);
                } else {
                    this.tintList = a.getColorStateList(R.styleable.TintableImageView_tiv_tint);
                }
                a.recycle();
                applyTint();
            }
        } catch (final Resources.NotFoundException ignore) {
            // swallow
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Only a stateful list can yield a different colour for a new state; a fixed list was
        // already applied in init.
        if (this.tintList != null && this.tintList.isStateful()) {
            applyTint();
        }
    }

    /**
     * A null list clears the colour filter, but the mode is still stored. If no state matches,
     * colour 0 is used.
     */
    public final void setTint(final ColorStateList tintList, final PorterDuff.Mode tintMode) {
        this.tintList = tintList;
        this.tintMode = tintMode;

        if (tintList != null) {
            super.setColorFilter(
                    this.tintList.getColorForState(getDrawableState(), 0),
                    this.tintMode);
            // The view is invalidated so it is redrawn with the new filter.
            invalidate();
        } else {
            super.clearColorFilter();
        }
    }

    /**
     * Does nothing while no tint list is set; otherwise it applies the colour for the current
     * drawable state with the stored mode.
     */
    private void applyTint() {
        if (this.tintList != null) {
            setColorFilter(
                    this.tintList.getColorForState(getDrawableState(), 0),
                    this.tintMode);
        }
    }
}
