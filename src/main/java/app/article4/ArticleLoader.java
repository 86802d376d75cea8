/*
 * Base for paged article screens that share an image-loading pipeline and three BehaviorSubjects,
 * which replay their latest page, article event and bitmap to new subscribers. load starts an
 * ArticleImageLoader on the io scheduler, hands its result to ImageResultHandler on the main
 * thread and failures to ErrorLogger, and registers the subscription in disposables. Subclasses
 * supply paging, navigation and lifecycle through the abstract methods.
 */
package app.article4;

import android.graphics.Bitmap;

import app.calrilor.handlers.ErrorLogger;

import app.authorization.ImageResultHandler;

import java.util.List;

import app.di5.AppRoot;

import app.radio.model.ArticleData;
import radio.model.PageEvent;
import app.radio.model.SectionData;

import radio.RadioItemFilter;

import app.events3.ArticleChangedEvent;

import app.listeners.PageSelector;

public abstract class ArticleLoader {
    public final io.reactivex.subjects.BehaviorSubject<PageEvent> pageSubject = io.reactivex.subjects.BehaviorSubject.create();
    public final io.reactivex.subjects.BehaviorSubject<ArticleChangedEvent> bundleSubject = io.reactivex.subjects.BehaviorSubject.create();
    public final io.reactivex.subjects.BehaviorSubject<Bitmap> bitmapSubject = io.reactivex.subjects.BehaviorSubject.create();

    public final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    /**
     * Taken from the app root provider at construction, so AppRoot must be ready before any
     * subclass is created.
     */
    public final PageSelector cacheManager = AppRoot.getInstance().pageSelectorProvider.get();
    public RadioItemFilter filter = new AcceptAllFilter();

    public final void load(ArticleChangedEvent event) {
        io.reactivex.Single loader = new io.reactivex.internal.operators.single.SingleFromCallable<>(
                new ArticleImageLoader(this, event.getArticle())
        )
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        io.reactivex.internal.observers.ConsumerSingleObserver observer = new io.reactivex.internal.observers.ConsumerSingleObserver<>(
                new ImageResultHandler(this),
                new ErrorLogger()
        );
        loader.subscribe(observer);
        // Keeping the observer here lets disposing or clearing disposables cancel loads still in
        // flight.
        disposables.add(observer);

        // Emitted right after subscribing, independently of the image, which arrives separately
        // through ImageResultHandler on the main thread.
        bundleSubject.onNext(event);
    }

    public abstract List<ArticleData> getPageItems(int page);

    public abstract List<SectionData> getPageList();

    public abstract void showPrevious();

    public abstract void showNext();

    public abstract boolean hasNext();

    public abstract int getPageCount();

    public abstract String getTitle();

    public abstract void refresh();

    public abstract int getCurrentPage();

    public abstract void setCurrentPage(int page);

    public abstract void onResume();

    public abstract void onPause();

    public abstract void clearCache();

    public abstract void release();
}
