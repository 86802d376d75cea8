package app.events

/**
 * Posted on the event bus when a library item is long-pressed; the library screen raises its
 * loading flag and reloads its items.
 */
class RefreshEvent
