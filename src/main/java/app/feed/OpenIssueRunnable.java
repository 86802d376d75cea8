/*
 * Claims a gift card's issue and opens its publication. It marks the model claimed and starts an
 * issue refresh whose result goes to ProgressDialogCallback. It then switches the card to its
 * opened state and passes the publication to the action listener when both exist.
 */
package app.feed;

import android.view.View;

import com.evsanor.pressreader.android.core.catalog.Issue;
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo;
import com.evsanor.theborneopost.android.R;
import io.reactivex.functions.Action;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.observers.ConsumerSingleObserver;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import app.di5.AppRoot;

public final class OpenIssueRunnable implements Action {
    public final GiftCardViewHolder holder;

    public OpenIssueRunnable(GiftCardViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        holder.model.claimed = true;
        Single<Issue> refreshed = AppRoot.getInstance()
                .getBooksProvider()
                .refreshIssue(holder.model.newspaperInfo.title)
                .observeOn(AndroidSchedulers.mainThread());
        // Errors from the refresh go to RxJava's default missing-handler consumer.
        ConsumerSingleObserver<Issue> observer =
                new ConsumerSingleObserver<>(new ProgressDialogCallback(holder), Functions.ON_ERROR_MISSING);
        refreshed.subscribe(observer);
        // Tracked in the holder's requests alongside its other subscriptions.
        holder.requests.add(observer);

        // The UI changes run at once and do not wait for the refresh to finish.
        holder.openButton.setVisibility(View.GONE);
        holder.thumbnailTitle.setText(R.string.menu_issue_open);
        holder.dismissProgress();
        if (holder.actionListener != null) {
            NewspaperInfo publication = holder.model.newspaperInfo;
            if (publication != null) {
                holder.actionListener.onNewspaperClick(publication);
            }
        }
    }
}
