package events

/** Posted when a free trial check ends without a trial (not eligible, or an unlimited plan already). */
class EmptyCollections
