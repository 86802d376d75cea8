package app.events

/** Posted on the event bus when the automatic delivery setting flips. */
class IxnoTorChangedEvent
