package popups

import app.callbacks2.HotZonePopupController
import events.HotzonePopupEvent
import io.reactivex.functions.Consumer

/** Shows (or defers) the hotspot popup that an event asks for. */
class HotzonePopupEventConsumer(private val controller: HotZonePopupController) : Consumer<HotzonePopupEvent> {
    override fun accept(event: HotzonePopupEvent) {
        controller.showPopup(event.status)
    }
}
