package app.events2

/** Asks the hub to reload the favourite publications. */
class FavoritesRefreshRequest
