/*
 * Menu row whose drawable state can carry three custom flags, checked, expanded and even, so
 * state-list drawables can style it. Each setter stores its flag and calls refreshDrawableState
 * only on a change. That makes the framework call onCreateDrawableState again, which merges the
 * set flags into the base state array.
 */
package com.galvimex.andbocajuniors.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.galvimex.andbocajuniors.R;

public class SlidingMenuItemView extends LinearLayout {

    /**
     * Single-attribute arrays merged into the drawable state when the matching flag is set.
     */
    public static final int[] STATE_CHECKED = {R.attr.ribbon_state_checked};
    public static final int[] STATE_EXPANDED = {R.attr.ribbon_state_expanded};
    public static final int[] STATE_EVEN = {R.attr.ribbon_state_even};

    private boolean isChecked = false;
    private boolean isExpanded = false;
    private boolean isEven = false;

    public SlidingMenuItemView(final Context context) {
        super(context);
    }

    public SlidingMenuItemView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidingMenuItemView(final Context context, final AttributeSet attrs,
                               final int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Skipping the refresh when the value is unchanged avoids rebuilding the drawable state for
     * nothing.
     */
    public void setChecked(boolean isChecked) {
        if (this.isChecked != isChecked) {
            this.isChecked = isChecked;
            refreshDrawableState();
        }
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setExpanded(boolean expanded) {
        if (this.isExpanded != expanded) {
            this.isExpanded = expanded;
            refreshDrawableState();
        }
    }

    public void setEven(boolean even) {
        if (this.isEven != even) {
            this.isEven = even;
            refreshDrawableState();
        }
    }

    @Override
    protected int[] onCreateDrawableState(final int extraSpace) {
        // Reserving 32 extra slots leaves room for the up to three states merged below.
        // mergeDrawableStates writes into the free tail of the array and needs that space.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 32);
        if (isChecked) {
            mergeDrawableStates(drawableState, STATE_CHECKED);
        }
        if (isEven) {
            mergeDrawableStates(drawableState, STATE_EVEN);
        }
        if (isExpanded) {
            mergeDrawableStates(drawableState, STATE_EXPANDED);
        }
        return drawableState;
    }

}
