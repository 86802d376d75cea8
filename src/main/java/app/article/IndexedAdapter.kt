/*
 * Exposes one function as an RxJava Consumer and Function; factoryId never changes the result,
 * because both branches call it.
 */
package app.article

import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

class IndexedAdapter(private val factoryId: Int, private val function: Function1<Any, Any>): Consumer<Any>, Function<Any, Any> {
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
