/*
 * Menu choice handler that asks the server to delete the article's collections while a progress
 * dialog is shown. The request runs through CollectionRequests, and its result is observed on the
 * main thread. The subscription is added to the popup's disposables, so the popup can cancel it.
 */
package app.reading;

import android.app.ProgressDialog;
import android.content.Context;

import app.di5.AppRoot;
import app.article2.Article;
import app.menu.MenuItem2;
import io.reactivex.internal.observers.CallbackCompletableObserver;
import io.reactivex.Completable;
import app.catalog2.CollectionRequests;
import app.browse.CompositeAnalyticsTracker;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;
import com.evsanor.theborneopost.android.R;

public final class DownloadArticleAction implements MenuItem2.ChoiceListener {

    public final Article article;

    public final SmartPopupWindow owner;

    public DownloadArticleAction(SmartPopupWindow smartPopupWindow, Article resource) {
        this.owner = smartPopupWindow;
        this.article = resource;
    }

    @Override
    public final void onChoice(int i) {
        SmartPopupWindow smartPopupWindow = owner;
        Context context = smartPopupWindow.themedContext;
        // The dialog is indeterminate, built from the popup's themed context, and has no title.
        ProgressDialog progressDialog = ProgressDialog.show(context, null, context.getString(R.string.dlg_processing), true);
        progressDialog.show();
        CompositeAnalyticsTracker tracker = AppRoot.getInstance().uiTracker;
        Article resource = this.article;
        // The article is tracked before the request starts, so tracking happens even if the
        // request fails.
        tracker.trackArticle(resource);

        // Results are delivered on the main thread because the callbacks dismiss the popup and the
        // dialog.
        Completable request = CollectionRequests.deleteArticleCollections(smartPopupWindow.service, resource.getDisplayTitle()).observeOn(AndroidSchedulers.mainThread());

        // On completion or error both the popup and the progress dialog are closed.
        DismissProgressAction action = new DismissProgressAction(smartPopupWindow, progressDialog);
        // Wrapping the action as the error consumer means an error is not passed on; it only
        // closes both windows.
        CallbackCompletableObserver observer = new CallbackCompletableObserver(Functions.<Throwable>actionConsumer(action), action);
        request.subscribe(observer);
        // Registering the observer lets the popup's CompositeDisposable cancel a request that is
        // still pending.
        smartPopupWindow.disposables.add(observer);
    }
}
