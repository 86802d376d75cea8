/*
 * One object fills three roles: a Play services completion listener, an RxJava consumer and an
 * RxJava predicate. Each callback casts the stored object to the type its role needs, so pairing
 * it with the wrong role throws ClassCastException when that callback runs.
 */
package app.dialog

import java.util.concurrent.ScheduledFuture

// Holds either a ScheduledFuture (completion listener) or a one-argument function (consumer / predicate)
class FutureCancelConsumer(private val future: Any) : io.reactivex.functions.Predicate<Any?>, io.reactivex.functions.Consumer<Any?>, com.google.android.gms.tasks.OnCompleteListener<Any?> {

    /**
     * cancel(false) stops the task if it has not started but does not interrupt one already
     * running.
     */
    override fun onComplete(result: com.google.android.gms.tasks.Task<Any?>) {
        (future as ScheduledFuture<*>).cancel(false)
    }

    @Suppress("UNCHECKED_CAST")
    override fun accept(t: Any?) {
        (future as Function1<Any?, Any?>).invoke(t)
    }

    @Suppress("UNCHECKED_CAST")
    override fun test(t: Any): Boolean {
        // A result that is not a Boolean, null included, fails this cast.
        return (future as Function1<Any?, Any?>).invoke(t) as Boolean
    }
}
