package app.events2

/** Posted on the event bus when the state of shown catalog items changes, so their views refresh. */
class ModelChangeEvent
