/*
 * Observer callback that sets target to combiner(new value, source's current value).
 */
package app.utils

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.LiveData

class LiveDataCombineLambda(
    private val target: LiveData<Any?>,
    private val combiner: (Any?, Any?) -> Any?,
    private val source: MutableLiveData<Any?>
) : Function1<Any?, Unit> {
    /**
     * The cast throws unless target is really a MutableLiveData. setValue must run on the main
     * thread.
     */
    override fun invoke(it: Any?) = (target as MutableLiveData<Any?>).setValue(combiner(it, source.value))
}
