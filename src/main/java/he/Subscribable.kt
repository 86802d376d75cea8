/*
 * Lets a subscriber register to receive a value once that value exists.
 */
package he

/** Something a [Subscriber] can wait on. */
interface Subscribable {
    fun subscribe(subscriber: Subscriber)
}
