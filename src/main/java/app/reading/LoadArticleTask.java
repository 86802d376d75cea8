package app.reading;

import articles2.PageSet;
import app.social.CollectionRepository;
import app.article2.Article;
import completables.CompletableFromSingle;
import functionhelpers.FunctionHelpers;
import app.handlers.LambdaConsumer2;
import observers.ActionObserver;
import observers.ConsumerObserver;
import reactive.CompletableTask;
import reactive.SingleTask;
import subscriptions.SubscriptionSet;
import uischedulers.UiSchedulers;
import com.evsanor.pressreader.android.core.Service;

import java.util.Set;

/**
 * Loads collections for the popup, then saves the selected pages into a collection.
 */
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
        SubscriptionSet compositeDisposable = smartPopupWindow.subscriptions;
        Article article = this.article;
        Set set = this.pages;
        PageSet pageSet = this.settings;

        // If there is an article, the collections come from the article together with the full
        // list; otherwise only the full collection list is loaded.
        if (article != null) {
            Service service = smartPopupWindow.service;
            String title = article.getDisplayTitle();
            // Loads the article's collections together with all collections, then refreshes on the main thread
            SingleTask collection = SingleTask.zip(CollectionRepository.fetchArticleCollections(service, title), smartPopupWindow.collectionsCache.loadCollections(smartPopupWindow.service), new LambdaConsumer2(smartPopupWindow));
            // The result is switched to the main thread because the refresh step touches popup
            // state and UI.
            CompletableTask completable = new CompletableFromSingle<>(collection).observeOn(UiSchedulers.mainThread());
            RefreshArticleTask observer = new RefreshArticleTask(smartPopupWindow, article, set, pageSet);
            ActionObserver actionObserver = new ActionObserver(observer);
            completable.subscribe(actionObserver);
            // Adding the subscription to the popup's set lets it be cancelled along with the
            // popup.
            compositeDisposable.add(actionObserver);
        }
        else {
            // With no article, only the collection JSON is loaded, and SettingsLoadAction then
            // saves it and triggers the save.
            SingleTask collection = smartPopupWindow.collectionsCache.loadCollections(smartPopupWindow.service).observeOn(UiSchedulers.mainThread());
            SettingsLoadAction consumer = new SettingsLoadAction(smartPopupWindow, set, pageSet);
            // A load error goes to the default missing-error handler, since no specific handler is
            // provided.
            FunctionHelpers.OnErrorMissingConsumer errorConsumer = FunctionHelpers.onErrorMissing;
            ConsumerObserver consumerObserver = new ConsumerObserver<>(consumer, errorConsumer);
            collection.subscribe(consumerObserver);
            compositeDisposable.add(consumerObserver);
        }
    }
}
