package ni

/**
 * A one-off instruction from the view model to the screen, such as opening a link.
 */
interface ViewAction
