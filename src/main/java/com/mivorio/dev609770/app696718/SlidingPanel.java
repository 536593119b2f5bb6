/*
 * Defines a LinearLayout panel that reads a duration from its sp_duration attribute, loads the
 * fade animation resource and holds a listener that hides the panel when an animation it is
 * attached to ends. SavedState carries one visibility int through a Parcel alongside the
 * superclass's saved state.
 */
package com.mivorio.dev609770.app696718;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

public class SlidingPanel extends LinearLayout {
    /**
     * Parcel layout is the superclass state followed by one int, so the read and write orders must
     * stay matched.
     */
    static class SavedState extends BaseSavedState {
        int savedVisibility;
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public final SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public final SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        private SavedState(Parcel in) {
            super(in);
            // Read right after the superclass state, in the same order that writeToParcel writes
            // it.
            savedVisibility = in.readInt();
        }

        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(savedVisibility);
        }
    }

    /**
     * The field default of 300 is the same as the attribute fallback used in the constructor.
     */
    private int duration = 300;
    private boolean isOpen = false;
    private Animation fadeAnimation = null;
    /**
     * When attached to an animation, this sets the panel to GONE once the animation finishes; the
     * start and repeat callbacks do nothing.
     */
    Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        public final void onAnimationEnd(Animation animation) {
            setVisibility(View.GONE);
        }

        public final void onAnimationRepeat(Animation animation) {
        }

        public final void onAnimationStart(Animation animation) {
        }
    };

    public SlidingPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingPanel, 0, 0);
        // If sp_duration is absent from the XML or style, 300 is used.
        duration = a.getInt(R.styleable.SlidingPanel_sp_duration, 300);
        a.recycle();
        // The fade animation is loaded once here from the anim resource and kept in a field.
        fadeAnimation = AnimationUtils.loadAnimation(context, R.anim.fade);
    }
}
