/*
 * Receives the Facebook SDK result of the publish-permission login that
 * FacebookAuthProvider.signIn starts. It turns that result into a call to
 * AuthProvider.authenticate or an error on the auth dialog's result callback. It keeps the
 * provider, service, callback and activity so it can restart signIn after an authorization error.
 */
package app.auth.providers;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.evsanor.pressreader.android.core.Service;

import app.account.AuthProvidersManager.ProviderFlow;
import app.auth2.AuthDialogContract;
import app.logging.Logger2;

public final class FacebookLoginCallback implements FacebookCallback {

    public final FacebookAuthProvider provider;
    public final Service service;
    public final AuthDialogContract.ResultCallback callback;
    public final Activity activity;

    public FacebookLoginCallback(
        FacebookAuthProvider provider,
        Service service,
        AuthDialogContract.ResultCallback callback,
        Activity activity
    ) {
        this.provider = provider;
        this.service = service;
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public final void onCancel() {
    }

    @Override
    public final void onError(FacebookException e) {
        Logger2.Channel logger = Logger2.main;
        logger.setTag("Facebook SDK");
        logger.error(e);

        // If a token is still held, the SDK logs out and signIn starts again with the same
        // activity, service and callback. Otherwise the error message goes to the callback.
        if ((e instanceof FacebookAuthorizationException) && AccessToken.getCurrentAccessToken() != null) {
            LoginManager.getInstance().logOut();
            this.provider.signIn(this.activity, this.service, this.callback);
        } else {
            this.callback.onError(e.getMessage());
        }
    }

    @Override
    public final void onSuccess(Object result) {
        LoginResult loginResult = (LoginResult) result;
        // This login always uses the sharing flow, with the sharing flag fixed to true.
        AuthProvider.authenticate(this.service, "facebook", loginResult.getAccessToken().getToken(), ProviderFlow.sharing, true, this.callback);
    }
}
