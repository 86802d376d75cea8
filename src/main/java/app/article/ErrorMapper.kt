/*
 * Adapts values for RxJava: accept calls the payload as a function for any factoryId, while apply
 * logs the Throwable and returns the Uri built from the payload Uri.Builder.
 */
package app.article

import android.net.Uri
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import timber.log.Timber

class ErrorMapper(private val factoryId: Int, private val payload: Any): Consumer<Any>, Function<Any, Any> {
	override fun accept(p0: Any) {
		when (factoryId) {
			0 -> (payload as Function1<Any, Any>).invoke(p0)
			else -> (payload as Function1<Any, Any>).invoke(p0)
		}
	}

	override fun apply(p0: Any): Any {
		val throwable: Throwable = p0 as Throwable
		val builder: Uri.Builder = payload as Uri.Builder
		Timber.e(throwable)
		return builder.build()
	}

}
