/*
 * Runnable that loads collection data for a SmartPopupWindow and then saves into a collection. The
 * path depends on whether an article is given. Each subscription is added to the popup's
 * CompositeDisposable, so the popup can cancel pending work.
 */
package app.reading;

import articles2.PageSet;
import app.social.CollectionRepository;
import app.article2.Article;
import io.reactivex.internal.operators.completable.CompletableFromSingle;
import app.handlers.LambdaConsumer2;
import io.reactivex.internal.observers.CallbackCompletableObserver;
import io.reactivex.internal.observers.ConsumerSingleObserver;
import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.evsanor.pressreader.android.core.Service;

import java.util.Set;

public final class LoadArticleTask implements Runnable {

    public final Set pages;

    public final PageSet settings;

    public final Article article;

    public final SmartPopupWindow owner;

    public LoadArticleTask(SmartPopupWindow smartPopupWindow, Article resource, Set set, PageSet pageSet) {
        this.owner = smartPopupWindow;
        this.article = resource;
        this.pages = set;
        this.settings = pageSet;
    }

    @Override
    public final void run() {
        SmartPopupWindow smartPopupWindow = owner;
        CompositeDisposable compositeDisposable = smartPopupWindow.disposables;
        Article article = this.article;
        Set set = this.pages;
        PageSet pageSet = this.settings;

        // With an article, its own collections and all collections are fetched; without one, only
        // the collections are loaded, as JSON.
        if (article != null) {
            Service service = smartPopupWindow.service;
            String title = article.getDisplayTitle();
            // Loads the article's collections together with all collections, then refreshes on the main thread
            Single collection = Single.zip(CollectionRepository.fetchArticleCollections(service, title), smartPopupWindow.collectionsCache.loadCollections(smartPopupWindow.service), new LambdaConsumer2(smartPopupWindow));
            // The zipped value is dropped; only completion matters, and it is delivered on the
            // main thread.
            Completable completable = new CompletableFromSingle<>(collection).observeOn(AndroidSchedulers.mainThread());
            RefreshArticleTask observer = new RefreshArticleTask(smartPopupWindow, article, set, pageSet);
            // Errors go to an empty consumer, so on failure nothing is reported and
            // RefreshArticleTask does not run.
            CallbackCompletableObserver actionObserver = new CallbackCompletableObserver(io.reactivex.internal.functions.Functions.emptyConsumer(), observer);
            completable.subscribe(actionObserver);
            compositeDisposable.add(actionObserver);
        }
        else {
            // The JSON result is observed on the main thread before it is stored on the popup.
            Single collection = smartPopupWindow.collectionsCache.loadCollections(smartPopupWindow.service).observeOn(AndroidSchedulers.mainThread());
            // SettingsLoadAction stores the JSON and saves with a null article.
            SettingsLoadAction consumer = new SettingsLoadAction(smartPopupWindow, set, pageSet);
            // A load error is consumed here so it does not reach the global error handler.
            io.reactivex.functions.Consumer<Throwable> errorConsumer = io.reactivex.internal.functions.Functions.emptyConsumer();
            ConsumerSingleObserver consumerObserver = new ConsumerSingleObserver<>(consumer, errorConsumer);
            collection.subscribe(consumerObserver);
            // The observer is added so a dispose on the popup stops the callback from running
            // after the popup closes.
            compositeDisposable.add(consumerObserver);
        }
    }
}
