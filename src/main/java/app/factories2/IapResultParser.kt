/*
 * Turns an XML purchase-result node into an IssueAccessStatus by reading three child sections:
 * user bundles for a spendable balance, the issue for download and purchase state plus the
 * formatted price, and products for a list of IapProduct entries.
 */
package app.factories2

import app.ixrifen.IssueAccessStatus
import app.xml.XmlNode
import com.evsanor.pressreader.android.iap.IapProduct

object IapResultParser {
    @JvmStatic
    fun parseResult(node: XmlNode): IssueAccessStatus {

        // user bundles ----------------------------------------
        val ubNodes = node.findChild("user-bundles").children.asSequence()
                .filter {
                    // Only bundles with a balance attribute and is-expired exactly "0" count, so a
                    // bundle with no is-expired attribute is excluded.
                    it.attributes.containsKey("balance")
                            && it.attributes["is-expired"] == "0"
                }
                .toList()

        val canDownloadByBalance = ubNodes.isNotEmpty()
        // Only the first qualifying bundle supplies the balance, e.g. balances 5 then 3 give 5; a
        // non-numeric balance makes toInt throw NumberFormatException.
        val userBalance = if (canDownloadByBalance) ubNodes.first().attributes["balance"]?.toInt()
                ?: 0 else 0

        // issue ---------------------------------------------
        val issueNode = node.findChild("issue")
        val isPaidIssue = issueNode.attributes["result"]
        // A result attribute of "0" allows download and "10" locks the issue for purchase; any
        // other or missing value leaves both false.
        val allowDownload = isPaidIssue == "0"
        val isLockedForPurchase = isPaidIssue == "10"
        val price = issueNode.attributes["price-formatted"]

        // products --------------------------------------------
        val productsNode = node.findChild("products")
        val productList = productsNode.children.asSequence()
                .map { row ->
                    val ta = row.attributes
                    val productName = ta["product-name"]
                    val sku = ta["sku"]
                    // Each flag is true only for the exact text "1"; back-issues stays a raw
                    // string.
                    val isSubscription = ta["is-subscription"] == "1"
                    val isNonConsumable = ta["non-consumable"] == "1"
                    val isRenewble = ta["is-renewable"] == "1"
                    val isBackIssues = ta["back-issues"]
                    val internalBundleId = ta["internal-bundle-id"]
                    IapProduct(
                            productName,
                            sku,
                            isBackIssues,
                            internalBundleId,
                            isSubscription,
                            isNonConsumable,
                            isRenewble)
                }

        val products = productList.toMutableList()
       return IssueAccessStatus(allowDownload, isLockedForPurchase, products, userBalance, canDownloadByBalance, price)
    }
}
