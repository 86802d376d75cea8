/*
 * Turns the combined eligibility result into a dialog. When the response is eligible and some
 * subscription has a promo campaign, it may show a confirmation dialog with price, duration and
 * start date filled in. Otherwise it persists the service manager, shows either an
 * unlimited-subscription notice or an eligibility error depending on the fourth Boolean, and posts
 * EmptyCollections on the bus. Every close path of the error and unlimited dialogs ends in the
 * presenter's dispose, while the confirmation disposes only on its negative button or on cancel.
 */
package trial;

import android.content.Context;
import android.util.SparseArray;

import androidx.appcompat.app.AlertDialog;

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

public final class EligibilityResultConsumer implements io.reactivex.functions.Consumer {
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
        // Each pass takes the next element; the loop ends on a non-null campaign or when the
        // iterator runs out, which resets subscription to null so the last element examined is not
        // kept.
        do {
            if (!it.hasNext()) {
                subscription = null;
                break;
            }
            subscription = (Subscription) it.next();
        } while (subscription.promoCampaign == null);
        Context context = p.activity;
        if (subscription != null && rsp.eligible) {
            // With showError true, as proceed passes it, an eligible offer shows nothing and
            // returns without disposing the presenter.
            if (!this.showError) {
                String body = context.getString(R.string.pressreader_7day_trial_2018_ConfirmationBody);
                PromoCampaign promoCampaign = subscription.promoCampaign;
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("{price}", subscription.price);
                if (promoCampaign != null) {
                    Calendar instance = Calendar.getInstance();
                    // Calendar field 5 is the day of month, so a duration of 7 makes {start_date}
                    // the current date plus seven days, formatted as day, short month, year.
                    instance.add(5, promoCampaign.duration);
                    hashMap.put("{duration}", String.valueOf(promoCampaign.duration));
                    hashMap.put("{start_date}", new SimpleDateFormat("d MMM yyyy", Locale.getDefault()).format(instance.getTime()));
                } else {
                    hashMap.put("{duration}", "");
                    hashMap.put("{start_date}", "");
                }
                String replace = Placeholders.replace(body, hashMap);
                // The two-argument Builder applies the info alert style on top of the themed
                // context; the dialogs below use only the theme.
                AlertDialog.Builder confirmDialog = new AlertDialog.Builder(new androidx.appcompat.view.ContextThemeWrapper(context, R.style.Theme_Pressreader), R.style.Theme_Pressreader_Info_Dialog_Alert);
                confirmDialog.setTitle(R.string.pressreader_7day_trial_2018_ConfirmationTitle);
                confirmDialog.setMessage(replace);
                confirmDialog.setPositiveButton(R.string.pressreader_7day_trial_2018_ConfirmationOK, new TrialOptionClickListener(p, subscription, rsp));
                confirmDialog.setNegativeButton(R.string.pressreader_7day_trial_2018_ConfirmationCancel, new DismissAndCloseListener(p));
                confirmDialog.setOnCancelListener(new PresenterCancelListener(p));
                confirmDialog.show();
            }
            return;
        }
        // Reached when the response is not eligible or no subscription has a campaign.
        Boolean hasUnlimited = (Boolean) result.fourth;
        if (subscription == null) {
            Iterator it2 = subscriptions.iterator();
            while (it2.hasNext() && !((Subscription) it2.next()).unlimited) {}
        }
        AppRoot.getInstance().getServiceManager().persist();
        // True selects the unlimited notice, whose only button dismisses through
        // ActionClickListener kind 0; false selects the yes/no error dialog. A null fourth value
        // would throw on unboxing here.
        if (hasUnlimited.booleanValue()) {
            AlertDialog.Builder unlimitedDialog = new AlertDialog.Builder(new androidx.appcompat.view.ContextThemeWrapper(context, R.style.Theme_Pressreader));
            unlimitedDialog.setTitle(R.string.trial_error_eligibility_title);
            unlimitedDialog.setMessage(R.string.trial_error_eligibility_unlimited);
            unlimitedDialog.setNegativeButton(R.string.trial_error_eligibility_unlimited_start_exploring, new ActionClickListener(0, p));
            unlimitedDialog.setOnDismissListener(new PresenterDismissListener3(p));
            unlimitedDialog.show();
        } else {
            AlertDialog.Builder errorDialog = new AlertDialog.Builder(new androidx.appcompat.view.ContextThemeWrapper(context, R.style.Theme_Pressreader));
            errorDialog.setTitle(R.string.trial_error_eligibility_title);
            errorDialog.setMessage(R.string.trial_error_eligibility);
            errorDialog.setPositiveButton(R.string.btn_yes, new PresenterClickListener(p));
            errorDialog.setNegativeButton(R.string.btn_no, new PresenterNoClickListener(p));
            errorDialog.setOnDismissListener(new PresenterDismissListener(p));
            errorDialog.show();
        }
        // The post runs right after either dialog is shown, in the same main-thread call, but
        // never in the confirmation path, which returned earlier.
        ServiceLocator.INSTANCE.post(new EmptyCollections());
    }
}
