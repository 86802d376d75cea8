package app.article

import fx.e_2
import fx.i_2

/**
 * Wraps one function as e_2 and i_2. accept discards its result, and apply returns it.
 */
class ConsumerFunctionAdapter(private val function: Function1<Any, Any>): e_2<Any>, i_2<Any, Any> {
	override fun accept(p0: Any) {
		function.invoke(p0)
	}

	override fun apply(p0: Any): Any {
		return function.invoke(p0)
	}

}
