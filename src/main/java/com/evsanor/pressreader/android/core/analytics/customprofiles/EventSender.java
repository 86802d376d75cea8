/*
 * A single-method interface, so a lambda or method reference can serve as the sender.
 */
package com.evsanor.pressreader.android.core.analytics.customprofiles;

/**
 * Sends one rendered analytics event of a custom profile.
 */
public interface EventSender {
    void sendEvent(String event);
}
