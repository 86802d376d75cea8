package he

/** A [Subscribable] whose value is not there yet. */
interface PendingSubscription : Subscribable
