/*
 * Maps purchases one to one and keeps their order, so an empty list gives an empty list. Each
 * purchase's date is formatted once with DateFormat's default-locale date style and then placed by
 * isRenewable. The balance slot is always passed as null.
 */
package accounts.details.handlers

import app.downloads.SubscriptionInfo
import purchases.PurchaseInfo
import java.text.DateFormat

/**
 * The account's bought bundles as the account details list them: a renewable bundle shows when it
 * was renewed, another when it was bought as its expiration line; the plan is the bundle's price
 * text and the back issues the issue dates it covers. No reply names a balance.
 */
class AccountProductMapper {
    /** The subscription the products belong to (the renderer sets it before mapping). */
    var product: SubscriptionInfo? = null

    fun mapProducts(bundles: List<PurchaseInfo>): List<AccountProduct> = bundles.map { purchase ->
        val bundle = purchase.product
        // A purchase without a date leaves both renewal and expiration null.
        val date = purchase.date?.let { DateFormat.getDateInstance().format(it) }
        AccountProduct(
            purchase,
            bundle.name,
            null,
            if (bundle.isRenewable) date else null,
            if (bundle.isRenewable) null else date,
            bundle.priceText,
            listOfNotNull(bundle.issueDateTo.value.toString(), bundle.issueDateTo.type).joinToString(" ")
        )
    }
}

/** One bought bundle's lines on the account details. */
data class AccountProduct(
    val purchase: PurchaseInfo,
    val name: String?,
    val balance: String?,
    val renewal: String?,
    val expiration: String?,
    val plan: String?,
    val backIssues: String
)
