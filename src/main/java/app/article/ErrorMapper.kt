package app.article

import android.net.Uri
import fx.e_2
import fx.i_2
import r30.a_2

/**
 * payload must be a Function1 for accept and a Uri.Builder for apply, or the cast throws
 * ClassCastException.
 */
class ErrorMapper(private val factoryId: Int, private val payload: Any): e_2<Any>, i_2<Any, Any> {
	override fun accept(p0: Any) {
		when (factoryId) {
			0 -> (payload as Function1<Any, Any>).invoke(p0)
			else -> (payload as Function1<Any, Any>).invoke(p0)
		}
	}

	override fun apply(p0: Any): Any {
		val throwable: Throwable = p0 as Throwable
		val builder: Uri.Builder = payload as Uri.Builder
		// The throwable is logged, then the builder still returns its Uri.
		a_2.a.d(throwable)
		return builder.build()
	}

}
