package app.cache4;

import ax.a0_2;
import ax.v_2;
import ax.z_2;

import app.bookflow.ResultSetter;

import java.util.HashMap;

import px.k_2;

/**
 * Caches one value per key and replays it instead of resubscribing to the source.
 */
public final class LazyValue<T> implements a0_2<T, T> {
    public static final HashMap<String, Object> instances = new HashMap<>();

    public T value;

    /**
     * Synchronized so two callers with the same id get the same instance; entries are never
     * removed.
     */
    public static synchronized <T> LazyValue<T> forKey(String id) {
        if (!instances.containsKey(id)) {
            instances.put(id, new LazyValue<T>());
        }

        return (LazyValue<T>) instances.get(id);
    }

    @Override
    public final z_2<T> a(v_2<T> source) {
        T v = value;
        // Until a value is stored, subscribes to source and records the result through
        // ResultSetter.
        return v != null ? v_2.l(v) : new k_2<>(source, new ResultSetter(3, this));
    }
}
