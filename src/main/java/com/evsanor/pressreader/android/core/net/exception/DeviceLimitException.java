/*
 * Carries a device-limit refusal as a ResponseException. The constructor packs the device list and
 * user name into a Bundle at once, so the data travels ready to hand to another Android component.
 */
package com.evsanor.pressreader.android.core.net.exception;

import android.os.Bundle;

import com.evsanor.pressreader.android.devicemanagement.model.AccountDevice;

import java.util.ArrayList;

/**
 * The server refused an activation because the account has reached its device limit. The extras
 * carry the account's devices ("devices") and the user name ("username") for the device
 * management screen.
 */
public class DeviceLimitException extends ResponseException {
    public final Bundle extras = new Bundle();

    public DeviceLimitException(int errorCode, String errorMessage, ArrayList<AccountDevice> devices, String userName) {
        super(errorCode, errorMessage);
        // The compiler requires AccountDevice to be Parcelable for this call. A null list is
        // stored as null under "devices".
        extras.putParcelableArrayList("devices", devices);
        extras.putString("username", userName);
    }

    /**
     * Returns the same Bundle, not a copy, so changes the caller makes show up in the exception.
     */
    public Bundle getBundle() {
        return extras;
    }
}
