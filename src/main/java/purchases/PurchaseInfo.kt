package purchases

import com.evsanor.pressreader.android.core.purchase.BundleProduct
import java.util.Date

/**
 * A bundle the user has bought: the user's bundle id, the product bought, and when (null when the
 * server gives no date).
 */
data class PurchaseInfo(
    val userBundleId: Long,
    val product: BundleProduct,
    val date: Date?
)
