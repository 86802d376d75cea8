/*
 * Makes each observer receive only values set after it subscribed, never the value already held.
 * Each observer is wrapped in a PendingObserver that is kept in a set. setValue marks every
 * wrapper as pending before dispatch, and removeObserver accepts either a wrapper or the observer
 * inside it.
 */
package app.downloads

import android.annotation.SuppressLint
import androidx.collection.ArraySet
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/**
 * LiveData whose observers are only notified of values set after they
 * started observing. It keeps track of its observers with a set.
 */
class ObserverSafeLiveData<T> : MutableLiveData<T>() {

    private val observers = ArraySet<PendingObserver<in T>>()

    @SuppressLint("RestrictedApi")
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        val pendingObserver = PendingObserver(observer)
        observers.add(pendingObserver)
        super.observe(owner, pendingObserver)
    }

    @SuppressLint("RestrictedApi")
    override fun removeObserver(observer: Observer<in T>) {
        // The caller may pass a wrapper itself. Otherwise the loop removes only the first wrapper
        // that holds the given observer.
        if (observers.remove(observer)) {
            super.removeObserver(observer)
        } else {
            val i = observers.iterator()
            while (i.hasNext()) {
                val wrapperObserver = i.next()
                if (wrapperObserver.observer == observer) {
                    i.remove()
                    super.removeObserver(wrapperObserver)
                    break
                }
            }
        }
    }

    @SuppressLint("RestrictedApi")
    public override fun setValue(value: T) {
        for (o in observers) {
            o.pending = true
        }
        super.setValue(value)
    }

    /**
     * An observer that only forwards values set after it was added
     */
    class PendingObserver<T : Any?>(val observer: Observer<T>) : Observer<T> {
        var pending = false

        /**
         * A wrapper with no setValue since it was added drops the value that LiveData replays when
         * it subscribes or becomes active.
         */
        override fun onChanged(value: T) {
            if (pending) {
                pending = false
                observer.onChanged(value)
            }
        }
    }
}
