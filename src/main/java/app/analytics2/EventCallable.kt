/*
 * Adapts a no-argument event function to Callable so RxJava can run it.
 */
package app.analytics2

import java.util.concurrent.Callable

class EventCallable(private val event: () -> Unit) : Callable<Unit> {
    override fun call() {
        event()
    }
}
