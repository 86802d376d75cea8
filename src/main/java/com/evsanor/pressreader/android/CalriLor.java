/*
 * onCreate takes the app's services from AppRoot and finds the library issue named by the intent's
 * issue_id. When there is one, it loads the issue's layout to show the first page, loads its
 * catalog entry and records the open. Every subscription goes into disposables, which onDestroy
 * disposes. The render view reports taps, page changes and region taps to PageChangeListener,
 * which opens articles, toggles the controls or turns pages. Toolbar items arrive through the
 * event bus at PageViewEventHandler, which calls the public methods here. Several views
 * (loadingView, contentView, navigationPanel) are not set in onCreate, so the methods using them
 * check for null first.
 */
package com.evsanor.pressreader.android;

import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentContainerView;

import com.evsanor.pressreader.android.calrilor.BaseRenderView;
import com.evsanor.pressreader.android.calrilor.CalriLorNavigationPanel;
import com.evsanor.pressreader.android.calrilor.NewspaperRenderView;
import com.evsanor.pressreader.android.calrilor.PageViewToolbar;
import com.evsanor.pressreader.android.core.RouterFragment;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ServiceManager;
import com.evsanor.pressreader.android.core.analytics.customprofiles.ArticleAnalyticsTracker;
import com.evsanor.pressreader.android.core.catalog.Issue;
import com.evsanor.pressreader.android.flow.TextViewFeedFragment;
import com.evsanor.pressreader.android.flow.base.FlowRouterFragment;
import com.evsanor.pressreader.android.pageslider.PageSliderController;
import com.evsanor.pressreader.android.pageslider.PageSliderView;
import com.evsanor.pressreader.android.search.SearchView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import app.article2.Article;
import app.article2.ArticleLocator;
import app.article2.Link;
import app.article2.Placement;
import app.article2.IssueLayout;
import app.article2.PageElement;
import app.articles.EmptyFeed;
import app.cache4.ServiceLocator;
import app.events2.ToolbarItem;
import app.share.PageViewEventHandler;
import app.calrilor.handlers.CatalogLoadedConsumer;
import app.calrilor.handlers.IssueOpenTracker;
import app.catalog2.NewspaperCatalogRepository;
import app.db2.NewspaperByCidAction;
import app.downloads.ApiResponse;
import app.logging.Logger2;
import app.article2.Page;
import app.browse.CompositeAnalyticsTracker;
import callback.ErrorCallback;
import app.calrilor.handlers.IdleTimeoutActivity;
import app.config.AppSettings;
import app.config.DisplayUtils;
import app.di5.AppRoot;
import app.library.LibraryItem;
import app.library.MyLibraryCatalog;
import app.popup.SmartPopupActionsConfig;
import app.reading.ArticleViewMode;
import app.reading.SmartPopupWindow;
import app.router.Navigator;
import app.ui2.ThemedListPopup;
import com.evsanor.theborneopost.android.R;
import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The newspaper reader screen: shows one issue's pages in a render view (single or double page),
 * with the page slider, the navigation panel, the toolbar and the article views above it. The
 * handlers in app.calrilor.handlers and the render views reach its state through the fields below.
 */
public class CalriLor extends IdleTimeoutActivity {

    /** Set before the screen is recreated so the recreated screen reopens that article. */
    public static String pendingArticleId;

    /** Width of the navigation panel on tablets (phones use the whole screen width). */
    public static int getNavigationPanelWidth() {
        return DisplayUtils.dp(320);
    }

    /** Margin kept at each side of a page spread. */
    public static float getSideMargin() {
        return DisplayUtils.dp(8);
    }

    public final String logTag = "CalriLor";
    /**
     * Holds every subscription the screen starts; once onDestroy disposes it, pending results are
     * dropped and any later add is disposed at once.
     */
    public final CompositeDisposable disposables = new CompositeDisposable();

    /** The issue read here; document and issue name the same item. */
    public LibraryItem libraryItem;
    public LibraryItem issue;
    public LibraryItem document;
    /** The catalog entry of the issue, loaded after the screen opens. */
    public Issue currentIssue;

    /**
     * These services are taken from AppRoot in onCreate and are null before it.
     */
    public AppSettings preferences;
    public CompositeAnalyticsTracker analytics;
    public ArticleAnalyticsTracker articleAnalyticsTracker;
    public ServiceManager dataManager;
    public MyLibraryCatalog library;
    public Navigator navigator;

    public RouterFragment routerFragment;
    /**
     * renderView and pagesView are the same object: the newspaper render view's current view, set
     * in onCreate with PageChangeListener as its listener.
     */
    public BaseRenderView renderView;
    /** What the page view showed at its last reading-map update: one rect per page on screen. */
    public readingmap.ReadingMap.RenderRect[] readingMap;
    public BaseRenderView pagesView;
    /**
     * Taken from topPanel in onCreate; the slider lives inside the top toolbar.
     */
    public PageSliderView pageSliderView;
    public PageSliderView sectionSlider;
    public PageViewToolbar topPanel;
    public CalriLorNavigationPanel navigationPanel;
    public SmartPopupWindow smartPopup;
    public BottomSheetBehavior<View> bottomSheetBehavior;
    /**
     * Flipped only by showHideFrag here.
     */
    public boolean bottomSheetHidden;
    public ViewGroup rootLayout;
    public View contentView;
    public View loadingView;
    public View popupView;
    public ImageView favoriteButton;
    public AlertDialog errorDialog;
    public RectF highlightRect;

    /**
     * Taken from pendingArticleId in onCreate, when one was set.
     */
    public String articleIdToOpen;
    /** The article last opened over the pages. */
    public Article currentArticle;
    public int pageNumber;
    /**
     * Kept in step by PageChangeListener whenever the render view reports a new page.
     */
    public int currentPageIndex;
    /**
     * True asks for the double spread; set by the page mode items and read by isSinglePageMode,
     * where phones ignore it.
     */
    public boolean fitToWidth;
    public boolean needsLayout = true;
    public boolean openArticleOnLoad;
    public boolean smartModeEnabled;
    public boolean busy;
    /**
     * Mirrors the last setControlsVisible call; a tap away from articles flips it.
     */
    public boolean controlsVisible = true;
    /** Set while the page slider is hidden; the slider clears it when it shows again. */
    public boolean pageSliderHidden;
    /** Reader state the render views read; nothing locks the reader yet. */
    public final ReaderState readerState = new ReaderState();

    public static class ReaderState {
        public boolean isLocked;
    }

    public final Runnable hideToolbarRunnable = () -> setControlsVisible(false);
    public final Runnable showToolbarRunnable = () -> setControlsVisible(true);
    /**
     * The controls pair are the very same objects as the toolbar pair, not copies, so code
     * comparing or removing runnables by reference treats both names as one.
     */
    public final Runnable hideControlsRunnable = hideToolbarRunnable;
    public final Runnable showControlsRunnable = showToolbarRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppRoot root = AppRoot.getInstance();
        preferences = root.getUserSettings();
        analytics = root.getAnalyticsTracker();
        articleAnalyticsTracker = root.getProfileProvider().get();
        dataManager = root.getServiceManager();
        library = root.getMedia();
        navigator = root.getNavigation();
        // The pending id is taken and cleared at once, so only the next screen created reopens
        // that article and later ones start without it.
        if (pendingArticleId != null) {
            articleIdToOpen = pendingArticleId;
            pendingArticleId = null;
        }
        setContentView(R.layout.newspaper_view);
        rootLayout = findViewById(R.id.root);
        favoriteButton = findViewById(R.id.favorite);
        topPanel = findViewById(R.id.page_view_toolbar);
        // Both render fields get the newspaper view's current view, and PageChangeListener becomes
        // its listener for taps and page changes.
        renderView = pagesView = ((NewspaperRenderView) findViewById(R.id.calrilor_window_content)).getCurrent();
        renderView.setListener(new PageChangeListener(this));
        // Read from topPanel, so topPanel must be found above first.
        pageSliderView = topPanel.pageSlider;
        // getFragment returns the fragment the container holds; articles and the text view are
        // shown through this router.
        routerFragment = ((FragmentContainerView) findViewById(R.id.fragment_container_view)).getFragment();
        // The navigator's issue intent names the library issue to read.
        libraryItem = issue = document = library.findByIssueId(getIntent().getStringExtra("issue_id"));
        // An issue_id with no library item, or no issue_id at all, leaves the screen without
        // pages, catalog entry or open tracking; the search and toolbar wiring below still run.
        if (libraryItem != null) {
            prepareViews();
            loadCatalogIssue();
            // The issue's layout (loaded into the item with its page count) gives the pages; the first one is shown.
            disposables.add(libraryItem.loadAsync(false).map(layout -> ((IssueLayout) layout).getPages(false).get(0))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(page -> {
                        // Runs on the main thread; a failed load, or get(0) on a layout without
                        // pages, goes to Logger2.log instead and no page is set.
                        renderView.setCurrentPage(page);
                        // The page slider lists the loaded issue's pages and shows the reader the page tapped in it.
                        pageSliderView.setDocument(libraryItem);
                        pageSliderView.setSliderShown(true);
                        pageSliderView.viewerCallback = new CalriLorRef(this);
                    }, Logger2::log));
            // The open is recorded on an io thread, apart from the page load; a failure there is
            // only logged.
            disposables.add(Completable.fromCallable(new IssueOpenTracker(this))
                    .subscribeOn(Schedulers.io())
                    .subscribe(() -> { }, Logger2::log));
        }
        // A query searched from the toolbar is marked on the pages where the issue's word index has its words.
        topPanel.getSearchView().setOnQueryTextListener(new SearchView.QueryTextListener() {
            @Override
            public void onQueryTextSubmit(String query) {
                // The render view keeps the query and marks it when it redraws; postInvalidate
                // then schedules that redraw from any thread.
                renderView.setSearchText(query);
                renderView.postInvalidate();
            }
        });
        // The toolbars' items (page/text view, radio, favourite, font, popups) reach the reader through the event bus.
        disposables.add(ServiceLocator.toObservable(ToolbarItem.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PageViewEventHandler(0, this), Logger2::log));
    }

    /** Loads the issue's catalog entry (its title's favourite mark); a title the catalog lacks shows none. */
    public void loadCatalogIssue() {
        // Runs on an io thread with the item's cid. filter turns an unsuccessful response into an
        // empty result, so CatalogLoadedConsumer runs only on success and a failure ends in the
        // log alone. Needs libraryItem set, which onCreate checks before calling it.
        disposables.add(Single.create(new NewspaperByCidAction(AppRoot.getInstance().getNewspaperProvider(), libraryItem.getCid()))
                .filter(ApiResponse::isSuccess)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CatalogLoadedConsumer(this), Logger2::log));
    }

    @Override
    protected void onDestroy() {
        // Disposed before super.onDestroy so pending io work cannot deliver to a screen that is
        // going away.
        disposables.dispose();
        super.onDestroy();
    }

    @Override
    public RouterFragment getRouter() {
        // getRouter and getFragment return the same router.
        return routerFragment;
    }

    /** The router that shows articles over the pages (Kotlin callers read it as fragment). */
    public RouterFragment getFragment() {
        return routerFragment;
    }

    /** The issue read here (Kotlin callers read it as newspaper). */
    public LibraryItem getNewspaper() {
        return libraryItem;
    }

    /**
     * null until loadCatalogIssue succeeds.
     */
    public Issue getCatalogNewspaper() {
        return currentIssue;
    }

    public BaseRenderView getRenderView() {
        return renderView;
    }

    /**
     * The same view as getRenderView.
     */
    public BaseRenderView getPageView() {
        return renderView;
    }

    public boolean isSinglePageMode() {
        // Phones are always single page; a tablet is single page unless fitToWidth is set. A
        // tablet with fitToWidth true gives false, the double spread.
        return !DisplayUtils.isTablet() || !fitToWidth;
    }

    /** The page slider's controller: the current page and the shown issue. */
    public PageSliderController getPageController() {
        return pageSliderView.controller;
    }

    public Page currentPage() {
        // null while the render view is not set yet.
        return renderView != null ? renderView.currentPage : null;
    }

    public void setBusy(boolean busy) {
        // The flag is kept even when there is no loading view to show it.
        this.busy = busy;
        if (loadingView != null) {
            loadingView.setVisibility(busy ? View.VISIBLE : View.GONE);
        }
    }

    public void setSmartMode(boolean enabled) {
        smartModeEnabled = enabled;
    }

    public void setControlsVisible(boolean visible) {
        // Both toolbar bars follow, then the page slider follows through
        // onControlsVisibilityChanged.
        controlsVisible = visible;
        if (topPanel != null) {
            topPanel.setTopVisibility(visible);
            topPanel.setBottomVisibility(visible);
        }
        onControlsVisibilityChanged();
    }

    public void onControlsVisibilityChanged() {
        // The slider is shown exactly while the controls are.
        if (pageSliderView != null) {
            pageSliderView.setSliderShown(controlsVisible);
        }
    }

    public void dismissPopup(ThemedListPopup popup) {
        if (popup != null) {
            popup.dismiss();
        }
    }

    /** Shows the loaded issue's pages; called once its layout is loaded. */
    public void prepareViews() {
        if (topPanel != null) {
            topPanel.setItem(libraryItem);
        }
        if (navigationPanel != null) {
            navigationPanel.setItem(libraryItem);
        }
    }

    public void showEmptyState() {
        setBusy(false);
        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }
    }

    public void showInitialState() {
        setBusy(false);
        if (contentView != null) {
            contentView.setVisibility(View.VISIBLE);
        }
        setControlsVisible(true);
    }

    /**
     * reset clears the render view's display box first; updatePages then only posts the redraw,
     * since its own reset is not asked for.
     */
    public void refreshContentView(boolean animate, boolean reset) {
        if (contentView != null) {
            contentView.setVisibility(View.VISIBLE);
        }
        if (reset && renderView != null) {
            renderView.getDisplayBox().reset();
        }
        updatePages();
    }

    /** The page slider was hidden: the page view is reset to the area it leaves. */
    public void resetPageView() {
        pageSliderHidden = true;
        refreshContentView(false, true);
    }

    /** Takes what the page view shows now as the reading map (the view throttles the calls). */
    public void updateReadingMap() {
        if (renderView != null) {
            readingMap = renderView.getRenderViewReadingMapData();
        }
    }

    public void updatePages() {
        updatePages(false);
    }

    /**
     * Without a render view nothing happens; refresh true also resets the display box before the
     * redraw is posted.
     */
    public void updatePages(boolean refresh) {
        if (renderView == null) {
            return;
        }
        if (refresh) {
            renderView.getDisplayBox().reset();
        }
        renderView.postInvalidate();
    }

    public void refreshPages() {
        updatePages(true);
    }

    public void refreshViews() {
        // The favourite mark needs both the loaded catalog issue and a panel; the toolbar title is
        // updated either way.
        if (currentIssue != null && navigationPanel != null) {
            navigationPanel.setIsFavorite(currentIssue.favorite);
        }
        updateToolbarState();
    }

    public void updateToolbarState() {
        if (topPanel != null) {
            // updateTitle gets true in double spread mode and false for a single page.
            topPanel.updateTitle(!isSinglePageMode());
        }
    }

    public void onRenderViewChanged() {
        updateToolbarState();
    }

    public void onPageTurnStarted() {
        // Starting a page turn always hides the controls.
        setControlsVisible(false);
    }

    /** Listens to the render view: taps, page changes and region taps. */
    public static class PageChangeListener implements BaseRenderView.ViewListener {
        public final CalriLor calriLor;

        public PageChangeListener(CalriLor calriLor) {
            this.calriLor = calriLor;
        }

        public void onPageChanged(Page page) {
            // A null page skips the index update and openPage, but the toolbar is still updated.
            if (page != null) {
                calriLor.currentPageIndex = page.pageIndex;
                page.openPage();
            }
            calriLor.updateToolbarState();
        }

        public void onTap(Article article, PointF point, int pageIndex) {
            // A tap on an article opens it over the pages; a tap anywhere else flips the controls.
            if (article != null) {
                calriLor.openArticle(article);
            } else {
                calriLor.setControlsVisible(!calriLor.controlsVisible);
            }
        }

        /** A tapped region runs its callback when it is a Runnable; a link opens its address in the browser; an article's page block and its previous/next blocks turn to the page they name; a page's image gallery opens its images; other media put their views over the pages. */
        public void onRegionTap(Object callback) {
            // Order matters: the gallery check comes before the plain PageElement branch, which
            // would otherwise take galleries too. An object matching none of the types is ignored.
            if (callback instanceof Runnable) {
                ((Runnable) callback).run();
            } else if (callback instanceof Link) {
                calriLor.navigator.openUrl(calriLor, ((Link) callback).getUrl());
            } else if (callback instanceof Placement) {
                // Needs a current page, since the target is looked up in that page's issue layout
                // by the placement's index.
                calriLor.renderView.setCurrentPage(calriLor.currentPage().issueLayout.getPage(((Placement) callback).index));
            } else if (callback instanceof ArticleLocator) {
                Article target = ((ArticleLocator) callback).findSection();
                // A locator whose section is not found passes null to the render view.
                calriLor.renderView.setCurrentPage(target != null ? target.photo : null);
            } else if (callback instanceof PageElement && ((PageElement) callback).mediaType == PageElement.MediaType.imageGallery) {
                Navigator.ContextLookup.openSlideshow(calriLor.routerFragment, null, ((PageElement) callback).galleryLinks);
            } else if (callback instanceof PageElement) {
                ((PageElement) callback).attachViews(calriLor.findViewById(R.id.calrilor_window_content));
            }
        }
    }

    /** The double page view's listener. */
    public static class RenderViewListener extends PageChangeListener {
        public RenderViewListener(CalriLor calriLor) {
            super(calriLor);
        }
    }

    /** Watches the storage and display state of the screen. */
    public static class DisplayStateListener {
        public final CalriLor calriLor;

        public DisplayStateListener(CalriLor calriLor) {
            this.calriLor = calriLor;
        }
    }

    /** A step run when the screen resumes on an article or page. */
    public abstract static class ResumeTask {
        public abstract void onPageChanged(Article article, boolean reset, boolean animate);
    }

    /** Opens an article over the pages, in a feed of its own (the app's current feed does not hold the issue's articles). */
    public void openArticle(Article article) {
        // Without an article or a router nothing opens, and currentArticle keeps its old value.
        if (article == null || routerFragment == null) {
            return;
        }
        currentArticle = article;
        // currentArticle is set before this check, so it changes even when there is no navigator
        // to open the article.
        if (navigator != null) navigator.openArticleInFlow(routerFragment, null, article, new EmptyFeed(null));
    }

    // Toolbar actions (app.share.PageViewEventHandler handles the toolbar items with these).

    /** Shows the state of the issue's favourite mark. */
    public interface FavoriteIndicator {
        void update(boolean favorite);
    }

    /** Makes the issue's title one of the user's newspapers (a favourite) or takes it out. */
    public interface FavoriteSetter {
        void setFavorite(boolean favorite);
    }

    /**
     * Runs the add or delete on an io thread and only logs a failure. Needs currentIssue loaded,
     * as its serviceId picks the service. It does not update the mark; favoriteIndicator does
     * that.
     */
    public final FavoriteSetter favoriteSetter = favorite -> disposables.add(new NewspaperCatalogRepository()
            .addOrDeleteNewspaper(dataManager.findService(currentIssue.serviceId), currentIssue, favorite)
            .subscribeOn(Schedulers.io())
            .subscribe(() -> { }, Logger2::log));

    /**
     * Only the navigation panel's mark changes; nothing is saved here.
     */
    public final FavoriteIndicator favoriteIndicator = favorite -> {
        if (navigationPanel != null) {
            navigationPanel.setIsFavorite(favorite);
        }
    };

    /**
     * The toolbar's more, share and bookmarks items: the actions popup at the anchor for the open
     * article, else the current page's first one (bookmarks alone saves the current page instead).
     * More offers all the actions the issue allows, share and bookmarks only theirs.
     */
    public void showPopupMenu(View anchor, boolean more, boolean share, boolean bookmarks) {
        Page page = currentPage();
        // With no article open, bookmarks saves the current page (a page set of the issue) to collections.
        if (bookmarks && !more && currentArticle == null && page != null && libraryItem != null) {
            Service service = dataManager.getService(libraryItem.getServiceName());
            // When the publisher does not allow bookmarks nothing is saved, and the method still
            // returns without a popup.
            if (SmartPopupActionsConfig.applyPublisherRestrictions(libraryItem, service).bookmarksEnabled) {
                smartPopup = new SmartPopupWindow(this, ArticleViewMode.None, libraryItem.getIssueInfo(), service, null);
                // The current page goes in as a one-element set of page indexes.
                smartPopup.saveToCollection(null, new java.util.HashSet<>(java.util.Collections.singleton(page.pageIndex)), null, true);
            }
            return;
        }
        Article article = currentArticle;
        // With no open article, the current page's first article stands in; no page, or a page
        // without articles, shows no popup.
        if (article == null && page != null && page.articles != null && !page.articles.isEmpty()) {
            article = page.articles.get(0);
        }
        if (article == null || libraryItem == null) {
            return;
        }
        Service service = dataManager.getService(libraryItem.getServiceName());
        SmartPopupActionsConfig config = SmartPopupActionsConfig.applyPublisherRestrictions(libraryItem, service);
        // Calls for share or bookmarks alone also turn off text view, page view and translation;
        // the more item keeps what the publisher allows.
        if (!more) {
            config.textViewingEnabled = false;
            config.pageViewingEnabled = false;
            config.translationEnabled = false;
        }
        // &= keeps an action only when the publisher allows it and the call asks for it: share
        // true with bookmarks false keeps sharing, if allowed, and turns bookmarks off.
        config.generalSharingEnabled &= share;
        config.bookmarksEnabled &= bookmarks;
        // Without a current page the popup gets index 0.
        int pageIndex = page != null ? page.pageIndex : 0;
        smartPopup = new SmartPopupWindow(this, ArticleViewMode.None, article.section, service, config);
        // The popup's own rows (share, save to a collection, translate) work here; the rows it hands to
        // its listener wait for the reader's article handler (app.calrilor.handlers.ArticleActionHandler).
        smartPopup.anchorView = anchor;
        int[] location = new int[2];
        // The popup opens at the anchor's left edge, just below it, in screen coordinates: an
        // anchor at (100, 40) that is 48 px high puts it at (100, 88).
        anchor.getLocationOnScreen(location);
        smartPopup.showForArticle(article, location[0], location[1] + anchor.getHeight(), pageIndex);
    }

    /** Where the reader's failures are reported. */
    public ErrorCallback getErrorReporter() {
        return AppRoot.getInstance().getErrorReporter();
    }

    /** The title's toolbar item: the article sheet over the pages is hidden if shown, and shown if hidden. */
    public void showHideFrag() {
        // Only the flag flips; bottomSheetBehavior is not touched here.
        bottomSheetHidden = !bottomSheetHidden;
    }

    /** The page slider's toolbar item: the slider shows with the other controls, or hides with them. */
    public void onPageSliderChanged(View anchor) {
        // The slider has no toggle of its own: all controls flip together, and the slider follows
        // through setControlsVisible.
        setControlsVisible(!controlsVisible);
    }

    /** The page mode item offers the single page while the pages show as a double spread. */
    public boolean pageThumbnailsIsVisible() {
        // True exactly when the pages show as a double spread, which means a tablet with
        // fitToWidth set.
        return !isSinglePageMode();
    }

    /** One page at a time. */
    public void onPageThumbnailsModeSelected() {
        // Resets the display box and redraws in the chosen mode.
        fitToWidth = false;
        refreshContentView(false, true);
    }

    /** The double page spread (on tablets). */
    public void onPageDocumentModeSelected() {
        // On a phone this still shows single pages, as isSinglePageMode checks for a tablet first.
        fitToWidth = true;
        refreshContentView(false, true);
    }

    /** The articles show on their pages. */
    public void onPageViewModeSelected() {
        // Only the panel's mode mark changes here.
        if (navigationPanel != null) {
            navigationPanel.setViewModeSelected(true);
        }
    }

    /** The articles show as text: the given one, or without one the issue's articles in its text view. */
    public void onPageTextModeSelected(Article article) {
        if (navigationPanel != null) {
            navigationPanel.setViewModeSelected(false);
        }
        if (article != null) {
            openArticle(article);
        } else {
            // Needs libraryItem, whose row id tells the fragment which issue to list.
            // routerFragment must also be a FlowRouterFragment, or the cast throws.
            TextViewFeedFragment textView = new TextViewFeedFragment();
            Bundle args = new Bundle();
            args.putLong("my_library_item_id", libraryItem.rowId);
            textView.setArguments(args);
            ((FlowRouterFragment) routerFragment).addFlowFragment(textView);
        }
    }

    /** The issue's radio: its articles read aloud. */
    public void onRadioSelected() {
        // Without an issue or a navigator, no radio opens.
        if (libraryItem == null || navigator == null) {
            return;
        }
        java.util.Date date = libraryItem.getIssueDate();
        // A missing issue date is sent as an empty string; Locale.US keeps the eight digits ASCII
        // whatever the device locale.
        String issueDate = date != null ? new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.US).format(date) : "";
        Bundle args = Navigator.createIssueBundle(libraryItem.getTitle(), libraryItem.getCid(), issueDate, true,
                libraryItem.getServiceName());
        navigator.showRadio(getRouter(), args, -1);
    }

}
