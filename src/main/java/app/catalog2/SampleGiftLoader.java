/*
 * A Callable that builds the sample gift's campaign model from a JSON object holding only its
 * campaign id; every call makes a new model.
 */
package app.catalog2;

import com.google.gson.JsonObject;

import java.util.concurrent.Callable;

import articles2.CampaignModel;
import articles2.CampaignModelImpl;

/**
 * The local sample gift shown for the campaign id "-1": a campaign of that id read the way a promo
 * block is, so every other field keeps the promo block's default.
 */
public final class SampleGiftLoader implements Callable<CampaignModel> {
    @Override
    public CampaignModel call() {
        JsonObject json = new JsonObject();
        // The id goes in as a JSON string, not a number.
        json.addProperty("campaignId", "-1");
        return new CampaignModelImpl(json);
    }
}
