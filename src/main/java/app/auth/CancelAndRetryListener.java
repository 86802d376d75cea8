package app.auth;

import android.content.DialogInterface;

/**
 * Cancels the dialog and then retries authorization with the captured login, token and region.
 */
public final class CancelAndRetryListener implements DialogInterface.OnClickListener {
    public final AuthorizationChecker owner;
    public final String val$login;
    public final String val$token;
    public final String val$region;

    public CancelAndRetryListener(AuthorizationChecker authorizationchecker, String login, String token, String region) {
        this.owner = authorizationchecker;
        this.val$login = login;
        this.val$token = token;
        this.val$region = region;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
        this.owner.authorizeWithCredentials(this.val$login, this.val$token, this.val$region);
    }
}
