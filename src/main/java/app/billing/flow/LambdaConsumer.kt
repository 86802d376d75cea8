/*
 * Adapts an untyped lambda to an RxJava consumer; the cast happens once at construction, and every
 * kind calls it the same way.
 */
package app.billing.flow

import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Lambda

class LambdaConsumer<T>(action: Lambda<*>, private val kind: Int) : Consumer<T> {

	@Suppress("UNCHECKED_CAST")
	private val action = action as (T) -> Any?

	override fun accept(p0: T) {
		when (kind) {
			1 -> {
				action(p0)
			}
			0 -> {
				action(p0)
			}
			else -> {
				action(p0)
			}
		}
	}
}
