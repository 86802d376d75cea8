package utils

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

/**
 * A LiveData of both sources merged by [merge]; it emits again whenever either source changes, with
 * the latest value of the other (null before that one has a value).
 */
fun <A, B, R> LiveData<A>.combineWith(other: LiveData<B>, merge: (A?, B?) -> R): LiveData<R> {
    val result = MediatorLiveData<R>()
    result.addSource(this) { result.value = merge(it, other.value) }
    result.addSource(other) { result.value = merge(value, it) }
    return result
}
