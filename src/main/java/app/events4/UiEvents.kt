package app.events4

import app.events.Event
import io.reactivex.subjects.BehaviorSubject

object UiEvents {
    val visibilitySubject = BehaviorSubject.create<Boolean>()
    val completionSubject = BehaviorSubject.create<Boolean>()
    /**
     * Errors are wrapped in Event rather than sent bare.
     */
    val errorSubject = BehaviorSubject.create<Event<Throwable>>()

}
