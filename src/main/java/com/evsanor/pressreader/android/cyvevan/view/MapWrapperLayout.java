package com.evsanor.pressreader.android.cyvevan.view;

import android.content.Context;
import android.graphics.Point;
import android.os.RemoteException;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.RuntimeRemoteException;

import qb.c_2;

import app.hotspot2.d_2;

import ua.g_2;

/**
 * Forwards touches to an info window drawn at a marker so its child views can respond, since the
 * map alone would not deliver them.
 */
public class MapWrapperLayout extends FrameLayout {
    public c_2 map;
    public int yOffset;
    public sb.c_2 marker;
    public View infoWindow;

    public MapWrapperLayout(Context context) {
        super(context);
    }


    /**
     * The info window gets the first chance at the touch; the map only sees it if the window does
     * not handle it.
     */
    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = false;

        if (marker != null) {
            boolean infoWindowShown;
            try {
                infoWindowShown = marker.a.m();
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
            // Needs the marker's window shown and both map and window set; otherwise touches go
            // straight to the layout.
            if (infoWindowShown && map != null && infoWindow != null) {
                d_2 proj;
                try {
                    proj = map.a.v();
                } catch (RemoteException e) {
                    throw new RuntimeRemoteException(e);
                }

                LatLng markerLatLng;
                try {
                    markerLatLng = marker.a.b();
                } catch (RemoteException e) {
                    throw new RuntimeRemoteException(e);
                }
                // The marker position must not be null before it is projected to screen pixels.
                g_2.h(markerLatLng);
                Point markerScreenLocation;
                try {
                    markerScreenLocation = (Point) cb.d_2.L0(proj.q0(markerLatLng));
                } catch (RemoteException e) {
                    throw new RuntimeRemoteException(e);
                }

                // offset a copy; the parent still gets the original event
                MotionEvent infoWindowEvent = MotionEvent.obtain(ev);

                // Shifts coordinates into the window's own frame, with the window centred
                // horizontally above the marker and lifted by yOffset. Marker at (300, 500),
                // window 200x100, yOffset 40 gives a shift of (-200, -360).
                infoWindowEvent.offsetLocation(-markerScreenLocation.x + infoWindow.getWidth() / 2, -markerScreenLocation.y + infoWindow.getHeight() + yOffset);
                handled = infoWindow.dispatchTouchEvent(infoWindowEvent);
            }
        }

        if (!handled) {
            handled = super.dispatchTouchEvent(ev);
        }

        return handled;
    }

    /**
     * Both must be set together; a marker without a window never routes touches.
     */
    public void setMarkerWithInfoWindow(sb.c_2 marker, View infoWindow) {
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
