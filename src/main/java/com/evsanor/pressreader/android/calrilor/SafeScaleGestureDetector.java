/*
 * ScaleGestureDetector whose onTouchEvent catches an IllegalArgumentException from the platform
 * handling, logs it, and returns false so the event counts as not consumed.
 */
package com.evsanor.pressreader.android.calrilor;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import app.logging.Logger2;

public final class SafeScaleGestureDetector extends ScaleGestureDetector {

    public SafeScaleGestureDetector(Context context, OnScaleGestureListener listener) {
        super(context, listener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            return super.onTouchEvent(event);
        } catch (IllegalArgumentException e) {
            Logger2.log(e);
        }
        return false;
    }

}
