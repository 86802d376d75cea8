/*
 * Maps catalog data along one of two paths chosen by kind. Kind 0 calls target as a function and
 * requires a List result; any other kind treats the input as a list and target as a catalog
 * loader, and returns a Single that merges custom categories into that list.
 */
package app.billing.flow

import app.catalog3.CatalogLoader
import app.catalog3.CatalogMerger
import app.catalog3.Category
import app.catalog3.CustomCategoryFetch
import app.catalog3.CustomCategoryMapper
import app.catalog3.CustomCategoryRequest
import app.di5.AppContainer
import io.reactivex.Single
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.util.Collections
import java.util.HashMap
import java.util.LinkedList

class PurchaseMapper(private val kind: Int, private val target: Any) : Consumer<Any>,
	Function<Any, Any> {

	override fun accept(t: Any) {
		@Suppress("UNCHECKED_CAST")
		(target as (Any) -> Any?).invoke(t)
	}

	override fun apply(t: Any): Any {
		when (kind) {
			0 -> {
				@Suppress("UNCHECKED_CAST")
				return (target as (Any) -> Any?).invoke(t) as List<*>
			}
			else -> {
				val list = t as List<*>
				val target = target as CatalogLoader
				val customCategories: Single<List<Category>> =
					if (AppContainer.getInstance().getConfiguration().catalog.customCategoriesEnabled) {
						val request = CustomCategoryRequest(target)
						// These collections are created on each call, so separate apply calls
						// never share mapping state.
						val pending = LinkedList<Any>()
						val categoryMap = HashMap<Any, Any>()
						val childMap = HashMap<Any, Any>()
						val resultMap = HashMap<Any, Any>()
						val parentCategory = Category("custom_category_parent", "custom_category_parent")
						Single
							.fromCallable(CustomCategoryFetch(request))
							.subscribeOn(Schedulers.io())
							.observeOn(Schedulers.computation())
							.map(FunctionAdapter(1, CustomCategoryMapper(categoryMap, childMap, request, pending, parentCategory, resultMap)))
					} else {
						Single.just(Collections.emptyList<Category>())
					}
				return customCategories.map(CatalogMerger(target, list))
			}
		}
	}
}
