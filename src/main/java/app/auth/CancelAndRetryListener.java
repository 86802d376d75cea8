/*
 * Dialog button handler that cancels the dialog and retries authorization with the login, token
 * and region captured when it was built.
 */
package app.auth;

import android.content.DialogInterface;

public final class CancelAndRetryListener implements DialogInterface.OnClickListener {
    public final AuthorizationChecker owner;
    public final String login;
    public final String token;
    public final String region;

    public CancelAndRetryListener(AuthorizationChecker owner, String login, String token, String region) {
        this.owner = owner;
        this.login = login;
        this.token = token;
        this.region = region;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.cancel();
        // The captured credentials are reused unchanged, so the retry repeats the earlier attempt
        // exactly.
        this.owner.authorizeWithCredentials(this.login, this.token, this.region);
    }
}
