package app.widget

/**
 * Errors are swallowed here; the widget state is not changed by this handler.
 */
suspend fun GetTopStoriesErrorHandler(error: Throwable) {
    // The message is computed but not reported anywhere.
    val errorMessage = error.message ?: ""
}
