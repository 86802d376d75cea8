/*
 * Writes each value an RxJava stream delivers to the debug log through Timber, formatted with %s.
 */
package app.rx

import io.reactivex.functions.Consumer
import timber.log.Timber

/**
 * Used by subscribeLoggedObservable to log each value the stream delivers.
 */
class EventTracker<T> : Consumer<T> {
    override fun accept(value: T) {
        Timber.d("%s", value)
    }
}
