/*
 * Rx consumer that lets one class serve two kinds of target; SplashStatusHandler builds it with
 * kind 0 around its callback.
 */
package app.main

import android.util.Pair
import app.geo2.StatusItem
import com.evsanor.pressreader.android.core.hotzone.ui.HotSpotFloatingButton

internal class TaggedConsumer : io.reactivex.functions.Consumer<Any> {
    private val kind: Int
    private val target: Any

    constructor(kind: Int, target: Any) {
        this.kind = kind
        this.target = target
    }

    // kind 0 forwards the value to a function, any other kind passes it to a hotspot button
    override fun accept(value: Any) {
        when (kind) {
            0 -> {
                // The cast happens on each value, so a target of the wrong type throws
                // ClassCastException when a value arrives, not at construction.
                val fn = target as Function1<Any, Unit>
                fn.invoke(value)
            }
            else -> {
                val button = target as HotSpotFloatingButton
                @Suppress("UNCHECKED_CAST")
                val status = value as Pair<StatusItem, Boolean>
                button.applyStatus(status)
            }
        }
    }
}
