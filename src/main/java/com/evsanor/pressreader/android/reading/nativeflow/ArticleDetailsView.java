/*
 * Shows one article's details and forwards the user's actions to a host. The host binds an article
 * through setArticleState or bind; this sets the fields, binds the header, applies the text
 * styles, redraws the text and shows the content. The host's ArticleListener receives actions from
 * the click handlers and from DetailsController, the one SectionAdapter instance held in both
 * controller and commentsController. A translation replaces the bound article with the server's
 * translated copy and redraws the text. recycle drops the listener, the article and the items so
 * the view can be bound again.
 */
package com.evsanor.pressreader.android.reading.nativeflow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import mapping.ResponseArrayMapper;

import app.article2.Article;
import app.article2.Article2;
import app.article2.Issue;
import app.article2.TextBlock;
import app.article3.ArticleParser;
import app.articles.BaseFeed;
import app.config.AppConfig;
import app.config.DisplayUtils;
import app.di5.AppRoot;
import app.downloads.OrderHelper;
import app.downloads.Resource;
import app.downloads.UserNotification;
import com.evsanor.theborneopost.android.R;
import app.listeners.TextStyles;
import app.listeners.VoteBarController;
import app.model.ToggleState;
import app.model.UserProfile;
import app.reading.ArticleErrorLogger;
import app.reading.ArticleViewMode;
import app.router.Navigator;
import app.scroll2.StickyHeaderScroller;
import androidx.appcompat.widget.Toolbar;
import readingmap.ReadingMapHelper;
import readingmap.ReadingMapStats;
import app.services.resources.TranslationList;

import com.evsanor.pressreader.android.core.RouterFragment;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.RestRequest;
import com.evsanor.pressreader.android.reading.nativeflow.comments.RawCommentsThreadView;
import com.evsanor.pressreader.android.reading.nativeflow.comments.ui.CommentsThreadDialogFragment;
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection;
import com.evsanor.pressreader.android.reading.nativeflow.views.PageSetView;

/**
 * One article's details below the screen's toolbars: its header (title, logo, main image), its
 * text as a page set, its images, the vote bar and the comments. The host (a fragment, or a page
 * of the articles pager) binds an article and hears back through {@link ArticleListener}. As an
 * order helper's listener it takes the service that an order switched to ({@link #selectedService}).
 */
public class ArticleDetailsView extends FrameLayout implements OrderHelper.OrderMarker {

    /** The widest an article image is loaded, whatever the screen. */
    public static final int MAX_IMAGE_WIDTH = 1200;

    /** The background of an image while it loads. */
    public static final ColorDrawable defaultDrawable = new ColorDrawable(Color.TRANSPARENT);

    /** Shown in place of an image that has none yet. */
    public static final ColorDrawable PLACEHOLDER_DRAWABLE = new ColorDrawable(Color.LTGRAY);

    /** What the view asks of its host. */
    public interface ArticleListener {
        void onArticleChanged(Article article);

        void onArticleSelected(Article article);

        void onBack();

        void reloadCurrentArticle();

        void onPageTapped(Article article, int x, int y, View button);

        void onClose();

        void onTranslateClicked();

        void onArticleClicked(Article article);

        void onSectionClicked(HomeFeedSection section);

        void onArticleMenuRequested(Article article);

        void onTranslationStateChanged(Resource<Boolean> state, Article article);
    }

    /** The view's own actions on its sections (comments, related stories, the translation popup). */
    public interface SectionAdapter {
        void close();

        void notifyArticle(Article article);

        void onNavigationClosed();

        void openArticle(Article article);

        void showArticlePopup(Article article, int x, int y, View anchor);

        /** Opens the article's comments. */
        void open(Article article);

        /** The add-comment form was laid over the comments. */
        void onAddCommentShown();
    }

    /** The toolbar tinter of the details' header, which reads the view's title and logo. */
    public static class HeaderScroller extends StickyHeaderScroller {
        /**
         * The details view whose title and logo the scroller reads; set once at construction.
         */
        public final ArticleDetailsView detailsView;

        public HeaderScroller(ArticleDetailsView detailsView) {
            this.detailsView = detailsView;
        }
    }

    /** The variant shown as a popup over the reader (no toolbars of its own). */
    public static class PopupArticleDetailsView extends ArticleDetailsView {
        public PopupArticleDetailsView(Context context, AttributeSet attrs, View toolbar, View bottomToolbar, LifecycleOwner owner) {
            super(context, attrs, toolbar, bottomToolbar, owner);
        }
    }

    /**
     * Read from AppRoot in the constructor, so every instance starts from the same app-wide
     * configuration.
     */
    public AppConfig appConfiguration;

    public final View toolbar;
    public final View bottomToolbar;
    public final LifecycleOwner lifecycleOwner;

    public Article article;
    public Service service;
    public Service selectedService;
    /** The view mode (text view, smart flow ...) the article is shown in. */
    public ArticleViewMode viewMode;
    public ArticleListener actionListener;
    /**
     * DetailsController is an inner class, so its calls read this view's current actionListener
     * rather than a copy taken at construction.
     */
    public final SectionAdapter controller = new DetailsController();
    /**
     * The same object as controller, so comment actions and section actions reach the host by one
     * path.
     */
    public final SectionAdapter commentsController = controller;

    public boolean newspaperMode;
    public String explicitHashtag;
    public Object pdfController;
    public TranslationList.Language language;
    public String translatedLanguageIso;

    /** Times how long the shown article is read; the host stops it on swipe and restarts it. */
    public ReadingMapHelper readTimeTracker;
    /** Moves the host's toolbar as the details scroll (set by setupCoordinator). */
    public HeaderScroller headerScroller;

    /**
     * Drives updateViews: true shows the loading view and hides the content, false does the
     * reverse; setArticleState and finishLoading both reset it to false.
     */
    public boolean loading;
    /**
     * Set by bindArticle only when it receives a non-null article, and cleared by recycle.
     */
    private boolean initialized;
    /**
     * Starts as getImageMaxWidth() from the constructor, and is replaced by setMaxWidth or
     * loadMainImage.
     */
    private int maxWidth;

    public TextView titleView;
    /** The article's text (its blocks, one a line). */
    public TextView textView;
    public TextView bottomTitleView;
    public TextView titleIconView;
    public TextView logoView;
    public View loadingView;
    public View view;
    public PageSetView pageSetView;
    public RawCommentsThreadView commentsView;
    public VoteBarController voteBar;
    public TranslationBadgeView translationBadgeView;

    /**
     * Cleared by recycle; hasContent reports false while it is empty, even with an article bound.
     */
    public List items = new ArrayList();
    public Object bookmarks;
    /** The issue and the page (region) the article is shown from, when the host gives them. */
    public Issue issue;
    public Article2 page;
    public Article2 mainImage;
    public ArrayList images;
    public ArrayList originalImages;
    public int imageMode;
    public UserProfile userProfile;
    /** Whether the user follows the author (loaded follow info); null until it loads. */
    public ToggleState followState;
    public Resource articleResource;
    /** The subscription state of each (article, target) pair, kept while the view lives. */
    public final Map stateCache = new HashMap();
    /** The translations already made, by (article id, language). */
    public final Map translationCache = new HashMap();

    /**
     * The toolbars and the lifecycle owner are fixed for the view's life; the title and text views
     * come from the inflated layout and may be null if it lacks those ids, which is why later
     * methods null-check them.
     */
    public ArticleDetailsView(Context context, AttributeSet attrs, View toolbar, View bottomToolbar, LifecycleOwner owner) {
        super(context, attrs);
        this.toolbar = toolbar;
        this.bottomToolbar = bottomToolbar;
        this.lifecycleOwner = owner;
        this.appConfiguration = AppRoot.getInstance().getAppConfiguration();
        // getWidth() is still 0 during construction, so this takes the display width capped at
        // MAX_IMAGE_WIDTH: 1080 stays 1080, and 1440 becomes 1200.
        this.maxWidth = getImageMaxWidth();
        inflate(context, R.layout.article_details_view, this);
        titleView = findViewById(R.id.title);
        textView = findViewById(R.id.text);
        // The read-time tracker is built once per view and reused for each article the view is
        // bound to.
        readTimeTracker = new ReadingMapHelper(AppRoot.getInstance().searchProvider.get(), new ReadingMapStats("Articles", 1));
    }

    // The host's listener, under the name Kotlin callers use.
    /** Lets the header scroller move the given toolbar with the details' scrolling. */
    public void setupCoordinator(Toolbar toolbar) {
        // Each call builds a new scroller and replaces the previous one; the scroller keeps a
        // reference back to this view.
        headerScroller = new HeaderScroller(this);
        // The scroller moves the toolbar passed in here, not the toolbar given to the constructor.
        headerScroller.container = toolbar;
    }

    public ArticleListener getListener() {
        return actionListener;
    }

    public void setListener(ArticleListener listener) {
        this.actionListener = listener;
    }

    public ArticleViewMode getMode() {
        return viewMode;
    }

    public void setMode(ArticleViewMode mode) {
        this.viewMode = mode;
    }

    public String getTranslatedLanguageIso() {
        return translatedLanguageIso;
    }

    public void setLanguage(TranslationList.Language language) {
        this.language = language;
    }

    /** Shows the article in that language: the view's translation is set and its text redrawn. */
    public void showTranslation(TranslationList.Language language) {
        // The language is stored first so that updateText draws the text for it; this only redraws
        // the bound article and sends no request.
        setLanguage(language);
        updateText();
    }

    public void setPdfController(Object controller) {
        this.pdfController = controller;
    }

    /**
     * Binds the article as the view's state: its service, mode, translation and the feed it is
     * paged in.
     */
    public void setArticleState(Article article, Service service, Issue issue, Article2 page, ArticleViewMode mode,
                                TranslationList.Language language, BaseFeed feed) {
        // All state is assigned before bindArticle and updateViews run, because both read these
        // fields rather than taking arguments.
        this.article = article;
        this.service = service;
        this.issue = issue;
        this.page = page;
        this.viewMode = mode;
        this.language = language;
        // Loading is forced off, so updateViews always shows the content on a fresh bind.
        this.loading = false;
        bindArticle();
        updateViews();
    }

    public void bind(Article article, Service service, Issue issue, Article2 page, ArticleViewMode mode,
                     TranslationList.Language language, BaseFeed feed) {
        // Same as setArticleState, under the name other callers use.
        setArticleState(article, service, issue, page, mode, language, feed);
    }

    /** Binds the view's article (after its resource has loaded). */
    public void bindArticle() {
        // Passes the view's own article and content view, so it rebinds whatever setArticleState
        // last stored.
        bindArticle(article, view);
    }

    public void bindArticle(Article article, View content) {
        this.article = article;
        // A null article clears the field but leaves initialized and the header as they were.
        if (article == null) return;
        initialized = true;
        // bindIssueInfo takes the section title from the view's article, not from this argument.
        bindIssueInfo(article.section);
        // Styles the title and text, then redraws and relayouts; this must come after the article
        // is stored, because updateText reads it.
        applyTextScale();
    }

    /** The issue's name in the header. */
    public void bindIssueInfo(Object issueInfo) {
        // Nothing is written unless the logo view exists and the article has a section, so a
        // missing section leaves the previous logo text in place.
        if (logoView != null && article != null && article.section != null) {
            logoView.setText(article.section.title);
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean hasContent() {
        // An article alone is not enough; the items list must also hold something.
        return article != null && !items.isEmpty();
    }

    public boolean hasHeaderText() {
        // True only when the author and the author's creator name are both present.
        return article != null && article.author != null && article.author.getCreatorName() != null;
    }

    /** The text of the article: its headline into the header, its blocks below. */
    public void updateText() {
        if (titleView != null && article != null) {
            // The headline block is preferred; when the article has none, the plain title is shown
            // instead.
            TextBlock headline = article.getHeadline(true);
            titleView.setText(headline != null ? headline.text : article.getTitle());
        }
        if (textView != null && article != null) {
            // Each text line becomes one line of the view, so the lines "A" and "B" show as
            // "A\nB".
            textView.setText(TextUtils.join("\n", article.getTextLines(true, true, true)));
        }
    }

    /** Shows the loading state, or the content once loaded. */
    public void updateViews() {
        // The loading view and the content are toggled as a pair: while loading is true the
        // spinner is visible and the content is hidden.
        if (loadingView != null) loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
        showContent(!loading);
    }

    public void showContent(boolean show) {
        // INVISIBLE rather than GONE keeps the content's space in the layout while it is hidden.
        if (view != null) view.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    public void finishLoading() {
        loading = false;
        updateViews();
    }

    public void updateLayout() {
        requestLayout();
    }

    public void updateGallery() {
        if (pageSetView != null) pageSetView.requestLayout();
    }

    /** The text at the configured sizes plus the user's scale (TextStyles), then redrawn. */
    public void applyTextScale() {
        // Styles only the title and the text view; the two null slots are left unstyled.
        TextStyles.applyArticleStyles(titleView, null, null, textView);
        updateText();
        updateLayout();
    }

    /** The primary button: the article opens in the reader. */
    public void onPrimaryClick() {
        // Ignored when no host listener is set or no article is bound.
        if (actionListener != null && article != null) actionListener.onArticleSelected(article);
    }

    /** The article's comments changed (one was posted, or the thread reloaded): the details redraw. */
    public void updateComments() {
        // A comment change only re-runs updateViews; the text and header are not redrawn.
        updateViews();
    }

    public void updateFollowButton() {
        updateViews();
    }

    public void updateFollowState() {
        updateFollowButton();
    }

    public void setMaxWidth(int width) {
        this.maxWidth = width;
    }

    /** A tapped article image opens the article's image gallery. */
    public void showImage(Article2 image) {
        if (article != null) {
            // The tapped image is not passed on: the slideshow opens for the whole article from
            // its start, and nothing happens with no article bound.
            Navigator.ContextLookup.openSlideshow(Navigator.ContextLookup.getRouter(getContext()), article, null);
        }
    }

    /** The width images are loaded at: the view's (or the screen's) width, at most MAX_IMAGE_WIDTH. */
    public int getImageMaxWidth() {
        // getWidth() is 0 before the first layout, so the display width stands in until then.
        int width = getWidth() > 0 ? getWidth() : DisplayUtils.getDisplaySize(getContext()).x;
        return Math.min(width, MAX_IMAGE_WIDTH);
    }

    public void loadMainImage(int width) {
        // The gallery relayouts after the width is stored, so it lays out at the new maxWidth.
        setMaxWidth(width);
        updateGallery();
    }

    /** Tells the reader that the content needs access the account does not have. */
    public void showAccessRequired() {
        // Titled with the app name, and shown at once on the view's context.
        UserNotification.INSTANCE.createDefaultAlertDialog(getContext(), getContext().getString(R.string.app_name),
                getContext().getString(R.string.error_access_not_available)).show();
    }

    public UserNotification getUserNotification() {
        return UserNotification.INSTANCE;
    }

    /** The translation badge's state (translating, translated, failed). */
    public void setTranslationBadge(Resource<Boolean> state) {
        // Ignored while no badge view is attached.
        if (translationBadgeView != null) translationBadgeView.showTranslationState(state);
    }

    public TranslationBadgeView getTranslationBadge() {
        return translationBadgeView;
    }

    /** Shows the article in the language (null: the original). */
    public void applyLanguage(TranslationList.Language language) {
        this.language = language;
        // The ISO code follows the language, so getTranslatedLanguageIso returns null after
        // switching back to the original.
        this.translatedLanguageIso = language != null ? language.getCode() : null;
        // Going back to the original is left to the host, which reloads the article; with no
        // listener nothing reloads.
        if (actionListener != null && language == null) actionListener.reloadCurrentArticle();
        // A translation needs a bound article; otherwise only the language fields change.
        if (language != null && article != null) translate(article, language);
    }

    /** Asks the service for the article in the language (the article request with lang) and shows it. */
    private void translate(Article original, TranslationList.Language language) {
        // The request, response mapping and parsing run on the io scheduler, because both maps
        // come before observeOn; only the result handler runs on the main thread.
        new RestRequest(service, "v1/articles")
                .addQueryParam("ids", original.getBaseLongArticleId() + ",")
                .addQueryParam("articleFields", Integer.toString(1))
                .addQueryParam("lang", language.getCode())
                .get()
                .subscribeOn(Schedulers.io())
                .map(new ResponseArrayMapper())
                .map(array -> ArticleParser.parseArticle(array.get(0).getAsJsonObject()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(translated -> {
                    // If the view was rebound to another article while the request ran, the late
                    // translation is dropped rather than shown over the new article.
                    if (article != original) return;
                    // The translated copy replaces the bound article, so later redraws and
                    // translate calls start from it.
                    article = translated;
                    updateText();
                    // The host is told the translation succeeded; failures, including an empty
                    // response where get(0) throws, go to ArticleErrorLogger instead.
                    if (actionListener != null) actionListener.onTranslationStateChanged(new Resource.Success<>(Boolean.TRUE, false), translated);
                }, new ArticleErrorLogger());
    }

    /** Lets go of the article and its listeners when the view leaves the screen. */
    public void recycle() {
        // The listener goes first so that nothing that finishes later can reach the old host.
        actionListener = null;
        article = null;
        initialized = false;
        items.clear();
    }

    public void release() {
        // Another name for recycle.
        recycle();
    }

    // The view's click and load handlers (see app.reading)

    public static void onTitleImageLoaded(ArticleDetailsView view) {
        // Shows the title view once the title image has loaded.
        if (view.titleView != null) view.titleView.setVisibility(View.VISIBLE);
    }

    public static void onDismissClick(ArticleDetailsView view) {
        // Goes through the controller, which forwards to the host's onClose when a listener is
        // set.
        view.controller.close();
    }

    public static void onSecondaryClick(ArticleDetailsView view) {
        // Asks the host for the article's menu; ignored without a listener or an article.
        if (view.actionListener != null && view.article != null) view.actionListener.onArticleMenuRequested(view.article);
    }

    /** The navigator that shows the issues (and the trial offer) of the article's issue. */
    public static Navigator getIssuesPresenter(ArticleDetailsView view) {
        // The view argument is not used; the navigator comes from the app root.
        return AppRoot.getInstance().getReport();
    }

    /** The router the view's screens open on. */
    public static RouterFragment getHost(ArticleDetailsView view) {
        // The router is looked up from the view's context.
        return Navigator.getRouter(view.getContext());
    }

    /** Forwards the sections' actions to the host. */
    private final class DetailsController implements SectionAdapter {
        /**
         * Every method forwards to the host only when actionListener is set, so actions after
         * recycle are dropped.
         */
        @Override
        public void close() {
            if (actionListener != null) actionListener.onClose();
        }

        @Override
        public void notifyArticle(Article article) {
            if (actionListener != null) actionListener.onArticleChanged(article);
        }

        @Override
        public void onNavigationClosed() {
            // Closing navigation only redraws the text.
            updateText();
        }

        @Override
        public void openArticle(Article article) {
            if (actionListener != null) actionListener.onArticleClicked(article);
        }

        @Override
        public void showArticlePopup(Article article, int x, int y, View anchor) {
            if (actionListener != null) actionListener.onPageTapped(article, x, y, anchor);
        }

        @Override
        public void onAddCommentShown() {
            // Showing the add-comment form re-runs updateViews.
            updateViews();
        }

        @Override
        public void open(Article article) {
            RouterFragment router = getHost(ArticleDetailsView.this);
            // Does nothing when the context has no router or no article is given.
            if (router == null || article == null) return;
            CommentsThreadDialogFragment comments = AppRoot.getInstance().getReport().fragmentFactory
                    .createCommentsThreadDialogFragment(article, null, false);
            // Shown on the router's child fragment manager under a fixed tag.
            comments.show(router.getChildFragmentManager(), "CommentsThreadDialogFragment");
        }
    }
}
