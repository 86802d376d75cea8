package app.auth;

import com.google.firebase.concurrent.ExecutorsRegistrar;

import components.ComponentContainer;
import components.ComponentFactory;
import io.reactivex.functions.Consumer;

import java.util.concurrent.ScheduledExecutorService;

/**
 * Hands out the shared scheduled executor; accept ignores its input.
 */
public final class SchedulerComponent implements Consumer, ComponentFactory {

    @Override // components.ComponentFactory
    public Object createComponent(ComponentContainer container) {
        return (ScheduledExecutorService) ExecutorsRegistrar.b.get();
    }

    @Override // functions.Consumer
    public void accept(Object t) {
        // The received service needs no handling here.
    }
}
