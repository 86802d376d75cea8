/*
 * Builds and sends one Spoor "cta"/"click" event for a tapped control, identified by a single DOM
 * path token plus an optional content type and name. Like the view events, it takes the device and
 * user ids from SpoorClient's pageUrl and pageTitle, and throws if the client or pageUrl is
 * absent.
 */
package app.analytics2

import app.calrilor.handlers.SpoorDevice
import app.calrilor.handlers.SpoorEvent
import app.calrilor.handlers.SpoorUser
import tracking.ClickContext
import tracking.DomPathToken
import tracking.SpoorClient

class CtaClickEvent(private val path: String, private val contentType: String?, private val contentName: String?, private val screen: String) : () -> Unit {
    /**
     * Fixed app identifier placed in every click context.
     */
    private val appId = "<SPOOR_APP_ID>"

    override fun invoke() = when (val spoorClient = SpoorClient.instance) {
        null -> throw RuntimeException("Spoor is not initialized")
        else -> {
            val spoorId = spoorClient.pageUrl
                    ?: throw RuntimeException("Spoor id is not set")

            val sessionId = spoorClient.pageTitle

            // The path, e.g. "barrier-pop-up|cancel", becomes the only domPathToken entry; a null
            // contentType or contentName is passed on as null.
            val clickContext = ClickContext(
                    app = appId,
                    functionality = "opportunity-page",
                    contentType = contentType,
                    contentName = contentName,
                    domPathToken = listOf(DomPathToken(path)),
                    product = "ePaper Android app",
                    screen = screen)

            spoorClient.send(
                    SpoorEvent(category = "cta",
                            action = "click",
                            context = clickContext,
                            device = SpoorDevice(spoorId),
                            user = SpoorUser(sessionId)))
        }
    }
}
