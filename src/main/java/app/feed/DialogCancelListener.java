/*
 * Cancel listener that clears the gift card holder's progressDialog field, so the next
 * showProgress builds a new dialog.
 */
package app.feed;

import android.content.DialogInterface;

public final class DialogCancelListener implements DialogInterface.OnCancelListener {
	public final GiftCardViewHolder owner;

	public DialogCancelListener(GiftCardViewHolder giftCardViewHolder) {
		this.owner = giftCardViewHolder;
	}

	@Override
	public final void onCancel(DialogInterface dialogInterface) {
		this.owner.progressDialog = null;
	}
}
