/*
 * RxJava action that orders the campaign's issue. It finds the hosting activity and builds open
 * options from the campaign's newspaper info, with download and open-library-item both enabled. It
 * then calls orderIssue with the campaign id, and the fragment is finished through FinishRunnable.
 */
package campaign;

import com.evsanor.pressreader.android.campaigns.CampaignFragment;

import app.bookflow.IssueOpenHelper;
import app.bookflow.OpenNewspaperHelper;
import app.calrilor.handlers.IdleTimeoutActivity;
import app.router.Navigator;

import articles2.CampaignModel;

import io.reactivex.functions.Action;

public final class CampaignLoadRunnable
        implements Action {
    public final CampaignFragment fragment;

    public CampaignLoadRunnable(CampaignFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        CampaignFragment f = fragment;
        // This cast requires the activity found for the fragment to be an IdleTimeoutActivity;
        // otherwise it throws ClassCastException.
        IdleTimeoutActivity it = (IdleTimeoutActivity) Navigator.ContextLookup.findActivity(f.getActivity());

        CampaignModel cm = f.campaign;
        IssueOpenHelper.OpenOptions opts = new IssueOpenHelper.OpenOptions(cm.newspaperInfo);
        opts.download = true;
        opts.openLibraryItem = true;
        
        OpenNewspaperHelper.orderIssue(
                it,
                opts,
                new FinishRunnable(f),
                cm.cid
        );
    }
}
