package app.events4

import app.downloads.a0_2
import zx.a_2

object UiEvents {
    val visibilitySubject = a_2<Boolean>()
    val completionSubject = a_2<Boolean>()
    /**
     * Errors are wrapped in a0_2 rather than sent bare.
     */
    val errorSubject = a_2<a0_2<Throwable>>()

}
