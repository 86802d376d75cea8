/*
 * Implementations supply getUrl, isEnabled and isRunning; resolve and canSwitch are defaults built
 * on top of them.
 */
package app.appinfo

/**
 * Turns a server key into the URL of its delivery queue. Callers wait on the resolver while it is
 * running (a discovery in progress) and read the URL once it has stopped.
 */
interface ServerResolver {
    val isRunning: Boolean

    fun getUrl(path: String): String

    fun isEnabled(): Boolean

    /**
     * By default a key is resolved by passing it to getUrl as the path.
     */
    fun resolve(key: String): String? = getUrl(key)

    /** Switching to another server is only possible while the resolver is enabled. */
    fun canSwitch(): Boolean = isEnabled()
}
