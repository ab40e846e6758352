/*
 * Image button that shows its image at an alpha of 60 out of 255 while disabled and fully opaque
 * while enabled.
 */
package com.galvimex.andbocajuniors.views;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import com.galvimex.utils.AlphaImageButton;

/**
 * Alpha image button that dims its image while disabled.
 */
public class BocaAlphaImageButton extends AlphaImageButton {

    public BocaAlphaImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BocaAlphaImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BocaAlphaImageButton(Context context) {
        super(context);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The base class updates the enabled state first, and the alpha is then set on every call,
        // whether or not the state changed.
        super.setEnabled(enabled);
        if (!enabled) {
            // setImageAlpha exists from Jelly Bean on and changes the image's alpha, while older
            // releases fall back to setAlpha(int).
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                setImageAlpha(60);
            } else {
                setAlpha(60);
            }
        } else {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                setImageAlpha(255);
            } else {
                setAlpha(255);
            }
        }
    }

}
