/*
 * One place to read the app's schedulers; each value is taken once, when the object first loads.
 */
package schedulers

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The schedulers the app runs its work on: the main thread, I/O, and background computation.
 */
object AppSchedulers {
    @JvmField
    val mainThread: Scheduler = AndroidSchedulers.mainThread()

    @JvmField
    val ioThread: Scheduler = Schedulers.io()

    /**
     * computation is meant for CPU-bound work; blocking I/O belongs on ioThread.
     */
    @JvmField
    val background: Scheduler = Schedulers.computation()
}
