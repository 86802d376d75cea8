package trial;

import android.content.Context;
import android.util.SparseArray;

import androidx.appcompat.app.b_2;

import app.cache4.ServiceLocator;

import com.evsanor.pressreader.android.banners.model.TrialEligibilityResponse;
import com.evsanor.pressreader.android.registration.PromoCampaign;
import com.evsanor.pressreader.android.registration.Subscription;
import com.evsanor.theborneopost.android.R;

import app.di5.AppRoot;

import events.EmptyCollections;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import utils.Placeholders;
import utils.Quadruple;

/**
 * Turns the combined eligibility result into exactly one dialog: trial confirmation, unlimited
 * notice, or eligibility error.
 */
public final class EligibilityResultConsumer implements fx.e_2 {
    public final TrialPresenter presenter;
    public final boolean showError;

    public EligibilityResultConsumer(TrialPresenter p, boolean showError2) {
        this.presenter = p;
        this.showError = showError2;
    }

    @Override
    public final void accept(Object obj) {
        Quadruple result = (Quadruple) obj;
        TrialPresenter p = this.presenter;
        SparseArray sparseArray = (SparseArray) result.first;
        TrialEligibilityResponse rsp = (TrialEligibilityResponse) result.second;
        List subscriptions = (List) result.third;
        // first subscription that carries a promo campaign, or null
        Iterator it = subscriptions.iterator();
        Subscription subscription;
        do {
            if (!it.hasNext()) {
                subscription = null;
                break;
            }
            subscription = (Subscription) it.next();
        } while (subscription.promoCampaign == null);
        Context context = p.activity;
        // Confirmation needs both a promo subscription and an eligible response; showError true
        // suppresses it and posts nothing.
        if (subscription != null && rsp.eligible) {
            if (!this.showError) {
                String body = context.getString(R.string.pressreader_7day_trial_2018_ConfirmationBody);
                PromoCampaign promoCampaign = subscription.promoCampaign;
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("{price}", subscription.price);
                // Always true here, since the loop stopped only on a non-null campaign; the empty
                // branch is unreachable.
                if (promoCampaign != null) {
                    Calendar instance = Calendar.getInstance();
                    // Field 5 is Calendar.DAY_OF_MONTH, so duration 7 from 3 Mar gives start date
                    // 10 Mar.
                    instance.add(5, promoCampaign.duration);
                    hashMap.put("{duration}", String.valueOf(promoCampaign.duration));
                    hashMap.put("{start_date}", new SimpleDateFormat("d MMM yyyy", Locale.getDefault()).format(instance.getTime()));
                } else {
                    hashMap.put("{duration}", "");
                    hashMap.put("{start_date}", "");
                }
                // Body placeholders {price}, {duration} and {start_date} are filled from the map.
                String replace = Placeholders.replace(body, hashMap);
                b_2.a_2 confirmDialog = new b_2.a_2(new m.d_2(context, R.style.Theme_Pressreader), R.style.Theme_Pressreader_Info_Dialog_Alert);
                confirmDialog.h(R.string.pressreader_7day_trial_2018_ConfirmationTitle);
                confirmDialog.a.f = replace;
                confirmDialog.e(R.string.pressreader_7day_trial_2018_ConfirmationOK, new TrialOptionClickListener(p, subscription, rsp));
                confirmDialog.c(R.string.pressreader_7day_trial_2018_ConfirmationCancel, new DismissAndCloseListener(p));
                confirmDialog.a.n = new PresenterCancelListener(p);
                confirmDialog.i();
            }
            return;
        }
        // Unboxed below, so a null fourth value throws.
        Boolean hasUnlimited = (Boolean) result.fourth;
        if (subscription == null) {
            Iterator it2 = subscriptions.iterator();
            while (it2.hasNext() && !((Subscription) it2.next()).unlimited) {}
        }
        // Reached for an ineligible response or when no subscription has a campaign.
        AppRoot.getInstance().getServiceManager().update();
        if (hasUnlimited.booleanValue()) {
            b_2.a_2 unlimitedDialog = new b_2.a_2(new m.d_2(context, R.style.Theme_Pressreader));
            unlimitedDialog.h(R.string.trial_error_eligibility_title);
            unlimitedDialog.b(R.string.trial_error_eligibility_unlimited);
            unlimitedDialog.c(R.string.trial_error_eligibility_unlimited_start_exploring, new ActionClickListener(0, p));
            unlimitedDialog.a.o = new PresenterDismissListener3(p);
            unlimitedDialog.i();
        } else {
            b_2.a_2 errorDialog = new b_2.a_2(new m.d_2(context, R.style.Theme_Pressreader));
            errorDialog.h(R.string.trial_error_eligibility_title);
            errorDialog.b(R.string.trial_error_eligibility);
            errorDialog.e(R.string.btn_yes, new PresenterClickListener(p));
            errorDialog.c(R.string.btn_no, new PresenterNoClickListener(p));
            errorDialog.a.o = new PresenterDismissListener(p);
            errorDialog.i();
        }
        // Posted after either failure dialog, never after the confirmation.
        ServiceLocator.INSTANCE.post(new EmptyCollections());
    }
}
