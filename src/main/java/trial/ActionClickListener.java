/*
 * Dialog button handler whose behaviour is picked by kind: kind 0 only dismisses the dialog, and
 * any other kind treats target as an OrderHelper, reports a true result and navigates home.
 */
package trial;

import android.content.DialogInterface;

import app.downloads.OrderHelper;

public final class ActionClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    public ActionClickListener(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (kind) {
            case 0:
                {
                    dialogInterface.dismiss();
                    return;
                }
            default:
                {
                    // Any non-zero kind needs an OrderHelper target or the cast throws; the result
                    // is dispatched before the dialog closes and the home screen opens.
                    OrderHelper helper = (OrderHelper) this.target;
                    helper.dispatchResult(true);
                    dialogInterface.dismiss();
                    helper.getNavigator().openHome(app.router.Navigator.ContextLookup.getRouter(helper.getActivity()));
                    return;
                }
        }
    }
}
