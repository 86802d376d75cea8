package app.article

import fx.e_2
import fx.i_2

/**
 * Every factoryId value invokes the same function in accept and apply.
 */
class IndexedAdapter(private val factoryId: Int, private val function: Function1<Any, Any>): e_2<Any>, i_2<Any, Any> {
	override fun accept(p0: Any) {
		function.invoke(p0)
	}

	override fun apply(p0: Any): Any {
		return when (factoryId) {
			1 -> function.invoke(p0)
			else -> function.invoke(p0)
		}
	}

}
