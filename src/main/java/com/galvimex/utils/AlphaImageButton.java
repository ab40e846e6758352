package com.galvimex.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * Image button that dims its image while pressed.
 */
public class AlphaImageButton extends ImageButton {

    private static final int PRESSED_ALPHA = 128;

    public AlphaImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AlphaImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlphaImageButton(Context context) {
        super(context);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // A disabled button keeps the alpha its subclass gave it.
        if (isEnabled()) {
            setImageAlpha(pressed ? PRESSED_ALPHA : 255);
        }
    }
}
