package app.downloads

/**
 * The name is paired with an optional callback, which may be null.
 */
data class ErrorAction(val name: String, val callback: Runnable?)
