/*
 * Facebook sign-in provider for the auth dialog. It supplies the brand colours, icons and texts
 * the dialog shows, and runs login through the Facebook SDK's LoginManager. signIn asks for
 * publish permission and hands the result to a FacebookLoginCallback. signUp first tries to
 * refresh an existing access token and falls back to an email read-permission login. Each path
 * ends in AuthProvider.authenticate or in an error on the result callback. The callback manager is
 * shared state: each flow creates a fresh one before login, and onActivityResult must forward the
 * login activity's result to it for the registered callback to fire.
 */
package app.auth.providers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.theborneopost.android.R;

import java.util.ArrayList;
import java.util.List;

import app.account.AuthProvidersManager.ProviderFlow;
import app.auth2.AuthDialogContract;
import app.di5.AppRoot;
import app.logging.Logger2;
import io.reactivex.disposables.Disposable;

public final class FacebookAuthProvider implements AuthDialogContract {

    /**
     * Created anew at the start of each sign-in or sign-up. The email-login callbacks set it to
     * null once a result arrives, and after that onActivityResult forwards nothing.
     */
    public CallbackManager callbackManager;
    public boolean signedIn;
    public boolean primary;

    @Override
    public String getId() {
        return "facebook";
    }

    @Override
    public int getBackgroundColor() {
        return R.color.fb_color_blue;
    }

    @Override
    public int getBorderColor() {
        return R.color.fb_color_blue;
    }

    @Override
    public int getBrandColor() {
        return R.color.facebook_color;
    }

    @Override
    public int getTextColor() {
        return R.color.white;
    }

    @Override
    public int getIconResource() {
        return R.drawable.ic_facebook_icon;
    }

    @Override
    public int getLogoResource() {
        return R.drawable.ic_facebook;
    }

    @Override
    public String getTitle() {
        // Texts are read through the application context held by AppRoot rather than through an
        // activity.
        return app.di5.AppRoot.getInstance().appContext.getString(R.string.auth_facebook);
    }

    @Override
    public String getOnboardingText() {
        return app.di5.AppRoot.getInstance().appContext.getString(R.string.onboarding_authorization_facebook);
    }

    @Override
    public String getContentDescription(Context context) {
        return context.getString(R.string.onboarding_authorization_facebook_content_description);
    }

    @Override
    public boolean isEnabled() {
        return this.signedIn;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.signedIn = enabled;
    }

    @Override
    public boolean isPrimary() {
        return this.primary;
    }

    @Override
    public void setPrimary(boolean primary) {
        this.primary = primary;
    }

    @Override
    public void onReset() {
    }

    @Override
    public Disposable signIn(Activity activity, Service service, AuthDialogContract.ResultCallback target) {

        // SDK debug logging follows the user's debug-mode setting.
        FacebookSdk.setIsDebugEnabled(AppRoot.getInstance().getUserSettings().isDebugMode());

        this.callbackManager = CallbackManager.Factory.create();
        // The callback is registered before login starts, so the result later forwarded through
        // onActivityResult reaches it.
        LoginManager.getInstance().registerCallback(this.callbackManager, new FacebookLoginCallback(this, service, target, activity));

        List<String> permissions = new ArrayList<>();
        permissions.add("publish_actions");
        LoginManager.getInstance().logInWithPublishPermissions(activity, permissions);

        // No disposable is returned, because the outcome arrives later through the registered
        // callback.
        return null;
    }

    @Override
    public Disposable signUp(Activity activity, Service service, boolean isSharing, String email, ResultCallback callback) {

        FacebookSdk.setIsDebugEnabled(AppRoot.getInstance().getUserSettings().isDebugMode());

        this.callbackManager = CallbackManager.Factory.create();

        // With a current token, the token is refreshed and the fresh one goes straight to the
        // signup flow without a login screen. A failed refresh logs out and falls back to the
        // email login.
        if (AccessToken.getCurrentAccessToken() != null) {
            AccessToken.refreshCurrentAccessTokenAsync(new AccessToken.AccessTokenRefreshCallback() {
                @Override
                public void OnTokenRefreshed(AccessToken accessToken) {
                    String token = accessToken.getToken();
                    AuthProvider.authenticate(service, "facebook", token, ProviderFlow.signup, isSharing, callback);
                }

                @Override
                public void OnTokenRefreshFailed(FacebookException exception) {
                    LoginManager.getInstance().logOut();
                    loginWithEmail(activity, service, isSharing, email, callback);
                }
            });
        } else {
            loginWithEmail(activity, service, isSharing, email, callback);
        }

        return null;
    }

    /**
     * Registers a callback on the current callback manager and starts a login that asks only for
     * the email read permission. On success, the new token goes to the signup flow with the given
     * sharing flag. On cancel, only the manager is cleared, so the result callback hears nothing.
     * On an authorization error while a token is still held, it logs out and restarts signUp. Any
     * other error reports its message.
     */
    public final void loginWithEmail(Activity activity, Service service, boolean isSharing, String email, ResultCallback callback) {
        LoginManager.getInstance().registerCallback(this.callbackManager, new FacebookCallback() {
            @Override
            public void onSuccess(Object result) {
                LoginResult loginResult = (LoginResult) result;
                // Cleared first, so later activity results are no longer forwarded.
                FacebookAuthProvider.this.callbackManager = null;

                String token = loginResult.getAccessToken().getToken();
                AuthProvider.authenticate(service, "facebook", token, ProviderFlow.signup, isSharing, callback);
            }

            @Override
            public void onCancel() {
                FacebookAuthProvider.this.callbackManager = null;
            }

            @Override
            public void onError(FacebookException exception) {
                FacebookAuthProvider.this.callbackManager = null;

                Logger2.Channel logger = Logger2.main;
                logger.setTag("Facebook SDK");
                logger.error(exception);

                if ((exception instanceof FacebookAuthorizationException) && AccessToken.getCurrentAccessToken() != null) {
                    LoginManager.getInstance().logOut();
                    signUp(activity, service, isSharing, email, callback);
                } else {
                    callback.onError(exception.getMessage());
                }
            }
        });

        List<String> permissions = new ArrayList<>();
        permissions.add("email");
        LoginManager.getInstance().logInWithReadPermissions(activity, permissions);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that arrive when no login is running, or after the email flow cleared the
        // manager, are ignored.
        if (this.callbackManager != null) {
            this.callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }
}
