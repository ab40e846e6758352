/*
 * Builds a full-width popup from the banner layout and makes its content view the click target.
 * Callers set the dismiss flag and the vertical offset before showing. The offset applies only
 * through showAtLocation, and the flag is read on each tap, so it can change while the banner is
 * shown.
 */
package com.galvimex.andbocajuniors.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.galvimex.andbocajuniors.R;

/**
 * Offline banner shown over the top of a screen. A tap dismisses it when setDismissOnClick(true).
 */
public class ConnectionLostWidget extends PopupWindow implements View.OnClickListener {

    private boolean mDismissOnClick;
    private int mOffsetY;

    public ConnectionLostWidget(Context context) {
        super(context);
        final View content = LayoutInflater.from(context).inflate(R.layout.widget_connection_lost, null);
        content.setOnClickListener(this);
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The transparent drawable replaces the popup's default background, so only the inflated
        // layout is visible.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setDismissOnClick(boolean dismissOnClick) {
        mDismissOnClick = dismissOnClick;
    }

    /**
     * Extra vertical offset added to the y given to showAtLocation.
     */
    public void setOffsetY(int offsetY) {
        mOffsetY = offsetY;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Example: a y of 100 with an offset of 56 places the popup at 156.
        super.showAtLocation(parent, gravity, x, y + mOffsetY);
    }

    @Override
    public void onClick(View v) {
        if (mDismissOnClick) {
            dismiss();
        }
    }
}
