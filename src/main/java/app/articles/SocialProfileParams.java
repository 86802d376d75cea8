/*
 * A map with one entry: socialProfileId, set to the profile's id.
 */
package app.articles;

import java.util.HashMap;

public final class SocialProfileParams extends HashMap<String, String> {
    public SocialProfileParams(SocialProfileFeed baseFeed) {
        put("socialProfileId", baseFeed.profile.profileId);
    }
}
