package purchase

import app.purchase.PurchaseEvent
import com.evsanor.pressreader.android.core.RouterFragment

/**
 * The step where the user confirms a plan, bundle or issue that the signed-in service pays for.
 * This build has no such confirmation screen, so nothing is opened and nothing is bought: the
 * payment options stay as they are, as the bundle payment options leave this event.
 */
@Suppress("UNUSED_PARAMETER")
fun PurchaseEvent.OpenPaymentConfirmation.openPaymentConfirmation(router: RouterFragment?) {
}
