/*
 * Adapts one target to RxJava roles. With kind 0, accept posts a ReadingEvent built from the
 * String target and an IntArray item; with any other kind it calls the target as a lambda. apply
 * ignores the error and returns the target as a fixed WelriZoConfig.
 */
package app.catalog2

import app.cache4.ServiceLocator
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function as Function2
import app.welrizo.WelriZoConfig
import app.reading2.ReadingEvent

class ErrorMapper(val kind: Int, val target: Any?) : Consumer<Any?>, Function2<Throwable, WelriZoConfig>  {

    override fun accept(t: Any?) {
        when (this.kind) {
            0 -> {
                ServiceLocator.post(ReadingEvent(this.target as String, t as IntArray))
            }
            else -> {
                val cb = this.target as (Any?) -> Any?
                cb.invoke(t)
            }
        }
    }

    override fun apply(e: Throwable): WelriZoConfig {
        val failure = this.target as WelriZoConfig
        return failure
    }
}
