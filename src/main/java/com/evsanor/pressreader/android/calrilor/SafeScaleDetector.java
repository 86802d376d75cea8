/*
 * Wraps the platform scale gesture detector so that an IllegalArgumentException thrown while
 * processing a touch event is logged and reported as unhandled instead of propagating.
 */
package com.evsanor.pressreader.android.calrilor;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import app.logging.Logger2;

public final class SafeScaleDetector extends ScaleGestureDetector {

    public SafeScaleDetector(Context context, OnScaleGestureListener listener) {
        super(context, listener);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        try {
            return super.onTouchEvent(event);
        } catch (IllegalArgumentException ex) {
            Logger2.error(ex);
            return false;
        }

    }
}
