/*
 * Lets the user pick bookmark collections, save that selection, and create or delete collections,
 * all inside a resizable dialog. onCreate inflates the layout, bindViews wires the buttons and
 * event-bus subscriptions, and loadBookmarks fetches the collections. Results arrive in separate
 * consumer classes that call back into public methods here, such as showBookmarks, hideProgress,
 * showError, reload and updateSaveButton. Every Rx subscription goes into the shared disposables
 * set, which DismissListener clears. bookmarkModel must be set before onCreate; the five-argument
 * constructor does this.
 */
package app.collections;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.article2.Article;
import app.collectiondialog.CollectionsAdapter;
import app.collections.sources.CollectionsSource;
import app.collections.sources.SimpleCollectionsSource;
import app.config.CollectionViewUpdater;
import app.config.DisplayUtils;
import app.config.ListAdapterConsumer;
import app.config.ActionOrErrorConsumer;
import app.di5.AppRoot;
import app.downloads.NetworkUtils;
import app.downloads.UserNotification;
import app.feed.ClickDispatcher;
import app.feed.ListClickDispatcher;
import app.feed.ServiceRequestMapper;
import app.feed.TagsPanelConsumer;
import app.radio.preview.ViewCallbackRunnable;
import app.reading2.BookmarkEvent;
import app.reading2.IndexedCollection;
import app.social.CollectionRepository;
import app.social.CollectionSaveCall;

import io.reactivex.Completable;
import io.reactivex.Single;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonElement;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.RestRequest;
import com.evsanor.pressreader.android.calrilor.ModeClickListener;
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection;
import com.evsanor.theborneopost.android.R;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import io.reactivex.android.schedulers.AndroidSchedulers;
import handlers.SuccessConsumer;
import io.reactivex.internal.observers.CallbackCompletableObserver;
import io.reactivex.internal.observers.ConsumerSingleObserver;
import io.reactivex.internal.operators.single.SingleMap;
import io.reactivex.internal.operators.single.SingleFromCallable;
import androidx.appcompat.view.ContextThemeWrapper;
import trial.ErrorConsumer;
import app.cache4.ServiceLocator;
import io.reactivex.schedulers.Schedulers;

import java.util.HashSet;
import java.util.Set;

public class BookmarkEditDialog extends ResizableDialog {
    /**
     * Upper bound on the dialog width, converted from 450dp to pixels once at class load.
     */
    public static final int MAX_WIDTH = DisplayUtils.dpToPx(450);
    public TextView titleView;
    public View deletionView;
    public View labelList;
    public TextView doneButton;
    public View dialogBack;
    public View createLabelView;
    public TextView createLabelButton;
    public TextView deleteLabelButton;
    public RecyclerView bookmarksList;
    public TextInputLayout labelName;
    public LinearLayout bookmarksContainer;
    public CheckBox labelMakePublic;
    public CollectionsAdapter adapter;
    public Collection collection;
    public CollectionsSource bookmarkModel;
    /**
     * Set by showProgress and cleared by hideProgress and CancelListener. A null value means no
     * progress dialog is being tracked.
     */
    public volatile ProgressDialog progressDialog;
    public final Set<String> collectionIds;
    /**
     * True only for a non-null, non-empty set. It decides whether the deletion view appears and
     * which mode updateSaveButton uses.
     */
    public final boolean hasCollectionIds;
    public final Service service;
    public final CompositeDisposable disposables;
    
    @Override
    public void resize() {
        Point screenSize = DisplayUtils.getScreenSize(getContext());
        Window window = getWindow();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(window.getAttributes());
        // Width is 90% of the screen width, capped at MAX_WIDTH, and the height stays as copied
        // from the window. For example, a 1080px-wide screen gives 972, which is kept unless
        // MAX_WIDTH is smaller.
        int current = (int)(screenSize.x * 0.9D);
        if (current > MAX_WIDTH) {
            current = MAX_WIDTH;
        }
        params.width = current;
        getWindow().setAttributes(params);
    }

    
    public BookmarkEditDialog(Context context, Service service, Set<String> collectionIds) {
        super(new ContextThemeWrapper(context, R.style.Theme_Pressreader_Info_Dialog_Alert));
        this.disposables = new CompositeDisposable();
        this.service = service;
        this.collectionIds = collectionIds;
        this.hasCollectionIds = (collectionIds != null) && (collectionIds.size() > 0);
        // Dismissal clears every subscription this dialog collected, so pending requests and event
        // streams stop.
        setOnDismissListener(new DismissListener(this));
    }

    public void setViewState(int labelListVisibility, int createLabelVisibility, int doneButtonVisibility, int titleRes) {
        // Each view switch forgets the collection currently being edited.
        this.collection = null;
        this.labelList.setVisibility(labelListVisibility);
        this.createLabelView.setVisibility(createLabelVisibility);
        this.doneButton.setVisibility(doneButtonVisibility);
        this.titleView.setText(titleRes);
    }

    public final void observeCollections(HashSet selectedCollections) {
        // The save runs on the io scheduler and completes on the main thread.
        // CallbackCompletableObserver takes the error consumer first and the completion action
        // second.
        Completable save = this.bookmarkModel.save(selectedCollections).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io());
        SuccessConsumer successConsumer = new SuccessConsumer(1, this);
        ActionOrErrorConsumer failureConsumer = new ActionOrErrorConsumer(2, this);
        CallbackCompletableObserver observer = new CallbackCompletableObserver(failureConsumer, successConsumer);
        save.subscribe(observer);
        // Added to disposables so that dismissing the dialog cancels an unfinished save.
        this.disposables.add(observer);
    }

    public final void deleteCollection(Collection collection, ViewCallbackRunnable callback, boolean confirmed) {
        // Deletion is two-step. Without confirmation only the confirm dialog is shown, and its
        // delete button calls back here with confirmed set to true.
        if (!confirmed) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.Theme_Pressreader_Info_Dialog_Alert);
            builder.setTitle(R.string.btn_delete);
            builder.setMessage(R.string.dialogs_dlg_confirm_delete_collection);
            builder.setPositiveButton(R.string.btn_delete, new DeleteConfirmListener(this, collection, callback));
            builder.setNegativeButton(R.string.btn_cancel, new DismissButtonListener());
            AlertDialog confirmDialog = builder.create();
            confirmDialog.show();
            return;
        }

        // Progress is shown before the request; CollectionRemovedHandler or ErrorHandler hides it.
        showProgress();

        CollectionRepository api = this.bookmarkModel.api;
        Service service = this.bookmarkModel.service;

        Single request;
        // Online, a DELETE request goes to the server. Offline, CollectionSaveCall runs through
        // the local repository instead.
        if (NetworkUtils.isOnline())
        {
            String collectionId = collection.collectionId;
            // For a collection id of abc, the path is collections/abc/.
            RestRequest restRequest = new RestRequest(service, "collections"+"/"+collectionId+"/");
            restRequest.method = "DELETE";
            request = restRequest.execute();
        }
        else
        {
            CollectionSaveCall saveCall = new CollectionSaveCall(api, collection);
            // SingleFromCallable runs the call only on subscription, and with no subscribeOn it
            // runs on the subscribing thread.
            request = new SingleFromCallable(saveCall);
        }
        // The result and error handlers touch views, so they are moved to the main thread.
        Single observedSingle = request.observeOn(AndroidSchedulers.mainThread());
        CollectionRemovedHandler resultHandler = new CollectionRemovedHandler(this, collection, callback);
        ErrorHandler errorHandler = new ErrorHandler(this);
        ConsumerSingleObserver observer = new ConsumerSingleObserver(resultHandler, errorHandler);
        observedSingle.subscribe(observer);
        this.disposables.add(observer);
    }

    public final void hideProgress() {
        // The reference is nulled whether or not the dialog was still showing, so showProgress
        // will build a new one next time.
        if (this.progressDialog != null) {
            if (this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
                this.progressDialog = null;
            } else {
                this.progressDialog = null;
            }
        }
    }

    public final void showError(Throwable error) {
        UserNotification notification = AppRoot.getInstance().getSettings();
        Context context = getContext();
        String title = AppRoot.getInstance().appContext.getResources().getString(R.string.error_connection);
        // A null message becomes an empty string, so the alert body is never null.
        String msg = error.getMessage();
        // getClass throws a NullPointerException here if getSettings returned null.
        notification.getClass();
        notification.createDefaultAlertDialog(context, title, msg != null ? msg : "").show();
    }

    public final void showProgress() {
        // Returns early while a progress dialog is already showing, so repeated calls do not stack
        // dialogs.
        if ((this.progressDialog != null) && (this.progressDialog.isShowing())) {
            return;
        }
        UserNotification notification = AppRoot.getInstance().getSettings();
        Context context = getContext();
        String message = AppRoot.getInstance().appContext.getResources().getString(R.string.dlg_processing);
        notification.getClass();
        this.progressDialog = notification.createProgressDialog(context, message, true, null);
        // Touching outside cancels the dialog, and CancelListener then drops the reference.
        this.progressDialog.setCanceledOnTouchOutside(true);
        this.progressDialog.setOnCancelListener(new CancelListener(this));
    }

    /**
     * Must run after setContentView, because each findViewById searches the inflated layout.
     */
    public void bindViews() {
        this.labelList = findViewById(R.id.label_list);
        this.createLabelView = findViewById(R.id.create_label);
        this.createLabelButton = ((TextView)findViewById(R.id.create_label_button));
        this.deleteLabelButton = ((TextView)findViewById(R.id.delete_label_button));
        this.dialogBack = findViewById(R.id.dialog_back);
        this.doneButton = ((TextView)findViewById(R.id.dialog_done));
        this.titleView = ((TextView)findViewById(com.facebook.core.R.id.title));
        this.deletionView = findViewById(R.id.bookmark_deletetion_view);
        this.deletionView.setOnClickListener(new ClickDispatcher(this, 1));
        this.labelName = ((TextInputLayout)findViewById(R.id.label_name));
        this.labelMakePublic = ((CheckBox)findViewById(R.id.label_make_public));
        this.bookmarksList = ((RecyclerView)findViewById(R.id.bookmarks));
        this.bookmarksContainer = ((LinearLayout)findViewById(R.id.bookmarks_container));
        getContext();
        // Orientation 1 is LinearLayoutManager.VERTICAL, not reversed.
        this.bookmarksList.setLayoutManager(new LinearLayoutManager(getContext(), 1, false));
        this.createLabelButton.setText(AppRoot.getInstance().appContext.getString(R.string.collection_save).toUpperCase());
        this.deleteLabelButton.setText(AppRoot.getInstance().appContext.getString(R.string.btn_delete).toUpperCase());
        this.dialogBack.setOnClickListener(new ModeClickListener(this, 1));
        this.doneButton.setOnClickListener(new ListClickDispatcher(this, 1));
        this.createLabelButton.setOnClickListener(new CollectionSaveClickListener(this));
        this.deleteLabelButton.setOnClickListener(new DeleteClickListener(this));
        // Both event-bus subscriptions are kept in disposables so that dismissal ends them.
        Disposable bookmarkSubscription = ServiceLocator.INSTANCE.toObservable(BookmarkEvent.class).subscribe(new ErrorConsumer(1, this));
        this.disposables.add(bookmarkSubscription);
        Disposable collectionSubscription = ServiceLocator.INSTANCE.toObservable(IndexedCollection.class).subscribe(new CollectionViewUpdater(this));
        this.disposables.add(collectionSubscription);
    }

    public void loadBookmarks() {
        CollectionsSource source = this.bookmarkModel;
        // Fetches with false, passes the result through ServiceRequestMapper kind 1 in flatMap,
        // and delivers it to TagsPanelConsumer on the main thread.
        Single collections = source.fetchCollections(false);
        ServiceRequestMapper mapper = new ServiceRequestMapper(1, source);
        Single mapped = collections.flatMap(mapper).observeOn(AndroidSchedulers.mainThread());
        TagsPanelConsumer resultConsumer = new TagsPanelConsumer(this);
        ActionOrErrorConsumer errorConsumer = new ActionOrErrorConsumer(2, this);
        ConsumerSingleObserver observer = new ConsumerSingleObserver(resultConsumer, errorConsumer);
        mapped.subscribe(observer);
        this.disposables.add(observer);
    }

    
    public void showBookmarks() {
        findViewById(R.id.progressMessage).setVisibility(View.GONE);
        this.bookmarksContainer.setVisibility(View.VISIBLE);
        // The deletion view is shown only when the dialog was opened with collection ids.
        if (this.hasCollectionIds) {
            this.deletionView.setVisibility(View.VISIBLE);
        }
        updateSaveButton();
    }

    public void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) AppRoot.getInstance().appContext.getSystemService("input_method");
        IBinder windowToken = this.bookmarksList.getWindowToken();
        inputMethodManager.hideSoftInputFromWindow(windowToken, 0);
        // Besides hiding the keyboard, this returns the dialog to list mode with the bookmark
        // title.
        setViewState(View.VISIBLE, View.GONE, View.VISIBLE, R.string.bookmark);
    }

    public void reload() {
        // Unlike loadBookmarks, this skips the flatMap step and hands the fetched list to
        // ListAdapterConsumer kind 1.
        Single collections = this.bookmarkModel.fetchCollections(false);
        Single observed = collections.observeOn(AndroidSchedulers.mainThread());
        ListAdapterConsumer resultConsumer = new ListAdapterConsumer(1, this);
        ActionOrErrorConsumer errorConsumer = new ActionOrErrorConsumer(2, this);
        ConsumerSingleObserver observer = new ConsumerSingleObserver(resultConsumer, errorConsumer);
        observed.subscribe(observer);
        this.disposables.add(observer);
    }

    public final void updateSaveButton() {
        int colorRes;
        // With no adapter yet, an empty set stands for the selection, which counts as nothing
        // selected.
        HashSet selected = new HashSet();
        CollectionsAdapter currentAdapter = this.adapter;
        if (currentAdapter != null) {
            selected = currentAdapter.selectedCollections;
        }
        boolean hasSelection;
        if (selected.size() > 0) {
            hasSelection = true;
        } else {
            hasSelection = false;
        }
        // Without collection ids, the button always reads Save, is enabled only when something is
        // selected, and turns green or grey to match.
        if (!this.hasCollectionIds) {
            this.doneButton.setText(R.string.collection_save);
            this.doneButton.setEnabled(hasSelection);
            Resources resources = getContext().getResources();
            if (hasSelection) {
                colorRes = R.color.pressreader_main_green;
            } else {
                colorRes = R.color.grey_1;
            }
            this.doneButton.setTextColor(resources.getColor(colorRes));
        } else {
            HashSet selectedCollections;
            if (this.adapter != null) {
                selectedCollections = this.adapter.selectedCollections;
            } else {
                selectedCollections = new HashSet();
            }
            CollectionsSource source = this.bookmarkModel;
            // With ids, the button is enabled only when the selection differs from the source's
            // and the source is ready. It reads Save while anything is selected and Delete when
            // nothing is, coloured green and red in those cases. For example, unticking every
            // collection on a ready source shows a red, enabled Delete; an unchanged selection
            // stays grey and disabled.
            boolean unchanged = source.isUnchanged(selectedCollections);
            int textRes;
            if (hasSelection) {
                textRes = R.string.collection_save;
            } else {
                textRes = R.string.btn_delete;
            }
            this.doneButton.setText(textRes);
            boolean enabled;
            if (!unchanged && source.isReady()) {
                enabled = true;
            } else {
                enabled = false;
            }
            this.doneButton.setEnabled(enabled);
            Resources resources = getContext().getResources();
            int color;
            if ((unchanged) || (!source.isReady())) {
                color = R.color.grey_1;
            } else if (hasSelection) {
                color = R.color.pressreader_main_green;
            } else {
                color = R.color.red;
            }
            this.doneButton.setTextColor(resources.getColor(color));
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Feature 1 is Window.FEATURE_NO_TITLE, and it must be requested before setContentView.
        requestWindowFeature(1);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        setContentView(inflater.inflate(R.layout.edit_bookmark_layout, null));
        // Views must be bound before loadBookmarks, whose results write into them; resize needs
        // the window content in place.
        bindViews();
        loadBookmarks();
        resize();
    }

    /**
     * Constructor with a SimpleCollectionsSource. The app's collection repository is set first, then the service,
     * article, cached JSON and allowed ids are set. The save, load and delete paths use this
     * model, so it must be set before onCreate.
     */
    public BookmarkEditDialog(Context context, Service service, JsonElement cached, Set<String> collectionIds, Article article){
        this(context, service, collectionIds);
        SimpleCollectionsSource source = new SimpleCollectionsSource();
        // getClass here only throws if getInstance returned null.
        AppRoot.getInstance().getClass();

        // The repository used by the save and delete paths comes from the navigator.
        source.api = AppRoot.getInstance().getNavigator();
        source.service = service;
        source.article = article;
        source.cached = cached;
        source.allowedIds = collectionIds;
        this.bookmarkModel = source;
    }
}
