/*
 * Holds one bundle as plain public fields that other code fills, with read-only accessors, several
 * of them aliases of one another (price() and getPrice(), hasAllCid() and isUnrestricted(),
 * hasNewspapers() and containsAnyCid()). The two lists are final and start empty, so callers add
 * to them rather than replacing them, and newspapers stays empty until something fills it.
 * Membership checks read only newspaperInfos, never newspapers.
 */
package com.evsanor.pressreader.android.core.catalog.bundles;

import com.evsanor.pressreader.android.core.catalog.Issue;
import com.evsanor.pressreader.android.iap.IapProduct;

import java.util.ArrayList;
import java.util.List;

import app.downloads.BundlePeriod;

/**
 * A bundle (subscription or prepaid issues) that the service sells: the publications it holds
 * ({@link #newspaperInfos}, bundle-info elements; {@link #newspapers}, their catalog titles once
 * loaded), its period and price, and the store product that sells it, when there is one.
 */
public class Bundle {

    public enum Type {
        Subscription,
        PrepaidIssueDateList
    }

    public String bundleId;
    /**
     * A new bundle is a subscription until a type is set, and isPrepaid() is true only for
     * PrepaidIssueDateList.
     */
    public Type type = Type.Subscription;
    /** 1 while the bundle can be bought. */
    public int status;
    public boolean active;
    public boolean hidden;
    /** The bundle holds every title of the service, not only those listed. */
    public boolean allCid;
    /**
     * Irregular until set. getPeriod() turns it into its ordinal, so reordering the BundlePeriod
     * constants changes every key built from it.
     */
    public BundlePeriod period = BundlePeriod.Irregular;
    /** The month count of a {@link BundlePeriod#Months} bundle. */
    public int months;
    public float amount;
    public String currency;
    public String formattedPrice;
    /** The store's price text, once the store has described the product. */
    public String price;
    public IapProduct iapProduct;
    public final List<NewspaperBundleInfo> newspaperInfos = new ArrayList<>();
    public final List<Issue> newspapers = new ArrayList<>();

    public String getId() {
        return bundleId;
    }

    public boolean isActive() {
        return active;
    }

    /** Set where the bundle data names it; not featured by default. */
    public boolean isFeatured;

    /** Offered for that issue date: an active bundle that is not hidden (the date is not checked). */
    public boolean isAvailable(java.util.Date issueDate) {
        return active && !hidden;
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isPrepaid() {
        return type == Type.PrepaidIssueDateList;
    }

    public boolean hasAllCid() {
        return allCid;
    }

    /** Open to every title: no list of publications narrows it. */
    public boolean isUnrestricted() {
        return allCid;
    }

    public BundlePeriod period() {
        return period;
    }

    /** The period's ordinal, the key prices are compared under. */
    public int getPeriod() {
        return period.ordinal();
    }

    public float price() {
        return amount;
    }

    public float getPrice() {
        return amount;
    }

    public List<Issue> getCatalogItems() {
        return newspapers;
    }

    /** The cids of the bundle's publications, in the server's order. */
    public List<String> allCids() {
        // Sized to the info list up front. An entry with a null cid adds a null, and an empty info
        // list gives an empty, mutable list.
        List<String> cids = new ArrayList<>(newspaperInfos.size());
        for (NewspaperBundleInfo info : newspaperInfos) {
            cids.add(info.cid);
        }
        return cids;
    }

    /**
     * True as soon as one given cid matches an entry's cid, ignoring case. Null arguments are
     * skipped, and no arguments or no entries give false. Example: an entry with cid "ab12" and a
     * call with ("AB12", null) returns true at the first comparison.
     */
    public boolean containsAnyCid(String... cids) {
        for (NewspaperBundleInfo info : newspaperInfos) {
            for (String cid : cids) {
                if (cid != null && cid.equalsIgnoreCase(info.cid)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasNewspapers(String... cids) {
        return containsAnyCid(cids);
    }
}
