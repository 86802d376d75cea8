package events

import app.geo2.StatusItem

/** Asks the screen to show the hotspot popup for a status. */
class HotzonePopupEvent(val status: StatusItem)
