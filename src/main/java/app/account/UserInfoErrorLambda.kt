/*
 * An RxJava error consumer that converts the throwable with toConnectionError, using the loader's
 * context.
 */
package app.account

import app.downloads.Resource
import app.model.ItemList
import app.utils.toConnectionError
import io.reactivex.functions.Consumer
import io.reactivex.subjects.BehaviorSubject

/**
 * Publishes a failed load as a connection error on the user's subject.
 */
internal class UserInfoErrorLambda(
    private val subject: BehaviorSubject<Resource<ItemList>>,
    private val loader: UserFullInfoLoader
) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        // onNext, not onError, so the subject stays open for later loads.
        subject.onNext(error.toConnectionError(loader.context))
    }
}
