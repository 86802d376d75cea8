package app.subscription.info

import android.content.Context
import app.downloads.SubscriptionInfo
import com.evsanor.pressreader.android.core.purchase.BundleProduct
import com.evsanor.theborneopost.android.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import purchases.PurchaseInfo
import subscriptions.Product
import mapping.BaseMapper

/**
 * Mapper class for creating the [Product] model for the Subscription information list items from the
 * [PurchaseInfo].
 *
 * @param context Context that will be used to retrieve the resources to be used to format strings.
 *
 * @see [BaseMapper]
 * @constructor Creates the [SubscriptionInfoMapper] object instance with the specified [context].
 */
class SubscriptionInfoMapper(val context: Context) : BaseMapper<PurchaseInfo, Product>() {

    /**
     * Must be set before map is called; while null every row shows the unlimited archive text and
     * no balance or end date.
     */
    var product: SubscriptionInfo? = null
    /**
     * Not thread-safe, so this mapper must not format from several threads at once.
     */
    val dateFormat = SimpleDateFormat("dd MMMM yyyy, hh:mm", Locale.getDefault())

    override fun map(from: PurchaseInfo): Product {
        // Matches by userBundleId as a string; with no match the product fields fall back as if
        // unset.
        val product = this.product?.items?.find { it.userBundleId == from.userBundleId.toString() }
        // "0" when no product matched, so no balance is shown below.
        val initialBalance = product?.initialBalance ?: "0"
        val issueDate = when {
            product != null -> {
                val currentTime = Date().time
                // Products whose issue start is more than 863913600 ms (about 10 days) old show
                // the unlimited archive text instead of a date.
                if (currentTime - product.issueStartDate > 863913600L)
                    context.getString(R.string.back_issue_archive_unlimited)
                else dateFormat.format(Date(product.issueStartDate))
            }

            else -> {
                context.getString(R.string.back_issue_archive_unlimited)
            }
        }

        // Only day and month periods get a label; other units leave period null.
        val period = when (from.product.period.unit) {
            BundleProduct.Period2.PeriodUnit.Days -> context.getString(R.string.period_daily)
            BundleProduct.Period2.PeriodUnit.Months -> context.getString(R.string.period_monthly)
            else -> null
        }

        return Product(
            userBundleId = from.userBundleId,
            name = from.product.name,
            balanceDescription = when (initialBalance != "0") {
                true -> {
                    context.getString(
                        R.string.balance_description, product?.currentBalance,
                        product?.initialBalance
                    )
                }

                else -> null
            },
            startDate = from.date?.let { dateFormat.format(it) },
            endDate = product?.let { dateFormat.format(it.endDate) },
            period = period?.replaceFirstChar { it.titlecase(Locale.getDefault()) },
            issueDate = issueDate
        )
    }
}
