/*
 * Fills every CampaignModel field from a JsonObject, entirely in the constructor, through
 * JsonUtils. Nested publication, sample and provider objects are built only when their objects are
 * present. textColor is resolved in two passes, first as a number and then as a "#" colour string.
 */
package articles2;

import android.graphics.Color;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo;

import json.JsonUtils;

/**
 * A campaign read from its promo block, whose keys are already in camel case: each field of
 * {@link CampaignModel} comes from the key of its own name, and a missing key leaves the field's
 * default; the gifted publication's cid gives its newspaperInfo (no date: its latest issue). textColor
 * is kept as a colour value, given as a number or as "#rrggbb" (0 when neither).
 */
public class CampaignModelImpl extends CampaignModel {

    /**
     * All reading happens here, and the JsonObject is not stored afterwards.
     */
    public CampaignModelImpl(JsonObject json) {
        campaignId = JsonUtils.optString(json, "campaignId", null);
        giftId = JsonUtils.optString(json, "giftId", null);
        cid = JsonUtils.optString(json, "cid", null);
        // Without a cid, newspaperInfo stays null.
        if (cid != null) {
            newspaperInfo = NewspaperInfo.create(cid, null);
        }
        title = JsonUtils.optString(json, "title", null);
        subtitle = JsonUtils.optString(json, "subtitle", null);
        description = JsonUtils.optString(json, "description", null);
        userName = JsonUtils.optString(json, "userName", null);
        avatarUrl = JsonUtils.optString(json, "avatarUrl", null);
        // Empty rather than null when the key is absent.
        backgroundColor = JsonUtils.optString(json, "backgroundColor", "");
        buttonColor = JsonUtils.optString(json, "buttonColor", "");
        // The number is read first. The string form is tried only when that gives 0 and the text
        // starts with "#".
        textColor = JsonUtils.optInt(json, "textColor", 0);
        String text = JsonUtils.optString(json, "textColor", null);
        if (textColor == 0 && !TextUtils.isEmpty(text) && text.startsWith("#")) {
            try {
                // Color.parseColor accepts "#rrggbb" or "#aarrggbb"; "#ff0000" gives 0xFFFF0000
                // with full alpha added. A malformed value such as "#12" throws, and textColor
                // stays 0.
                textColor = Color.parseColor(text);
            } catch (IllegalArgumentException e) {
                textColor = 0;
            }
        }
        backgroundImageUrl = JsonUtils.optString(json, "backgroundImageUrl", null);
        customImageUrl = JsonUtils.optString(json, "customImageUrl", null);
        logoUrl = JsonUtils.optString(json, "logoUrl", null);
        imageWidth = JsonUtils.optInt(json, "imageWidth", 0);
        imageHeight = JsonUtils.optInt(json, "imageHeight", 0);
        status = JsonUtils.optInt(json, "status", 0);
        mode = JsonUtils.optInt(json, "mode", 0);
        contentType = JsonUtils.optInt(json, "contentType", 0);
        copiesLeft = JsonUtils.optInt(json, "copiesLeft", 0);
        remainingIssues = JsonUtils.optInt(json, "remainingIssues", 0);
        shareable = JsonUtils.getBoolean("shareable", json);
        claimed = JsonUtils.getBoolean("claimed", json);
        locked = JsonUtils.getBoolean("locked", json);
        // Each nested object is created only when its key holds an object; otherwise the field
        // stays null, and callers must check it.
        JsonObject publicationJson = JsonUtils.getObject("publication", json);
        if (publicationJson != null) {
            publication = new Publication();
            publication.id = JsonUtils.optString(publicationJson, "id", null);
        }
        JsonObject sampleJson = JsonUtils.getObject("sample", json);
        if (sampleJson != null) {
            sample = new Sample();
            sample.sampleId = JsonUtils.optString(sampleJson, "sampleId", null);
        }
        JsonObject providerJson = JsonUtils.getObject("providerDefinition", json);
        if (providerJson != null) {
            providerDefinition = new ProviderDefinition();
            providerDefinition.key = JsonUtils.optString(providerJson, "key", null);
        }
    }
}
