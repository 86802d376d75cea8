/*
 * Handles a failed Google API client connection for GoogleAuthProvider by updating that provider's
 * shared flags. If the provider has no activity left, it resets the provider's state and tries to
 * reconnect. If the failure has a resolution and no result is pending, it launches the resolution
 * screen for a result with request code 3215. Otherwise it shows the error message and ends
 * sign-in.
 */
package app.auth.providers;

import android.app.Activity;
import android.content.IntentSender;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import app.logging.Logger2;

public final class GoogleConnectionFailedListener implements GoogleApiClient.OnConnectionFailedListener {

    public final GoogleAuthProvider provider;
    public final Activity activity;

    public GoogleConnectionFailedListener(GoogleAuthProvider provider, Activity activity) {
        this.provider = provider;
        this.activity = activity;
    }

    @Override
    public final void onConnectionFailed(ConnectionResult connectionResult) {

        // The activity reference is dropped and both flags are cleared, so a later sign-in starts
        // from scratch. A reconnect failure is only logged.
        if (this.provider.getActivity() == null) {
            this.provider.activityRef = null;
            GoogleApiClient apiClient = provider.apiClient;
            if (apiClient != null) {
                try {
                    apiClient.connect();
                } catch (Throwable t) {
                    Logger2.log(t);
                }
            }
            this.provider.signingIn = false;
            this.provider.awaitingResult = false;
        } else if (!this.provider.awaitingResult && connectionResult.hasResolution()) {
            try {
                // Set before launching, so a second failure that arrives while the resolution
                // screen is open goes to the error branch instead of launching it again.
                this.provider.awaitingResult = true;
                this.activity.startIntentSenderForResult(
                        connectionResult.getResolution().getIntentSender(),
                        3215,
                        null,
                        0,
                        0,
                        0
                );
            } catch (IntentSender.SendIntentException e) {
                Logger2.log(e);
                this.provider.awaitingResult = false;
                // If the resolution cannot be sent, the client is disconnected. Any other failure
                // only clears the flag.
                this.provider.apiClient.disconnect();
            } catch (Throwable t) {
                this.provider.awaitingResult = false;
                Logger2.log(t);
            }
        } else {
            this.provider.showError(connectionResult.getErrorMessage());
            this.provider.signingIn = false;
        }
    }
}
