package ni

/**
 * Something the screen reports to its view model.
 */
interface ViewEvent
