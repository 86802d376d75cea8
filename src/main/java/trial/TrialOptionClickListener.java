/*
 * Dialog button handler whose kind is fixed by which constructor built it. The presenter form
 * (kind 0) dismisses the trial confirmation dialog. The OrderHelper form (kind 1) guards with a
 * shared BooleanHolder so navigation happens at most once. target and data hold different types
 * per kind, so the switch casts them accordingly.
 */
package trial;

import android.content.DialogInterface;

import com.evsanor.pressreader.android.banners.model.TrialEligibilityResponse;
import com.evsanor.pressreader.android.core.RouterFragment;
import com.evsanor.pressreader.android.registration.Subscription;

import app.downloads.BooleanHolder;
import app.downloads.OrderHelper;

import app.router.Navigator;

public final class TrialOptionClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object data;

    public TrialOptionClickListener(TrialPresenter presenter, Subscription subscription, TrialEligibilityResponse rsp) {
        // The subscription argument is not stored; only the presenter and the eligibility response
        // are kept.
        kind = 0;
        target = presenter;
        data = rsp;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (kind) {
            case 0:
                {
                    dialogInterface.dismiss();
                    // the promo code is read but not passed on
                    String promoCode = ((TrialEligibilityResponse) data).promoCode;
                    return;
                }
            default:
                {
                    OrderHelper helper = (OrderHelper) target;
                    BooleanHolder handled = (BooleanHolder) data;
                    // react to the first click only
                    if (!(Boolean) handled.value) {
                        // Setting the flag before navigating means a second click, on this or
                        // another listener sharing the holder, finds true and does nothing.
                        handled.value = Boolean.TRUE;
                        dialogInterface.dismiss();
                        helper.setInProgress(false);
                        RouterFragment fragment = Navigator.ContextLookup.getRouter(helper.getActivity());
                        helper.getNavigator().openFragment(fragment);
                    }
                    return;
                }
        }
    }

    public TrialOptionClickListener(OrderHelper helper, BooleanHolder handled) {
        kind = 1;
        target = helper;
        data = handled;
    }
}
