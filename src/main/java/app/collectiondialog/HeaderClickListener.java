/*
 * Up-vote button of the thread header. It posts code 100000 with arg1 set to 1, unless the user's
 * thread vote is already 1.
 */
package app.collectiondialog;

import android.view.View;

public final class HeaderClickListener implements View.OnClickListener {
    public final CommentThreadAdapter.HeaderViewHolder holder;
    public HeaderClickListener(CommentThreadAdapter.HeaderViewHolder holder) {
        this.holder=holder;
    }
    @Override
    public void onClick(View v) {
        if ( holder.outer.thread.userVote != 1) {
            holder.outer.handler.sendMessage(holder.outer.handler.obtainMessage(100000, 1, 0));
        }
    }
}
