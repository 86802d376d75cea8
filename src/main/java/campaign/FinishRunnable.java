/*
 * Runnable that finishes the given campaign fragment when run. CampaignLoadRunnable passes it to
 * orderIssue.
 */
package campaign;

import com.evsanor.pressreader.android.campaigns.CampaignFragment;

public final class FinishRunnable
        implements Runnable {
    public final CampaignFragment fragment;

    public FinishRunnable(CampaignFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.finish();
    }
}
