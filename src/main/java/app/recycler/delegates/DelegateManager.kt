/*
 * Collects adapter delegates in a SparseArray keyed by position of addition, counting from one.
 */
package app.recycler.delegates

import android.util.SparseArray

class DelegateManager<T> {

    val delegates = SparseArray<AdapterDelegate<T>>()

    fun addDelegate(delegate: AdapterDelegate<T>) {
        // The first delegate gets key 1 and the next key 2; adding the same delegate twice stores
        // it under two keys.
        delegates.put(delegates.size() + 1, delegate)
    }
}
