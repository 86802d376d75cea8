/*
 * JSON model of a sign-in provider, marked as either Authentication or Sharing. Gson maps only the
 * @Expose fields.
 */
package app.auth2;

import com.google.gson.annotations.Expose;

public final class ProviderInfo {
    @Expose
    public AuthType authType;
    @Expose
    public String associatedSubscriptionBehaviourProfileName;
    @Expose
    public String displayName;
    @Expose
    public String provider;

    public static enum AuthType {
        Authentication,
        Sharing
    }
}
