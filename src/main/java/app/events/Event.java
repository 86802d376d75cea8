/*
 * Generic event whose string form always reports a null type and payload.
 */
package app.events;

public final class Event<T> {

    @Override
    public final String toString() {
        return "Event{type: null, payload: null}";
    }
}
