/*
 * Collects in-app products during a SAX-style XML parse: each matching start element becomes an
 * IapProduct, and kept products are appended to the list the caller supplies.
 */
package app.catalog2;

import android.sax.StartElementListener;

import com.evsanor.pressreader.android.iap.IapProduct;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.xml.sax.Attributes;

public final class IapProductParser implements StartElementListener {
    public final Date cutoffDate;
    public final List products;

    public IapProductParser(Date cutoffDate, LinkedList products) {
        this.cutoffDate = cutoffDate;
        this.products = products;
    }

    @Override
    public final void start(Attributes attrs) {
        String productName = attrs.getValue("product-name");
        String sku = attrs.getValue("sku");
        // Only the exact text "1" counts as true; a missing attribute or any other value is false.
        boolean isSubscription = "1".equals(attrs.getValue("is-subscription"));
        boolean nonConsumable = "1".equals(attrs.getValue("non-consumable"));
        boolean isRenewable = "1".equals(attrs.getValue("is-renewable"));
        String backIssues = attrs.getValue("back-issues");
        String publicationId = attrs.getValue("internal-bundle-id");

        IapProduct product = new IapProduct(productName, sku, backIssues, publicationId, isSubscription, nonConsumable, isRenewable);

        Date subscriptionStartDate = product.getSubscriptionStartDate();
        // Subscriptions are kept only when they have no start date or start strictly before the
        // cutoff, so a start equal to the cutoff is dropped; non-subscriptions are always kept.
        if (!isSubscription || subscriptionStartDate == null || this.cutoffDate.after(subscriptionStartDate)) {
            this.products.add(product);
        }

    }
}
