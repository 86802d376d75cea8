/*
 * Adapts a plain function into a LiveData Observer that passes each new value straight to that
 * function.
 */
package com.evsanor.pressreader.android.core.ixnotor.ui

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class FunctionObserver<T>(private val function: (T) -> Unit) : Observer<T>, FunctionAdapter {
    override fun onChanged(value: T) = function.invoke(value)

    override fun getFunctionDelegate() = function

    /**
     * Any Observer adapter wrapping an equal function counts as equal, so two wrappers of the same
     * function match.
     */
    override fun equals(other: Any?) =
        other is Observer<*> && other is FunctionAdapter && function == other.getFunctionDelegate()

    override fun hashCode() = function.hashCode()
}
