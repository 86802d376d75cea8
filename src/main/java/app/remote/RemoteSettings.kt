/*
 * A settings JSON (possibly null); the shared BehaviorSubject replays its latest value to each new
 * subscriber.
 */
package app.remote

import com.google.gson.JsonObject
import io.reactivex.subjects.BehaviorSubject

/**
 * The latest remote settings JSON; subject holds the last one received.
 */
class RemoteSettings(val settings: JsonObject?) {
    companion object {
        @JvmField
        val subject: BehaviorSubject<RemoteSettings> = BehaviorSubject.create()
    }
}
