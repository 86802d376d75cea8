package app.article

import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

/**
 * Wraps one function as Consumer and Function. accept discards its result, and apply returns it.
 */
class ConsumerFunctionAdapter(private val function: Function1<Any, Any>): Consumer<Any>, Function<Any, Any> {
	override fun accept(p0: Any) {
		function.invoke(p0)
	}

	override fun apply(p0: Any): Any {
		return function.invoke(p0)
	}

}
