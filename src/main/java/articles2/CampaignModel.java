/*
 * A plain field holder for a gift campaign. CampaignModelImpl fills it from a promo block, and
 * readers use the fields directly.
 */
package articles2;

import com.evsanor.pressreader.android.mylibrary.NewspaperInfo;

/**
 * A gift campaign as its promo block and its feed card show it: the gifted publication and its
 * sample issue, who gives it, its colours and images, and how many copies are left. A colour is a
 * "#rrggbb" string (empty: the screen's default), except textColor, which is a colour value.
 * status and mode 40 mean the gift can still be opened.
 */
public class CampaignModel {
    public String campaignId;
    public String giftId;
    /**
     * The gifted publication's cid; CampaignModelImpl derives newspaperInfo from it.
     */
    public String cid;
    public String title;
    public String subtitle;
    public String description;
    public String userName;
    public String avatarUrl;
    public String backgroundColor;
    public String buttonColor;
    /**
     * An ARGB int rather than a string; 0 means no colour was given or parsed.
     */
    public int textColor;
    public String backgroundImageUrl;
    public String customImageUrl;
    public String logoUrl;
    public int imageWidth;
    public int imageHeight;
    public int status;
    public int mode;
    public int contentType;
    public int copiesLeft;
    public int remainingIssues;
    public boolean shareable;
    public boolean claimed;
    public boolean locked;
    /**
     * Null when the campaign carries no cid.
     */
    public NewspaperInfo newspaperInfo;
    /**
     * publication, sample and providerDefinition are null when the block has no object under their
     * key.
     */
    public Publication publication;
    public Sample sample;
    public ProviderDefinition providerDefinition;

    public static class Publication {
        public String id;
    }

    /** The sample issue the gift opens. */
    public static class Sample {
        public String sampleId;
    }

    /** The sign-in provider the campaign comes with; its key picks the registered component builder. */
    public static class ProviderDefinition {
        public String key;
    }
}
