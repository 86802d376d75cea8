package app.reading;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.theborneopost.android.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import app.article2.Article;
import app.article2.Issue;
import app.collections.BookmarkEditDialog;
import app.collections.sources.CollectionsSource;
import app.collections.sources.PageSetCollectionsSource;
import app.collections.sources.SimpleCollectionsSource;
import app.config.AppConfig;
import app.di5.AppRoot;
import app.menu.BookmarkMenuItem;
import app.menu.MenuAdapter;
import com.evsanor.pressreader.android.reading.nativeflow.comments.AddCommentView;
import app.menu.MenuItem2;
import app.pages.PageItem;
import app.popup.SmartPopupActionsConfig;
import app.popup.SmartPopupHost;
import app.social.CollectionRepository;
import articles2.PageSet;
import io.reactivex.disposables.CompositeDisposable;

/**
 * The popup of actions on an article (share, listen, open, language, save to a collection, remove from
 * the bookmarks): a list of {@link MenuItem2} rows; each action dismisses the popup and tells the
 * {@link #listener}.
 */
public class SmartPopupWindow extends PopupWindow implements SmartPopupHost {
    /** 1 while a popup is showing, 0 otherwise. */
    public static int popupState;

    public final Context themedContext;
    /** The list the popup was opened from. */
    public final ArticleViewMode callback;
    public final Issue issue;
    public Service service;
    public final SmartPopupActionsConfig popupConfig;
    public final AppConfig appConfig;
    public final CollectionRepository collectionsCache = new CollectionRepository();
    public final DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
    public final CompositeDisposable disposables = new CompositeDisposable();
    public ArticlePopupListener listener;
    public View anchorView;
    /** All collections of the user, once loaded. */
    public JsonElement jsonData;
    /** The collections that the article is saved in. */
    public final ArrayList<PageItem> pageItems = new ArrayList<>();
    /** The "save to collection" row, updated once the article's collections are known. */
    public MenuItem2 collectionItem;
    private final ArrayList<MenuItem2> items = new ArrayList<>();

    public SmartPopupWindow(Activity activity, ArticleViewMode viewMode, Issue issue, Service service,
            SmartPopupActionsConfig config) {
        super(activity);
        this.themedContext = activity;
        this.callback = viewMode;
        this.issue = issue;
        this.service = service;
        this.popupConfig = config != null ? config : new SmartPopupActionsConfig(service);
        this.appConfig = AppRoot.getInstance().getAppConfiguration();
        this.listener = new EmptyPopupListener();
        ListView list = new ListView(activity);
        list.setAdapter(new MenuAdapter(activity, items));
        list.setOnItemClickListener((parent, view, position, id) -> {
            MenuItem2 item = items.get(position);
            if (item.enabled && item.clickAction != null) {
                item.clickAction.onChoice(position);
            }
        });
        setContentView(list);
        setWidth(activity.getResources().getDimensionPixelSize(R.dimen.smart_popup_width));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        setOnDismissListener(new PopupDismissListener(this));
    }

    /** The popup's listener, under the name its hosts clear it by. */
    public ArticlePopupListener getMenuController() {
        return listener;
    }

    public void setMenuController(ArticlePopupListener controller) {
        this.listener = controller != null ? controller : new EmptyPopupListener();
    }

    /** Shows the actions that popupConfig allows for the article, at x, y of the anchor view. */
    public void showForArticle(Article article, int x, int y, int pageIndex) {
        items.clear();
        if (popupConfig.showHeader) {
            items.add(new MenuSection(this).header(article));
        }
        if (popupConfig.textViewingEnabled || popupConfig.pageViewingEnabled) {
            items.add(new MenuItem2(0, themedContext.getString(R.string.popup_open_article), position -> {
                dismiss();
                listener.onOpenArticle(article);
            }));
        }
        if (popupConfig.generalSharingEnabled) {
            items.add(new MenuItem2(0, themedContext.getString(R.string.btn_share), position -> {
                dismiss();
                // The popup shares on its own (the article's direct link); its listener's onShareOrListen() is listening.
                AppRoot.getInstance().shareHelper.shareArticle((Activity) themedContext, service, article);
            }));
        }
        if (popupConfig.listeningEnabled) {
            items.add(new MenuItem2(0, themedContext.getString(R.string.btn_listen), position -> {
                dismiss();
                listener.onShareOrListen();
            }));
        }
        if (popupConfig.translationEnabled) {
            items.add(new MenuItem2(0, themedContext.getString(R.string.popup_translate),
                    new ArticleMenuChoiceListener(this, article)));
        }
        if (popupConfig.bookmarksEnabled) {
            BookmarkMenuItem bookmark = new BookmarkMenuItem(themedContext.getString(R.string.save_to_collection), "", null);
            bookmark.clickAction = position -> {
                dismiss();
                // Until the collections have come, they are loaded first.
                saveToCollection(article, null, null, jsonData == null);
            };
            collectionItem = bookmark;
            items.add(bookmark);
            // The row shows where the article is saved once its collections are loaded (and, in
            // the bookmarks list, a delete row follows it).
            disposables.add(CollectionRepository.Companion.fetchArticleCollections(service, article.getDisplayTitle())
                    .zipWith(collectionsCache.loadCollections(service), new app.handlers.LambdaConsumer2(this))
                    .ignoreElement()
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new SavePagesTask(this, article, items, themedContext.getResources()),
                            io.reactivex.internal.functions.Functions.ON_ERROR_MISSING));
        }
        ((MenuAdapter) ((ListView) getContentView()).getAdapter()).notifyDataSetChanged();
        popupState = 1;
        View parent = anchorView != null ? anchorView : ((Activity) themedContext).getWindow().getDecorView();
        showAtLocation(parent, Gravity.NO_GRAVITY, x, y);
    }

    /** Shows the actions that popupConfig allows for a set of pages, at x, y of the anchor view. */
    public void showForPages(PageSet pageSet, int x, int y) {
        items.clear();
        if (popupConfig.generalSharingEnabled) {
            items.add(new MenuItem2(0, themedContext.getString(R.string.btn_share), position -> {
                dismiss();
                // The popup shares the pages' direct link on its own, as it shares an article's.
                AppRoot.getInstance().shareHelper.getLinkCreator().createDirectLink((Activity) themedContext, service, null, null, pageSet, null)
                        .subscribe(url -> AppRoot.getInstance().shareHelper.shareText((Activity) themedContext, null, issue, url), error -> { });
            }));
        }
        if (popupConfig.bookmarksEnabled) {
            BookmarkMenuItem bookmark = new BookmarkMenuItem(themedContext.getString(R.string.save_to_collection), "", null);
            bookmark.clickAction = position -> {
                dismiss();
                saveToCollection(null, null, pageSet, jsonData == null);
            };
            items.add(bookmark);
        }
        ((MenuAdapter) ((ListView) getContentView()).getAdapter()).notifyDataSetChanged();
        popupState = 1;
        View parent = anchorView != null ? anchorView : ((Activity) themedContext).getWindow().getDecorView();
        showAtLocation(parent, Gravity.NO_GRAVITY, x, y);
    }

    @Override
    public SmartPopupActionsConfig getConfig() {
        return popupConfig;
    }

    /** The view the popup is shown at. */
    @Override
    public void bind(View contents) {
        anchorView = contents;
    }

    /** Shows the popup below its anchor view (with the text view's tools when its config asks for them), or dismisses it. */
    @Override
    public void setVisible(boolean visible) {
        if (!visible) {
            dismiss();
        } else if (anchorView != null) {
            if (popupConfig.showTextSettings || popupConfig.showTranslateTools) {
                showTools();
            }
            popupState = 1;
            showAsDropDown(anchorView);
        }
    }

    /** The rows of the text view's tools: its text settings (the font size) and translate tools (the listener's language options). */
    private void showTools() {
        items.clear();
        if (popupConfig.showTextSettings) {
            items.add(new MenuItem2(0, themedContext.getString(R.string.btn_font_size), position -> {
                dismiss();
                AppRoot.getInstance().getNavigationController().openFontSettings(themedContext);
            }));
        }
        if (popupConfig.showTranslateTools) {
            items.add(new MenuItem2(0, themedContext.getString(R.string.popup_translate), position -> {
                dismiss();
                listener.onArticleMenu(null, anchorView);
            }));
        }
        ((MenuAdapter) ((ListView) getContentView()).getAdapter()).notifyDataSetChanged();
    }

    /**
     * A comment image the user picked (request 30001) goes to the add-comment view of the comments
     * thread the popup shows, when it shows one.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        View content = getContentView();
        if (requestCode == 30001 && data != null && data.getData() != null && content != null) {
            View addCommentView = content.findViewById(R.id.add_comment_view);
            if (addCommentView instanceof AddCommentView) {
                ((AddCommentView) addCommentView).addImage(data.getData());
            }
        }
    }

    @Override
    public void dismiss() {
        popupState = 0;
        super.dismiss();
    }

    /**
     * Reads which collections the article is in: collections holds the article's entries (ids),
     * data every collection of the user (ids and names).
     */
    public void loadPageItems(JsonArray collections, JsonElement data) {
        pageItems.clear();
        for (JsonElement entry : collections) {
            String id = entry.isJsonObject() ? string(entry.getAsJsonObject(), "id") : entry.getAsString();
            if (id == null) {
                continue;
            }
            long saved = entry.isJsonObject() && entry.getAsJsonObject().has("savedDate")
                    ? entry.getAsJsonObject().get("savedDate").getAsLong() : System.currentTimeMillis();
            pageItems.add(new PageItem(id, collectionName(data, id), new Date(saved)));
        }
    }

    /**
     * Opens the collection editor for the article (or, without one, for the pages of the issue);
     * with load set, the collections are loaded first and this runs again without it.
     */
    public void saveToCollection(Article article, Set<Integer> pages, PageSet pageSet, Boolean load) {
        if (load) {
            new LoadArticleTask(this, article, pages, pageSet).run();
            return;
        }
        Set<String> ids = new HashSet<>();
        CollectionsSource source;
        if (article != null) {
            SimpleCollectionsSource articleSource = new SimpleCollectionsSource();
            articleSource.article = article;
            for (PageItem item : pageItems) {
                ids.add(item.id);
            }
            source = articleSource;
        } else {
            PageSetCollectionsSource pagesSource = new PageSetCollectionsSource();
            pagesSource.pageNumbers = pageSet != null ? pageSet.pages : pages;
            pagesSource.pageSet = pageSet;
            pagesSource.article = issue;
            if (pageSet != null) {
                ids.addAll(pageSet.collectionIds);
            }
            source = pagesSource;
        }
        source.api = collectionsCache;
        source.service = service;
        source.cached = jsonData;
        BookmarkEditDialog dialog = new BookmarkEditDialog(themedContext, service, ids);
        dialog.bookmarkModel = source;
        dialog.show();
    }

    private static String collectionName(JsonElement data, String id) {
        if (data != null && data.isJsonArray()) {
            for (JsonElement element : data.getAsJsonArray()) {
                if (element.isJsonObject() && id.equals(string(element.getAsJsonObject(), "id"))) {
                    return string(element.getAsJsonObject(), "name");
                }
            }
        }
        return null;
    }

    private static String string(JsonObject json, String key) {
        JsonElement value = json.has(key) ? json.get(key)
                : json.get(Character.toUpperCase(key.charAt(0)) + key.substring(1));
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    /** A group of rows of the popup for one article; its header row shows the article's actions bar. */
    public static final class MenuSection {
        public final SmartPopupWindow this$0;

        public MenuSection(SmartPopupWindow owner) {
            this.this$0 = owner;
        }

        public MenuItem2 header(Article article) {
            MenuItem2 header = new MenuItem2(0, article.getDisplayTitle(), null);
            header.selectable = false;
            header.binder = new ArticleMenuViewBinder(this, article);
            return header;
        }
    }
}
