package app.billing.flow

import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer

class PredicateAdapter(private val function: Function<*>) : Consumer<Any>,
	BiFunction<Any, Any, Boolean> {

	@Suppress("UNCHECKED_CAST")
	override fun accept(it: Any) {
		(function as (Any) -> Any?)(it)
	}

	/**
	 * The function must take two arguments and return a Boolean; otherwise the cast throws.
	 */
	@Suppress("UNCHECKED_CAST")
	override fun apply(cachedHeader: Any, updatedIssue: Any) =
		(function as (Any, Any) -> Any?)(cachedHeader, updatedIssue) as Boolean
}
