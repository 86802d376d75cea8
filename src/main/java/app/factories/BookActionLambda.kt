/*
 * Runs a side effect chosen by kind and returns Unit. Kind 0 deletes the target library item and
 * ignores the argument, while other kinds copy the event's service onto the fragment's issues
 * response.
 */
package app.factories

import app.events2.ServicePairEvent
import app.library.LibraryItem
import com.evsanor.pressreader.android.paymentflow.fragment.PaymentOptionsFragment

class BookActionLambda(private val kind: Int, private val target: Any) : (Any) -> Any {
    override fun invoke(p1: Any): Any {
        when (kind) {
            0 -> {
                (target as LibraryItem).delete()
                return Unit
            }
            else -> {
                val event = p1 as ServicePairEvent
                val response = (target as PaymentOptionsFragment).issuesResponse
                // With no issues response loaded, the event is dropped.
                if (response != null) {
                    response.service = event.service
                }
                return Unit
            }
        }
    }
}
