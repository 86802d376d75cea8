package bundles

/** Posted on the event bus when the bundles of the account change. */
class BundleEvent
