/*
 * Takes the link as an RxJava success value and closes the holder's progress before the share
 * chooser starts, so the progress is gone when the sheet opens.
 */
package app.feed;

import android.content.Context;
import android.content.Intent;

import com.evsanor.theborneopost.android.R;

/**
 * The gift card's direct link has arrived (kind 0): the progress closes and the link is offered
 * to the system share sheet.
 */
public final class CompletionConsumer implements io.reactivex.functions.Consumer<String> {
    public final int kind;
    public final GiftCardViewHolder holder;

    public CompletionConsumer(int kind, GiftCardViewHolder holder) {
        this.kind = kind;
        this.holder = holder;
    }

    @Override
    public void accept(String url) {
        holder.dismissProgress();
        // The chooser starts from the item view's context, and the link goes out as plain text in
        // EXTRA_TEXT.
        Context context = holder.itemView.getContext();
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, url);
        context.startActivity(Intent.createChooser(send, context.getString(R.string.system_sharing)));
    }
}
