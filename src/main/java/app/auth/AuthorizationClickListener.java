/*
 * Dialog button handler that runs a stored RxJava action. Any exception the action throws is
 * logged under the Authorization tag instead of propagating.
 */
package app.auth;

import android.content.DialogInterface;

import io.reactivex.functions.Action;
import app.logging.Logger2;

public final class AuthorizationClickListener implements DialogInterface.OnClickListener {
    public final Action action;

    public AuthorizationClickListener(Action action) {
        this.action = action;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        try {
            this.action.run();
        } catch (Exception e) {
            Logger2.Tree tree = Logger2.ROOT;
            // The tag is set on the shared root tree immediately before the exception is logged.
            tree.tag("Authorization");
            tree.log(e);
        }
    }
}
