/*
 * Keeps one b_2 record (activity, executor, callback and last f0_2 value) in the shared list b for
 * each registered callback, on top of an optional SidecarCompat. Registering through b calls the
 * sidecar's a only for an activity's first callback, and replays the stored value to later ones.
 * The inner a_2, set on the sidecar at construction, stores each new value on matching records and
 * posts it through their executors. Unregistering through a drops a callback's records and calls
 * the sidecar's b once no record for that activity remains.
 */
package androidx.window.layout

import android.app.Activity
import executors.CallbackExecutor
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executor
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import util.ValueConsumer

class y_2(sidecarCompat: SidecarCompat?) : a0_2 {

    @JvmField
    val a: i_2? = sidecarCompat

    /**
     * Copy-on-write, so a_2 can iterate without the lock while records are added or removed; each
     * iteration walks a snapshot.
     */
    @JvmField
    val b = CopyOnWriteArrayList<b_2>()

    init {
        sidecarCompat?.i(a_2())
    }

    override fun a(callback: ValueConsumer<f0_2>) {
        synchronized(d) {
            // With no sidecar, b never stores a record, so there is nothing to remove.
            val sidecar = a ?: return
            ArrayList<b_2>().also { wrappers ->
                b.forEach { if (it.c === callback) wrappers += it }
                b.removeAll(wrappers)
                wrappers.forEach { wrapper ->
                    if (b.none { (it.a == wrapper.a) }) {
                        sidecar.b(wrapper.a)
                    }
                }
            }
        }
    }

    override fun b(
        activity: Activity,
        executor: CallbackExecutor,
        callback: c0_2
    ) {
        d.withLock {
            val sidecar = a
            if (sidecar == null) {
                // Without a sidecar the callback gets an empty value at once, on the calling
                // thread rather than its executor, and is not stored.
                callback.accept(f0_2(emptyList()))
                return
            }

            // Checked before the add; afterwards the new record would match itself and sidecar.a
            // would never run.
            val alreadyRequested = b.any { it.a == activity }
            val wrapper = b_2(activity, executor, callback)
            b.add(wrapper)
            if (alreadyRequested) {
                // Hands the layout last reported for this activity to the new callback.
                b.firstOrNull { (activity == it.a) }?.d?.let { newInfo ->
                    wrapper.d = newInfo
                    wrapper.b.execute { wrapper.c.accept(newInfo) }
                }
            } else {
                sidecar.a(activity)
            }
        }
    }

    inner class a_2 : i_2.a_2 {
        override fun a(activity: Activity, newLayout: f0_2) {
            b.asSequence().filter { (it.a == activity) }.forEach { wrapper ->
                wrapper.d = newLayout
                wrapper.b.execute { wrapper.c.accept(newLayout) }
            }
        }
    }

    class b_2(
        @JvmField val a: Activity,
        executor: CallbackExecutor,
        callback: c0_2
    ) {
        @JvmField
        val b: Executor = executor

        @JvmField
        val c: ValueConsumer<f0_2> = callback

        /**
         * Last value handed to this record; stays null until one arrives, and then nothing is
         * replayed to newer records.
         */
        @JvmField
        var d: f0_2? = null
    }

    companion object {

        @JvmField
        val d = ReentrantLock()

        @Volatile
        @JvmField
        var c: y_2? = null

    }

}
