/*
 * Holds one serialized publish processor. post pushes events into it, and toObservable (or the []
 * operator) hands out filtered, typed views of that same processor.
 */
package app.cache4

import io.reactivex.Flowable
import io.reactivex.processors.FlowableProcessor
import io.reactivex.processors.PublishProcessor

/**
 * Process-wide event bus; post delivers to every subscriber.
 */
object ServiceLocator {
    @JvmField
    val instance: ServiceLocator = this

    @JvmField
    val bus: FlowableProcessor<Any> = PublishProcessor.create<Any>().toSerialized()

    @JvmStatic
    fun post(event: Any) {
        bus.onNext(event)
    }

    /**
     * Yields only events of the given type, filtered and then cast to it.
     */
    @JvmStatic
    fun <T : Any> toObservable(type: Class<T>): Flowable<T> {
        return bus.filter { type.isInstance(it) }.cast(type)
    }

    operator fun <T : Any> get(type: Class<T>): Flowable<T> = toObservable(type)
}
