package app.rx

import app.db2.NoOpRunnable
import com.evsanor.pressreader.android.core.analytics.customprofiles.CallbackConsumer
import com.evsanor.pressreader.android.core.analytics.customprofiles.PairHandlerConsumer

fun cx.a_2.addDisposable(disposable: cx.b_2) {
    b(disposable)
}

/**
 * Subscribes with a no-op completion and logs any error; the returned observer can be disposed.
 */
fun ax.b_2.subscribeLogged(): jx.f_2 {
    val observer = jx.f_2(
        NoOpRunnable(),
        CallbackConsumer(1, ErrorLogActionB)
    )
    a(observer)
    return observer
}

/**
 * Same as subscribeLogged for an observable, using EventTracker for values and logging errors.
 */
fun <T> ax.v_2<T>.subscribeLoggedObservable(): jx.g_2<T> {
    val observer = jx.g_2<T>(
        EventTracker(),
        PairHandlerConsumer(2, ErrorLogActionC)
    )
    d(observer)
    return observer
}
