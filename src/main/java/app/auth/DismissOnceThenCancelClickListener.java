/*
 * Dismisses the dialog and cancels authorization on the checker, but only for the first click
 * recorded in the shared holder. Any later click is ignored.
 */
package app.auth;

import android.content.DialogInterface;

import app.downloads.BooleanHolder;

public final class DismissOnceThenCancelClickListener implements DialogInterface.OnClickListener
{
    public final AuthorizationChecker checker;
    public final BooleanHolder handled;
    
    public DismissOnceThenCancelClickListener(final AuthorizationChecker checker, final BooleanHolder handled) {
        this.checker = checker;
        this.handled = handled;
    }
    
    @Override
    public void onClick(final DialogInterface dialogInterface, final int n) {
        // Only the first click on the dialog is acted upon
        if (!(Boolean) this.handled.value) {
            this.handled.value = Boolean.TRUE;
            dialogInterface.dismiss();
            // Runs after dismiss and at most once per holder, so a repeated tap can't cancel
            // twice.
            this.checker.cancelAuthorization();
        }
    }
}
