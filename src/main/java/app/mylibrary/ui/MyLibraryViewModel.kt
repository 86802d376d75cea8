/*
 * Holds the library screen's state and keeps it current through RxJava streams whose subscriptions
 * live in disposables. Bus events do one of three things: mark loading, update the selection set,
 * or push Loading on itemsSubject and a Unit on readySubject. A startup chain passes the catalog
 * items through the sponsored-books use case and fetches thumbnail URLs. It then turns each
 * readySubject value into a catalog refresh via RefreshCatalogFunction and publishes each result
 * as Success on itemsSubject. readySubject starts with a value, so a first refresh follows once
 * the startup chain reaches it.
 */
package app.mylibrary.ui

import androidx.lifecycle.MutableLiveData
import app.bookflow.OpenBookHelper
import app.books.BookRepository
import app.cache4.ServiceLocator as RxBus
import app.catalog2.KindedFunctionAdapter
import app.catalog2.KindedServiceMapper
import app.catalog2.ServiceUrls
import app.di5.AppRoot
import app.downloads.Newspaper
import app.downloads.Resource
import app.events2.ServiceFlagEvent
import app.events2.ServicePairEvent
import app.factories.DeleteMyLibraryItemsUseCase
import app.factories.EmptyResultLambda
import app.factories.ToggleKeyFactory
import app.factories.UpdateMyLibraryBookItemsCatalog
import app.factories.UpdateSponsoredBooksUseCase
import app.library.LibraryItem
import app.library.MyLibraryCatalog
import app.events.RefreshEvent
import app.selection.SelectionEvent
import app.dialog.FragmentCallback
import app.dialog.FutureCancelConsumer
import app.dialog.KindedLambda
import app.dialog.LambdaAdapter
import app.dialog.LambdaConsumer
import app.dialog.LambdaPredicateConsumer
import app.rx.RxExtensions
import io.reactivex.BackpressureStrategy
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import com.evsanor.pressreader.android.core.analytics.customprofiles.ConsumerAdapter
import com.evsanor.pressreader.android.core.analytics.customprofiles.ConsumerFunctionAdapter
import com.evsanor.pressreader.android.core.analytics.customprofiles.ConsumerFunctionPredicateAdapter
import com.evsanor.pressreader.android.core.analytics.customprofiles.ConsumerPredicateAdapter
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

class MyLibraryViewModel(openBookHelper: OpenBookHelper,
                         booksRepository: BookRepository,
                         deleteMyLibraryItemsUseCase: DeleteMyLibraryItemsUseCase,
                         updateSponsoredBooksUseCase: UpdateSponsoredBooksUseCase,
                         updateMyLibraryBookItemsCatalog: UpdateMyLibraryBookItemsCatalog,
                         myLibraryCatalog: MyLibraryCatalog) : BaseLibraryViewModel() {

    val booksRepository = booksRepository
    val updateCatalog = updateMyLibraryBookItemsCatalog
    val myLibraryCatalog = myLibraryCatalog
    /**
     * Set to true on RefreshEvent and to false by OnLoadingFinished after a reload.
     */
    val loadingSubject = BehaviorSubject.create<Boolean>()
    /**
     * Emits the same live selectedBooks instance each time, not a copy.
     */
    val selectedBooksSubject = BehaviorSubject.create<Set<LibraryItem>>()
    val itemsSubject = BehaviorSubject.create<Resource<List<Newspaper>>>()
    private val refreshSubject = BehaviorSubject.create<Any>()
    private val itemsLiveData = MutableLiveData<Any>()
    /**
     * Filled by FilterBooksFunction after LoadItemsCallable clears it. It holds LibraryItems only,
     * never the prepended issue.
     */
    val items = ArrayList<LibraryItem>()
    /**
     * Insertion-ordered, and cleared on every reload by LoadItemsCallable.
     */
    val selectedBooks = LinkedHashSet<LibraryItem>()
    /**
     * Seeded with Unit so that the refresh stream starts with one load; every further Unit
     * requests another.
     */
    val readySubject = BehaviorSubject.createDefault(Unit)


    init {
        // Only raises the loading flag; no load is started here.
        RxExtensions.add(disposables, RxBus.instance.toObservable(RefreshEvent::class.java)
         .subscribe (FunctionConsumer({
             loadingSubject.onNext(true)
         }
         )))

        RxExtensions.add(disposables, RxBus.instance.toObservable(SelectionEvent::class.java)
        .subscribe( SecondFunctionConsumer({
            // A selected event adds the issue and any other removes it. The set ignores duplicate
            // adds and removals of missing entries.
            event:SelectionEvent ->
              if (event.selected) selectedBooks.add(event.issue) else selectedBooks.remove(event.issue)
            selectedBooksSubject.onNext(selectedBooks)

        })))
        // Both service events reset the items to Loading and request a reload on the main thread.
        RxExtensions.add(disposables, RxBus.instance.toObservable(ServicePairEvent::class.java)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(FutureCancelConsumer({
                    itemsSubject.onNext(Resource.Loading())
                    readySubject.onNext(Unit)
                }))
        )

        RxExtensions.add(disposables, RxBus.instance.toObservable(ServiceFlagEvent::class.java)
               .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(LambdaConsumer({
                    itemsSubject.onNext(Resource.Loading())
                    readySubject.onNext(Unit)
                }, 1))
        )

        // Catalog removals and changes only request a reload, without posting a Loading state.
        RxExtensions.add(disposables, RxBus.instance.toObservable(MyLibraryCatalog.RemovedItemsEvent::class.java)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(LambdaPredicateConsumer({
                readySubject.onNext(Unit)
            }, 1))
        )

        RxExtensions.add(disposables, RxBus.instance.toObservable(MyLibraryCatalog.ChangeEvent::class.java)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(FragmentCallback(1, {
                    readySubject.onNext(Unit)
                })))

        // This chain runs once. Its error path resumes through KindedServiceMapper, so a failure
        // in the sponsored-book step is replaced before the zip.
        RxExtensions.add(disposables,
        Single.just(myLibraryCatalog.items).flatMap(
           KindedFunctionAdapter(2, ToggleKeyFactory(updateSponsoredBooksUseCase))
       ).onErrorResumeNext(
           KindedServiceMapper(2, EmptyResultLambda.instance)
       ).zipWith(ServiceUrls.thumbnailUrls(AppRoot.getInstance().serviceManager.activeService).doOnSuccess(
           ConsumerPredicateAdapter(2, KindedLambda(1, this))
       ),
            LambdaAdapter({ _,_ -> itemsSubject.onNext(Resource.Loading()) })
        ).flatMapPublisher(
           ConsumerFunctionAdapter({_ ->

               // Every ready signal reloads the catalog, only the latest one is kept while busy.
               readySubject.toFlowable(BackpressureStrategy.LATEST)
                   .flatMapSingle(ConsumerFunctionPredicateAdapter(3, RefreshCatalogFunction(this)) )

               }, 1
           )
       ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
       .subscribe( ConsumerAdapter(1, {
           // Each completed refresh is published as Success, replacing the earlier Loading value
           // for subscribers.
           itemsSubject.onNext(Resource.Success(it, false))
       }))
   )

    }

    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }
}
