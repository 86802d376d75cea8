/*
 * Wraps a Kotlin function so it can serve as an RxJava Consumer, whose result is discarded, or as
 * a Function mapping to PremiumProductInfo.
 */
package app.ui

import app.proto.PremiumProductInfo
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function as Function2

class ConsumerAdapter(
    private val function: (Any?) -> Any?,
    private val kind: Int
) : Consumer<Any?>, Function2<Any, PremiumProductInfo> {
    override fun accept(p0: Any?) {
        when (kind) {
            0 -> function.invoke(p0)
            1 -> function.invoke(p0)
            else -> function.invoke(p0)
        }
    }

    /**
     * Throws if the function returns null or anything that is not PremiumProductInfo.
     */
    override fun apply(p0: Any): PremiumProductInfo =
        function.invoke(p0) as PremiumProductInfo
}
