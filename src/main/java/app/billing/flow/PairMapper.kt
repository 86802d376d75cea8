/*
 * Adapts one Kotlin function to a predicate, a consumer or a pair-building combiner; each role
 * casts it to a matching arity and return type, so a mismatched function throws ClassCastException
 * when called.
 */
package app.billing.flow

import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.functions.Predicate

class PairMapper(private val function: Function<*>) :
	Predicate<Any>,
	Consumer<Any>,
	BiFunction<Any, Any, Pair<*, *>> {

	@Suppress("UNCHECKED_CAST")
	override fun test(it: Any): Boolean {
		return (function as (Any) -> Any?)(it) as Boolean
	}

	@Suppress("UNCHECKED_CAST")
	override fun accept(it: Any) {
		(function as (Any) -> Any?)(it)
	}

	/**
	 * The function must take two arguments and return a Pair.
	 */
	@Suppress("UNCHECKED_CAST")
	override fun apply(remoteKey: Any, local: Any) =
		(function as (Any, Any) -> Any?)(remoteKey, local) as Pair<*, *>

}
