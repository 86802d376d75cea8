/*
 * Kotlin function callback that receives the twitter4j access token from the Twitter authorization
 * helper. It passes the token to AuthProvider.authenticate under the signup flow, or reports an
 * authorization error when no token came back.
 */
package app.auth.providers;

import android.app.Activity;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.theborneopost.android.R;

import app.account.AuthProvidersManager.ProviderFlow;
import app.auth2.AuthDialogContract.ResultCallback;
import kotlin.jvm.functions.Function1;
import twitter4j.auth.AccessToken;

public final class TwitterAuthCallback implements Function1 {

    public final TwitterAuthProvider provider;
    public final Service service;
    /**
     * Passed to authenticate as its sharing flag, not as the flow, which is always signup here.
     */
    public final boolean signup;
    public final ResultCallback callback;
    public final Activity activity;

    public TwitterAuthCallback(
        TwitterAuthProvider authProvider,
        Service service,
        boolean signup,
        ResultCallback callback,
        Activity activity
    ) {
        this.provider = authProvider;
        this.service = service;
        this.signup = signup;
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object p1) {

        AccessToken accessToken = (AccessToken) p1;

        ResultCallback target = this.callback;

        if (accessToken != null) {
            // Token and secret are joined with a dollar sign into one credential string. For
            // example, token abc and secret xyz give abc$xyz.
            String token = accessToken.getToken() + "$" + accessToken.getTokenSecret();
            AuthProvider.authenticate(this.service, this.provider.getId(), token, ProviderFlow.signup, this.signup, target);
        } else {
            target.onError(this.activity.getString(R.string.error_user_authorization));
        }

        return null;
    }
}
