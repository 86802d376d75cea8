/*
 * Keeps one service's newspaper catalog in the local SQLite database in step with the server.
 * Building a CatalogLoader runs refreshIfStale at once, which, from stored timestamps, locale and
 * settings, either does nothing, refreshes only per-issue item data, or starts a full loadCatalog.
 * loadCatalog chains title download, parsing and saving, subscription sync and in-app queries into
 * one Rx pipeline, and outside legacy mode zips in fetchCatalogItems; saveTorteNex writes fetched
 * item data back in batches. The volatile flags loadingCatalog and loadingItems stop a second
 * catalog load or items fetch from starting while one runs, and clearCatalog deletes the service's
 * rows and its catalog timestamp.
 */
package app.catalog3

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.text.TextUtils
import android.util.Log
import app.catalog2.CatalogItemsParser
import app.catalog2.KindedServiceMapper
import app.catalog2.LatestIssueInfoTask
import app.catalog2.RecentOrdersWriter
import app.di5.AppRoot
import app.cache4.ServiceLocator
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.Issue
import com.evsanor.pressreader.android.core.net.RestRequest
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import app.events2.CatalogItemsLoadedEvent
import app.billing.flow.InAppQueryFlow
import lists.ListCombiner
import app.logging.Logger2
import app.calrilor.handlers.NewspaperUtils
import app.downloads.MainThreadHandler
import app.downloads.NetworkUtils
import io.reactivex.Single
import schedulers.AppSchedulers
import app.db2.NewspaperProvider
import app.db2.NewspaperSupplementDao
import app.db2.BaseDao
import app.subscriptions.SubscriptionManager
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.LinkedList
import java.util.Locale
import kotlin.math.abs

class CatalogLoader(val service: Service, forceRefresh: Boolean) {
    /**
     * Holds every Rx subscription this loader starts; clearCatalog clears it, which cancels
     * pending loads and item fetches so their callbacks never run.
     */
    val disposables = CompositeDisposable()

    /**
     * Set only by clearCatalog here; once true, loadWhenReady does nothing and an offline
     * loadCatalog schedules no retry.
     */
    var started = false
    /**
     * Cached answer of hasNewspapers(); null means the database has not been queried yet.
     */
    var hasNewspapers: Boolean? = null

    /**
     * True from the start of a networked loadCatalog until its pipeline succeeds or fails; a
     * second loadCatalog call returns at once while it is set.
     */
    @Volatile
    var loadingCatalog = false

    /**
     * Set by clearCatalog when it is called during a running load, and cleared when a clear
     * actually proceeds.
     */
    @Volatile
    var reloadPending = false

    /**
     * Set by fetchCatalogItems and cleared by saveTorteNex or an error handler; while true,
     * further fetchCatalogItems calls yield an empty list.
     */
    @Volatile
    var loadingItems = false

    /**
     * Runs the staleness check as soon as the loader exists; forceRefresh is passed as noCache, so
     * true always clears the stored timestamps first.
     */
    init {
        refreshIfStale(forceRefresh)
    }

    /**
     * Deletes the service's rows from the given database without opening a transaction of its own,
     * so the caller controls commit. Unlike clearCatalog it leaves bundles, newspapers_to_bundles,
     * the latest-date and recent-order tables, and the stored timestamp untouched.
     */
    fun deleteServiceData(db: SQLiteDatabase) {
        db.delete("newspapers_to_countries", "newspaper_service_id=" + service.serviceId, null)
        AppRoot.getInstance().bookProvider.get()
            .deleteByService(db, service.serviceId)
        db.delete("newspapers", "service_id=" + service.serviceId, null)
        db.delete("newspaper_group", "service_id=" + service.serviceId, null)
        db.delete("countries", "service_id=" + service.serviceId, null)
        NewspaperSupplementDao.deleteByService(db, service.serviceId)
        db.delete("categories", "service_id=?", arrayOf(service.serviceId.toString()))
    }

    fun clearCatalog() {
        disposables.clear()
        // A clear requested during a load only marks reloadPending and returns without deleting
        // anything.
        if (loadingCatalog) {
            reloadPending = true
            return
        }
        started = true
        reloadPending = false
        val db = AppRoot.getInstance().dataStorage.openDatabase()
        if (db != null) {
            try {
                // All deletes share one transaction: if any uncaught exception occurs,
                // endTransaction in finally runs without setTransactionSuccessful and every delete
                // is rolled back.
                db.beginTransaction()

                db.delete("newspapers", "service_id=" + service.serviceId, null)
                db.delete("newspapers_to_countries", "newspaper_service_id=" + service.serviceId, null)
                db.delete("countries", "service_id=" + service.serviceId, null)
                NewspaperSupplementDao.deleteByService(db, service.serviceId)
                db.delete("categories", "service_id=?", arrayOf(service.serviceId.toString()))
                db.delete("bundles", "service_id=?", arrayOf(service.serviceId.toString()))
                db.delete("newspapers_to_bundles", "service_id=" + service.serviceId, null)
                db.delete("newspaper_group", "service_id=" + service.serviceId, null)
                AppRoot.getInstance().bookProvider.get()
                    .deleteByService(db, service.serviceId)
                // These two deletes have their own catch, so a failure in either one is logged and
                // the rest of the clear still commits.
                try {
                    db.delete(
                        "newspapers_latest_date",
                        "service_id=?",
                        arrayOf(service.serviceId.toString())
                    )
                } catch (e: Exception) {
                    Logger2.logException(e)
                }
                try {
                    db.delete(
                        "my_library_recent_orders",
                        "service_id=?",
                        arrayOf(service.serviceId.toString())
                    )
                } catch (e: Exception) {
                    Logger2.logException(e)
                }

                db.setTransactionSuccessful()

                AppRoot.getInstance().dataStorage.notifyDataChanged()
                hasNewspapers = true

            } catch (e: Exception) {
                val tree = Logger2.tree
                tree.tag("Catalog")
                tree.error(e)
            } finally {
                db.endTransaction()
            }
        }
        // Removing the update date makes the next refreshIfStale treat the catalog as out of date,
        // even when the database was not opened.
        AppRoot.getInstance().getUserSettings().prefs.edit()
            .remove("CatalogUpdateDate_" + service.serviceId).apply()
    }

    fun hasNewspapers(): Boolean {
        // The EXISTS query returns 1 when at least one newspaper row matches the service, else 0;
        // a null cursor is treated as false and that answer is cached too.
        if (hasNewspapers == null) {
            val query = "SELECT EXISTS(SELECT 1 FROM newspapers WHERE ${
                NewspaperProvider.inClause(
                    arrayOf(service.serviceId),
                    "service_id"
                )
            } LIMIT 1)"
            val cursor = BaseDao.rawQuery(query, null)
            var result = false
            if (cursor != null) {
                try {
                    if (cursor.moveToNext() && cursor.getLong(0) == 1L) {
                        result = true
                    }
                } finally {
                    cursor.close()
                }
            }
            hasNewspapers = result
        }
        return hasNewspapers!!
    }

    /**
     * Polls every 100 ms on the main thread while a load is running, then starts loadCatalog once
     * none is.
     */
    fun loadWhenReady() {
        if (!started) {
            if (loadingCatalog) {
                MainThreadHandler.initMainHandler()
                MainThreadHandler.mainHandler.postDelayed(this::loadWhenReady, 100)
            } else {
                loadCatalog()
            }
        }
    }

    fun loadCatalog() {
        // With catalog loading switched off by configuration outside legacy mode, all flags are
        // reset so nothing waits on a load that never starts.
        if (AppRoot.getInstance().appConfiguration.catalogSettings.skipCatalogLoading && !NewspaperUtils.getService().legacyMode) {
            Log.v("Catalog", "Skip Catalog loading")
            loadingCatalog = false
            hasNewspapers = false
            loadingItems = false
            return
        }

        if (loadingCatalog) {
            return
        }

        // Offline, a retry is posted for 60000 ms (one minute) later, but only while started is
        // false.
        if (NetworkUtils.isConnected()) {
            loadingCatalog = true
            val categoryParser = CategoryParser(this)

            val catalog: Single<List<Issue>>
            if (AppRoot.getInstance().appConfiguration.catalogSettings.skipCatalogLoading && !NewspaperUtils.getService().legacyMode) {
                Log.v("CatalogXmlLoader", "Skip Catalog loading")
                catalog = Single.just(ArrayList())
            } else {
                val issues = LinkedList<Issue>()
                val categories = HashMap<String, Category>()
                val regions = HashMap<String, Category>()
                val countries = HashMap<String, Category>()
                val groups = HashMap<String, Category>(20)
                val bundles = ArrayList<Category>()
                // Titles are fetched on the IO thread, then CatalogSaveFunction runs on the main
                // thread with fresh maps for this load, so nothing parsed is carried over from an
                // earlier load.
                catalog = Single.fromCallable(TitlesLoader(categoryParser))
                    .subscribeOn(AppSchedulers.ioThread)
                    .observeOn(AppSchedulers.mainThread)
                    .flatMap(
                        CatalogSaveFunction(
                            categoryParser,
                            groups,
                            categories,
                            bundles,
                            countries,
                            regions,
                            issues
                        )
                    )
            }
            val subscriptions = SubscriptionManager.syncSubscriptions()
            // The subscription sync must finish before the catalog result moves on, but its value
            // is dropped: only the catalog issue list flows into InAppQueryFlow.
            val loaded = Single.zip(
                catalog, subscriptions,
                BiFunction<List<Issue>, Any, List<Issue>> { issues, _ -> issues }
            )
                .flatMap(InAppQueryFlow(this))
                .observeOn(AppSchedulers.mainThread)
            val result = if (service.legacyMode) {
                loaded.flatMap { catalogIssues: List<Issue> ->
                    Single.just(
                        catalogIssues
                    )
                }
            } else {
                // Outside legacy mode the catalog issues and the fetched item issues are
                // concatenated, so 3 catalog issues and 2 item issues reach the success callback
                // as a list of 5.
                Single.zip(
                    loaded,
                    fetchCatalogItems()
                ) { loadedIssues: List<Issue>, catalogItems: List<Issue> ->
                    loadedIssues.plus(catalogItems)
                }
            }
            // Either end clears loadingCatalog, so a later loadCatalog fetches again; a failure
            // also clears loadingItems and retries in a minute (CallbackAdapter kind 0).
            disposables.add(
                result.subscribe({ issues: List<Issue> ->
                    loadingCatalog = false
                    // This time is what refreshIfStale compares with the update interval to decide
                    // whether a full load is due.
                    AppRoot.getInstance().getUserSettings().prefs.edit()
                        .putLong("CatalogUpdateDate_" + service.serviceId, Date().time).apply()
                    CatalogParser.featuredTracker.onNext(issues)
                }, CallbackAdapter(0, this))
            )
        } else {
            if (!started) {
                MainThreadHandler.initMainHandler()
                MainThreadHandler.mainHandler.postDelayed(this::loadCatalog, 60000)
            }
        }
    }

    fun refreshIfStale(noCache: Boolean) {
        var noCache = noCache
        // Three preference keys per service: the catalog load time, the items fetch time, and the
        // language the catalog was last fetched in.
        val preferences = AppRoot.getInstance().getUserSettings().prefs
        val dateKey: String = "CatalogUpdateDate_" + service.serviceId
        val itemsDateKey: String = "ItemsUpdateDate_" + service.serviceId
        val languageKey: String = "ITEMS_UPDATE_DATE_LANGUAGE_" + service.serviceId
        val currentLanguage: String = currentLanguage
        // A change of device language forces a full refresh, for example a stored "eng" against a
        // current "fra".
        if (currentLanguage != preferences.getString(languageKey, "")) {
            noCache = true
        }
        if (noCache) {
            // The stale timestamps and language are removed, then the current language is stored
            // so the same language does not force another refresh next time.
            preferences.edit().remove(dateKey).remove(itemsDateKey).remove(languageKey).apply()
            AppRoot.getInstance().getUserSettings().prefs.edit()
                .putString(languageKey, currentLanguage).apply()
        }
        val lastUpdateDate = preferences.getLong(dateKey, 0)
        var updateInterval = AppRoot.getInstance().appConfiguration.catalogSettings.updateInterval.toLong()
        if (service.legacyMode) {
            // Legacy mode ignores the configured interval and uses 2 × 60 × 1000 = 120000 ms, two
            // minutes.
            updateInterval = (2 * 60 * 1000).toLong()
        }
        val isRefreshEnabled: Boolean =
            AppRoot.getInstance().getAppConfiguration().settingsOption.isBackgroundUpdatesEnabled
        val widgets = AppRoot.getInstance().getWidgets()
        // A refresh happens only when noCache is set, background updates are disabled, the widget
        // scan is disabled, or radiantExpiration (seconds, compared against now in seconds) has
        // passed; otherwise the method does nothing.
        if (noCache || !isRefreshEnabled || !widgets.scanEnabled
            || widgets.currentStatus.radiantExpiration <= System.currentTimeMillis() / 1000
        ) {
            // abs makes a clock moved backwards count by distance, not as always fresh. A fresh
            // catalog with newspapers present (or legacy mode) gets only an items refresh;
            // anything else gets a full loadCatalog.
            if (abs(System.currentTimeMillis() - lastUpdateDate) < updateInterval
                && (service.legacyMode || hasNewspapers())
            ) {
                val itemsUpdateDate = preferences.getLong(itemsDateKey, 0)
                // Items are refetched at most once per 3600000 ms (one hour): a fetch 30 minutes
                // ago returns here.
                if (abs(System.currentTimeMillis() - itemsUpdateDate) < 60 * 60 * 1000) {
                    return
                }
                disposables.add(
                    fetchCatalogItems().observeOn(AppSchedulers.mainThread)
                        .subscribe({ issues: List<Issue> ->
                            saveTorteNex(issues)
                            CatalogParser.featuredTracker.onNext(
                                issues
                            )
                        }) { loadingItems = false })
            } else {
                loadCatalog()
            }
        }
    }

    /**
     * While a fetch is running, returns an empty list instead of waiting. loadingItems is cleared
     * by saveTorteNex or the error handlers.
     */
    fun fetchCatalogItems(): Single<List<Issue>> {
        if (loadingItems) {
            return Single.just(ArrayList())
        }
        // Set before the Single is built, so a second call made before this fetch finishes gets an
        // empty list rather than a duplicate request.
        loadingItems = true
        return if (service.legacyMode) {
            // In legacy mode, FilterLoader runs on the main thread and its result goes through
            // CatalogConsumer; otherwise the latest read issues are fetched with no past issues
            // supplied.
            Single.fromCallable(
                FilterLoader(
                    this
                )
            )
                .subscribeOn(AppSchedulers.mainThread)
                .observeOn(AppSchedulers.mainThread)
                .flatMap(CatalogConsumer(this))
        } else {
            fetchLatestIssues(ArrayList())
        }

    }

    fun saveTorteNex(catalogIssue: List<Issue>) {
        // Cleared before the empty check, so even an empty result ends the fetch; an empty list
        // also writes no timestamp and posts no event.
        loadingItems = false
        if (catalogIssue.isEmpty()) {
            return
        }
        // Stores the time that refreshIfStale checks against its one-hour items limit.
        AppRoot.getInstance().getUserSettings().prefs.edit()
            .putLong("ItemsUpdateDate_" + service.serviceId, Date().time).apply()
        val serviceId: Long = service.serviceId
        val db = AppRoot.getInstance().dataStorage.openDatabase()
        if (db != null) {
            try {
                db.beginTransaction()
                // One ContentValues object is reused; each qualifying issue overwrites all eight
                // keys, so no value from a previous issue is written.
                val values = ContentValues()
                val iterator = catalogIssue.iterator()
                // Commits every 500 updated rows and pauses briefly before the next batch
                batches@ while (true) {
                    var count = 0
                    while (iterator.hasNext()) {
                        val issue = iterator.next()
                        val latestDate = issue.issueDate
                        // Issues missing an issue date or activation date are skipped and do not
                        // count toward the batch size.
                        if (latestDate != null && issue.activationDate != null) {
                            values.put("date_latest", latestDate.time)
                            values.put("date_activated", issue.activationDate.time)
                            values.put("expunge_version", issue.expungeVersion)
                            values.put("layout_version", issue.layoutVersion)
                            values.put("radio_disabled", issue.radioDisabled)
                            values.put("issue_version", issue.issueVersion)
                            values.put("preview_width", issue.previewWidth)
                            values.put("preview_height", issue.previewHeight)
                            db.update(
                                "newspapers", values, "cid=? AND service_id=?",
                                arrayOf(issue.cid, serviceId.toString())
                            )
                            // With 1200 qualifying issues, commits happen after rows 500 and 1000,
                            // and the last 200 commit after the inner loop ends.
                            if (++count >= 500) {
                                db.setTransactionSuccessful()
                                db.endTransaction()
                                // Between batches the transaction is closed and the thread sleeps
                                // 100 ms before a new one begins.
                                Thread.sleep(100)
                                db.beginTransaction()
                                continue@batches
                            }
                        }
                    }
                    db.setTransactionSuccessful()
                    break
                }
            } catch (e: Exception) {
                // An exception rolls back only the batch in progress; batches already committed
                // stay written.
                Logger2.logException(e)
            } finally {
                // Ends whichever transaction is still open, committing it only if
                // setTransactionSuccessful was reached.
                db.endTransaction()
            }
        }
        // Posted for any non-empty list, even when the database could not be opened or an update
        // failed.
        ServiceLocator.instance.post(CatalogItemsLoadedEvent(this, catalogIssue))
    }

    fun fetchLatestIssues(pastReadissues: List<Issue>): Single<List<Issue>> {
        // Past-issue info is fetched on the IO thread and parsed on the main thread by
        // ParseFunction.
        val pastIds = Single
            .fromCallable(LatestIssueInfoTask(service, pastReadissues))
            .subscribeOn(AppSchedulers.ioThread)
            .observeOn(AppSchedulers.mainThread)
            .flatMap(ParseFunction())

        // Inside its own initializer the name service still means the loader's property; from here
        // on in this method it means the request.
        val service = RestRequest(
            service,
            "user/getlatestreadissues"
        )
        val serviceIds = service.get()
            .observeOn(AppSchedulers.mainThread)
            .map(KindedServiceMapper(0, CatalogItemsParser.instance))
            .map(RecentOrdersWriter(1, this))

        // Both requests start when the zipped Single is subscribed, and a failure of either one
        // fails the whole result.
        return Single.zip(pastIds, serviceIds, ListCombiner())
    }

    companion object {
        @JvmStatic
        val currentLanguage: String
            get() {
                // Falls back from the three-letter ISO code (for example "eng" for English), whose
                // lookup can throw, to the two-letter code, then to the full locale string.
                var language = ""
                try {
                    language = Locale.getDefault().isO3Language
                } catch (error: Throwable) {
                    Logger2.logException(error)
                }
                if (TextUtils.isEmpty(language)) {
                    language = Locale.getDefault().language
                }
                if (TextUtils.isEmpty(language)) {
                    language = Locale.getDefault().toString()
                }
                return language
            }
    }
}
