/*
 * Publishes a loaded item list on the subject as a success resource, passing false as its second
 * argument.
 */
package app.account

import app.downloads.Resource
import app.model.ItemList
import io.reactivex.subjects.BehaviorSubject

internal class SuccessWrapper(private val subject: BehaviorSubject<Resource<ItemList>>) : (ItemList) -> Unit {

	override fun invoke(itemList: ItemList) {
		subject.onNext(Resource.Success(itemList, false))
	}
}
