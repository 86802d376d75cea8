/*
 * Dismisses the dialog and asks the checker to authorize, but only for the first click seen
 * through the shared holder. Any later click, on this or another listener sharing it, does
 * nothing.
 */
package app.auth;

import android.content.DialogInterface;

import app.downloads.BooleanHolder;

public final class DismissOnceThenAuthorizeClickListener implements DialogInterface.OnClickListener
{
    public final AuthorizationChecker checker;
    public final BooleanHolder handled;
    
    public DismissOnceThenAuthorizeClickListener(final AuthorizationChecker checker, final BooleanHolder handled) {
        this.checker = checker;
        this.handled = handled;
    }
    
    @Override
    public void onClick(final DialogInterface dialogInterface, final int n) {
        // Only the first click on the dialog is acted upon
        if (!(Boolean) this.handled.value) {
            this.handled.value = Boolean.TRUE;
            dialogInterface.dismiss();
            // Runs after dismiss, so the dialog is gone before authorization starts; the flag set
            // above stops a second authorize call.
            this.checker.authorize();
        }
    }
}
