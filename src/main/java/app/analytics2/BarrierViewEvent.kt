/*
 * Builds and sends one Spoor "view" event for the payment barrier, shown either as a pop-up or as
 * a full barrier page, when the object is invoked as a function. It reads the ids that
 * SpoorTracker.initSpoorIds stored on SpoorClient: pageUrl becomes the device id and pageTitle the
 * user id. It throws if the client or pageUrl is missing, so callers run it through
 * SpoorTracker.postEvent, which logs such failures.
 */
package app.analytics2

import app.calrilor.handlers.SpoorDevice
import app.calrilor.handlers.SpoorEvent
import app.calrilor.handlers.SpoorUser
import app.calrilor.handlers.ViewMode
import tracking.BarrierComponent
import tracking.BarrierContext
import tracking.BarrierOpportunity
import tracking.SpoorClient

/**
 * edition goes unchanged into either context; the callers shown pass an issue title, or an empty
 * string when there is none.
 */
class BarrierViewEvent(private val viewType: ViewMode, private val edition: String) : () -> Unit {
    private var tags: List<String>? = null

    override fun invoke() = when (val spoorClient = SpoorClient.instance) {
        null -> throw RuntimeException("Spoor is not initialized")
        else -> {
            val spoorId = spoorClient.pageUrl
                    ?: throw RuntimeException("Spoor id is not set")

            val sessionId = spoorClient.pageTitle

            // POPUP is reported as category "component" and BARRIER as "page". These when
            // expressions have no else branch, so a new ViewMode constant will not compile until
            // it is handled here and below.
            val eventType = when (viewType) {
                ViewMode.POPUP -> "component"
                ViewMode.BARRIER -> "page"
            }

            val viewContext = when (viewType) {
                ViewMode.POPUP -> BarrierContext(
                        barrierType = "payment_popup",
                        product = "ePaper Android app",
                        component = BarrierComponent("aa8d242c-8a0c-11ee-b9d1-0242ac120002", "barrier-pop-up", "overlay"),
                        functionality = "opportunity-page",
                        parentContext = "barrier-pop-up",
                        parentSource = "catalog",
                        edition = edition
                )

                ViewMode.BARRIER -> BarrierContext(
                        barrierType = "payment_barrier",
                        product = "ePaper Android app",
                        opportunity = BarrierOpportunity("barrier", "ePaper-barrier "),
                        functionality = "opportunity-page",
                        parentContext = "barrier",
                        edition = edition,
                        parentName = "ePaper-barrier",
                )
            }

            spoorClient.send(SpoorEvent(category = eventType, action = "view", context = viewContext, device = SpoorDevice(spoorId), user = SpoorUser(sessionId)))
        }
    }
}
