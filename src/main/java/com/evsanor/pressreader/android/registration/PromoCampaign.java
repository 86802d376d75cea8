/*
 * Holds a promotion's product id, price text and length as public fields, with no logic.
 */
package com.evsanor.pressreader.android.registration;

/**
 * A promotion on a subscription plan (the plan's promo-info): its product, price and length in days.
 */
public class PromoCampaign {
    public int duration;
    public String productId;
    public String price;
}
