/*
 * An image view that stays invisible until an image is set, and can show a solid bitmap filled
 * with the overlay colour as a placeholder. Every image set through the overrides makes the view
 * visible, notifies the OnImageSetListener and posts an OrderImageRefreshRunnable 100 ms later.
 * With the MATRIX scale type, the drawable is scaled to the view's width on each frame change.
 * After a layout that changes its bounds, the view copies its left edge and width onto
 * attachedView.
 */
package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.evsanor.theborneopost.android.R;

import app.calrilor.handlers.StyleableIds;

import app.ui2.OrderImageRefreshRunnable;

import compat.CompatHelpers;

public class OrderImageView extends AppCompatImageView {

    public final static int DEFAULT_STATE = 0;

    /**
     * Holds the bitmap from the latest createPlaceholderBitmap call; isPlaceholderShown compares
     * the current bitmap with it by reference.
     */
    public Bitmap placeholder;
    public OnImageSetListener listener;
    /**
     * Must carry RelativeLayout.LayoutParams, because onLayout casts its layout params to that
     * type.
     */
    public View attachedView;

    public OrderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(INVISIBLE);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.OrderImageView);
        // Index 0 is the first entry of the R.styleable.OrderImageView array; when true, a
        // 200x200 placeholder is shown from construction.
        boolean isPlaceholder = a.getBoolean(0, false);

        if (isPlaceholder) {
            // Calling super skips this class's override, so the view stays invisible, no listener
            // is called and no refresh runnable is posted.
            super.setImageBitmap(createPlaceholderBitmap(200, 200));
        }
        a.recycle();
    }

    /**
     * Each call replaces placeholder with a new RGB_565 bitmap and paints both it and the view
     * background in the overlay colour.
     */
    public final Bitmap createPlaceholderBitmap(int width, int height) {
        this.placeholder = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);

        Canvas canvas = new Canvas(this.placeholder);
        int overlay = CompatHelpers.ColorResolver.getColor(getContext(), R.color.colorOverlays);
        setBackgroundColor(overlay);
        canvas.drawColor(overlay);
        return this.placeholder;
    }

    /**
     * True when there is no drawable, when a BitmapDrawable holds no bitmap, or when it holds the
     * exact placeholder instance; any other drawable type gives false.
     */
    public final boolean isPlaceholderShown() {
        return (getDrawable() == null || (getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) getDrawable()).getBitmap() == null))
                || (getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) getDrawable()).getBitmap() != null && (this.placeholder != null && ((BitmapDrawable) getDrawable()).getBitmap() == this.placeholder));
    }

    @Override
    public final void onDetachedFromWindow() {
        // Clearing the listener keeps a detached view from calling back into its former owner.
        this.listener = null;
        super.onDetachedFromWindow();
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (changed) {
            int width = right - left;
            // For example, left 40 and right 340 give the attached view a leftMargin of 40 and a
            // width of 300.
            if (width > 0 && this.attachedView != null) {
                ((RelativeLayout.LayoutParams) this.attachedView.getLayoutParams()).leftMargin = left;
                ((RelativeLayout.LayoutParams) this.attachedView.getLayoutParams()).width = width;
                this.attachedView.requestLayout();
            }
        }
    }

    public void setEmptyImage(int width, int height) {
        // This goes through the setImageBitmap override, so unlike the constructor's placeholder,
        // the view becomes visible and the listener is notified.
        setImageBitmap(createPlaceholderBitmap(width, height));
    }

    @Override
    public final boolean setFrame(int l, int t, int r, int b) {
        if (ScaleType.MATRIX == getScaleType() && getDrawable() != null) {
            // Skips drawables with no intrinsic width, which would give a zero or negative
            // divisor.
            if (getDrawable().getIntrinsicWidth() > 0) {
                Matrix imageMatrix = getImageMatrix();
                // A frame from 0 to 540 with an intrinsic width of 1080 gives a scale of 0.5 on
                // both axes, anchored at the top-left corner, before super applies the new frame.
                float scale = (float) (r - l) / (float) getDrawable().getIntrinsicWidth();
                imageMatrix.setScale(scale, scale, 0, 0);
                setImageMatrix(imageMatrix);
            }
        }
        return super.setFrame(l, t, r, b);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        setVisibility(VISIBLE);
        super.setImageBitmap(bm);
        if (this.listener != null) {
            this.listener.onImageSet(this);
        }

        // Each call posts its own runnable, so several quick calls queue several refreshes.
        postDelayed(new OrderImageRefreshRunnable(this), 100);
    }

    @Override
    public void setImageResource(int resId) {
        setVisibility(VISIBLE);
        super.setImageResource(resId);
        if (this.listener != null) {
            this.listener.onImageSet(this);
        }

        postDelayed(new OrderImageRefreshRunnable(this), 100);
    }

    public void setListener(OnImageSetListener listener) {
        this.listener = listener;
    }

    public interface OnImageSetListener {

        void onImageSet(OrderImageView orderImageView);
    }
}
