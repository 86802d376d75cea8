package com.evsanor.pressreader.android.calrilor;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import logging.Logger;

/**
 * A ScaleGestureDetector that logs and swallows an IllegalArgumentException raised while it
 * handles a touch event.
 */
public final class SafeScaleGestureDetector extends ScaleGestureDetector {

    public SafeScaleGestureDetector(Context context, OnScaleGestureListener listener) {
        super(context, listener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            return super.onTouchEvent(event);
        } catch (IllegalArgumentException e) {
            Logger.log(e);
        }
        // Reached only after an exception, reporting the event as unhandled.
        return false;
    }

}
