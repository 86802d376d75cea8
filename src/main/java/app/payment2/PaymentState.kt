/*
 * Immutable payment screen state: payment data starts as Resource.Empty(false), and content type,
 * thumbnail and action state start null.
 */
package app.payment2

import android.graphics.Bitmap
import app.downloads.TaskResult as ActionState
import app.downloads.Resource
import app.purchase.PaymentData
import app.purchase.StartScreen
import ni.ViewState

data class PaymentState(
    val paymentData: Resource<PaymentData> = Resource.Empty(false),
    val paymentContentType: StartScreen? = null,
    val singleIssueThumbnail: Bitmap? = null,
    val actionState: ActionState? = null
) : ViewState
