package app.purchase

import app.events2.ServicePairEvent

/**
 * Adapts the handler to the consumer type by forwarding each event unchanged.
 */
class FunctionConsumer(function: ServiceChangeHandler) : fx.e_2<ServicePairEvent> {
    val function: Function1<ServicePairEvent, Unit> = function

    override fun accept(t: ServicePairEvent) {
        function.invoke(t)
    }
}
