/*
 * Opens the card's context menu on click, anchored to the holder's menu view. The menu is for a
 * page set built from the card's pageSetId and the holder's service.
 */
package app.feed;

import android.view.View;

import listeners.ArticleListener;
import articles2.CardData;
import articles2.PageSet;

public final class ServiceClickListener implements View.OnClickListener {
	public final CardData actionHandler;
	public final FeedCardViewHolder owner;
	public final ArticleListener thumbnailHolder;

	public ServiceClickListener(FeedCardViewHolder feedCardViewHolder, ArticleListener articleListener, CardData cardData) {
		this.owner = feedCardViewHolder;
		this.thumbnailHolder = articleListener;
		this.actionHandler = cardData;
	}

	@Override
	public final void onClick(View view) {
		FeedCardViewHolder feedCardViewHolder = this.owner;
		// The service is read from the holder at click time, not when the listener was created.
		this.thumbnailHolder.showMenu(new PageSet(this.actionHandler.pageSetId, feedCardViewHolder.service), feedCardViewHolder.contextMenuView);
	}
}
