package app.downloads;

import app.bundles.BundleStatus;
import android.content.Context;

import app.config.AppConfig;
import app.config.DisplayUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Subscription status for a service, with per-bundle items that can override the plain expiration
 * date.
 */
public final class SubscriptionInfo {
    public boolean enabled;
    public boolean trial;
    public int status;
    public String name;
    public Date expirationDate;
    public boolean autoRenewable;
    public boolean cancelled;
    public String id;
    public boolean hasSubscription;
    public String title;
    public String message;
    public int remaining;
    public String country;
    public String productId;
    public String source;
    public final ArrayList<BundleStatus> items = new ArrayList<>();
    // Free-issue and cover flags: set only where the account data names them; the defaults grant nothing.
    public boolean freeAccess;
    public boolean hasFreeIssues;
    public int freeIssuesCount;
    public boolean tapToEnlarge;
    public String sku;
    public String description;
    public String priceLabel;
    public String surveyUrl;
    /** -1 until the data sets it: below any minimum access level. */
    public int accessLevel = -1;

    public final boolean isFreeAccess() {
        return freeAccess;
    }

    /* The names the account details read the expiration, renewal and remaining credits by. */
    public final Date getExpiryDate() {
        return expirationDate;
    }

    public final boolean isRenewable() {
        return autoRenewable;
    }

    public final int getLimit() {
        return remaining;
    }

    /**
     * Whole days until date; a positive remainder under one day counts as 1, past dates give 0 or
     * negative days, null gives 0.
     */
    public static long getDaysLeft(Date date) {
        if (date == null) {
            return 0;
        }
        long time = date.getTime() - new Date().getTime();
        long days = TimeUnit.MILLISECONDS.toDays(time);
        // Example: 5 hours left gives toDays 0 but returns 1, so a subscription expiring today is
        // not shown as zero days.
        return (days != 0 || time <= 0) ? days : 1;
    }

    /**
     * A type-one subscription, which opens channel articles and keeps a cancelled plan readable;
     * nothing in the status reply names the type, so none is.
     */
    public final boolean isTypeOne() {
        return false;
    }

    public final boolean isCancelled() {
        return this.cancelled;
    }

    public final boolean isActive() {
        return this.status == 1;
    }

    /**
     * Allowed needs status 1, at least one active bundle or a plain subscription, and not expired.
     */
    public final boolean isAllowed() {
        return isActive() && (!getActiveItems().isEmpty() || this.hasSubscription) && !isExpired();
    }

    public final String getCountry() {
        // A country saved in preferences overrides the one received with the subscription.
        String string = DisplayUtils.getAppContext().getSharedPreferences(AppConfig.databaseName, Context.MODE_PRIVATE).getString("subscription_country", null);
        return string == null ? this.country : string;
    }

    public final ArrayList<BundleStatus> getActiveItems() {
        ArrayList<BundleStatus> arrayList = new ArrayList<>();
        // A bundle is active until its end date.
        for (BundleStatus next : this.items) {
            if (next.getEndDate() > System.currentTimeMillis()) {
                arrayList.add(next);
            }
        }
        return arrayList;
    }

    /**
     * True when a bundle with this id has not passed its end date.
     */
    public final boolean hasItem(String str) {
        long time = new Date().getTime();
        ArrayList<BundleStatus> arrayList = new ArrayList<>();
        for (BundleStatus next : this.items) {
            if (next.getEndDate() > time) {
                arrayList.add(next);
            }
        }
        ArrayList<String> arrayList2 = new ArrayList<>(arrayList.size());
        for (BundleStatus next : arrayList) {
            arrayList2.add(next.getBundleId());
        }
        return arrayList2.contains(str);
    }

    public final String getName() {
        return this.name;
    }

    /**
     * With active bundles, expiry depends only on them: not expired when status is 1 and one of
     * them still has time left.
     */
    public final boolean isExpired() {
        Date date = this.expirationDate;
        if (!getActiveItems().isEmpty()) {
            if (isActive()) {
                for (BundleStatus next : getActiveItems()) {
                    if (next.getEndDate() > System.currentTimeMillis()) {
                        return false;
                    }
                }
            }
            return true;
        }
        // Without active bundles, a plain subscription expires on its date or when remaining
        // reaches 0; with neither, this is false.
        return this.hasSubscription && ((date != null && date.getTime() <= System.currentTimeMillis()) || this.remaining == 0);
    }
}
