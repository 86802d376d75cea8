/*
 * The error counterpart of CompletionConsumer for the same holder: the progress is closed first,
 * then the throwable goes to Logger2.
 */
package app.feed;

import app.logging.Logger2;

/**
 * The gift card's direct link could not be made (kind 2): the progress closes and the error is
 * logged.
 */
public final class ErrorConsumer implements io.reactivex.functions.Consumer<Throwable> {
    public final int kind;
    public final GiftCardViewHolder holder;

    public ErrorConsumer(int kind, GiftCardViewHolder holder) {
        this.kind = kind;
        this.holder = holder;
    }

    @Override
    public void accept(Throwable error) {
        holder.dismissProgress();
        Logger2.log(error);
    }
}
