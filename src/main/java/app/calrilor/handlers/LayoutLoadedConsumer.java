/*
 * Completes the reader screen once an issue layout arrives. It decides fit-to-width from the
 * spread size and shows the empty state when there are no pages. Otherwise it prepares views,
 * applies the page and article from the launch intent, starts article and radio loading when the
 * layout has articles, and wires the sliders. It ends by scheduling the toolbar and idle timer.
 * All state lives on the CalriLor view, so order matters: prepareViews and the needsLayout reset
 * run before intent handling and showInitialState.
 */
package app.calrilor.handlers;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import app.downloads.MainThreadHandler;
import app.downloads.NetworkUtils;
import app.library.LibraryItem;
import app.article2.Article;
import app.article2.IssueLayout;

import com.evsanor.pressreader.android.CalriLor;
import com.evsanor.pressreader.android.CalriLorRef;

import io.reactivex.internal.operators.completable.CompletableFromSingle;
import completable.WrappedCompletable;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.observers.CallbackCompletableObserver;
import io.reactivex.internal.observers.ConsumerSingleObserver;
import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.internal.operators.single.SingleFromCallable;
import io.reactivex.internal.operators.single.SingleMap;

/**
 * On layout loaded event handler.
 */
public class LayoutLoadedConsumer implements Consumer {
    public final CalriLor view;
    public final boolean fromSavedState;

    public LayoutLoadedConsumer(CalriLor view, boolean fromSavedState) {
        this.view = view;
        this.fromSavedState = fromSavedState;
    }

    @Override
    public void accept(Object o) {
        IssueLayout issueLayout = (IssueLayout) o;
        final CalriLor view = this.view;

        Log.v(view.logTag, "On layout loaded : " + issueLayout.toString());

        // A finishing activity is being torn down, so nothing more is set up.
        if (view.isFinishing()) {
            return;
        }

        // Starts true and turns false when the layout has no articles; it picks between the
        // loading branch and the plain branch below.
        boolean useSwipeto = true;
        // Only with more than two pages are pages 2 and 3 there to form a spread.
        if (view.libraryItem != null && view.libraryItem.getCount() > 2) {
            // screenWidth takes the longer side of the render view and screenHeight the shorter,
            // whatever the orientation.
            int screenWidth = view.renderView.getHeight() > view.renderView.getWidth() ?
                    view.renderView.getHeight() : view.renderView.getWidth();
            int screenHeight = view.renderView.getHeight() < view.renderView.getWidth() ?
                    view.renderView.getHeight() : view.renderView.getWidth();
            int spreadWidth = view.libraryItem.articleIndex.getPage(2).rect.width +
                    view.libraryItem.articleIndex.getPage(3).rect.width;
            int spreadHeight = view.libraryItem.articleIndex.getPage(2).rect.height;
            // Scales the spread to screen height and compares its width with 70% of the long side;
            // e.g. a 1000x2000 view and a 1500x1000 spread give 1000/1000*1500 = 1500 > 1400, so
            // fitToWidth is true.
            view.fitToWidth = (int) (screenHeight * 1.0F / spreadHeight * spreadWidth) > screenWidth * 0.7;
        }

        // Without a library item or pages, the empty state is shown instead.
        final boolean emptyIssue = view.libraryItem == null || view.libraryItem.getCount() <= 0;
        // A count of zero or less also counts as empty, and returns before any view preparation.
        if (emptyIssue) {
            view.showEmptyState();
            return;
        }

        view.prepareViews();
        // Captured before clearing so that showInitialState runs only on the load that needed
        // layout.
        boolean layoutWasNeeded = view.needsLayout;
        view.needsLayout = false;
        view.loadingView.setVisibility(View.GONE);

        final Intent intent = view.getIntent();
        final Bundle extras = intent.getExtras();

        if (extras != null) {
            // An explicit page_number wins; the article's page is used only when that extra is
            // absent.
            boolean hasPage = extras.containsKey("page_number");
            if (hasPage) {
                view.pageNumber = extras.getInt("page_number");
            }

            if (extras.containsKey("article_id")) {
                final Article article = view.libraryItem.articleIndex.findArticle(extras.getString("article_id"));
                if (article != null) {
                    if (!hasPage) {
                        view.pageNumber = article.photo.pageIndex;
                    }

                    MainThreadHandler.initMainHandler();
                    // Posted to the main handler to run 100 ms later, after this method has
                    // returned.
                    MainThreadHandler.mainHandler.postDelayed(new ShowPageRunnable(view, false, article), 100L);
                }
            }
        }

        if (layoutWasNeeded) {
            view.showInitialState();
        }

        IssueLayout articleIndex = view.libraryItem.articleIndex;
        // A missing index or one without articles turns off article loading, radio loading and the
        // smart popup.
        if (articleIndex == null || !articleIndex.hasArticlesCompat()) {
            useSwipeto = false;
        }

        if (useSwipeto) {
            boolean isOnline = NetworkUtils.isOnline();

            // Skipped offline or while radio is active; articles load on the io scheduler and
            // reach BoxInterface on the main thread, and the observer joins disposables so it ends
            // with the view.
            if (isOnline && !view.radioState.isActive()) {
                Single single = new SingleFromCallable<>(new RadioArticleCallable(view))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
                ConsumerSingleObserver observer =
                        new ConsumerSingleObserver<>(new BoxInterface(0, view), new ErrorLogger());
                single.subscribe(observer);
                view.disposables.add(observer);
            }

            // Radio loads only when the item supports it and local TTS is off; results map through
            // SearchHighlighter and completion is ignored.
            if (view.libraryItem.isRadioSupported() && !view.preferences.isUseLocalTts()) {
                Single observable = view.radioService.loadRadio(
                        view.libraryItem.getCid(),
                        view.libraryItem.getIssueDate(),
                        view.catalogProvider.getServiceInfo(view.libraryItem.getServiceName()));

                Completable completable = new WrappedCompletable(
                        new CompletableFromSingle<>(new SingleMap<>(observable, new SearchHighlighter(view))));
                CallbackCompletableObserver observer =
                        new CallbackCompletableObserver(new ErrorLogger(), new NoOpRunnable());
                completable.subscribe(observer);
                view.disposables.add(observer);
            }

            // Shares the loaded index with the library's cached item for the same issue, when
            // there is one.
            final LibraryItem cachedItem = view.library.findByIssueId(view.libraryItem.getIssueId());
            if (cachedItem != null) {
                cachedItem.articleIndex = view.libraryItem.articleIndex;
            }

            view.updateLayout(fromSavedState);
            // Enabled after updateLayout here, but disabled before it in the other branch.
            view.smartPopup.state.enabled = true;
        } else {
            view.smartPopup.state.enabled = false;
            view.updateLayout(fromSavedState);
        }

        if (view.sectionSlider != null) {
            if (view.pageSliderView != null) {
                view.pageSliderView.setDocument(view.libraryItem);
                view.pageSliderView.setSliderShown(true);
            }

            view.sectionSlider.setItem(view.libraryItem);
            CalriLorRef pageSliderViewCallback = new CalriLorRef(view);
            // articleIdToOpen is opened only if the index contains that article.
            if (!TextUtils.isEmpty(view.articleIdToOpen)) {
                final Article article = view.libraryItem.articleIndex.findArticle(view.articleIdToOpen);
                if (article != null) {
                    view.openArticle(article);
                }
            }

            // Both sliders share one callback object.
            view.sectionSlider.viewerCallback = pageSliderViewCallback;
            if (view.pageSliderView != null) {
                view.pageSliderView.viewerCallback = pageSliderViewCallback;
            }
        }

        // Checked again before scheduling toolbar and timer work for this activity.
        if (view.isFinishing()) {
            return;
        }

        view.idleTimer.setTimeout(0L);

        MainThreadHandler.initMainHandler();
        MainThreadHandler.mainHandler.removeCallbacks(view.hideToolbarRunnable);
        MainThreadHandler.initMainHandler();
        // The pending hide callback is removed first so it cannot fire, then the show callback is
        // posted for 2000 ms later, before the idle timer is set to 4000 ms.
        MainThreadHandler.mainHandler.postDelayed(view.showToolbarRunnable, 2000L);
        view.idleTimer.setTimeout(4000L);

        if (this.fromSavedState) {
            // A restored screen gets an explicit redraw.
            view.renderView.postInvalidate();
        }

        view.refreshViews();
    }
}
