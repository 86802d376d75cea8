package ni

/**
 * What the screen shows; the view model holds the latest one.
 */
interface ViewState
