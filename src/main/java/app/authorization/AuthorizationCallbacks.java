/*
 * Bridges AuthorizationChecker's progress callbacks to an AuthorizationFragment: showProgress
 * turns the fragment's authorization loading state on and hideProgress turns it off, with nothing
 * else done in between.
 */
package app.authorization;

import app.auth.AuthorizationChecker;

import com.evsanor.pressreader.android.accounts.authorization.fragments.AuthorizationFragment;

public final class AuthorizationCallbacks implements AuthorizationChecker.AuthProgressListener {
    public final AuthorizationFragment fragment;

    public AuthorizationCallbacks(final AuthorizationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void showProgress() {
        this.fragment.setAuthorizationLoading(true);
    }

    @Override
    public final void hideProgress() {
        this.fragment.setAuthorizationLoading(false);
    }
}
