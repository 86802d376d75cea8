package app.events

/** Posted when the user's favourite publications have been updated. */
class FavoritesUpdateEvent
