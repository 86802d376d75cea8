package app.events2

/** Posted on the event bus after a navigation-bar button has handled its click. */
class NavigationClickedEvent
