package app.article

import fx.e_2
import fx.i_2

/**
 * Any factoryId gives the same call, and accept drops the function's result.
 */
class IndexedArticleAdapter(private val factoryId: Int, private val function: Function1<Any, Any>): e_2<Any>, i_2<Any, Any> {
	override fun accept(p0: Any) {
		when (factoryId) {
			0 -> function.invoke(p0)
			else -> function.invoke(p0)
		}
	}

	override fun apply(p0: Any): Any {
		return function.invoke(p0)
	}

}
