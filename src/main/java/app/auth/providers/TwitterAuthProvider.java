/*
 * Twitter sign-in provider built on the shared AuthProvider base. It supplies black-and-white
 * brand colours, the Twitter icon and its texts. For sign-up, it hands the activity to the Twitter
 * authorization helper with a TwitterAuthCallback, which finishes authentication once a token
 * arrives.
 */
package app.auth.providers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.theborneopost.android.R;

import app.auth2.AuthDialogContract;
import app.logging.Logger2;
import io.reactivex.disposables.Disposable;
import app.twitter.TwitterAuthHelper;

public final class TwitterAuthProvider extends AuthProvider {

    /**
     * Must be set before signUp runs. The call that uses it is inside the try block, so a failure
     * there, including an unset helper, is logged and reported through the callback's onError.
     */
    public TwitterAuthHelper twitterAuthorizer;

    public TwitterAuthProvider(String name, String title, String onboardingTitle) {
        super(name, title, onboardingTitle);
    }

    @Override
    public int getBackgroundColorResId() {
        return R.color.black;
    }

    @Override
    public int getPrimaryColorResId() {
        return R.color.black;
    }

    @Override
    public int getAccentColorResId() {
        return R.color.black;
    }

    @Override
    public int getOnPrimaryColorResId() {
        return R.color.white;
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_twitter;
    }

    @Override
    public int getIdIconResId() {
        return R.drawable.ic_twitter;
    }

    @Override
    public String getLabel(Context context) {
        return getTitle();
    }

    @Override
    public String getContentDescription(Context context) {
        return context.getString(R.string.onboarding_authorization_twitter_content_description);
    }

    @Override
    public Disposable signUp(Activity activity, Service service, boolean signup, String email, AuthDialogContract.ResultCallback callback) {
        try {
            // The activity must be a FragmentActivity. Any other type throws a ClassCastException,
            // which is caught below and reported as an error.
            this.twitterAuthorizer.requestToken((FragmentActivity) activity, new TwitterAuthCallback(this, service, signup, callback, activity));
        } catch (Exception e) {
            Logger2.log(e);
            callback.onError(e.getMessage());
        }

        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
