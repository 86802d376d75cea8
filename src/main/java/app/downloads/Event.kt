/*
 * Hands a LiveData value out at most once: the first read flips hasBeenHandled, which callers
 * cannot reset, and every later read returns null.
 */
package app.downloads

/**
 * A one-shot event for LiveData: the first getContentIfNotHandled() gets its content, later calls
 * get null, so a re-delivered value (after a configuration change) is not handled twice. An event
 * made without content (a subclass that is its own message) hands out itself.
 */
open class Event<out T>(private val content: T? = null) {
    var hasBeenHandled = false
        private set

    @Suppress("UNCHECKED_CAST")
    fun getContentIfNotHandled(): T? {
        if (hasBeenHandled) return null
        hasBeenHandled = true
        // Null content, whether passed or left to the default, yields the event itself, as
        // Navigate does, being its own T.
        return content ?: this as T
    }

    /** Asks the screen to navigate to a destination; useCustomResult closes it with result code 2. */
    class Navigate(val destination: String, val useCustomResult: Boolean = false) : Event<Navigate>()
}
