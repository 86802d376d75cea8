/*
 * Binds a publication entry to a card with a cover background, a list of its child issues and a
 * favorite button. bind(service, content, ...) stores the entry, starts an issue refresh, lays out
 * the views and starts the cover load. CoverImageConsumer, CoverTarget and ThumbnailTarget later
 * write the cover's intrinsic size into coverBounds and call layoutViews again. Async work is held
 * in disposables and the two Glide targets, which the no-argument bind() clears.
 */
package app.feed;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.catalog.items.ListItem;
import app.catalog.items.PublicationItem;
import app.catalog2.ServiceUrls;
import app.config.DisplayUtils;
import app.di5.AppRoot;
import app.imageloader.IssueThumbnailParams;
import app.loader.ImageGlideModule;
import app.listeners.PageSelector;
import app.reading.ArticleViewMode;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.Issue;
import com.evsanor.pressreader.android.reading.nativeflow.views.NewspaperListView;
import com.evsanor.pressreader.android.reading.nativeflow.views.animatedimage.AnimatedImageSwitcher;
import com.evsanor.theborneopost.android.R;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.observers.ConsumerSingleObserver;
import app.bookmarks.Bookmarks;
import listeners.ArticleListener;

import java.util.ArrayList;

public final class CalriLorHolder extends BaseArticleViewHolder {

    public final String tag = CalriLorHolder.class.getSimpleName();

    /**
     * Holds the issue refresh and cover-URL subscriptions; clear() disposes them but leaves the
     * container usable for the next bind.
     */
    public final CompositeDisposable disposables = new CompositeDisposable();

    public final AnimatedImageSwitcher background;
    public final NewspaperListView newspaperList;
    public final ImageView favoriteIcon;
    public final TextView favoriteText;
    public final ProgressBar favoriteProgress;
    public final View tintView;
    public final View favoriteButton;

    /**
     * The publication's catalog entry, taken from PublicationItem.catalogEntry; its favorite flag
     * is written back by FavoriteUpdater.
     */
    public Issue newspaper;
    /**
     * Child issues of the publication, handed to the list adapter in layoutViews.
     */
    public ArrayList<Issue> newspapers;

    /**
     * Local copy of newspaper.favorite that drives the button's icon and text.
     */
    public boolean favorite;

    public static final int viewType = 0;

    public Service service;
    public ThumbnailTarget thumbnailTarget;
    public CoverTarget coverTarget;
    /**
     * Only right and bottom are ever written, so width() and height() equal the cover's intrinsic
     * size; zero means the cover is not yet measured.
     */
    public final Rect coverBounds = new Rect();
    public final int coverMinHeight = DisplayUtils.dpToPx(62);
    public final int minTextHeight = DisplayUtils.dpToPx(108);
    public ArticleListener listener;
    public PageSelector layoutInfo;

    public CalriLorHolder(View parent) {
        super(parent);

        background = parent.findViewById(R.id.background);
        newspaperList = parent.findViewById(R.id.newspaperListView);
        favoriteIcon = parent.findViewById(R.id.favoriteIcon);
        favoriteText = parent.findViewById(R.id.favoriteText);
        favoriteProgress = parent.findViewById(R.id.favoriteProgress);
        tintView = parent.findViewById(R.id.tintView);

        favoriteButton = parent.findViewById(R.id.favorite);
        favoriteButton.setOnClickListener(new ExpandToggleClickListener(this));

        newspaperList.setListener(new ErrorDialogConsumer(0, this));
    }


    @Override
    public final void bind() {
        Context context = itemView.getContext();
        // Disposing pending subscriptions keeps a late refresh or URL result from reaching this
        // holder after it is reset.
        disposables.clear();

        ImageGlideModule.clearView(context, background.getBackgroundImage());
        ImageGlideModule.clearView(context, background.getForegroundImage());

        ImageGlideModule.clearTarget(context, thumbnailTarget);
        thumbnailTarget = null;

        ImageGlideModule.clearTarget(context, coverTarget);
        coverTarget = null;

        newspaperList.setAdapter(null);
        // Zeroing the size makes the next cover load issue its low-resolution sizing request again
        // and hides the issue list until then.
        coverBounds.right = coverBounds.bottom = 0;
    }

    @Override
    public final void bind(Service service, ListItem content, ArticleListener listener, Bookmarks bookmarks, PageSelector layoutInfo, ArticleViewMode articleViewMode) {
        PublicationItem newspaperGroup = (PublicationItem) content;
        this.service = service;
        newspaper = newspaperGroup.catalogEntry;
        newspapers = newspaperGroup.children;

        // Refreshes the issue by its cid; success and error are delivered on the main thread to
        // ResultConsumer and ConsumerAdapter.
        Single<Issue> refreshed = AppRoot.getInstance()
                .getBooksProvider()
                .refreshIssue(newspaperGroup.catalogEntry.cid)
                .observeOn(AndroidSchedulers.mainThread());
        ConsumerSingleObserver<Issue> observer =
                new ConsumerSingleObserver<>(new ResultConsumer(0, this), new ConsumerAdapter(0, this));
        refreshed.subscribe(observer);
        disposables.add(observer);

        // layoutInfo must be assigned before layoutViews and loadCover, since both read
        // layoutInfo.width.
        this.layoutInfo = layoutInfo;
        this.listener = listener;

        favorite = newspaper.favorite;

        updateFavoriteState();
        layoutViews();
        loadCover(newspaper, false);
    }

    public final void loadCover(Issue newspaper, final boolean animated) {
        Context context = itemView.getContext();
        ImageGlideModule.clearTarget(context, thumbnailTarget);
        thumbnailTarget = null;

        IssueThumbnailParams options = new IssueThumbnailParams(newspaper);
        // Samples the thumbnail at half the layout width, e.g. a width of 1080 gives sampleSize
        // 540.
        options.sampleSize = (int)(layoutInfo.width / 2D);

        // With no service no cover URL is requested, so the background stays as bind() cleared it.
        if (service != null) {
            Single<String> coverUrl = ServiceUrls
                    .thumbnailUrls(service)
                    .observeOn(AndroidSchedulers.mainThread());

            ConsumerSingleObserver<String> coverLoader = new ConsumerSingleObserver<>(new CoverImageConsumer(this, context, options, animated),
                    Functions.emptyConsumer());
            coverUrl.subscribe(coverLoader);
            disposables.add(coverLoader);
        }
    }

    @Override
    public final void updateParallax(int offset) {
        // The list moves at half the scroll offset and only toward smaller values: offsets 100,
        // 120, 40 give 50 (stored over -1), then 60 (skipped, 50 is smaller), then 20 (applied).
        offset /= 2;
        if (placeholderHeight == -1 || placeholderHeight > offset) {
            placeholderHeight = offset;
            newspaperList.setTranslationX(offset);
        }
    }

    public final void layoutViews() {
        int width = layoutInfo.width;
        Rect shadowPadding = new Rect();
        itemView.getContext().getResources().getDrawable(R.drawable.shadow2).getPadding(shadowPadding);
        // Issue width is the layout width minus 20dp margins on both sides, divided by 1.25; if
        // dpToPx(20) is 60, width 1080 gives 768.
        int maxItemWidth = (int) ((width - DisplayUtils.dpToPx(20) * 2) / 1.25F);
        int coverHeight = width - minTextHeight - coverMinHeight;
        // Once the cover is measured its height follows the cover's aspect ratio, e.g. a 400x600
        // cover at item width 768 gives 1152.
        if (this.coverBounds.width() > 0 && this.coverBounds.height() > 0) {
            coverHeight = (int) (1F * maxItemWidth * this.coverBounds.height() / this.coverBounds.width());
        }

        // Card height stacks the shadow's top and bottom padding, the fixed text and cover
        // minimums, and the computed cover height.
        int finalViewHeight = shadowPadding.top + shadowPadding.bottom + minTextHeight + coverMinHeight + coverHeight;

        RelativeLayout.LayoutParams backgroundLayoutParams =
                new RelativeLayout.LayoutParams(width, finalViewHeight);
        background.setLayoutParams(backgroundLayoutParams);

        tintView.getLayoutParams().width = width;
        tintView.getLayoutParams().height = finalViewHeight;
        tintView.requestLayout();

        // The issue list appears only after coverBounds is set; before that it is INVISIBLE, so it
        // keeps its space but shows nothing.
        if (this.coverBounds.width() > 0 && this.coverBounds.height() > 0) {
            newspaperList.setVisibility(View.VISIBLE);

            ArrayList<Issue> newspapers = this.newspapers;
            PageSelector layoutInfo = this.layoutInfo;
            newspaperList.itemWidth = maxItemWidth;
            newspaperList.itemHeight = coverHeight;
            newspaperList.articleListener = this.listener;
            newspaperList.layoutInfo = layoutInfo;
            // An existing adapter is reused and only its items are replaced, which keeps the
            // list's adapter across repeated layouts.
            NewspaperListView.NewspaperAdapter adapter = (NewspaperListView.NewspaperAdapter) newspaperList.getAdapter();
            if (adapter == null) {
                adapter = newspaperList.new NewspaperAdapter();
                newspaperList.setAdapter(adapter);
            }
            adapter.items = newspapers;
            adapter.notifyDataSetChanged();
        } else {
            newspaperList.setVisibility(View.INVISIBLE);
        }
    }

    public final void updateFavoriteState() {
        // Hides the progress and re-enables the button, ending any pending favorite toggle state.
        favoriteProgress.setVisibility(View.INVISIBLE);
        favoriteButton.setEnabled(true);
        favoriteIcon.setImageResource(favorite ? R.drawable.ic_favorite_white : R.drawable.ic_favorite_empty);
        favoriteText.setText(favorite ? R.string.my_publication : R.string.add_my_publications);
    }
}
