/*
 * Like LiveDataCombineLambda, but passes source's current value first and the new value second.
 */
package app.utils

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.LiveData

class LiveDataCombineSwappedLambda(
    private val target: LiveData<Any?>,
    private val combiner: (Any?, Any?) -> Any?,
    private val source: MutableLiveData<Any?>
) : Function1<Any?, Unit> {
    override fun invoke(it: Any?) = (target as MutableLiveData<Any?>).setValue(combiner(source.value, it))
}
