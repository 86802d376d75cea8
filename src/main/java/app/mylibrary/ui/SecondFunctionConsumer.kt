/*
 * Adapts a Kotlin lambda into an RxJava Consumer, invoking it for each accepted value.
 */
package app.mylibrary.ui

import io.reactivex.functions.Consumer

class SecondFunctionConsumer<T0: Any>(private val function: (T0) -> Unit): Consumer<T0> {

    override fun accept(t0: T0) {
        function.invoke(t0)
    }

}
