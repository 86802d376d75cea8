package app.article4;

import android.graphics.Bitmap;

import app.calrilor.handlers.ErrorLogger;

import app.authorization.ImageResultHandler;

import java.util.List;

import app.di5.AppRoot;

import radio.model.ArticleData;
import radio.model.PageEvent;
import radio.model.SectionData;

import radio.RadioItemFilter;

import app.events3.ArticleChangedEvent;

import app.listeners.PageSelector;

/**
 * Base for article image loading; subclasses supply paging and lifecycle.
 */
public abstract class ArticleLoader {
    public final zx.a_2<PageEvent> pageSubject = new zx.a_2<>();
    public final zx.a_2<ArticleChangedEvent> bundleSubject = new zx.a_2<>();
    public final zx.a_2<Bitmap> bitmapSubject = new zx.a_2<>();

    public final cx.a_2 disposables = new cx.a_2();
    /**
     * Obtained once per loader at construction.
     */
    public final PageSelector cacheManager = AppRoot.getInstance().pageSelectorProvider.get();
    /**
     * Accepts every item until a subclass or caller replaces it.
     */
    public RadioItemFilter filter = new AcceptAllFilter();

    /**
     * Starts an async image load and publishes the event immediately, so listeners get it before
     * the bitmap arrives.
     */
    public final void load(ArticleChangedEvent event) {
        ax.v_2 loader = new px.p_2<>(
                new ArticleImageLoader(this, event.article)
        )
                .s(yx.a_2.c)
                .m(bx.a_2.a());
        jx.g_2 observer = new jx.g_2<>(
                new ImageResultHandler(this),
                new ErrorLogger()
        );
        loader.d(observer);
        // Observer is kept so disposing the container cancels pending loads.
        disposables.b(observer);

        bundleSubject.c(event);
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
