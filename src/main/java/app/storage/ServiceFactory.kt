package app.storage

import android.content.Context
import app.client.Client
import app.versioning.VersionStringSupplier
import ce.e_2
import ce.x_2
import ce.y_2
import io.reactivex.functions.BiConsumer
import java.util.concurrent.Executor

/**
 * Builds ApiOptions from values that a y_2 container returns for Context, Client, EmptyStateView,
 * VersionStringSupplier and the source object. As a BiConsumer, it instead forwards both arguments
 * to source.
 */
class ServiceFactory(val source: Any) : e_2<Any?>, BiConsumer<Any?, Any?> {
    override fun a(componentContainer: y_2): Any? {
        return ApiOptions(
            componentContainer.a(
                Context::class.java
            ),
            componentContainer.a(
                Client::class.java
            ).getKey(),
            componentContainer.g(
                x_2.a(
                    EmptyStateView::class.java
                )
            ),
            componentContainer.c(
                VersionStringSupplier::class.java
            ),
            componentContainer.f(
                source as x_2<*>
            ) as Executor
        )
    }

    /**
     * In this role source must be a two-argument function, and its result is discarded.
     */
    override fun accept(t: Any?, u: Any?) {
        (source as Function2<Any?, Any?, *>).invoke(t, u)
    }
}
