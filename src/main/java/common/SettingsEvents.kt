/*
 * Process-wide hot stream: a subscriber gets only the changes emitted after it subscribes, since a
 * publish subject replays nothing.
 */
package common

import io.reactivex.subjects.PublishSubject

/** Changes of the settings that alter how the feeds look; screens redraw their lists on each. */
object SettingsEvents {
    @JvmField
    val changes: PublishSubject<Boolean> = PublishSubject.create()
}
