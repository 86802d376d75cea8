/*
 * Holds no state: each member forwards in one line to ServiceLocator, and @JvmStatic lets Java
 * code call them as static methods of EventBus.
 */
package app.cache4

import io.reactivex.Flowable

/**
 * The app's event bus under the name its callers use: it posts to and listens on the one bus
 * that ServiceLocator holds, so events reach subscribers of either.
 */
object EventBus {
    @JvmField
    val instance: EventBus = this

    @JvmStatic
    fun post(event: Any) = ServiceLocator.post(event)

    /** Events of the given type, from now on. */
    @JvmStatic
    fun <T : Any> listen(type: Class<T>): Flowable<T> = ServiceLocator.toObservable(type)

    /**
     * The same stream as listen, under the name ServiceLocator uses.
     */
    @JvmStatic
    fun <T : Any> toObservable(type: Class<T>): Flowable<T> = listen(type)
}
