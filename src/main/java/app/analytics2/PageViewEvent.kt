/*
 * Sends one Spoor "page"/"view" event for a named screen, with an optional content value such as
 * an article headline, using the device and user ids held on SpoorClient.
 */
package app.analytics2

import app.calrilor.handlers.SpoorDevice
import app.calrilor.handlers.SpoorEvent
import app.calrilor.handlers.SpoorUser
import tracking.Content
import tracking.SpoorClient
import tracking.ViewContext

/**
 * value may be null, as for the catalog and replica screens; it is handed to Content as given.
 */
class PageViewEvent(private val screen: String, val value: String?) : () -> Unit {
    override fun invoke() = when (val spoorClient = SpoorClient.instance) {
        null -> throw RuntimeException("Spoor is not initialized")
        else -> {
            val spoorId = spoorClient.pageUrl
                    ?: throw RuntimeException("Spoor id is not set")

            val sessionId = spoorClient.pageTitle

            val viewContext = ViewContext(product = "ePaper Android app", screen = screen, content = Content(value))
            spoorClient.send(SpoorEvent(category = "page", action = "view", context = viewContext, device = SpoorDevice(spoorId), user = SpoorUser(sessionId)))
        }
    }
}
