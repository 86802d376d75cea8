package app.events2

/**
 * Posted on the event bus when a synchronisation has completed; listeners reload what it changed.
 */
class SyncCompletedEvent
