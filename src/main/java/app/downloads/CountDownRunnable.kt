package app.downloads

import fx.a_2
import java.util.concurrent.CountDownLatch

/**
 * Each run counts the latch down once.
 */
internal class CountDownRunnable(private val latch: CountDownLatch) : a_2 {
    override fun run() {
        latch.countDown()
    }
}
