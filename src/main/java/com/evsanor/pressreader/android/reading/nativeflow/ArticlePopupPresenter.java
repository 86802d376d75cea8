/*
 * Builds and shows the article tools popup, deciding for each article which actions it offers.
 * show() is the entry point: it drops any pending request and progress dialog, then picks a path
 * from the article's section. An article with no section gets a config built from the article. An
 * issue with content restrictions uses a cached restrictions file, or else fetches them while a
 * progress dialog shows, and any other issue goes to showDirect. Each article path ends in
 * createPopup, which attaches an ArticleToolsCallbacks and stores the popup. The listener must be
 * set before showing, since the view mode comes from it.
 */
package com.evsanor.pressreader.android.reading.nativeflow;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import app.article2.Article;
import app.article2.Issue;
import app.article2.Page;

import app.config.AppConfig;

import app.di5.AppRoot;

import app.library.LibraryItem;

import app.logging.Logger2;

import articles2.PageSet;

import app.popup.SmartPopupActionsConfig;

import app.reading.EmptyPopupListener;
import app.reading.ArticleMenuConsumer;
import app.reading.ArticleMenuErrorConsumer;
import app.reading.ArticleViewMode;
import app.reading.CommentsErrorHandler;
import com.evsanor.pressreader.android.core.RouterFragment;
import app.reading.PopupCancelListener;
import app.reading.SmartPopupWindow;

import app.catalog2.RestrictionsFetcher;

import app.router.Navigator;

import search.SearchParams;

import util.IoUtils;

import app.downloads.StorageUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.RestRequest;
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticleToolsBlock;
import com.evsanor.theborneopost.android.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public final class ArticlePopupPresenter {

    public final Context context;
    /**
     * Holds the pending restrictions request, so the next show() call can cancel it with clear().
     */
    public final io.reactivex.disposables.CompositeDisposable disposables;
    /**
     * Host callbacks; createPopup, showPreview and ArticleToolsCallbacks call it with no null
     * check, so it must be set before any popup is shown.
     */
    public ArticleCallbacks listener;
    public Service service;
    public SmartPopupWindow popup;
    /**
     * Optional issue override: share prefers it over the article's own issue, and showDirect turns
     * listening off when it lacks radio support.
     */
    public LibraryItem issue;
    /**
     * Shown while restrictions are fetched; dismissProgress sets it back to null.
     */
    public volatile ProgressDialog progressDialog;

    public ArticlePopupPresenter(Context context) {
        disposables = new io.reactivex.disposables.CompositeDisposable();
        this.context = context;
    }

    /**
     * Get service for the article's issue
     */
    public static Service serviceOf(Article article) {
        Issue section = article.section;
        // With no section or no issue info, the lookup is made with a null service name.
        return AppRoot.getInstance()
            .getServiceManager()
            .getService(section != null && section.getIssueInfo() != null ? article.section.getIssueInfo().getServiceName() : null);
    }

    /**
     * Translation needs the feature flag first; then unrestricted app mode allows it outright, and
     * otherwise the current translation setting decides. Example: flag on, restricted mode,
     * setting false gives false.
     */
    public static boolean isPopupEnabled() {
        if (!AppRoot.getInstance().getAppConfiguration().getFeatureFlags().isTranslateEnabled()) {
            return false;
        }
        if (AppRoot.getInstance().getAppConfiguration().getAppMode().getUnrestricted()) {
            return true;
        }
        return AppRoot.getInstance().sharingHelper.getTranslation().getValue().booleanValue();
    }

    public final SmartPopupWindow createPopup(
        final Article article,
        SmartPopupActionsConfig panelConfig) {

        if (panelConfig != null) {
            // The &= can only narrow: a true flag stays true only if isPopupEnabled() is true, and
            // a false flag never becomes true. A null config is not narrowed here, so showDirect
            // narrows it itself.
            panelConfig.translationEnabled &= isPopupEnabled();
        }

        ArticleToolsCallbacks menuController = new ArticleToolsCallbacks(this, article);
        Activity activity = Navigator.ContextLookup.findActivity(context);
        AppRoot.getInstance().getServiceManager().getActiveService();
        Service articleService = serviceOf(article);
        Issue section = article.section;
        ArticleViewMode viewMode = listener.getViewType();
        // without a given config the issue's own service and restrictions are used
        LibraryItem libraryItem = null;
        // With no given config and a section that has issue info, both the service and the config
        // come from that issue, the config through its publisher restrictions; otherwise the
        // section and the given config are passed through unchanged.
        if (panelConfig == null && section != null && section.getIssueInfo() != null) {
            libraryItem = section.getIssueInfo();
            articleService = AppRoot.getInstance().getServiceManager().getService(libraryItem.getServiceName());
        }
        final SmartPopupWindow popup;
        if (libraryItem != null) {
            popup = new SmartPopupWindow(
                activity,
                viewMode,
                libraryItem.getIssueInfo(),
                articleService,
                SmartPopupActionsConfig.applyPublisherRestrictions(libraryItem, articleService));
        } else {
            popup = new SmartPopupWindow(
                activity,
                viewMode,
                section,
                articleService,
                panelConfig);
        }
        // The popup reports its actions to an ArticleToolsCallbacks bound to this article; the
        // popup field now points at this popup instead of any earlier one.
        popup.listener = menuController;
        this.popup = popup;
        return popup;
    }

    public final void show(
        int x,
        int y,
        View anchor,
        Article article,
        boolean isHeaderArticle) {

        // Disposing pending observers first stops a restrictions reply from an earlier tap from
        // opening a popup after this one, and its progress dialog is closed.
        disposables.clear();
        dismissProgress();

        Issue section = article.section;
        // With no section there is no issue to check, so the config comes straight from the
        // article and its service.
        if (section == null) {
            final SmartPopupActionsConfig panelConfig = SmartPopupActionsConfig.forArticle(
                serviceOf(article),
                article
            );
            final SmartPopupWindow popup = createPopup(article, panelConfig);
            popup.popupConfig.printingEnabled = false;
            popup.anchorView = anchor;
            Page image = article.photo;
            // Passes the photo's page index, or 0 when the article has no photo.
            popup.showForArticle(article, x, y, image != null ? image.pageIndex : 0);
            return;
        }

        LibraryItem issueInfo = section.getIssueInfo();
        // Only issues flagged with content restrictions take the cache-or-fetch path; every other
        // section, including one without issue info, goes to showDirect.
        if (issueInfo != null && issueInfo.hasContentRestrictions) {
            //
            // runtime check for content restrictions
            //
            File restrictionsFile = new File(StorageUtils.getSubDirectory("restrictions"), section.getId());
            LibraryItem issue = section.getIssueInfo();
            SmartPopupActionsConfig panelConfig = null;
            try {
                if (restrictionsFile.exists()) {
                    JsonElement fromCache = new JsonParser().parse(
                        IoUtils.readFully(
                            new FileInputStream(restrictionsFile)
                        ).toString()
                    );

                    if (fromCache != null) {
                        panelConfig = SmartPopupActionsConfig.fromJson(
                            fromCache.getAsJsonObject(),
                            issue,
                            serviceOf(article)
                        );
                    }
                }
            } catch (IOException | JsonParseException | IllegalStateException e) {
                // A read failure, malformed JSON, or a top-level value that is not an object
                // (getAsJsonObject throws IllegalStateException) is only logged; panelConfig stays
                // null and the code falls through to the network fetch.
                Logger2.log(e);
            }

            // Any config parsed from the cache counts as effective; its contents are not inspected
            // here.
            boolean effectiveRestrictionsDetected = panelConfig != null;
            if (effectiveRestrictionsDetected) {
                showWithRestrictions(article, anchor, x, y, panelConfig);
            } else {
                // Reuses a dialog that is already showing, so repeated taps do not stack dialogs;
                // canceling it goes through PopupCancelListener.
                if (progressDialog == null || !progressDialog.isShowing()) {
                    progressDialog = AppRoot.getInstance()
                        .getSettings()
                        .createProgressDialog(
                            context,
                            AppRoot.getInstance().appContext.getResources().getString(R.string.dlg_processing),
                            true, null);

                    // Only a newly created dialog is set up here; a reused one keeps the settings
                    // it already has.
                    progressDialog.setCanceledOnTouchOutside(true);
                    progressDialog.setOnCancelListener(new PopupCancelListener(this));
                }

                Service requestService = serviceOf(article);
                // Asks the contentRestrictions/issues endpoint about this one section id;
                // RestrictionsFetcher maps the reply using the same id, issue info and service.
                RestRequest request = new RestRequest(requestService, "contentRestrictions/issues");
                request.addQueryParam("issues", section.getId());
                // The restrictions result is delivered on the scheduler from io.reactivex.android.schedulers.AndroidSchedulers, and the
                // consumers then show the popup or handle the error.
                io.reactivex.Single restrictions = request.get().map(
                    new RestrictionsFetcher(section.getId(), section.getIssueInfo(), requestService)
                )
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
                // A result goes to ArticleMenuConsumer with the tap position and anchor; an error
                // goes to ArticleMenuErrorConsumer, which also gets isHeaderArticle.
                io.reactivex.internal.observers.ConsumerSingleObserver observer = new io.reactivex.internal.observers.ConsumerSingleObserver<>(
                    new ArticleMenuConsumer(this, article, anchor, x, y),
                    new ArticleMenuErrorConsumer(this, article, anchor, x, y, isHeaderArticle)
                );
                restrictions.subscribe(observer);
                // Registering the observer lets the next show() call dispose it, so its consumers
                // no longer run.
                disposables.add(observer);
            }
        } else {
            showDirect(x, y, anchor, article, isHeaderArticle);
        }
    }

    public final void showDirect(
        int x,
        int y,
        View anchor,
        Article article,
        boolean isHeaderArticle) {

        AppConfig config = AppRoot.getInstance().getAppConfiguration();
        // With a null config, createPopup applies the issue's publisher restrictions when the
        // section has issue info but leaves translation alone, so it is narrowed below.
        final SmartPopupWindow popup = createPopup(article, null);
        final SmartPopupActionsConfig panelConfig = popup.popupConfig;


        panelConfig.translationEnabled &= isPopupEnabled();

        // On this path text viewing and printing are always off, and page viewing follows the
        // reading setting.
        panelConfig.textViewingEnabled = false;
        panelConfig.pageViewingEnabled = config.getReadingSettings().isArticleToolbarPageViewButtonEnabled();
        panelConfig.printingEnabled = (false);
        // Listening starts on unless this presenter's issue is set and lacks radio support, or the
        // app's radio support is off. Example: issue null with radio support on gives true, and
        // radio support off gives false whatever the issue.
        panelConfig.listeningEnabled = !(this.issue != null && !this.issue.isRadioSupported() || !config.getSettingsOption().isRadioSupport());

        // Header articles keep the remaining actions from the config. Other articles can listen
        // only if isListenable and their issue's radio support also allow it, and they lose
        // commenting, bookmarks and sharing.
        if (!isHeaderArticle) {
            panelConfig.listeningEnabled = panelConfig.listeningEnabled & ArticleToolsBlock.Companion.isListenable(article, panelConfig, config);
            // show() calls this method only with a non-null section, so only the issue info is
            // null-checked.
            if (article.section.getIssueInfo() != null) {
                panelConfig.listeningEnabled = panelConfig.listeningEnabled & article.section.getIssueInfo().isRadioSupported();
            }
            panelConfig.commentingEnabled = (false);
            panelConfig.bookmarksEnabled = (false);
            panelConfig.generalSharingEnabled = (false);
        }

        popup.anchorView = anchor;
        Page image = article.photo;
        popup.showForArticle(article, x, y, image != null ? image.pageIndex : 0);
    }

    public final void showPreview(PageSet pages, View anchor) {
        // The preview uses this presenter's service field and no article, rather than a service
        // looked up from an article.
        final SmartPopupActionsConfig panelConfig = SmartPopupActionsConfig.forArticle(service, null);
        // The preview's actions are the popup's own; its listener hears nothing.
        EmptyPopupListener menuController = new EmptyPopupListener();
        Activity activity = Navigator.ContextLookup.findActivity(context);
        AppRoot.getInstance().getServiceManager().getActiveService();
        // Built directly instead of through createPopup, with no issue, so neither createPopup's
        // publisher restrictions nor an ArticleToolsCallbacks is involved.
        final SmartPopupWindow popup = new SmartPopupWindow(
            activity,
            listener.getViewType(),
            null,
            service,
            panelConfig
        );

        popup.listener = menuController;
        this.popup = popup;

        popup.anchorView = anchor;
        // Text and page viewing are forced off and sharing forced on, whatever forArticle set.
        popup.popupConfig.textViewingEnabled = false;
        popup.popupConfig.pageViewingEnabled = false;
        popup.popupConfig.generalSharingEnabled = true;
        popup.showForPages(pages, 0, 0);
    }

    public final void showWithRestrictions(
        Article article,
        View anchor,
        int x,
        int y,
        SmartPopupActionsConfig panelConfig) {

        // createPopup passes this config through and narrows its translation flag.
        SmartPopupWindow popup = createPopup(article, panelConfig);
        popup.popupConfig.textViewingEnabled = false;
        popup.popupConfig.pageViewingEnabled = AppRoot.getInstance().getAppConfiguration().getReadingSettings().isArticleToolbarPageViewButtonEnabled();
        popup.popupConfig.printingEnabled = (false);
        // Listening needs both the restrictions config and the app's radio support; text viewing
        // and printing are forced off.
        popup.popupConfig.listeningEnabled = panelConfig.listeningEnabled && AppRoot.getInstance().getAppConfiguration().getSettingsOption().isRadioSupport();

        popup.anchorView = anchor;
        Page image = article.photo;
        popup.showForArticle(article, x, y, image != null ? image.pageIndex : 0);
    }

    public final void openInReader(Article article, String link, boolean textViewMode) {
        // Records the article view against the hosting activity before navigating.
        AppRoot.getInstance()
            .uiTracker
            .trackArticleText(Navigator.ContextLookup.findActivity(context), article);

        // The text view opens the article alone; otherwise it opens on its page of the issue.
        RouterFragment router = Navigator.ContextLookup.getRouter(context);
        if (textViewMode) {
            AppRoot.getInstance().getReport().openArticle(router, article, link);
        } else {
            AppRoot.getInstance().getReport().openArticleInPages(router, article, null);
        }
    }

    public final void dismissProgress() {
        // Works when no dialog exists; a showing dialog is dismissed, and the field is cleared
        // whenever it was set, so show() creates a fresh dialog next time.
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }

    public final void share(Article article) {
        Bundle b = new Bundle();
        // The issue is this presenter's issue if set, else the article section's issue info, else
        // none.
        final LibraryItem issue = this.issue != null ? this.issue : article.section != null ? article.section.getIssueInfo() : null;

        if (article != null) {
            // The listener's shared object, when present, is bundled in place of the article; both
            // use the article's primary slug.
            Object sharedObject = listener.getSharedObject();
            if (sharedObject != null) {
                Log.v("ArticlePopupPresenter", "shared object: " + sharedObject);
                b = AppRoot.getInstance().getReport().createMediaBundle(
                    sharedObject, article.getPrimarySlug());
            } else {
                Log.v("ArticlePopupPresenter", "shared article: " + article);
                b = AppRoot.getInstance().getReport().createMediaBundle(
                    article, article.getPrimarySlug());
            }
        }

        if (issue != null) {
            // Issue details and this presenter's service name are merged into the same bundle,
            // along with the issue's downloadStatus under issue_page.
            Issue issueInfo = issue.getIssueInfo();
            b.putAll(AppRoot.getInstance().getReport().createIssueBundle(
                issueInfo.getCid(),
                issueInfo.getYear(),
                issueInfo.getDateString(),
                false,
                service.getName()
            ));
            b.putInt("issue_page", issue.downloadStatus);
        }

        // The finished bundle goes to the report's showRadio with this context's router and -1.
        AppRoot.getInstance().getReport().showRadio(
            Navigator.ContextLookup.getRouter(context),
            b,
            -1
        );
    }

    /**
     * Implemented by the popup's host; createPopup and showPreview read getViewType for each
     * popup, and ArticleToolsCallbacks reads it to choose text or page opening.
     */
    public interface ArticleCallbacks {

        ArticleViewMode getViewType();

        void onArticleSaved(Article article);

        Object getSharedObject();

        void onError(String message);

        void onArticleMenu(Article article, View anchor);

        void onArticleRemoved(Article article);

        void onAction(SearchParams params);
    }
}
