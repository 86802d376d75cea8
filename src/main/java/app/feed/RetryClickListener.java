/*
 * Retries a gift card's direct-link request when its retry view is clicked.
 */
package app.feed;

import android.view.View;

public final class RetryClickListener implements View.OnClickListener {
    public final GiftCardViewHolder holder;

    public RetryClickListener(GiftCardViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        holder.requestDirectLink();
    }
}
