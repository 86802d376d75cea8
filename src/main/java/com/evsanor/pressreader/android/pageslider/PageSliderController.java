/*
 * Holds the page slider's shared state and renders page thumbnails before they are shown.
 * createPreloadObservable opens the document's small-pages zip on an I/O thread; back on the main
 * thread it stores the zip and calls prefetchPages. prefetchPages collects the pages the filter
 * accepts and renders those not yet requested, one after another, on EXECUTOR. Page views read and
 * write imageCache while synchronized on it. notifyCachedPages evicts pages about to be
 * re-rendered and asks the slider view to rebind them. setCurrentPage tracks the current page and
 * writes the reading progress to the document when the page changes.
 */
package com.evsanor.pressreader.android.pageslider;

import android.graphics.Bitmap;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

import app.library.LibraryItem;

import com.evsanor.theborneopost.android.R;

import app.calrilor.handlers.ErrorLogger;



import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipFile;

import app.pageslider.EmptyConsumer;
import app.pageslider.PageLabel;
import app.pageslider.ThumbnailGenerator;

import io.reactivex.internal.observers.LambdaObserver;

import app.di5.AppRoot;


import app.bookmarks.Bookmarks;


import app.logging.Logger2;

import io.reactivex.internal.schedulers.ExecutorScheduler;

import app.downloads.TaskExecutor;

import app.article2.Page;

import androidx.collection.LruCache;

public class PageSliderController {
    public static final ExecutorScheduler EXECUTOR;

    /**
     * Thumbnail height in pixels, read from resources when the controller is built. AppRoot must
     * already hold the app context.
     */
    public final int imageHeight = AppRoot.getInstance().appContext.getResources().getDimensionPixelOffset(R.dimen.slider_item_image_height);

    public final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    /**
     * Page groups keyed by an integer. getPageRange uses the group holding a page to find the span
     * that page shows.
     */
    public HashMap<Integer, List<Page>> pagesByGroup = new HashMap<>();    

    public LibraryItem document;
    public Page currentPage;
    public Bookmarks pageFilter;
    public boolean paused;
    public ZipFile zipFile;

    /**
     * Holds at most 20 entries, because LruCache counts each entry as 1 unless sizeOf is
     * overridden. Every access in this code synchronizes on the cache itself.
     */
    public final LruCache<Page, CachedImage> imageCache = new LruCache<>(20);
    /**
     * Page numbers already requested. prefetchPages skips these pages and synchronizes on this set
     * while reading it.
     */
    public final HashSet<Integer> requestedPages = new HashSet<>();
    /**
     * Page numbers handed to prefetch. prefetchPages evicts a page's cached image only when its
     * number is newly added here.
     */
    public final HashSet<Integer> queuedPages = new HashSet<>();
    /** The pages (by number) that have a PDF in the page filter; read and write it only while synchronized on it. */
    public final HashSet<Integer> pdfPages = new HashSet<>();
    /**
     * Holds the running prefetch subscription. Clearing it disposes that work but leaves the set
     * able to take the next subscription.
     */
    public final io.reactivex.disposables.CompositeDisposable renderDisposables = new io.reactivex.disposables.CompositeDisposable();        
    public ArrayList pendingPages = new ArrayList<>();
    public boolean ready;
    public ArrayList<PageLabel> sections = new ArrayList<>();

    static {
        // Single-thread pool: core and maximum size are both 1 and the queue is unbounded, so
        // renders run strictly in turn on one named thread. The one-second keep-alive applies only
        // to threads above the core size.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, new LinkedBlockingDeque(), new TaskExecutor.NamedThreadFactory("PageSliderController"));
        Scheduler scheduler = io.reactivex.schedulers.Schedulers.single();
        EXECUTOR = new ExecutorScheduler(threadPoolExecutor, false);
    }

    /**
     * Example: with 4 pages, a filter accepting pages 1 and 3, and page 3 already in
     * requestedPages, both pages are queued and evicted from the cache if new to queuedPages, but
     * only page 1 is rendered.
     */
    public final void prefetchPages() {
        // Earlier prefetch work is disposed first so only the newest filter and document are
        // rendered; clear, not dispose, so the set takes the new work.
        this.renderDisposables.clear();
        try {
            // The previous prefetch is already cancelled before this early return, so pausing, or
            // losing the document or the filter, stops rendering.
            if (this.paused || this.document == null || this.document.articleIndex == null || this.pageFilter == null) {
                return;
            }
            int totalPages = this.document.getCount();
            synchronized (this.requestedPages) {
                ArrayList<Page> qualifiedPages = new ArrayList<>();
                // Page numbers are 1-based and run from 1 to getCount() inclusive.
                int i = 1;
                while (i <= totalPages) {
                    if (this.pageFilter.accepts(i)) {
                        Page page = this.document.articleIndex.getPage(i);
                        // An accepted number with no page in the article index is skipped.
                        if (page != null) {
                            qualifiedPages.add(page);
                        }
                    }
                    i++;
                }
                if (!qualifiedPages.isEmpty()) {
                    synchronized (this.queuedPages) {
                        ArrayList<Page> prefetchingPages = new ArrayList<>();
                        for (Page page : qualifiedPages) {
                            if (!this.queuedPages.contains(Integer.valueOf(page.pageIndex))) {
                                this.queuedPages.add(Integer.valueOf(page.pageIndex));
                                prefetchingPages.add(page);
                            }
                        }
                        notifyCachedPages(prefetchingPages);
                    }
                }
                synchronized (this.requestedPages) {
                    int index = 0;
                    while (index < qualifiedPages.size()) {
                        if (this.requestedPages.contains(Integer.valueOf(qualifiedPages.get(index).pageIndex))) {
                            // Pages already requested are removed in place, and index stays put after
                            // a removal so the next element is not skipped.
                            qualifiedPages.remove(index);
                        } else {
                            index++;
                        }
                    }
                }
                if (!qualifiedPages.isEmpty()) {
                    Observable<Page> source = Observable.fromIterable(qualifiedPages);
                    TimeUnit timeUnit = TimeUnit.SECONDS;
                    Scheduler scheduler = io.reactivex.schedulers.Schedulers.computation();
                    io.reactivex.internal.functions.ObjectHelper.requireNonNull(timeUnit, "unit is null");
                    io.reactivex.internal.functions.ObjectHelper.requireNonNull(scheduler, "scheduler is null");
                    LambdaObserver subscription = new LambdaObserver<>(new EmptyConsumer(), new ErrorLogger(), io.reactivex.internal.functions.Functions.EMPTY_ACTION, io.reactivex.internal.functions.Functions.emptyConsumer());
                    // Each remaining page's thumbnail is rendered in turn on EXECUTOR; errors are
                    // logged and do not stop the subscription.
                    Bookmarks filter = this.pageFilter;
                    // The filter is captured before subscribing, so this batch keeps rendering
                    // against it even if pageFilter changes later. timeInterval only wraps each
                    // page with timing taken from the computation scheduler. map blocks the
                    // EXECUTOR thread until ThumbnailGenerator's Single delivers.
                    source.timeInterval(timeUnit, scheduler)
                            .map(timed -> io.reactivex.Single.create(new ThumbnailGenerator(this, timed.value(), filter)).blockingGet())
                            .subscribeOn(EXECUTOR)
                            .subscribe(subscription);
                    this.renderDisposables.add(subscription);
                }
            }
        } catch (Throwable e) {
            // Any failure while gathering pages or subscribing is logged instead of reaching the
            // caller.
            Logger2.log(e);
        }
    }

    /**
     * The first time it is asked, fills currentPage with the page numbered by
     * document.downloadStatus. It returns null while currentPage is unset and there is no document
     * or article index.
     */
    public final Page resolveCurrentPage() {
        if (this.currentPage == null && this.document != null && this.document.articleIndex != null) {
            this.currentPage = this.document.articleIndex.getPage(this.document.downloadStatus);
        }
        return this.currentPage;
    }

    /**
     * Searches pagesByGroup in HashMap iteration order and takes the first group that contains the
     * page. The span comes from the page numbers of that group's first and last entries, smaller
     * first. Example: a group of pages 6 and 5 gives {5, 6}; a single-page group of 7 gives {7}.
     * Callers read index 0 and length - 1, so both shapes work. Returns null for a null page, no
     * matching group or an empty group.
     */
    public final int[] getPageRange(Page page) {
        List pageGroup = null;
        HashMap groups = this.pagesByGroup;
        if (page != null && groups != null) {
            Iterator it = groups.values().iterator();
            while (it.hasNext()) {
                List group = (List) it.next();
                if (group.contains(page)) {
                    pageGroup = group;
                    break;
                }
            }
        }
        if (pageGroup != null) {
            int first;
            if (!pageGroup.isEmpty()) {
                first = ((Page) pageGroup.get(0)).pageIndex;
                int last = first;
                if (pageGroup.size() > 1) {
                    last = ((Page) pageGroup.get(pageGroup.size() - 1)).pageIndex;
                }
                int min = Math.min(first, last);
                last = Math.max(first, last);
                first = min;
                if (first == last) {
                    return new int[]{first};
                }
                return new int[]{first, last};

            } else {
                return null;
            }
        }
        return null;
    }

    /**
     * One cache entry. A placeholder or a null bitmap makes the page view show the logo; showTint
     * shows the tint overlay.
     */
    public static final class CachedImage {
        public Bitmap bitmap;
        public boolean placeholder;
        public boolean showTint;
        public Page page;
    }

    /**
     * Returns the first section whose bounds include the page's number, taking the bounds' first
     * and last elements as the limits. Returns null for a null page or when no section matches.
     */
    public final PageLabel findSection(Page page) {
        if (page == null) {
            return null;
        }
        Iterator it = sections.iterator();
        while (it.hasNext()) {
            PageLabel section = (PageLabel) it.next();
            if (page.pageIndex >= section.bounds[0] && page.pageIndex <= section.bounds[section.bounds.length - 1]) {
                return section;
            }
        }
        return null;
    }


    /**
     * The caller can dispose the returned observer to drop the result. If opening the zip fails,
     * the error goes to RxJava's global error handler, because no error consumer is given.
     */
    public final io.reactivex.internal.observers.ConsumerSingleObserver createPreloadObservable() {
        // Opens the document's small-pages zip off the main thread; once open, the thumbnails are
        // read from it and the prefetch starts.
        io.reactivex.Single<ZipFile> single = io.reactivex.Single.<ZipFile>create(emitter -> emitter.onSuccess(new ZipFile(this.document.getSmallPagesFolder()))).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        io.reactivex.internal.observers.ConsumerSingleObserver<ZipFile> observer = new io.reactivex.internal.observers.ConsumerSingleObserver<>(zip -> {
            this.zipFile = zip;
            prefetchPages();
        }, io.reactivex.internal.functions.Functions.ON_ERROR_MISSING);
        single.subscribe(observer);
        return observer;
    }

    /**
     * Only pages that were actually in the cache count; if none were, nothing is posted. The cast
     * requires this controller to be a PageSliderView.SliderController.
     */
    public final void notifyCachedPages(ArrayList<Page> uncachedPages) {
        if (uncachedPages.isEmpty()) {
            return;
        }

        // Evict the pages from the image cache and keep the ones that were cached
        ArrayList<Page> cachedPages = new ArrayList<>();
        synchronized (imageCache) {
            for (Page page : uncachedPages) {
                if (imageCache.remove(page) != null) {
                    cachedPages.add(page);
                }
            }
        }

        if (!cachedPages.isEmpty()) {
            PageSliderView.SliderController self = (PageSliderView.SliderController) this;
            // Posted to the view's handler so the UI is updated on its own thread: the rebound
            // pages load their images again.
            self.getSliderView().handler.post(() -> self.getSliderView().refreshAdapters(false, false));
        }
    }

    /** The shown issue's id, which an article's issue (its section) is matched against. */
    public final String sectionHash() {
        return document != null ? document.getIssueId() : null;
    }

    /** Makes the issue's page with this (1-based) index the current one. */
    public final void selectPage(int pageIndex) {
        setCurrentPage(document != null && document.articleIndex != null ? document.articleIndex.getPage(pageIndex) : null);
    }

    /**
     * A null page just clears the current page. resolveCurrentPage runs before the assignment, so
     * the check compares against the previous page. Example: on page 3, setting page 3 writes
     * nothing, while setting page 4 calls document.setProgress(4). When the page number changes,
     * document must be set.
     */
    public final void setCurrentPage(Page page) {
        if (page == null) {
            this.currentPage = null;
            return;
        }
        Page currentPage = resolveCurrentPage();
        this.currentPage = page;
        if (currentPage == null || currentPage.pageIndex != page.pageIndex) {
            this.document.setProgress(page.pageIndex);
        }
    }
}
