/*
 * Wraps one target used in three shapes: as Function or Consumer it is a one-argument function,
 * and for apply its result is cast to SingleSource.
 */
package app.billing.flow

import app.catalog3.CatalogLoader
import com.evsanor.pressreader.android.core.catalog.Issue
import io.reactivex.SingleSource
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

class ListMerger(private val target: Any) :
	Function<Any, SingleSource<*>?>,
	Consumer<Any>,
	BiFunction<List<Issue>, List<Issue>, List<Issue>> {

	@Suppress("UNCHECKED_CAST")
	override fun apply(tt: Any) = ((target as (Any) -> Any?)(tt) as SingleSource<*>?)

	@Suppress("UNCHECKED_CAST")
	override fun accept(t: Any) {
		(target as (Any) -> Any?)(t)
	}

	/**
	 * Acts as the zip combiner: it stores the second list on the loader and returns the first
	 * unchanged.
	 */
	override fun apply(list: List<Issue>, issues: List<Issue>): List<Issue> {
		(target as CatalogLoader).saveTorteNex(issues)
		return list
	}
}
