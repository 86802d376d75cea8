/*
 * A ServerResolver that only builds the queue URL, and always reports itself as neither running
 * nor enabled.
 */
package app.catalog2

import app.appinfo.ServerResolver

/**
 * The delivery queue URL of a server: the server's address (the setting its key names, such as
 * "http://host:port/") followed by DeliveryQueue.ashx. It knows no other server to switch to.
 */
class HostResolver : ServerResolver {
    override val isRunning: Boolean
        get() = false

    override fun getUrl(path: String): String = path.trimEnd('/') + "/DeliveryQueue.ashx"

    override fun isEnabled() = false
}
