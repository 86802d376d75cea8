package app.catalog2

import app.library.MyLibraryCatalog
import io.reactivex.SingleSource
import com.evsanor.pressreader.android.core.Service
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers

/**
 * Adapter for handling lambda/reference to Consumer/Function.
 */
class KindedServiceMapper(private val kind: Int, private val target: Any) : Function<Any, Any>, Consumer<Any> {
    /**
     * Kinds 0 and 2 call target as a lambda; any other kind treats target as MyLibraryCatalog and
     * value as a Service.
     */
    override fun apply(value: Any) = when(kind) {
        0 -> (target as (Any) -> Any)(value) as List<*>
        2 -> (target as (Any) -> Any)(value) as SingleSource<*>
        else -> {
            val service = value as Service?
            val target = target as MyLibraryCatalog

            // Library sync runs on the io scheduler.
            Completable.fromAction {
                    target.sync(service)
                }
                    .subscribeOn(Schedulers.io())
                    .onErrorComplete()
        }
    }

    /**
     * accept always treats target as a lambda, even for the catalog kind.
     */
    override fun accept(value: Any) {
        (target as (Any) -> Any)(value)
    }
}
