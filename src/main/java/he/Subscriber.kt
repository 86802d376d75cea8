package he

/** Receives what a [Subscribable] hands out once it is available. */
interface Subscriber
