/*
 * Publishes a failure on the item-list subject as the resource that toConnectionError builds with
 * the loader's context, rather than ending the stream.
 */
package app.account

import app.downloads.Resource
import app.model.ItemList
import app.utils.toConnectionError
import io.reactivex.subjects.BehaviorSubject

internal class ErrorWrapper(
	private val subject: BehaviorSubject<Resource<ItemList>>,
	private val manager: UserFullInfoLoader
) : (Throwable) -> Unit {

	override fun invoke(e: Throwable) {
		subject.onNext(e.toConnectionError(manager.context))
	}
}
