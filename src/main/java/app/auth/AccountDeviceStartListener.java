/*
 * A SAX start-element callback that builds an AccountDevice from one element's attributes and
 * appends it to the list passed in, which the caller reads once parsing ends.
 */
package app.auth;

import android.sax.StartElementListener;

import com.evsanor.pressreader.android.devicemanagement.model.AccountDevice;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

public final class AccountDeviceStartListener implements StartElementListener
{
    public final List devices;
    
    public AccountDeviceStartListener(final ArrayList devices) {
        this.devices = devices;
    }
    
    @Override
    public void start(final Attributes attributes) {
        // Both timestamps go through Integer.parseInt, so a missing or non-numeric attribute
        // throws NumberFormatException and aborts the parse.
        final AccountDevice e = new AccountDevice(attributes.getValue("activation-number"), attributes.getValue("client-number"), attributes.getValue("client-name"), Integer.parseInt(attributes.getValue("last-active-at")), Integer.parseInt(attributes.getValue("created-at")));
        this.devices.add(e);
    }
}
