package app.listeners;

import android.view.View;

import com.evsanor.pressreader.android.core.catalog.Issue;
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo;
import com.evsanor.pressreader.android.reading.nativeflow.views.NewspaperListView;

import androidx.recyclerview.widget.RecyclerView;

public final class NewspaperItemClickListener implements android.view.View.OnClickListener {

    public final NewspaperListView.NewspaperAdapter listener;
    public final RecyclerView.ViewHolder holder;

    public NewspaperItemClickListener(NewspaperListView.NewspaperAdapter listener, RecyclerView.ViewHolder holder) {
        this.listener = listener;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {

        NewspaperInfo newspaperInfo = new NewspaperInfo();
        // Reads the current adapter position at click time and ignores the click when there is none.
        // The issue cid is used as the newspaper title.
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        Issue issue = listener.items.get(position);
        newspaperInfo.title = issue.cid;
        newspaperInfo.date = issue.issueDate;
        // When the list has no article listener, the click is ignored.
        if (listener.getOuter().articleListener != null) {
            listener.getOuter().articleListener.onNewspaperSelected(newspaperInfo);
        }
    }
}
