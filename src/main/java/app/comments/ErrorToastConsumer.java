/*
 * Error callback shared by two screens and chosen by tag: tag 0 treats target as a
 * BaseCommentsThreadView, hides its progress message and shows the error's localized message in a
 * long toast; any other tag treats target as a CampaignFragment, clears its opening flag and shows
 * a short connection-error toast.
 */
package app.comments;

import android.view.View;
import android.widget.Toast;

import com.evsanor.pressreader.android.campaigns.CampaignFragment;
import com.evsanor.pressreader.android.reading.nativeflow.comments.BaseCommentsThreadView;
import com.evsanor.theborneopost.android.R;

public final class ErrorToastConsumer implements io.reactivex.functions.Consumer {
    /**
     * Picks the branch in accept and so fixes the type target must have; a target of the other
     * type fails its cast.
     */
    public final int tag;
    public final Object target;

    public ErrorToastConsumer(int tag, Object target) {
        this.tag = tag;
        this.target = target;
    }

    @Override
    public final void accept(Object value) {
        switch (this.tag) {
            case 0: {
                Throwable error = (Throwable) value;
                BaseCommentsThreadView baseCommentsThreadView = (BaseCommentsThreadView) this.target;
                baseCommentsThreadView.progressMessage.setVisibility(View.GONE);
                Toast.makeText(baseCommentsThreadView.getContext(), error.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                return;
            }
            default: {
                CampaignFragment campaignFragment = (CampaignFragment) this.target;
                Throwable error = (Throwable) value;
                campaignFragment.opening = false;
                Toast.makeText(campaignFragment.getActivity(), R.string.error_connection, Toast.LENGTH_SHORT).show();
                return;
            }
        }
    }
}
