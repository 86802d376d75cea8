/*
 * Turns a packed position and size into a Bounds rectangle, and forwards the MotionEvent held by
 * an ItemLambdaWrapper to a callback in shifted coordinates. The X and Y parts are read from
 * packed long values through the geometry Offset and Size helpers.
 */
package app.di3;

import android.view.MotionEvent;

import kotlin.jvm.functions.Function1;
import pointer.EventHolder;
import pointer.ItemLambdaWrapper;

public final class PointerUtils {
    /**
     * Right and bottom are origin plus extent; for example, position (10, 20) and size 30x40 give
     * bounds (10, 20, 40, 60).
     */
    public static final geometry.Bounds boundsOf(long position, long size) {
        float left = geometry.Offset.getX(position);
        float top = geometry.Offset.getY(position);
        float right = geometry.Offset.getX(position) + geometry.Size.getWidth(size);
        float bottom = geometry.Offset.getY(position) + geometry.Size.getHeight(size);
        return new geometry.Bounds(left, top, right, bottom);
    }

    // Hands the native event to the callback shifted by -offset (as a cancel if requested),
    // then restores its original location and action.
    public static final void dispatchPointerEvent(
            ItemLambdaWrapper itemLambdaWrapper,
            long offset,
            Function1 dispatch,
            boolean cancel) {
        MotionEvent motionEvent;
        EventHolder eventHolder = itemLambdaWrapper.eventHolder;
        if (eventHolder != null) {
            motionEvent = (MotionEvent) eventHolder.event.motionEvent;
        } else {
            motionEvent = null;
        }
        // This throws when the wrapper has no holder or the holder carries no event, so the
        // dispatch callback is never called with null.
        if (motionEvent == null) {
            throw new IllegalArgumentException(
                    "The PointerEvent receiver cannot have a null MotionEvent.".toString());
        }
        // The action is saved before any cancel override so that it can be put back afterwards.
        int action = motionEvent.getAction();
        if (cancel) {
            // In MotionEvent, 3 is ACTION_CANCEL.
            motionEvent.setAction(3);
        }
        motionEvent.offsetLocation(-geometry.Offset.getX(offset), -geometry.Offset.getY(offset));
        dispatch.invoke(motionEvent);
        // The same event object goes back to its caller, so the shift is undone before returning.
        motionEvent.offsetLocation(geometry.Offset.getX(offset), geometry.Offset.getY(offset));
        motionEvent.setAction(action);
    }
}
