package app.events2

/**
 * The favourite-change event is [PublicationFavoriteChanged]; this is the name some callers use.
 */
typealias PublicationFavoriteChangedEvent = PublicationFavoriteChanged
