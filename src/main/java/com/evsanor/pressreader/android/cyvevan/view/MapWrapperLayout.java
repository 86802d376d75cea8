/*
 * Lets a separate info window view react to touches while a map marker's info window is open.
 * dispatchTouchEvent checks that marker, map and infoWindow are all set and the window is shown,
 * then hands a shifted copy of the event to that view. The normal child dispatch runs only if the
 * info window does not consume the event. Callers set map and yOffset and call
 * setMarkerWithInfoWindow before touches can reach the info window.
 */
package com.evsanor.pressreader.android.cyvevan.view;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.common.internal.Preconditions;

public class MapWrapperLayout extends FrameLayout {
    public GoogleMap map;
    /**
     * Extra vertical pixels between the marker's screen point and the bottom edge of the info
     * window, used in the touch offset.
     */
    public int yOffset;
    public Marker marker;
    public View infoWindow;

    public MapWrapperLayout(Context context) {
        super(context);
    }


    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = false;

        if (marker != null) {
            boolean infoWindowShown;
            infoWindowShown = marker.isInfoWindowShown();
            if (infoWindowShown && map != null && infoWindow != null) {
                Projection proj = map.getProjection();

                LatLng markerLatLng = marker.getPosition();
                // Throws if the marker has no position, so the projection never receives null.
                Preconditions.checkNotNull(markerLatLng);
                Point markerScreenLocation = proj.toScreenLocation(markerLatLng);

                // offset a copy; the parent still gets the original event
                MotionEvent infoWindowEvent = MotionEvent.obtain(ev);

                // Maps screen coordinates into the info window's own coordinates, with the window
                // centred above the marker. For example, with the marker at (300,500), a 200x100
                // window and yOffset 20, a touch at (300,400) becomes (300-300+100,
                // 400-500+100+20) = (100,20).
                infoWindowEvent.offsetLocation(-markerScreenLocation.x + infoWindow.getWidth() / 2, -markerScreenLocation.y + infoWindow.getHeight() + yOffset);
                handled = infoWindow.dispatchTouchEvent(infoWindowEvent);
            }
        }

        // The map and other children only see the event when the info window left it unhandled.
        if (!handled) {
            handled = super.dispatchTouchEvent(ev);
        }

        return handled;
    }

    public void setMarkerWithInfoWindow(Marker marker, View infoWindow) {
        this.marker = marker;
        this.infoWindow = infoWindow;
    }

    public MapWrapperLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public MapWrapperLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
