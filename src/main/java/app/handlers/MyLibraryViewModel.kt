/*
 * Holds the My Library list state and publishes it through BehaviorSubjects, which replay the
 * latest value to new subscribers. fetchItems does every item load: it reads the catalog, fills in
 * missing page sizes and sizes the thumbnails. loadItems, refresh and the catalog ChangeEvent
 * subscription each run it and push the result to itemsSubject. Event-bus subscriptions made at
 * construction track refresh, selection and catalog changes. fetchItems reads the screen sides
 * that loadItems stores, and those stay 0 until loadItems has run.
 */
package app.handlers

import app.article2.Page
import app.books2.FunctionWrapper
import app.cache4.ServiceLocator
import app.catalog2.ServiceUrls
import app.config.DisplayUtils
import app.di5.AppRoot
import app.factories.BookRepositoryHolder
import app.library.LibraryItem
import app.library.MyLibraryCatalog
import app.events.RefreshEvent
import app.selection.SelectionEvent
import com.evsanor.pressreader.android.core.ServiceManager

class MyLibraryViewModel(
    val myLibraryCatalog: MyLibraryCatalog,
    private val serviceManager: ServiceManager,
    private val deleteMyLibraryItemsUseCase: BookRepositoryHolder
) : CompositeViewModel() {

    /** The delete use case, under the name the delete confirmation reads. */
    val libraryRepository: BookRepositoryHolder get() = deleteMyLibraryItemsUseCase
    /**
     * isEditMode reads and writes this same flag, so anything that clears loading also ends edit
     * mode.
     */
    var loading: Boolean = false
    /**
     * Set only by loadItems and read by fetchItems to cap the thumbnail height.
     */
    private var shortSide: Int = 0
    private var longSide: Int = 0
    val loadingSubject: io.reactivex.subjects.BehaviorSubject<Boolean> = io.reactivex.subjects.BehaviorSubject.create()
    val selectedItemsSubject: io.reactivex.subjects.BehaviorSubject<Set<LibraryItem>> = io.reactivex.subjects.BehaviorSubject.create()
    val itemsSubject: io.reactivex.subjects.BehaviorSubject<List<LibraryItem>> = io.reactivex.subjects.BehaviorSubject.create()
    val countSubject: io.reactivex.subjects.BehaviorSubject<Int> = io.reactivex.subjects.BehaviorSubject.create()
    val itemsList: ArrayList<LibraryItem> = ArrayList()
    val selectedItems: MutableSet<LibraryItem> = linkedSetOf()

    /**
     * Whether the library list is in its selection (edit) mode: the flag a tile's long click sets
     * (RefreshEvent, loading); editModeSubject, the loading subject, tells the list and the toolbar.
     */
    var isEditMode: Boolean by this::loading
    /**
     * This is the same subject object as loadingSubject, so edit-mode changes and loading changes
     * share one stream.
     */
    val editModeSubject: io.reactivex.subjects.BehaviorSubject<Boolean> get() = loadingSubject

    /** Turns the selection (edit) mode on or off and tells the list. */
    fun setActive(active: Boolean) {
        isEditMode = active
        editModeSubject.onNext(active)
    }

    init {
        // A RefreshEvent sets the shared loading and edit flag. The success path of refresh,
        // ResultMapper kind 0 and setActive(false) clear it again.
        disposables.add(ServiceLocator.toObservable(RefreshEvent::class.java).subscribe {
            loading = true
            loadingSubject.onNext(true)
        })

        disposables.add(ServiceLocator.toObservable(SelectionEvent::class.java).subscribe {
            if (it.selected) {
                selectedItems.add(it.issue)
            } else {
                selectedItems.remove(it.issue)
            }
            // Each emission passes the same mutable set object, so subscribers hold the live set
            // rather than a snapshot.
            selectedItemsSubject.onNext(selectedItems)
        })

        disposables.add(ServiceLocator.toObservable(MyLibraryCatalog.ChangeEvent::class.java).subscribe {
            // Reloads on every catalog change and delivers the result to itemsSubject on the main
            // thread. An error goes to RxJavaPlugins.onError through ON_ERROR_MISSING.
            fetchItems()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(io.reactivex.internal.observers.ConsumerSingleObserver<List<LibraryItem>>(itemsSubject::onNext, io.reactivex.internal.functions.Functions.ON_ERROR_MISSING))
        })
    }

    fun loadItems(position: Int, shortSide: Int, longSide: Int): io.reactivex.subjects.BehaviorSubject<List<LibraryItem>> {
        this.shortSide = shortSide
        this.longSide = longSide

        this.position = position
        // Sets the thumbnail height from its width; for example, position 200 gives 200 × 1.29 =
        // 258.
        total = (position.toFloat() * THUMB_PROP).toInt()

        val observer = io.reactivex.internal.observers.ConsumerSingleObserver<List<LibraryItem>>({ items ->
            itemsSubject.onNext(items)
        }, io.reactivex.internal.functions.Functions.ON_ERROR_MISSING)
        // Pairs the current service's thumbnail base URL with the fetched items, keeps the URL in
        // query and passes the items on. With no observeOn here, itemsSubject receives them on an
        // io thread.
        io.reactivex.internal.operators.single.SingleMap<Pair<String, List<LibraryItem>>, List<LibraryItem>>(
            io.reactivex.Single.zip(ServiceUrls.thumbnailUrls(serviceManager.currentService), fetchItems(), FunctionWrapper(DataPairCombiner)) as io.reactivex.Single<Pair<String, List<LibraryItem>>>
        ) { data ->
            query = data.first
            data.second
        }
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .subscribe(observer)
        // Adding the observer to disposables lets it be disposed together with the other
        // subscriptions.
        disposables.add(observer)

        return itemsSubject
    }

    fun refresh(shouldRefresh: Boolean) {
        // On success, clearing loading here also ends edit mode before the items are published. If
        // the sync throws, no items are fetched and the error goes to RxJavaPlugins.onError.
        val observer = io.reactivex.internal.observers.ConsumerSingleObserver<List<LibraryItem>>({ items ->
            loading = false
            loadingSubject.onNext(false)
            itemsSubject.onNext(items)
        }, io.reactivex.internal.functions.Functions.ON_ERROR_MISSING)
        // The items are loaded only once the catalog sync of the current service, if asked for, has completed
        fetchItems().delaySubscription(io.reactivex.Completable.fromAction { if (shouldRefresh) myLibraryCatalog.sync(serviceManager.getCurrentService()) })
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .subscribe(observer)
        disposables.add(observer)
    }

    fun fetchItems(): io.reactivex.Single<List<LibraryItem>> {
        return io.reactivex.internal.operators.single.SingleMap<List<LibraryItem>, List<LibraryItem>>(io.reactivex.Single.fromCallable<List<LibraryItem>> {
            myLibraryCatalog.getItems()
        }) { items ->
            for (item in items) {
                // A zero side means the size is unknown. Page.readSize may return null, which
                // leaves the item unsized so the next check skips it.
                if (item.width == 0 || item.height == 0) {
                    val info = Page.readSize(item)
                    if (info != null) {
                        item.width = info.width
                        item.height = info.height
                    }
                }
                if (item.width != 0 && item.height != 0) {
                    // While the thumbnail size is unset, derive it from the item's aspect ratio,
                    // capped to a share of the long screen side
                    if (position == 0 || total == 0) {
                        val shortSide = this.shortSide
                        val longSide = this.longSide
                        // Example: a 300×400 item with position 200 gives total 400/300×200 = 266.
                        // With a long side of 1000 on a phone the cap is 500, so both values stay.
                        // With a long side of 400 the cap is 200, so position becomes 200/266×200
                        // = 150 and total becomes 200. Once both are non-zero, later items skip
                        // this block.
                        total = (item.height.toFloat() / item.width * position).toInt()
                        // A tablet whose long side exceeds its short side caps the height at a
                        // third of the long side; any other case caps it at half.
                        val limitHeight = longSide * (if (DisplayUtils.isTablet() && longSide > shortSide) 0.33 else 0.5)
                        val height = total.toDouble()
                        if (height > limitHeight) {
                            position = (limitHeight / height * position).toInt()
                            total = limitHeight.toInt()
                        }
                        // Saves the computed height in the user settings prefs under
                        // publications_last_calculated_height.
                        AppRoot.getInstance().userSettings.prefs.edit().putInt("publications_last_calculated_height", total).apply()
                    }
                }
            }
            itemsList.addAll(items)
            items
        }.subscribeOn(io.reactivex.schedulers.Schedulers.io())
    }

    private companion object {
        /**
         * Height-to-width ratio that loadItems uses to derive total from position.
         */
        const val THUMB_PROP: Float = 1.29f
    }
}
