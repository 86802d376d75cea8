package app.events2

/** Posted after the featured flags and order of the local newspapers were rewritten. */
class FeaturedUpdatedEvent
