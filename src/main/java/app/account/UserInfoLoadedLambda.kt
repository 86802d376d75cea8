/*
 * An RxJava success consumer that wraps each loaded ItemList in Resource.Success. The
 * BehaviorSubject keeps it as the latest value for new subscribers.
 */
package app.account

import app.downloads.Resource
import app.model.ItemList
import io.reactivex.functions.Consumer
import io.reactivex.subjects.BehaviorSubject

/**
 * Publishes the loaded user info on the user's subject.
 */
internal class UserInfoLoadedLambda(
    private val subject: BehaviorSubject<Resource<ItemList>>
) : Consumer<ItemList> {
    override fun accept(info: ItemList) {
        subject.onNext(Resource.Success(info))
    }
}
