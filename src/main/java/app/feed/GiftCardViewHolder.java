/*
 * Binds a gift campaign card from its CampaignModel. This sets colors, texts, visible buttons,
 * avatar, background image and the gifted newspaper's thumbnail. requests holds the card's
 * subscriptions, and progressDialog holds its one tracked progress dialog. Both are reset at the
 * start of each bind and in bind() with no arguments, so callbacks for a previous gift are
 * dropped. The click listeners attached in the constructor read model and actionListener when
 * tapped, so they act on whichever gift was bound last. Each network call shows progress first and
 * dismisses it when a result arrives.
 */
package app.feed;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.RestRequest;
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo;
import com.evsanor.pressreader.android.thumbnail.NewspaperThumbnailView;
import com.evsanor.pressreader.android.view.AvatarView;
import com.evsanor.theborneopost.android.R;

import listeners.ArticleListener;
import app.catalog.items.GiftItem;
import app.catalog.items.ListItem;
import app.catalog2.GiftAllocator;
import app.catalog2.UrlExtractor;
import app.di5.AppRoot;
import app.listeners.PageSelector;
import app.loader.ImageGlideModule;
import app.reading.ArticleViewMode;
import articles2.CampaignModel;
import articles2.ConfigLoader;
import app.bookmarks.Bookmarks;

import app.calrilor.handlers.NewspaperUtils;

public final class GiftCardViewHolder extends BaseArticleViewHolder {
	public static final int DEFAULT_INDEX;
	public final AvatarView avatarView;
	/**
	 * Set on each bind and nulled in bind() with no arguments; the open handler checks it for null
	 * before opening a newspaper.
	 */
	public ArticleListener actionListener;
	public final AvatarView avatarView2;
	public final ImageView background;
	public final View backgroundLayer;
	public final Button openButton;
	public final View content;
	public final View defaultLayout;
	public final View customLayout;
	/**
	 * Compared with the model's custom image URL; an equal value skips a new subscription, and it
	 * is cleared when the model has no custom image.
	 */
	public String lastImageUrl;
	public CampaignModel model;
	/**
	 * The one progress dialog this card tracks. DialogCancelListener and dismissProgress both set
	 * it back to null.
	 */
	public volatile ProgressDialog progressDialog;
	/**
	 * Every request or update subscription made for the current gift, cleared on rebind and on
	 * unbind.
	 */
	public final io.reactivex.disposables.CompositeDisposable requests = new io.reactivex.disposables.CompositeDisposable();
	public Service service;
	public final Button shareButtonNotClaimed;
	public final Button shareButtonTopBottom;
	public final View shareTopBottomLayout;
	public final TextView shareTopDescription;
	public final NewspaperThumbnailView thumbnailView;
	public final TextView thumbnailTitle;
	public final TextView titleView;
	public final TextView userDescription;
	public final TextView userDescription2;
	public final TextView userNameView;
	public final TextView userNameView2;

	static {
		DEFAULT_INDEX = 0;
	}

	public GiftCardViewHolder(View view) {
		super(view);
		this.content = view.findViewById(R.id.gift_container);
		this.defaultLayout = view.findViewById(R.id.defaultLayout);
		this.customLayout = view.findViewById(R.id.customLayout);
		this.background = (ImageView) view.findViewById(R.id.imageBackground);
		this.openButton = (Button) view.findViewById(R.id.open_button);
		this.thumbnailView = (NewspaperThumbnailView) view.findViewById(R.id.thumbnail);
		this.thumbnailTitle = (TextView) view.findViewById(R.id.thumbnailTitle);
		this.avatarView = (AvatarView) view.findViewById(R.id.avatarDefault);
		this.avatarView2 = (AvatarView) view.findViewById(R.id.avatarCustom);
		this.userNameView = (TextView) view.findViewById(R.id.user);
		this.userDescription = (TextView) view.findViewById(R.id.userDescription);
		this.userNameView2 = (TextView) view.findViewById(R.id.userCustom);
		this.userDescription2 = (TextView) view.findViewById(R.id.userDescriptionCustom);
		this.backgroundLayer = view.findViewById(R.id.customShadow);
		this.shareTopBottomLayout = view.findViewById(R.id.share_parent);
		this.shareButtonTopBottom = (Button) view.findViewById(R.id.share_button);
		this.shareTopDescription = (TextView) view.findViewById(R.id.share_description);
		this.shareButtonNotClaimed = (Button) view.findViewById(R.id.share_button_not_claimed);
		this.titleView = (TextView) view.findViewById(com.facebook.core.R.id.text);
		// One DisplayMode instance serves both the cover thumbnail and the open button, so either
		// tap allocates and opens the gift.
		DisplayMode displayMode = new DisplayMode(0, this);
		this.thumbnailView.setOnClickListener(displayMode);
		this.openButton.setOnClickListener(displayMode);
		// Each share button gets its own RetryClickListener bound to this holder.
		this.shareButtonTopBottom.setOnClickListener(new RetryClickListener(this));
		this.shareButtonNotClaimed.setOnClickListener(new RetryClickListener(this));
	}

	@Override
	public final void bind(Service service, ListItem listItem, ArticleListener articleListener, Bookmarks bookmarks, PageSelector articleSelectionModel, ArticleViewMode articleViewMode) {
		GiftItem giftItem = (GiftItem) listItem;
		this.service = service;
		this.model = giftItem.model;
		// Old subscriptions and any open dialog are dropped before the new model is applied, so a
		// pending result cannot act on this gift.
		requests.clear();
		dismissProgress();
		this.actionListener = articleListener;
		// A custom image URL selects the custom layout and its avatar. The avatar in the hidden
		// layout is cleared.
		boolean hasCustomImage = !TextUtils.isEmpty(this.model.customImageUrl);
		this.defaultLayout.setVisibility(hasCustomImage ? View.GONE : View.VISIBLE);
		this.customLayout.setVisibility(hasCustomImage ? View.VISIBLE : View.GONE);
		AvatarView avatar = hasCustomImage ? this.avatarView2 : this.avatarView;
		if (hasCustomImage) {
			this.avatarView.clear();
		} else {
			this.avatarView2.clear();
		}
		int color;
		if (TextUtils.isEmpty(this.model.backgroundColor)) {
			color = Color.WHITE;
		} else {
			// Parses the model color and forces full alpha. For example, #80FF0000 becomes
			// 0xFFFF0000. A string parseColor cannot read throws IllegalArgumentException.
			color = Color.parseColor(this.model.backgroundColor) | ViewCompat.MEASURED_STATE_MASK;
		}
		this.content.setBackgroundColor(color);
		// The shadow fades top to bottom from the same color at zero alpha to the opaque color.
		// For example, 0x00336699 fades to 0xFF336699.
		this.backgroundLayer.setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{color & ViewCompat.MEASURED_SIZE_MASK, color}));
		if (TextUtils.isEmpty(this.model.customImageUrl)) {
			ImageGlideModule.clearView(this.itemView.getContext(), this.background);
			this.background.setVisibility(View.GONE);
			this.lastImageUrl = null;
		} else {
			this.background.setVisibility(View.VISIBLE);
			// Subscribes only when the URL changed since the last bind. Updates arrive on the main
			// thread and go to LogoConsumer.
			if (!this.model.customImageUrl.equals(this.lastImageUrl)) {
				io.reactivex.Observable imageUpdates = ConfigLoader.getSubject().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
				io.reactivex.internal.observers.LambdaObserver observer = new io.reactivex.internal.observers.LambdaObserver<>(new LogoConsumer(this), io.reactivex.internal.functions.Functions.ON_ERROR_MISSING, io.reactivex.internal.functions.Functions.EMPTY_ACTION, io.reactivex.internal.functions.Functions.emptyConsumer());
				imageUpdates.subscribe(observer);
				requests.add(observer);
			}
		}
		TextView[] textViews = {this.titleView, this.userNameView, this.userDescription, this.userNameView2, this.userDescription2, this.shareTopDescription};
		// The count of 6 matches the array length.
		for (int i = 0; i < 6; i++) {
			textViews[i].setTextColor(this.model.textColor);
		}
		this.titleView.setText(this.model.title);
		TextView[] descriptionViews = {this.userDescription, this.userDescription2};
		for (int i = 0; i < 2; i++) {
			TextView descriptionView = descriptionViews[i];
			descriptionView.setText(this.model.description);
			descriptionView.setVisibility(TextUtils.isEmpty(this.model.description) ? View.GONE : View.VISIBLE);
		}
		// The share block shows only for shareable claimed gifts, and the separate share button
		// only for shareable unclaimed ones.
		this.shareTopBottomLayout.setVisibility((this.model.shareable && this.model.claimed) ? View.VISIBLE : View.GONE);
		this.shareButtonNotClaimed.setVisibility((this.model.shareable && !this.model.claimed) ? View.VISIBLE : View.GONE);
		// The open button needs status 40, an unlocked gift and no claim yet.
		this.openButton.setVisibility((this.model.status == 40 && !this.model.locked && !this.model.claimed) ? View.VISIBLE : View.GONE);
		for (Button button : new Button[]{this.shareButtonTopBottom, this.openButton}) {
			// Uses the model's button color when given, without forcing alpha, or else the app's
			// green color resource.
			button.setBackgroundColor(TextUtils.isEmpty(this.model.buttonColor) ? this.itemView.getContext().getResources().getColor(R.color.pressreader_main_green) : Color.parseColor(this.model.buttonColor));
		}
		if (this.model.copiesLeft > 0 && this.model.status == 40 && !this.model.claimed) {
			// The copy count is wrapped in bold markup before formatting. For example, 3 becomes
			// <b>3</b>, and fromHtml renders it bold.
			this.thumbnailTitle.setText(Html.fromHtml(AppRoot.getInstance().appContext.getString(R.string.copies_left, "<b>" + this.model.copiesLeft + "</b>")));
		} else {
			this.thumbnailTitle.setText(R.string.menu_issue_open);
		}
		this.userNameView.setText(this.model.userName);
		this.userNameView2.setText(this.model.userName);
		avatar.setAvatar(this.model.userName, this.model.avatarUrl);
		// A thumbnail is shown only for content type 1 with newspaper info; every other case falls
		// through to clear it.
		if (this.model.contentType == 1) {
			NewspaperInfo newspaperInfo = this.model.newspaperInfo;
			if (newspaperInfo != null) {
				ThumbnailSizeProvider thumbnailParams = new ThumbnailSizeProvider(this, newspaperInfo);
				int width = articleSelectionModel.width;
				thumbnailParams.setSize(width);
				// Height starts at half the maximum height and is capped by the image's aspect
				// ratio. For example, width 600 with a 800x400 image gives 400*600/800 = 300,
				// below 1000/2 = 500. The float math keeps the fraction until the final cast.
				int height = articleSelectionModel.maxHeight / 2;
				int imageHeight = this.model.imageHeight;
				if (imageHeight > 0) {
					int imageWidth = this.model.imageWidth;
					if (imageWidth > 0) {
						height = Math.min(height, (int) (imageHeight * 1.0f * width / imageWidth));
					}
				}
				this.thumbnailView.setThumbnail(width, height, thumbnailParams);
				this.thumbnailView.requestLayout();
				// Returning here skips the thumbnailView.clear() below.
				return;
			}
		}
		this.thumbnailView.clear();
	}

	@Override
	public final void bind() {
		this.actionListener = null;
		this.avatarView.clear();
		this.avatarView2.clear();
		dismissProgress();
		this.requests.clear();
		ImageGlideModule.clearView(this.itemView.getContext(), this.background);
		this.thumbnailView.clear();
	}

	/**
	 * Dismisses only a dialog that is showing, but drops the reference in both cases; with no
	 * dialog it does nothing.
	 */
	public final void dismissProgress() {
		if (this.progressDialog != null) {
			if (this.progressDialog.isShowing()) {
				this.progressDialog.dismiss();
			}
			this.progressDialog = null;
		}
	}

	/**
	 * Builds a new dialog only when none is tracked or the tracked one is no longer showing, so
	 * repeated taps do not stack dialogs.
	 */
	public final void showProgress() {
		ProgressDialog dialog = this.progressDialog;
		if (dialog == null || !dialog.isShowing()) {
			this.progressDialog = AppRoot.getInstance().getSettings().createProgressDialog(this.itemView.getContext(), AppRoot.getInstance().appContext.getResources().getString(R.string.dlg_processing), true, null);
			this.progressDialog.setCanceledOnTouchOutside(true);
			// Cancelling by touching outside nulls the field through DialogCancelListener.
			this.progressDialog.setOnCancelListener(new DialogCancelListener(this));
		}
	}

	/**
	 * Shows progress, then fetches v1/gifts/{giftId}/directlink/ on the current service. For
	 * example, gift id g1 gives v1/gifts/g1/directlink/. UrlExtractor maps the reply, and the
	 * outcome is handled on the main thread by CompletionConsumer or ErrorConsumer.
	 */
	public final void requestDirectLink() {
		showProgress();
		String giftId = this.model.giftId;
		io.reactivex.Single request = new RestRequest(NewspaperUtils.getService(), "v1/gifts/" + giftId + "/directlink/").get();
		io.reactivex.Single mapped = request.map(new UrlExtractor()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
		io.reactivex.internal.observers.ConsumerSingleObserver observer = new io.reactivex.internal.observers.ConsumerSingleObserver<>(new CompletionConsumer(0, this), new ErrorConsumer(2, this));
		mapped.subscribe(observer);
		this.requests.add(observer);
	}
}

/**
 * A tap on the gift's cover or its open button (kind 0): the gift is allocated to the user, and
 * then the gifted issue opens.
 */
final class DisplayMode implements View.OnClickListener {
	final int kind;
	final GiftCardViewHolder holder;

	DisplayMode(int kind, GiftCardViewHolder holder) {
		this.kind = kind;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		// The model is captured at tap time, so the success callback marks that gift as claimed.
		final CampaignModel model = holder.model;
		holder.showProgress();
		// The subscription goes into requests, so a rebind disposes it. Progress is dismissed on
		// success and on error.
		holder.requests.add(GiftAllocator.allocateGift(model.campaignId, model.cid)
				.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
				.subscribe(() -> {
					holder.dismissProgress();
					model.claimed = true;
					// Opens the newspaper only if the card still has a listener and the gift
					// carries newspaper info.
					if (holder.actionListener != null && model.newspaperInfo != null) {
						holder.actionListener.onNewspaperClick(model.newspaperInfo);
					}
				}, error -> holder.dismissProgress()));
	}
}
