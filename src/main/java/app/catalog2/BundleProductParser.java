/*
 * A SAX listener that appends one BundleProduct per element to a list that the caller owns and
 * reads after parsing. The id attribute must be present and numeric: Integer.parseInt throws
 * NumberFormatException on null or text, and nothing is added for that element.
 */
package app.catalog2;

import android.sax.StartElementListener;

import com.evsanor.pressreader.android.core.purchase.BundleProduct;

import java.util.List;

import org.xml.sax.Attributes;

import util.NumberUtils;

/** Turns each internal bundle element of the get-issues reply into a BundleProduct in the shared list. */
public final class BundleProductParser implements StartElementListener {
    /**
     * Shared with the caller; the listener only appends to it.
     */
    public final List<BundleProduct> bundles;

    public BundleProductParser(List<BundleProduct> bundles) {
        this.bundles = bundles;
    }

    @Override
    public final void start(Attributes attrs) {
        // Flags are true only for the exact value "1"; the date count falls back to 1, as in
        // GetIssuesResponseMapper.
        int issueDateTo = NumberUtils.toIntOrDefault(1, attrs.getValue("issue-date-to"));
        // A missing price becomes "", while product-name and issue-date-to-type stay null when
        // absent.
        String price = attrs.getValue("price");
        // "true" and "0" both give false for is-subscription, non-consumable and is-renewable.
        this.bundles.add(new BundleProduct(Integer.parseInt(attrs.getValue("id")), attrs.getValue("product-name"),
                "1".equals(attrs.getValue("is-subscription")), "1".equals(attrs.getValue("non-consumable")),
                "1".equals(attrs.getValue("is-renewable")), price != null ? price : "",
                new BundleProduct.IssueDateTo(issueDateTo, attrs.getValue("issue-date-to-type"))));
    }
}
