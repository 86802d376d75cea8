package app.devices;

import android.view.View;

import com.evsanor.pressreader.android.devicemanagement.DeviceManagementFragment;

/**
 * Click listener that forwards a view click to the device-management fragment's manage-devices
 * action.
 */
public final class ManageDevicesClickListener implements View.OnClickListener {
    public final DeviceManagementFragment fragment;

    public ManageDevicesClickListener(DeviceManagementFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.fragment.onManageDevicesClicked();
    }
}
