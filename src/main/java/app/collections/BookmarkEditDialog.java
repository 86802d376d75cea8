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

/**
 * Dialog for assigning a bookmark to collections and for creating or deleting collections. All
 * subscriptions go into disposables, which are cleared on dismiss.
 */
public class BookmarkEditDialog extends ResizableDialog {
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
     * Volatile because this field is cleared from cancel callbacks and result callbacks.
     */
    public volatile ProgressDialog progressDialog;
    public final Set<String> collectionIds;
    public final boolean hasCollectionIds;
    public final Service service;
    public final CompositeDisposable disposables;
    
    @Override
    public void resize() {
        Point localPoint = DisplayUtils.getScreenSize(getContext());
        Window window = getWindow();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(window.getAttributes());
        int current = (int)(localPoint.x * 0.9D);
        if (current > MAX_WIDTH) {
            current = MAX_WIDTH;
        }
        params.width = current;
        getWindow().setAttributes(params);
    }

    
    public BookmarkEditDialog(Context paramContext, Service paramService, Set<String> paramSet) {
        super(new ContextThemeWrapper(paramContext, R.style.Theme_Pressreader_Info_Dialog_Alert));
        this.disposables = new CompositeDisposable();
        this.service = paramService;
        this.collectionIds = paramSet;
        // True only for a non-empty set. In that mode the done button can delete as well as save,
        // and the deletion view is shown.
        this.hasCollectionIds = (paramSet != null) && (paramSet.size() > 0);
        // Registered in the base constructor, so every instance cleans up on dismiss.
        setOnDismissListener(new DismissListener(this));
    }

    /**
     * Clears the current collection on every state change, so the editor never keeps a stale
     * target.
     */
    public void setViewState(int paramState1, int paramState2, int paramState3, int paramState) {
        this.collection = null;
        this.labelList.setVisibility(paramState1);
        this.createLabelView.setVisibility(paramState2);
        this.doneButton.setVisibility(paramState3);
        this.titleView.setText(paramState);
    }

    public final void observeCollections(HashSet paramHashSet) {
        CollectionsSource localCollectionsSource = this.bookmarkModel;
        // The save runs on the IO scheduler and its result is delivered on the main thread.
        Completable localCompletable = localCollectionsSource.save(paramHashSet).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io());
        SuccessConsumer localSuccessConsumer = new SuccessConsumer(1, this);
        ActionOrErrorConsumer localFailureConsumer = new ActionOrErrorConsumer(2, this);
        CallbackCompletableObserver localObserver = new CallbackCompletableObserver(localFailureConsumer, localSuccessConsumer);
        localCompletable.subscribe(localObserver);
        this.disposables.add(localObserver);
    }

    public final void deleteCollection(Collection paramCollection, ViewCallbackRunnable paramViewCallbackRunnable, boolean paramBoolean) {
        // First call with false only shows a confirmation. DeleteConfirmListener calls back with
        // true to perform the delete.
        if (!paramBoolean) {
            AlertDialog.Builder localDialogBuilder = new AlertDialog.Builder(getContext(), R.style.Theme_Pressreader_Info_Dialog_Alert);
            localDialogBuilder.setTitle(R.string.btn_delete);
            localDialogBuilder.setMessage(R.string.dialogs_dlg_confirm_delete_collection);
            localDialogBuilder.setPositiveButton(R.string.btn_delete, new DeleteConfirmListener(this, paramCollection, paramViewCallbackRunnable));
            localDialogBuilder.setNegativeButton(R.string.btn_cancel, new DismissButtonListener());
            AlertDialog localAlertDialog = localDialogBuilder.create();
            localAlertDialog.show();
            return;
        }

        showProgress();

        CollectionsSource localCollectionsSource = this.bookmarkModel;
        CollectionRepository api = localCollectionsSource.api;
        Service service = localCollectionsSource.service;

        Single localSingle;
        // When online, issues a DELETE request for the collection. When offline, it runs a local
        // CollectionSaveCall on the collection.
        if (NetworkUtils.isOnline())
        {
            String collectionId = paramCollection.collectionId;
            RestRequest localRestRequest = new RestRequest(service, "collections"+"/"+collectionId+"/");
            localRestRequest.method = "DELETE";
            localSingle = localRestRequest.execute();
        }
        else
        {
            CollectionSaveCall localSaveCall = new CollectionSaveCall(api, paramCollection);
            localSingle = new SingleFromCallable(localSaveCall);
        }
        // Results are observed on the main thread because the handlers update views.
        Single observedSingle = localSingle.observeOn(AndroidSchedulers.mainThread());
        CollectionRemovedHandler localResultHandler = new CollectionRemovedHandler(this, paramCollection, paramViewCallbackRunnable);
        ErrorHandler localErrorHandler = new ErrorHandler(this);
        ConsumerSingleObserver localObserver = new ConsumerSingleObserver(localResultHandler, localErrorHandler);
        observedSingle.subscribe(localObserver);
        this.disposables.add(localObserver);
    }

    /**
     * Always leaves the field null, whether or not the dialog was still showing.
     */
    public final void hideProgress() {
        if (this.progressDialog != null) {
            if (this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
                this.progressDialog = null;
            } else {
                this.progressDialog = null;
            }
        }
    }

    public final void showError(Throwable paramThrowable) {
        UserNotification localUserNotification = AppRoot.getInstance().getSettings();
        Context localContext = getContext();
        String str = AppRoot.getInstance().appContext.getResources().getString(R.string.error_connection);
        String msg = paramThrowable.getMessage();
        localUserNotification.getClass();
        localUserNotification.createDefaultAlertDialog(localContext, str, msg != null ? msg : "").show();
    }

    public final void showProgress() {
        // Does nothing if a progress dialog is already visible, so overlapping requests do not
        // stack dialogs.
        if ((this.progressDialog != null) && (this.progressDialog.isShowing())) {
            return;
        }
        UserNotification localUserNotification = AppRoot.getInstance().getSettings();
        Context localContext = getContext();
        String str = AppRoot.getInstance().appContext.getResources().getString(R.string.dlg_processing);
        localUserNotification.getClass();
        ProgressDialog localProgressDialog = localUserNotification.createProgressDialog(localContext, str, true, null);
        this.progressDialog = localProgressDialog;
        // Touching outside cancels the dialog, and CancelListener then clears the field. The
        // pending request keeps running.
        this.progressDialog.setCanceledOnTouchOutside(true);
        this.progressDialog.setOnCancelListener(new CancelListener(this));
    }

    public void bindViews() {
        this.labelList = findViewById(R.id.label_list);
        this.createLabelView = findViewById(R.id.create_label);
        this.createLabelButton = ((TextView)findViewById(R.id.create_label_button));
        this.deleteLabelButton = ((TextView)findViewById(R.id.delete_label_button));
        this.dialogBack = findViewById(R.id.dialog_back);
        this.doneButton = ((TextView)findViewById(R.id.dialog_done));
        // The title view uses an id from another library's R class.
        this.titleView = ((TextView)findViewById(com.facebook.core.R.id.title));
        this.deletionView = findViewById(R.id.bookmark_deletetion_view);
        this.deletionView.setOnClickListener(new ClickDispatcher(this, 1));
        this.labelName = ((TextInputLayout)findViewById(R.id.label_name));
        this.labelMakePublic = ((CheckBox)findViewById(R.id.label_make_public));
        this.bookmarksList = ((RecyclerView)findViewById(R.id.bookmarks));
        this.bookmarksContainer = ((LinearLayout)findViewById(R.id.bookmarks_container));
        RecyclerView localRecyclerView = this.bookmarksList;
        getContext();
        // 1 is the vertical orientation.
        localRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), 1, false));
        this.createLabelButton.setText(AppRoot.getInstance().appContext.getString(R.string.collection_save).toUpperCase());
        this.deleteLabelButton.setText(AppRoot.getInstance().appContext.getString(R.string.btn_delete).toUpperCase());
        this.dialogBack.setOnClickListener(new ModeClickListener(this, 1));
        this.doneButton.setOnClickListener(new ListClickDispatcher(this, 1));
        this.createLabelButton.setOnClickListener(new CollectionSaveClickListener(this));
        this.deleteLabelButton.setOnClickListener(new DeleteClickListener(this));
        ServiceLocator localServiceLocator = ServiceLocator.INSTANCE;
        // Subscriptions to bookmark and collection events on the shared locator. They are held in
        // disposables, so dismissing the dialog stops them.
        Disposable bookmarkSubscription = localServiceLocator.toObservable(BookmarkEvent.class).subscribe(new ErrorConsumer(1, this));
        this.disposables.add(bookmarkSubscription);
        Disposable collectionSubscription = localServiceLocator.toObservable(IndexedCollection.class).subscribe(new CollectionViewUpdater(this));
        this.disposables.add(collectionSubscription);
    }

    public void loadBookmarks() {
        CollectionsSource localCollectionsSource = this.bookmarkModel;
        // Cached data is allowed, because false is passed. The result is mapped through the source
        // before it reaches the UI.
        Single localObservable = localCollectionsSource.fetchCollections(false);
        ServiceRequestMapper localMapper = new ServiceRequestMapper(1, localCollectionsSource);
        Single localMappedSingle = localObservable.flatMap(localMapper).observeOn(AndroidSchedulers.mainThread());
        TagsPanelConsumer localResultConsumer = new TagsPanelConsumer(this);
        ActionOrErrorConsumer localErrorConsumer = new ActionOrErrorConsumer(2, this);
        ConsumerSingleObserver localObserver = new ConsumerSingleObserver(localResultConsumer, localErrorConsumer);
        localMappedSingle.subscribe(localObserver);
        this.disposables.add(localObserver);
    }

    
    public void showBookmarks() {
        // Switches from the loading message to the list. The deletion view appears only in edit
        // mode.
        findViewById(R.id.progressMessage).setVisibility(View.GONE);
        this.bookmarksContainer.setVisibility(View.VISIBLE);
        if (this.hasCollectionIds) {
            this.deletionView.setVisibility(View.VISIBLE);
        }
        updateSaveButton();
    }

    public void hideKeyboard() {
        // Uses the list's window token, so the list must already be attached.
        InputMethodManager localInputMethodManager = (InputMethodManager) AppRoot.getInstance().appContext.getSystemService("input_method");
        IBinder localWindowToken = this.bookmarksList.getWindowToken();
        localInputMethodManager.hideSoftInputFromWindow(localWindowToken, 0);
        // After the keyboard is hidden, the dialog returns to the list state with the bookmark
        // title.
        setViewState(View.VISIBLE, View.GONE, View.VISIBLE, R.string.bookmark);
    }

    public void reload() {
        CollectionsSource localCollectionsSource = this.bookmarkModel;
        Single localObservable = localCollectionsSource.fetchCollections(false);
        Single localSingle = localObservable.observeOn(AndroidSchedulers.mainThread());
        ListAdapterConsumer localResultConsumer = new ListAdapterConsumer(1, this);
        ActionOrErrorConsumer localErrorConsumer = new ActionOrErrorConsumer(2, this);
        ConsumerSingleObserver localObserver = new ConsumerSingleObserver(localResultConsumer, localErrorConsumer);
        localSingle.subscribe(localObserver);
        this.disposables.add(localObserver);
    }

    /**
     * Without existing ids, the button saves and is enabled only when something is selected. With
     * existing ids, it saves or deletes and is enabled only when the selection changed and the
     * source is ready.
     */
    public final void updateSaveButton() {
        int i;
        HashSet selected = new HashSet();
        CollectionsAdapter currentAdapter = this.adapter;
        if (currentAdapter != null) {
            selected = currentAdapter.selectedCollections;
        }
        int k = selected.size();
        boolean hasSelection;
        if (k > 0) {
            hasSelection = true;
        } else {
            hasSelection = false;
        }
        if (!this.hasCollectionIds) {
            this.doneButton.setText(R.string.collection_save);
            this.doneButton.setEnabled(hasSelection);
            TextView saveButton = this.doneButton;
            Resources resources = getContext().getResources();
            if (hasSelection) {
                i = R.color.pressreader_main_green;
            } else {
                i = R.color.grey_1;
            }
            saveButton.setTextColor(resources.getColor(i));
        } else {
            HashSet selectedCollections;
            if (this.adapter != null) {
                selectedCollections = this.adapter.selectedCollections;
            } else {
                selectedCollections = new HashSet();
            }
            CollectionsSource m = this.bookmarkModel;
            boolean unchanged = m.isUnchanged(selectedCollections);
            TextView textButton = this.doneButton;
            int n;
            if (hasSelection) {
                n = R.string.collection_save;
            } else {
                // An empty selection in edit mode means the bookmark is removed, so the button
                // reads delete and turns red.
                n = R.string.btn_delete;
            }
            textButton.setText(n);
            TextView enabledButton = this.doneButton;
            boolean enabled;
            if (!unchanged && m.isReady()) {
                enabled = true;
            } else {
                enabled = false;
            }
            enabledButton.setEnabled(enabled);
            TextView colorButton = this.doneButton;
            Resources resources = getContext().getResources();
            int color;
            if ((unchanged) || (!m.isReady())) {
                color = R.color.grey_1;
            } else if (hasSelection) {
                color = R.color.pressreader_main_green;
            } else {
                color = R.color.red;
            }
            colorButton.setTextColor(resources.getColor(color));
        }
    }

    @Override
    public final void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        // 1 requests no title bar. This must happen before setContentView.
        requestWindowFeature(1);
        LayoutInflater localLayoutInflater = LayoutInflater.from(getContext());
        // setContentView attaches the resize listener. Views must be bound before loading starts,
        // and resize runs last because the window exists by then.
        setContentView(localLayoutInflater.inflate(R.layout.edit_bookmark_layout, null));
        bindViews();
        loadBookmarks();
        resize();
    }

    /**
     * Constructor with a SimpleCollectionsSource. The app's collection repository is set first, then the service,
     * article, cached JSON and allowed ids are set. The save, load and delete paths use this
     * model, so it must be set before onCreate.
     */
    public BookmarkEditDialog(Context paramContext, Service paramService, JsonElement paramJsonElement, Set<String> paramSet, Article paramArticle){
        this(paramContext, paramService, paramSet);
        SimpleCollectionsSource localSimpleCollectionsSource = new SimpleCollectionsSource();
        AppRoot.getInstance().getClass();

        localSimpleCollectionsSource.api = AppRoot.getInstance().getNavigator();
        localSimpleCollectionsSource.service = paramService;
        localSimpleCollectionsSource.article = paramArticle;
        localSimpleCollectionsSource.cached = paramJsonElement;
        localSimpleCollectionsSource.allowedIds = paramSet;
        this.bookmarkModel = localSimpleCollectionsSource;
    }
}
