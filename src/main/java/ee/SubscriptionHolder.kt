/*
 * pending is mutable, so implementers let callers add and remove subscribers directly.
 */
package ee

import he.Subscribable
import he.Subscriber

/** Holds the current source and the subscribers recorded while it is still pending. */
interface SubscriptionHolder {
    val delegate: Subscribable
    val pending: MutableCollection<Subscriber>
}
