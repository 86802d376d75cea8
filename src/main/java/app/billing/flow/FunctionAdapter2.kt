package app.billing.flow

import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

class FunctionAdapter2<T>(private val kind: Int, private val function: (T) -> Any?) : Consumer<T>,
	Function<T, Any> {

	override fun accept(t: T & Any) {
		function(t)
	}

	/**
	 * Kind 0 casts the result to Boolean, failing fast if the function returns something else.
	 */
	override fun apply(t: T & Any): Any = when (kind) {
		0 -> (function(t) as Boolean)
		else -> function(t)!!
	}
}
