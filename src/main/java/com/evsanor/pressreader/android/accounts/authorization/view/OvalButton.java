/*
 * A round image button whose background is one oval GradientDrawable, installed by the
 * constructor; setColor fills that oval and setBorderColor outlines it.
 */
package com.evsanor.pressreader.android.accounts.authorization.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** A round icon button (a sign-in provider's mark): an oval in the provider's colour with a border. */
public class OvalButton extends AppCompatImageView {
    private final GradientDrawable oval = new GradientDrawable();
    private int borderColor;

    public OvalButton(Context context) {
        this(context, null);
    }

    public OvalButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        oval.setShape(GradientDrawable.OVAL);
        setBackground(oval);
    }

    public void setColor(int color) {
        oval.setColor(color);
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int color) {
        borderColor = color;
        // The stroke is one density-pixel wide, truncated and at least 1 px: density 2.75 gives 2
        // px, density 0.75 truncates to 0 and becomes 1 px.
        oval.setStroke(Math.max(1, (int) getResources().getDisplayMetrics().density), color);
    }
}
