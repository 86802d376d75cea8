/*
 * Callback that runs an action on a Resource only when the predicate accepts it. It then takes the
 * disposable held in the shared holder out of the CompositeDisposable.
 */
package app.utils

import app.downloads.BooleanHolder
import app.downloads.Resource
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class ConditionalStateUpdate(
    private val predicate: (Resource<Any>) -> Boolean,
    private val action: (Resource<Any>) -> Unit,
    private val store: CompositeDisposable,
    private val stateFlow: BooleanHolder<Disposable>
) : Function1<Resource<Any>, Unit> {
    override fun invoke(resource: Resource<Any>) {
        if (predicate(resource)) {
            action(resource)
            // In RxJava, remove also disposes the subscription. A rejected resource leaves it
            // active for the next call.
            store.remove(stateFlow.value)
        }
    }
}
