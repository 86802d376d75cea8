package app.reading

/** Posted on the event bus when the selected pages of a collection change. */
class SelectionChanged
