package app.catalog.load

import app.db2.NewspaperProvider
import app.di5.AppRoot
import app.downloads.Resource
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.Issue
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.util.Date
import java.util.Locale
import java.util.concurrent.Callable
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref

/**
 * The latest issues of publications, per service and cid, as the server lists their dates
 * ("get-issue-dates"), at most [issuesPerPage] a load. Each (service, cid) has one subject that
 * keeps its last state; at most [parallelLoads] loads run at a time.
 */
class LatestIssuesRepository @JvmOverloads constructor(
    val issuesPerPage: Int = 20,
    parallelLoads: Int = 2
) {

    val catalogSource: Lazy<NewspaperProvider> = lazy { AppRoot.getInstance().getNewspaperProvider() }

    private val scheduler: Scheduler = Schedulers.from(
        ThreadPoolExecutor(parallelLoads, parallelLoads, 30, TimeUnit.SECONDS, LinkedBlockingQueue()).apply {
            allowCoreThreadTimeOut(true)
        }
    )
    private val subjects = HashMap<Pair<Service, String>, BehaviorSubject<Resource<List<Issue>>>>()
    private val loads = HashMap<Pair<Service, String>, Disposable>()
    private val callbacks = CompositeDisposable()
    /** The keys whose last page came back shorter than [issuesPerPage]: no older issue is left. */
    private val complete = HashSet<Pair<Service, String>>()

    @Synchronized
    private fun subject(key: Pair<Service, String>): BehaviorSubject<Resource<List<Issue>>> =
        subjects.getOrPut(key) { BehaviorSubject.createDefault(Resource.Empty()) }

    fun getIssuesSubject(key: Pair<Service, String>): Observable<Resource<List<Issue>>> = subject(key)

    /** Loads the latest issues of [key] up to [endDate] (the newest when null). */
    @Synchronized
    fun loadFirstPage(key: Pair<Service, String>, endDate: Date?) {
        val subject = subject(key)
        loads.remove(key)?.dispose()
        complete.remove(key)
        subject.onNext(Resource.Loading(subject.value?.data))
        val end = Ref.ObjectRef<Date?>().apply { element = endDate }
        loads[key] = Single.fromCallable(datesOf(key, end))
            .subscribeOn(scheduler)
            .map { dates -> noteEnd(key, dates); toIssues(key, dates) }
            .subscribe(
                { issues -> subject.onNext(Resource.Success(issues)) },
                { error -> subject.onNext(Resource.Error(error.message ?: "", false, subject.value?.data, true)) }
            )
    }

    /**
     * Loads the page of issues older than the ones held for [key] and adds it after them; the
     * first page when nothing is held. Nothing is asked while a load of [key] runs, nor once a
     * short page showed that no older issue is left.
     */
    @Synchronized
    fun load(key: Pair<Service, String>) {
        val subject = subject(key)
        val state = subject.value
        if (state is Resource.Loading || key in complete) return
        val held = state?.data
        val oldest = held?.lastOrNull()?.issueDate ?: return loadFirstPage(key, null)
        subject.onNext(Resource.Loading(held))
        // The end date is inclusive, so the page ends the day before the oldest issue held.
        val end = Ref.ObjectRef<Date?>().apply { element = Date(oldest.time - TimeUnit.DAYS.toMillis(1)) }
        loads[key] = Single.fromCallable(datesOf(key, end))
            .subscribeOn(scheduler)
            .map { dates -> noteEnd(key, dates); held + toIssues(key, dates) }
            .subscribe(
                { issues -> subject.onNext(Resource.Success(issues)) },
                { error -> subject.onNext(Resource.Error(error.message ?: "", false, held, true)) }
            )
    }

    /**
     * The state of [key] now; [callback] gets every later state, on the main thread (the hub sets its
     * live data from it). The first page is loaded when nothing is held for [key] yet.
     */
    fun fetch(key: Pair<Service, String>, callback: (Resource<List<Issue>>) -> Unit): Resource<List<Issue>> {
        val subject = subject(key)
        if (subject.value is Resource.Empty) {
            loadFirstPage(key, null)
        }
        val current = subject.value ?: Resource.Empty()
        callbacks.add(subject.skip(1).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe { callback(it) })
        return current
    }

    /** Whether the issues of [key] are held; when they are not, their first page is asked for. */
    @Synchronized
    fun tryLoadAllIssues(key: Pair<Service, String>): Boolean {
        val state = subject(key).value
        if (state is Resource.Success) return true
        if (state !is Resource.Loading) loadFirstPage(key, null)
        return false
    }

    /** Drops what is held for [key], so the next fetch loads it again. */
    @Synchronized
    fun remove(key: Pair<Service, String>) {
        loads.remove(key)?.dispose()
        subjects.remove(key)?.onComplete()
    }

    @Synchronized
    fun clear() {
        loads.values.forEach { it.dispose() }
        loads.clear()
        callbacks.clear()
        subjects.values.forEach { it.onComplete() }
        subjects.clear()
    }

    @Synchronized
    private fun noteEnd(key: Pair<Service, String>, dates: List<IssueDateInfo>) {
        if (dates.size < issuesPerPage) complete.add(key)
    }

    /** A key of several cids ("a,b": a section's titles) asks for their dates in one request. */
    private fun datesOf(key: Pair<Service, String>, end: Ref.ObjectRef<Date?>): Callable<out List<IssueDateInfo>?> =
        if (key.second.contains(',')) MultiTorteNexCallable(key.second.split(","), end, true, this, 0, key)
        else TorteNexCallable(listOf(key.second), key, true, this, end)

    /** One issue per listed date: the catalog entry of the date's title with that date and its versions. */
    private fun toIssues(key: Pair<Service, String>, dates: List<IssueDateInfo>): List<Issue> {
        val (service, keyCid) = key
        return dates.map { info ->
            val cid = info.cid?.lowercase(Locale.US) ?: keyCid
            val title = catalogSource.value.getIssue(service, cid)
            val issue = (title?.clone() as Issue?) ?: Issue().apply {
                this.cid = cid
                serviceId = service.getServiceId()
            }
            issue.issueDate = info.date
            issue.issueVersion = info.issueVersion
            issue.expungeVersion = info.expungeId ?: ""
            issue
        }
    }
}
