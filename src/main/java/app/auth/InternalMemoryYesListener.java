/*
 * Handles the positive answer of the internal-memory dialog: it turns the internal-memory
 * preference on and resumes the checker's callback with the current service.
 */
package app.auth;

import android.content.DialogInterface;

import app.downloads.BooleanHolder;
import app.prefs.PrefsHelper;

public final class InternalMemoryYesListener implements DialogInterface.OnClickListener {
    public final AuthorizationChecker owner;
    public final BooleanHolder flagHolder;
    public final boolean useInternal;

    public InternalMemoryYesListener(AuthorizationChecker authorizationChecker, BooleanHolder handled, boolean useInternal) {
        this.owner = authorizationChecker;
        this.flagHolder = handled;
        this.useInternal = useInternal;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AuthorizationChecker authorizationChecker = this.owner;
        BooleanHolder handled = this.flagHolder;
        // Once-only guard: only a click made while the value is FALSE takes effect, and the value
        // must be a Boolean.
        if (!((Boolean) handled.value).booleanValue()) {
            handled.value = Boolean.TRUE;
            dialog.cancel();
            PrefsHelper.putBoolean(authorizationChecker.settings.getPrefs(), "PressReader.UseInternalMemory", true);
            // The second argument comes from the constructor, not from the preference just
            // written, and the third is false.
            authorizationChecker.notifyCallback(authorizationChecker.currentService, this.useInternal, false);
        }
    }
}
