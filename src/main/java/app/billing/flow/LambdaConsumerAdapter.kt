/*
 * Forwards each value to the action for every kind and discards whatever the action returns.
 */
package app.billing.flow

import io.reactivex.functions.Consumer

class LambdaConsumerAdapter<T>(private val kind: Int, private val action: (T) -> Any?) : Consumer<T> {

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
