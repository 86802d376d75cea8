/*
 * On each start element, clears the target ApiCall's error code, error message and device list.
 * Devices that DeviceElementListener adds afterward are then not mixed with those from an earlier
 * parse.
 */
package app.catalog2;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

public final class ResetListener implements StartElementListener {
    public final ApiCall target;

    public ResetListener(ApiCall target) {
        this.target = target;
    }

    @Override
    public void start(Attributes attributes) {
        target.errorCode = 0;
        target.errorMessage = null;
        target.devices.clear();
    }
}
