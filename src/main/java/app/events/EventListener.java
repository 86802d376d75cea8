/*
 * Callback for events delivered from a subscribed source.
 */
package app.events;

public interface EventListener<T> {
    void onEvent(Event<T> event);
}
