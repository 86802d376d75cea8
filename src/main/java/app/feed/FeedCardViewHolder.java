/*
 * Binds a feed card showing a page set, the owner's name and avatar, and a context menu button.
 * Laying out the pages needs the reading direction. That comes from a locally known issue when
 * there is one, otherwise from a page set fetched over the network. Both paths end in
 * bindCardContent, either directly or through the success and error consumers. loadingCache holds
 * every subscription made for the card. bind() with no arguments clears image loads and disposes
 * those subscriptions, so late results for a recycled card are dropped.
 */
package app.feed;

import android.view.View;
import android.widget.TextView;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.Issue;
import com.evsanor.pressreader.android.reading.nativeflow.views.PageSetView;
import com.evsanor.pressreader.android.view.AvatarView;
import com.evsanor.theborneopost.android.R;

import listeners.ArticleListener;
import app.cache4.ServiceLocator;
import app.catalog.items.IssueItem;
import app.catalog.items.ListItem;
import app.catalog2.PageSetRequests;
import app.di5.AppRoot;
import app.listeners.PageSelector;
import app.loader.ImageGlideModule;
import app.reading.ArticleViewMode;
import app.reading2.PageSetSelectionInvalid;
import articles2.CardData;
import app.bookmarks.Bookmarks;

public final class FeedCardViewHolder extends BaseArticleViewHolder {
	public static final int DEFAULT_INDEX;
	public final AvatarView avatarView;
	public final View contextMenuView;
	/**
	 * Holds the fetch and event subscriptions from each bind; only bind() with no arguments clears
	 * it.
	 */
	public final io.reactivex.disposables.CompositeDisposable loadingCache = new io.reactivex.disposables.CompositeDisposable();
	public final PageSetView pageSetView;
	public final TextView ownerView;
	/**
	 * Set on each bind; ServiceClickListener reads it when the menu is tapped to build the page
	 * set.
	 */
	public Service service;

	static {
		DEFAULT_INDEX = 0;
	}

	public FeedCardViewHolder(View view) {
		super(view);
		this.ownerView = (TextView) view.findViewById(R.id.owner);
		this.pageSetView = (PageSetView) view.findViewById(R.id.pages_frame);
		this.avatarView = (AvatarView) view.findViewById(R.id.avatar);
		this.contextMenuView = view.findViewById(R.id.image_contextMenu);
	}

	/**
	 * Fills the owner text, pages, avatar and menu click for one card. The direction flag decides
	 * the page order.
	 */
	public final void bindCardContent(CardData cardData, boolean rightToLeft, ArticleListener articleListener, PageSelector articleSelectionModel) {
		this.ownerView.setText(cardData.ownerName);
		this.pageSetView.bindPages(cardData.pages, cardData.pageIndex, rightToLeft, true, articleListener, articleSelectionModel);
		this.avatarView.setAvatar(cardData.ownerName, cardData.avatarUrl);
		this.contextMenuView.setOnClickListener(new ServiceClickListener(this, articleListener, cardData));
	}

	@Override
	public final void bind(Service service, ListItem listItem, ArticleListener articleListener, Bookmarks bookmarks, PageSelector articleSelectionModel, ArticleViewMode articleViewMode) {
		// The list item must be an IssueItem; any other type fails the cast.
		IssueItem issueItem = (IssueItem) listItem;
		this.service = service;
		CardData cardData = issueItem.issueData;
		// When the issue is already known, its own direction is used and no request is made.
		Issue issue = AppRoot.getInstance().getBooksProvider().getIssue(null, cardData.id);
		io.reactivex.disposables.CompositeDisposable compositeDisposable = this.loadingCache;
		if (issue != null) {
			bindCardContent(cardData, issue.isRightToLeft(), articleListener, articleSelectionModel);
		} else {
			io.reactivex.Single request = PageSetRequests.fetchPageSet(service, cardData.pageSetId);
			// Results are delivered on io.reactivex.android.schedulers.AndroidSchedulers.mainThread(), and the success and error consumers both
			// receive the card data for binding.
			io.reactivex.Single mapped = request.flatMap(new ServiceRequestMapper(0, service)).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
			// The success consumer reads the direction from the fetched JSON, and the error
			// consumer falls back to left to right. Unless the observer is disposed first, the
			// card is bound once either way.
			io.reactivex.internal.observers.ConsumerSingleObserver observer = new io.reactivex.internal.observers.ConsumerSingleObserver<>(new FeedCardSuccessConsumer(this, cardData, articleListener, articleSelectionModel), new FeedCardErrorConsumer(this, cardData, articleListener, articleSelectionModel));
			mapped.subscribe(observer);
			// Added to loadingCache so rebinding or recycling cancels the fetch.
			compositeDisposable.add(observer);
		}
		// This subscription is added on every bind; loadingCache.clear() in bind() with no arguments
		// drops it.
		compositeDisposable.add(ServiceLocator.INSTANCE.toObservable(PageSetSelectionInvalid.class).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new SortedListMapper()));
	}

	@Override
	public final void bind() {
		PageSetView pageSetView = this.pageSetView;
		// Stops image loads into the page set and avatar before the subscriptions are disposed.
		ImageGlideModule.clearView(pageSetView.getContext(), pageSetView.singleImage);
		ImageGlideModule.clearView(this.itemView.getContext(), this.avatarView);
		this.loadingCache.clear();
	}
}

/** The fetched issue info of a card's page set: the pages bind in the newspaper's reading direction. */
final class FeedCardSuccessConsumer implements io.reactivex.functions.Consumer<Object> {
	final FeedCardViewHolder holder;
	final CardData cardData;
	final ArticleListener listener;
	final PageSelector selection;

	FeedCardSuccessConsumer(FeedCardViewHolder holder, CardData cardData, ArticleListener listener, PageSelector selection) {
		this.holder = holder;
		this.cardData = cardData;
		this.listener = listener;
		this.selection = selection;
	}

	@Override
	public void accept(Object result) {
		// Expects a JSON object holding a Newspaper object with a boolean IsRightToLeft field; if
		// either is missing, this throws.
		boolean rightToLeft = ((com.google.gson.JsonElement) result).getAsJsonObject()
				.getAsJsonObject("Newspaper").get("IsRightToLeft").getAsBoolean();
		holder.bindCardContent(cardData, rightToLeft, listener, selection);
	}
}

/** The page set could not be fetched: the error is logged and the pages bind left to right. */
final class FeedCardErrorConsumer implements io.reactivex.functions.Consumer<Throwable> {
	final FeedCardViewHolder holder;
	final CardData cardData;
	final ArticleListener listener;
	final PageSelector selection;

	FeedCardErrorConsumer(FeedCardViewHolder holder, CardData cardData, ArticleListener listener, PageSelector selection) {
		this.holder = holder;
		this.cardData = cardData;
		this.listener = listener;
		this.selection = selection;
	}

	@Override
	public void accept(Throwable error) {
		// The error is logged, and the card still binds with left-to-right pages, so it is never
		// left empty.
		timber.log.Timber.e(error);
		holder.bindCardContent(cardData, false, listener, selection);
	}
}
