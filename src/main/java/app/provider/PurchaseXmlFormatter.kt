/*
 * Turns one purchase history record into a purchase XML element holding product id, token and
 * purchase time.
 */
package app.provider

import com.android.billingclient.api.PurchaseHistoryRecord

object PurchaseXmlFormatter : (PurchaseHistoryRecord) -> String {
    /**
     * Only the first product is written, and a record with an empty product list fails with an
     * index error; the time is written as the raw millisecond number.
     */
    override fun invoke(
        record: PurchaseHistoryRecord
    ): String = '<' + "purchase>" + '<' + "product-id>" +
            record.products[0] +
            "</" + "product-id>" + '<' + "token>" +
            record.purchaseToken + "</" +
            "token>" + '<' + "purchase-time>" +
            record.purchaseTime + "</" + "purchase-time>" + "</" +
            "purchase>"
}
