/*
 * Event source that accepts a c0_2 value and lets listeners subscribe on an executor or
 * unsubscribe.
 */
package app.events;

import com.google.firebase.messaging.c0_2;

import java.util.concurrent.Executor;

public interface EventSource {
    void setTransport(c0_2 event);

    void subscribe(Executor executor, EventListener<?> eventListener);

    void unsubscribe(EventListener<?> eventListener);
}
