package app.downloads

/**
 * A one-shot event for LiveData: the first getContentIfNotHandled() gets it, later calls get null,
 * so a re-delivered value (after a configuration change) is not handled twice.
 */
open class Event {
    var hasBeenHandled = false
        private set

    fun getContentIfNotHandled(): Event? {
        if (hasBeenHandled) return null
        hasBeenHandled = true
        return this
    }

    /** Asks the screen to navigate to a destination; useCustomResult closes it with result code 2. */
    class Navigate(val destination: String, val useCustomResult: Boolean = false) : Event()
}
