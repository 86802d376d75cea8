/*
 * Adapts a CountDownLatch to an Rx Action that counts it down once per run.
 */
package app.downloads

import io.reactivex.functions.Action
import java.util.concurrent.CountDownLatch

internal class CountDownRunnable(private val latch: CountDownLatch) : Action {
    override fun run() {
        latch.countDown()
    }
}
