/*
 * Carries an error dialog's title, message and two labelled actions as one event.
 */
package app.downloads

data class ErrorEvent (val title: String, val message: String, val positiveAction: ErrorAction, val negativeAction: ErrorAction): Event<ErrorEvent>()
