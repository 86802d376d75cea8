/*
 * Wraps a target for RxJava, with kind deciding what accept does, while apply always calls the
 * target as a one-argument function.
 */
package app.catalog.load

import app.auth.AuthorizationChecker
import com.evsanor.pressreader.android.core.Service

class ServiceAdapter(val kind: Int, val target: Any) : io.reactivex.functions.Function<Any?, Any?>, io.reactivex.functions.Consumer<Any?> {
    override fun apply(p0: Any): Any? {
        return (target as Function1<Any?, Any?>).invoke(p0)
    }

    override fun accept(p0: Any?) {
        when (kind) {
            1 -> {
                (target as Function1<Any?, Any?>).invoke(p0)
            }
            else -> {
                // For any kind other than 1 the value is a Service; it becomes the checker's
                // current service, and only an active service starts the storage and authorization
                // check.
                val service = p0 as Service
                val checker = target as AuthorizationChecker
                checker.currentService = service
                if (service.isActive()) {
                    checker.checkStorageAndAuthorize(true)
                }
            }
        }
    }

}
