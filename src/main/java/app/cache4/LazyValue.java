/*
 * Caches one value per string key and applies it to a Single: once value is non-null, apply
 * returns it and never subscribes the source.
 */
package app.cache4;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.SingleTransformer;

import app.bookflow.ResultSetter;

import java.util.HashMap;


public final class LazyValue<T> implements SingleTransformer<T, T> {
    public static final HashMap<String, Object> instances = new HashMap<>();

    public T value;

    /**
     * Synchronized, so one id yields one shared instance; the cast is unchecked.
     */
    public static synchronized <T> LazyValue<T> forKey(String id) {
        if (!instances.containsKey(id)) {
            instances.put(id, new LazyValue<T>());
        }

        return (LazyValue<T>) instances.get(id);
    }

    @Override
    public final SingleSource<T> apply(Single<T> source) {
        T v = value;
        return v != null ? Single.just(v) : source.doOnSuccess(new ResultSetter(3, this));
    }
}
