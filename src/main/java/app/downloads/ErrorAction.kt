package app.downloads

/**
 * The label is paired with an optional action, which may be null.
 */
data class ErrorAction(val label: String, val action: Runnable?)
