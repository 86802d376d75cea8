/*
 * Serves two roles in a reactive chain. As a Consumer, it takes a Throwable for a
 * CampaignFragment, hides the progress view and shows one of two error dialogs. As a Function, it
 * forwards its input to a Kotlin Function1 and casts the result to SingleSource. The single target
 * field holds whichever object the role needs, so only the method matching that object can run
 * without a ClassCastException.
 */
package app.bookflow;

import android.view.View;
import androidx.appcompat.app.AlertDialog;

import app.accounts.list.InvokeHelpersKt;
import app.downloads.NetworkUtils;
import campaign.CancelClickListener;
import campaign.DismissClickListener;
import campaign.RouterClickListener;
import campaign.WirelessSettingsClickListener;
import com.evsanor.pressreader.android.campaigns.CampaignFragment;
import com.evsanor.theborneopost.android.R;

import kotlin.jvm.functions.Function1;

public final class CampaignErrorHandler implements io.reactivex.functions.Function, io.reactivex.functions.Consumer {
    /**
     * Typed as Object because accept treats it as a CampaignFragment and apply treats it as a
     * Function1.
     */
    public final Object target;

    public CampaignErrorHandler(Object target) {
        this.target = target;
    }

    @Override
    public void accept(Object o) {
        Throwable e = (Throwable) o;
        CampaignFragment fragment = (CampaignFragment) this.target;
        // The progress view is hidden before the attachment check, so it goes away even when no
        // dialog can be shown.
        fragment.progressView.setVisibility(View.GONE);
        // The dialog builder needs the fragment's activity, so a detached fragment or a missing
        // activity gets no dialog at all.
        if (fragment.getActivity() != null && fragment.isAdded()) {
            // Connectivity picks the dialog, not the Throwable: offline offers close and settings,
            // online offers close and contact.
            if (!NetworkUtils.isConnected()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
                builder.setTitle(R.string.error_no_internet_connection);
                builder.setMessage(R.string.error_no_internet_connection_description);
                builder.setPositiveButton(R.string.close, new CancelClickListener(fragment));
                builder.setNegativeButton(R.string.main_settings, new WirelessSettingsClickListener(fragment));
                builder.show();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
                builder.setTitle(R.string.unexpected_error);
                builder.setMessage(R.string.unexpected_error_description);
                builder.setPositiveButton(R.string.close, new DismissClickListener(fragment));
                builder.setNegativeButton(R.string.contact_us, new RouterClickListener(fragment));
                builder.show();
            }
        }
    }

    @Override
    public Object apply(Object o) {
        return (io.reactivex.SingleSource) InvokeHelpersKt.invokeChecked((Function1) target, "$tmp0", o, "p0", o);
    }
}
