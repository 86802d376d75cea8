/*
 * A dialog button listener that dismisses the dialog on the first click only. It records that
 * click in a BooleanHolder that other listeners may share, so they ignore later clicks too.
 */
package app.auth;

import android.content.DialogInterface;

import app.downloads.BooleanHolder;

public final class DismissOnceClickListener implements DialogInterface.OnClickListener
{
    public final AuthorizationChecker checker;
    public final BooleanHolder handled;
    
    public DismissOnceClickListener(final AuthorizationChecker checker, final BooleanHolder handled) {
        this.checker = checker;
        this.handled = handled;
    }
    
    @Override
    public void onClick(final DialogInterface dialogInterface, final int n) {
        // Only the first click on the dialog is acted upon
        if (!(Boolean) this.handled.value) {
            // The holder must start with a Boolean value, since a null would fail when unboxed in
            // the check above.
            this.handled.value = Boolean.TRUE;
            dialogInterface.dismiss();
        }
    }
}
