/*
 * Handles OAuth dialog results for the account details screen: an error message is shown as a long
 * toast and a success sends a SyncAction to the fragment, while cancel and finish do nothing.
 */
package com.evsanor.pressreader.android.accounts.settings.fragment.details;

import android.os.Bundle;
import android.widget.Toast;

import app.auth2.OAuthDialog;

/**
 * An implementation of OauthDialog callbacks specific to Details Fragment.
 */
public final class AccountDetailsCallbacks implements OAuthDialog.Callback2 {

    public final AccountDetailsFragment fragment;

    public AccountDetailsCallbacks(final AccountDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCancel() {
    }

    @Override
    public final void onError(String message) {
        // show toast here
        Toast.makeText(fragment.getContext(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public final void onFinish() {
    }

    @Override
    public final void onSuccess(Bundle authParams) {
        // The auth parameters are ignored; only the sync request reaches the fragment.
        fragment.sendEvent(DetailsAction.SyncAction.INSTANCE);
    }
}
