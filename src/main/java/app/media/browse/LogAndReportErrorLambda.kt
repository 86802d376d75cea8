/*
 * Error callback that first hands the throwable to Logger2.instance.d and then to onError of the
 * owner's crash report service.
 */
package app.media.browse

import app.logging.Logger2
import kotlin.jvm.internal.Lambda

class LogAndReportErrorLambda(val owner: MediaTreeLoader) : Lambda<Unit>(1), Function1<Throwable, Unit> {

    override operator fun invoke(p1: Throwable) {
        Logger2.instance.d(p1)
        owner.fabricCrashReportService.onError(p1)
    }
}
