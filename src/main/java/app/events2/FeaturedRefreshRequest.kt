package app.events2

/** Asks the hub to reload its featured content. */
class FeaturedRefreshRequest
