/*
 * Turns each device element's attributes into an AccountDevice and appends it to the device list
 * of the ApiCall being parsed. ResetListener clears that same list.
 */
package app.catalog2;

import android.sax.StartElementListener;

import com.evsanor.pressreader.android.devicemanagement.model.AccountDevice;

import org.xml.sax.Attributes;

public final class DeviceElementListener implements StartElementListener {
    public final ApiCall target;

    public DeviceElementListener(ApiCall target) {
        this.target = target;
    }

    @Override
    public void start(Attributes attributes) {
        // Both timestamps go through Integer.parseInt, so a missing or non-numeric last-active-at
        // or created-at throws NumberFormatException out of the parse.
        AccountDevice device = new AccountDevice(
                attributes.getValue("activation-number"),
                attributes.getValue("client-number"),
                attributes.getValue("client-name"),
                Integer.parseInt(attributes.getValue("last-active-at")),
                Integer.parseInt(attributes.getValue("created-at")));
        target.devices.add(device);
    }
}
