/*
 * One function serves as both Consumer and Function; in accept both factoryId branches invoke it
 * and its result is discarded.
 */
package app.article

import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

class IndexedArticleAdapter(private val factoryId: Int, private val function: Function1<Any, Any>): Consumer<Any>, Function<Any, Any> {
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
