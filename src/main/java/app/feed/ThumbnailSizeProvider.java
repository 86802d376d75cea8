package app.feed;

import android.view.View;

import com.evsanor.pressreader.android.mylibrary.NewspaperInfo;

import app.imageloader.IssueThumbnailParams;

/**
 * Thumbnail parameters for a gift's newspaper. buildRequest ignores the view it is given and loads
 * with 80 and the holder's item view.
 */
public final class ThumbnailSizeProvider extends IssueThumbnailParams {
	public final GiftCardViewHolder holder;

	public ThumbnailSizeProvider(GiftCardViewHolder giftCardViewHolder, NewspaperInfo newspaperInfo) {
		super(newspaperInfo);
		this.holder = giftCardViewHolder;
	}

	@Override
	public final com.bumptech.glide.RequestBuilder buildRequest(View view) {
		return loadThumbnail(80, this.holder.itemView);
	}
}
