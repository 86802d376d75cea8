/*
 * Works in step with a start listener that fills the holder, so each end call pairs the name
 * stored last with this code.
 */
package app.auth;

import android.sax.EndTextElementListener;

import java.util.Map;

import app.downloads.BooleanHolder;

/**
 * Puts each service code (the element's text) into the map with the display name that the
 * element's start listener kept in the holder.
 */
public final class ServiceNameListener implements EndTextElementListener {
    public final Map<String, String> services;
    public final BooleanHolder displayName;

    public ServiceNameListener(Map<String, String> services, BooleanHolder displayName) {
        this.services = services;
        this.displayName = displayName;
    }

    @Override
    public void end(String body) {
        // The holder's value is cast to String, so any other type there throws; a repeated code
        // replaces its earlier name in the map.
        services.put(body, (String) displayName.value);
    }
}
