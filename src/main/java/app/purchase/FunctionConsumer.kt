/*
 * Adapts a ServiceChangeHandler to an RxJava Consumer, passing each received ServicePairEvent
 * straight to the handler.
 */
package app.purchase

import app.events2.ServicePairEvent

class FunctionConsumer(function: ServiceChangeHandler) : io.reactivex.functions.Consumer<ServicePairEvent> {
    val function: Function1<ServicePairEvent, Unit> = function

    override fun accept(t: ServicePairEvent) {
        function.invoke(t)
    }
}
