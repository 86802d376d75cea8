/*
 * Callback for a named tracking event with two ints and a type.
 */
package app.browse;

public interface TrackingListener {
    void onTrackEvent(String eventName, int value, int item, String type);
}
