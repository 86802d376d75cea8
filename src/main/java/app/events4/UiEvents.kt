package app.events4

import app.downloads.Event
import io.reactivex.subjects.BehaviorSubject

object UiEvents {
    val visibilitySubject = BehaviorSubject.create<Boolean>()
    val completionSubject = BehaviorSubject.create<Boolean>()
    /**
     * Errors are wrapped in Event rather than sent bare.
     */
    val errorSubject = BehaviorSubject.create<Event<Throwable>>()
    /** Whether the topic on screen is followed, after a follow or unfollow request. */
    val triggerSwitchTopicResult = BehaviorSubject.create<Boolean>()

    /**
     * Asks to follow or unfollow an interest. The app names no endpoint for interests, so the
     * request is refused: onError runs and the follow state stays as it is.
     */
    fun sendFollowUnsubscribeRequestEvent(interestId: Int, onError: Runnable) {
        onError.run()
    }

}
