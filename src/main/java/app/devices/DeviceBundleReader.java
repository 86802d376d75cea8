/*
 * Reads the device list stored under "devices" in a Bundle.
 */
package app.devices;

import android.os.Bundle;

import com.evsanor.pressreader.android.devicemanagement.model.AccountDevice;

import java.util.ArrayList;

public final class DeviceBundleReader {
    public static ArrayList getDevices(Bundle bundle) {
        // This typed overload needs API 33. It returns null when the key is absent.
        return bundle.getParcelableArrayList("devices", AccountDevice.class);
    }
}
