/*
 * Registers the available sign-in providers with an AuthProvidersManager and offers a one-decimal
 * rounding helper. Google is added only when Play services report success, and Facebook and
 * Twitter only when their app id string resources are non-empty. The remaining providers are
 * always added, in the order written.
 */
package app.di;

import android.content.Context;
import android.text.TextUtils;

import com.evsanor.theborneopost.android.R;

import app.account.AuthProvidersManager;
import app.auth.providers.FacebookAuthProvider;
import app.auth.providers.GoogleAuthProvider;
import app.auth.providers.GuardianAuthProvider;
import app.auth.providers.LibraryAuthProvider;
import app.auth.providers.LibraryResourceProvider;
import app.auth.providers.OpenIdConnectAuthProvider;
import app.auth.providers.TwitterAuthProvider;
import app.twitter.TwitterAuthHelper;
import com.google.android.gms.common.GoogleApiAvailability;

public final class SocialProviders
{
    public static void registerProviders(Context context, AuthProvidersManager providersManager)
    {
        // Google sign-in is offered only when Google Play services are available
        int result = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        // Zero is ConnectionResult.SUCCESS, so any other status (missing, outdated or disabled
        // services) leaves Google out.
        if (result == 0)
        {
            providersManager.registerProvider(new GoogleAuthProvider());
        }

        // An empty facebook_app_id resource leaves Facebook out; when present, the provider is
        // enabled before it is handed to the manager.
        if(!TextUtils.isEmpty(context.getString(R.string.facebook_app_id)))
        {
            FacebookAuthProvider facebookProvider = new FacebookAuthProvider();
            facebookProvider.setEnabled(true);
            providersManager.registerProvider(facebookProvider);
        }

        if(!TextUtils.isEmpty(context.getString(R.string.twitter_app_id)))
        {
            TwitterAuthProvider twitterProvider = new TwitterAuthProvider("twitter", context.getString(R.string.auth_twitter), context.getString(R.string.onboarding_authorization_twitter));
            // The authorizer is assigned before registration, so the provider the manager holds
            // already has it.
            twitterProvider.twitterAuthorizer = new TwitterAuthHelper();
            providersManager.registerProvider(twitterProvider);
        }

        providersManager.registerProvider(new LibraryResourceProvider(context));

        providersManager.registerProvider(new LibraryAuthProvider("ft", "Financial Times", "Financial Times"));
        providersManager.registerProvider(new GuardianAuthProvider());
        providersManager.registerProvider(new OpenIdConnectAuthProvider("openidconnect", "openidconnect", "openidconnect"));
    }

    /**
     * currentMax is always 1, so the value is scaled by 10, truncated, rounded half up on the
     * fraction and scaled back: 2.46 gives 24.6, then 24 plus one, so "2.5". For negative input
     * the fraction is negative, so the check never fires: -2.46 gives "-2.4".
     */
    public static final String formatDecimal(float f) {
        int currentMax = Math.max(1, 0);
        float result = f * ((float)Math.pow(10.0f, currentMax));
        int iPart = (int)result;
        if(result - iPart >= 0.5F)
        {
            iPart++;
        }
        float d = ((float)iPart) / ((float)Math.pow(10.0f, currentMax));
        if(currentMax > 0)
        {
            return String.valueOf(d);
        }
        return String.valueOf((int)d);
    }
}
