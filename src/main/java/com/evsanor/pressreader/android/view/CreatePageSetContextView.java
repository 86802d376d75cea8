/*
 * Builds popup content for a page or a saved page set: a strip of issue pages above a list of menu
 * actions, or only the action list when one page set is given. The constructor inflates the layout
 * and starts loading pages. It then zips two collection requests and delivers the result through
 * CallbackAdapter on the main thread. applyPageSetNames fills collection names and dates into the
 * page sets, and rebuildMenu refills the shared items list from getPageSets and the chosen pages.
 * Every request goes into subscriptions, which is disposed when the view leaves the window.
 */
package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import io.reactivex.Single;

import app.config.DisplayUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.theborneopost.android.R;

import app.catalog2.PageSetRequests;
import app.catalog2.CollectionRequests;

import app.menu.BookmarkMenuItem;
import app.menu.MenuItem2;
import app.menu.MenuAdapter;
import app.menu.ThumbnailSelection;

import app.calrilor.handlers.ErrorLogger;

import app.reading.ArticleErrorConsumer;
import app.reading.PageSetContextListener;
import app.reading.SmartPopupWindow;

import app.downloads.NetworkUtils;

import theme.ThemeAttrs;

import app.ui2.PageNumberSet;
import app.ui2.PageSelectionListener;
import app.ui2.IssueLoadConsumer;

import app.article2.Issue;

import articles2.CollectionItem;
import articles2.PageSet;

import cyvevan.ui.CallbackAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CreatePageSetContextView extends FrameLayout {
    /**
     * Shared by all instances; each constructor resets it to 2 dp, and dispatchDraw uses it as the
     * clip corner radius.
     */
    public static float cornerRadius;
    public ListView actionsList;
    /**
     * When false, rebuildMenu returns at once and the list keeps whatever items it already holds.
     */
    public final boolean actionsEnabled;
    public final int page;
    public final Issue issue;
    public PagesView pagesView;
    public TextView titleView;
    /**
     * Must also be a PageSetContextListener, because applyPageSetNames and both menu callbacks
     * cast it and read its popup.
     */
    public final Host host;
    /**
     * Non-null when the view is built for one saved page set; the title and page strip are then
     * hidden and getPageSets returns only this set.
     */
    public final PageSet pageSet;
    public final Service service;
    /**
     * Copied into items at construction and appended after the generated entries on every rebuild.
     */
    public final List<MenuItem2> extraItems;
    /**
     * Backing list handed to the adapter; rebuildMenu clears and refills it in place, then
     * notifies the adapter.
     */
    public final ArrayList<MenuItem2> items = new ArrayList<>();
    /**
     * Holds the page and collection requests so that onDetachedFromWindow can cancel them
     * together.
     */
    public final CompositeDisposable subscriptions;
    public final MenuAdapter adapter;


    /**
     * Declares no methods; the object passed in must also be a PageSetContextListener.
     */
    public interface Host {}

    public CreatePageSetContextView(Context context, List<MenuItem2> extraItems, Issue issue, final int page, final PageSet pageSet,
                                    final Host host, final Service service, boolean actionsEnabled) {
        super(context);

        this.issue = issue;
        this.page = page;
        this.pageSet = pageSet;
        this.host = host;
        this.service = service;
        this.actionsEnabled = actionsEnabled;
        this.extraItems = extraItems;
        // Until rebuildMenu runs, the menu shows only the extra items.
        items.addAll(extraItems);
        subscriptions = new CompositeDisposable();

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.create_pageset_context_view, this);

        cornerRadius = DisplayUtils.dp(2);

        actionsList = findViewById(R.id.context_menu_actions);
        pagesView = findViewById(R.id.page_set_view);
        titleView = findViewById(R.id.title);

        // With a single page set only the action list is shown, so the page-selection setup below
        // is skipped.
        if (pageSet != null) {
            findViewById(R.id.title_frame).setVisibility(GONE);
            findViewById(R.id.page_set_view_frame).setVisibility(GONE);

            adapter = new MenuAdapter(context, items);
            actionsList.setAdapter(adapter);
        } else {
            // The listener receives this view and the same items list that the adapter shows.
            pagesView.setListener(new PageSelectionListener(this, items));

            // Starts with only the page the popup was opened on selected.
            PageNumberSet pageNumberSet = new PageNumberSet();
            pageNumberSet.add(page);
            if (issue != null) {
                String issueId = issue.getId();
                pagesView.setSelectedPages(pageNumberSet);
                pagesView.loadPages(issueId);
                // Page picking is disabled when there is no connection at construction time.
                pagesView.setEnabled(NetworkUtils.isConnected());
            } else {
                subscriptions.add(PageSetRequests.fetchPageSet(pageSet.service, pageSet.id)
                        .subscribe(new IssueLoadConsumer(this, pageNumberSet)));
            }
            adapter = new MenuAdapter(context, items);
            actionsList.setAdapter(adapter);
        }

        // Ids of the page sets whose collections are requested: the one given set, or every page
        // set listed in the issue info.
        HashSet<String> pageSetIds = new HashSet<>();
        if (pageSet == null) {
            if (issue.getIssueInfo() != null && issue.getIssueInfo().pageSetInfo != null) {
                List<PageSet> pageSets = issue.getIssueInfo().pageSetInfo.getPageSets();
                // A null page set list counts as empty and leaves pageSetIds empty.
                int collectionCount = (pageSets != null) ? pageSets.size() : 0;
                if (collectionCount > 0) {
                    for (PageSet ps : pageSets) {
                        pageSetIds.add(ps.id);
                    }
                }
            }
        } else {
            pageSetIds.add(pageSet.id);
        }

        // Both requests run together and ArticleErrorConsumer combines their results. The outcome
        // is observed on the main thread so the callback can touch views, and failures go to
        // ErrorLogger.
        subscriptions.add(
                Single.zip(
                        PageSetRequests.fetchCollections(service, pageSetIds),
                        CollectionRequests.getCollections(service),
                        new ArticleErrorConsumer(this)
                )
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new CallbackAdapter(this), new ErrorLogger())
        );
    }

    /**
     * Stores the collection JSON on the host popup and maps each collection id to its name. For
     * each page set it then names the items and sets the date to the earliest item date. Example:
     * items dated two and five days ago give the date five days ago; with no items the date stays
     * at the current time.
     */
    public static void applyPageSetNames(CreatePageSetContextView view, HashMap<Integer, Set<CollectionItem>> pageSetCollections, JsonElement jsonElement) {
        PageSetContextListener pageSetContextListener = (PageSetContextListener) view.host;
        pageSetContextListener.popup.jsonData = jsonElement;
        JsonArray array = jsonElement.getAsJsonArray();
        HashMap<String, String> resourceIdToColName = new HashMap<>();
        // Each element must be an object with string id and name members; for a repeated id the
        // last one wins.
        for (int i = 0, n = array.size(); i < n; i++) {
            JsonObject obj = array.get(i).getAsJsonObject();
            resourceIdToColName.put(obj.get("id").getAsString(),
                    obj.get("name").getAsString());
        }

        for (PageSet pageSet : view.getPageSets()) {
            Set<CollectionItem> colItems = pageSetCollections.get(pageSet.id);
            Date lastDate = new Date();
            for (CollectionItem ci : colItems) {
                // Ids missing from the JSON leave the name null.
                ci.name = resourceIdToColName.get(ci.id);
                if (ci.getDate().before(lastDate)) {
                    lastDate = ci.getDate();
                }
            }
            pageSet.setCollections(colItems);
            pageSet.date = lastDate;
        }
    }

    /**
     * Returns a fresh list: the single given page set, or the issue's page sets when every link of
     * that chain is non-null, otherwise an empty list.
     */
    private List<PageSet> getPageSets() {
        ArrayList<PageSet> items = new ArrayList<>();
        if (pageSet != null) {
            items.add(pageSet);
        } else if (issue != null && issue.getIssueInfo() != null && issue.getIssueInfo().pageSetInfo != null && issue.getIssueInfo().pageSetInfo.getPageSets() != null) {
            items.addAll(issue.getIssueInfo().pageSetInfo.getPageSets());
        }
        return items;
    }

    /**
     * Regenerates the menu for the chosen pages. Each qualifying page set with collections becomes
     * a bookmarked entry inserted at the top, so these entries end up in reverse order. A
     * save-to-collection entry may then go above them, and the extra items come last. Example:
     * matching sets A then B give [save?, B, A, extras].
     */
    public final void rebuildMenu(Set<Integer> pages) {

        if (!actionsEnabled) return;

        items.clear();

        boolean savePageEnabled = true;
        boolean hasPageSets = false;

        for (PageSet pageSet : getPageSets()) {
            // A set qualifies when it shares a page with a non-empty selection, or whenever the
            // view was built for one page set. Example: selection {3, 4} and set pages {4, 5}
            // overlap, so the set qualifies; an empty selection qualifies only in the single-set
            // case.
            if (((!pages.isEmpty() && !Collections.disjoint(pageSet.pages, pages)) && !pageSet.pages.isEmpty()) || this.pageSet != null) {
                if (pageSet.collections != null && pageSet.collections.size() != 0) {

                    // Once any listed page set reports the selection as selected, the save entry
                    // is suppressed.
                    savePageEnabled = savePageEnabled && !pageSet.isSelected(pages);

                    String names = CollectionItem.joinNames(pageSet.collections);

                    // The subtitle is the selected-pages text or the page count, followed by the
                    // collection names when there are any.
                    String info = (pageSet.isSelected(pages) ? getContext().getString(R.string.selected_pages) : getContext().getString(R.string.count_pages, pageSet.pages.size()))
                            + (!TextUtils.isEmpty(names) ? ", " + getContext().getString(R.string.collections) + ": " + names : "");
                    final BookmarkMenuItem menuItem = new BookmarkMenuItem(getContext().getString(R.string.page_set_saved, PageSet.DATE_FORMAT.format(pageSet.date)),
                            info,
                            new ThumbnailSelection(null, pageSet, null) {
                                @Override
                                public final void onSelect() {
                                    // Here this.pageSet reads the ThumbnailSelection's field, not
                                    // the view's pageSet.
                                    PageSetContextListener pageSetContextListener = (PageSetContextListener) host;
                                    SmartPopupWindow smartPopupWindow = pageSetContextListener.popup;
                                    smartPopupWindow.dismiss();
                                    smartPopupWindow.saveToCollection(null, this.pageSet.pages, this.pageSet, true);
                                }
                            }
                    );
                    menuItem.highlighted = true;
                    menuItem.setBookmarked(true);
                    items.add(0, menuItem);

                    hasPageSets = true;
                }
            }
        }

        // A given page set whose code is null or differs from the service account code counts as a
        // mismatch.
        boolean codeMismatch = false;
        if (pageSet != null) {
            String code = pageSet.code;
            if (code == null || !code.equals(service.account.code)) {
                codeMismatch = true;
            }
        }

        // The save entry appears only when nothing suppressed it and either no single page set was
        // given, or the given one mismatches and produced no bookmarked entry.
        if (savePageEnabled && (pageSet == null || (codeMismatch && !hasPageSets))) {
            int bookmarkDrawable = ThemeAttrs.getResourceId(
                    getContext(), R.attr.icToolbarBookmark, R.drawable.ic_bookmark);
            final MenuItem2 menuItem = new MenuItem2(bookmarkDrawable, getContext().getString(R.string.save_to_collection),
                    new ThumbnailSelection(null, pageSet, pageSet != null ? pageSet.pages : pages) {
                        @Override
                        public final void onSelect() {
                            PageSetContextListener pageSetContextListener = (PageSetContextListener) host;

                            SmartPopupWindow smartPopupWindow = pageSetContextListener.popup;
                            smartPopupWindow.dismiss();

                            Set<Integer> pageList = this.pages;
                            // Unlike the bookmarked entries, this passes the view's own pageSet,
                            // which is null when browsing an issue.
                            smartPopupWindow.saveToCollection(null, pageList, CreatePageSetContextView.this.pageSet, true);
                        }
                    });
            menuItem.highlighted = true;
            // Connectivity is sampled only when the menu is built.
            menuItem.enabled = NetworkUtils.isConnected();
            // Inserted after the page set entries at index 0, so it sits above all of them.
            items.add(0, menuItem);
        }

        items.addAll(extraItems);
        // adapter is still null if this runs before the constructor assigns it.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        // Clips all children to a rounded rectangle the size of the canvas, then restores the
        // canvas so the clip does not outlive this draw.
        int save = canvas.save();
        Path path = new Path();

        RectF rectF = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());
        path.addRoundRect(rectF, cornerRadius, cornerRadius, Path.Direction.CW);
        canvas.clipPath(path);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }


    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // RxJava disposes anything added to a disposed CompositeDisposable, so no request started
        // after detaching survives.
        if (subscriptions != null) subscriptions.dispose();
    }
}
