/*
 * Click listener bound to one device row, passing that row's device to the adapter's click
 * handler.
 */
package app.devices;

import android.view.View;

import app.account.devices.UiAccountDevice;

public final class ActionClickListener implements View.OnClickListener {
    public final DeviceAdapter handler;

    public final UiAccountDevice argument;

    public ActionClickListener(DeviceAdapter handler, UiAccountDevice argument) {
        this.handler = handler;
        this.argument = argument;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The handler is read at click time, so setting a new one on the adapter takes effect for
        // rows already bound.
        this.handler.getOnDeviceClick().invoke(this.argument);
    }
}
