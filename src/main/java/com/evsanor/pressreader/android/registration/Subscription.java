/*
 * Carries one plan as public fields: prices and limits are strings rather than numbers, and the
 * flags are booleans that are false unless set. getId returns productId, so a plan's id and its
 * product id are the same value.
 */
package com.evsanor.pressreader.android.registration;

/**
 * A subscription plan the service offers, as get-subscriptions-list returns it.
 */
public class Subscription {
    public String productId;
    public String name;
    public String price;
    public String additionalIssuePrice;
    public String issueBalance;
    public String maxMonitoringAlerts;
    public String backIssues;
    public String maxAutoDownloads;
    public String readingMapOption;
    public boolean isRenewed;
    public boolean isPrintSubscription;
    public boolean isFeatured;
    public boolean isPopular;
    /** Set where the plan data names them; a plan is not a trial and not promoted by default. */
    public boolean isTrial;
    public boolean isPromoted;
    /** Set where the plan data names it: the plan gives unlimited reading; false by default. */
    public boolean unlimited;
    /** The promotion that applies to this plan, or null. */
    public PromoCampaign promoCampaign;

    public String getId() {
        return productId;
    }
}
