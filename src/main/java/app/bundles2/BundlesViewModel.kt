/*
 * Builds the payment options list for buying bundles and single issues. Once payment options are
 * set, it loads the service's bundles, each CID's newspapers and the full newspaper list. When all
 * three have data, it filters the bundles against the response's store products, fetches SKU
 * details and posts the rows and the bundle products. The load callbacks write back into
 * newspapers and bundlesByCid and call updateItems, so the list is rebuilt as each result arrives.
 * buildItems takes rows from one shrinking list, so each bundle appears in at most one section,
 * and BundleItemsMerger combines the posted rows with the bundle products.
 */
package app.bundles2

import app.browse.CompositeAnalyticsTracker
import androidx.lifecycle.MutableLiveData
import app.billing.flow.BillingService
import app.bundles.BundleCatalogManager
import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.Issue as Newspaper
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle
import com.evsanor.pressreader.android.core.catalog.bundles.NewspaperBundleInfo
import androidx.fragment.app.FragmentActivity
import app.purchase.PurchaseEvent
import com.evsanor.pressreader.android.iap.IapProduct
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.theborneopost.android.R
import app.config.AppConfig
import app.config.AppSettings
import app.provider.PurchaseSender
import app.profile.IssuesRepository
import app.purchase.PaymentViewModel
import app.purchase.PurchaseContext
import app.paymentoptions.BundlePaymentOptionsItemView as BundlePaymentOptionsItem
import app.catalog.load.FilterResultCache
import app.catalog.load.LatestIssuesRepository
import app.downloads.Resource
import app.downloads.ResourcesManager
import app.downloads.hasData
import app.downloads.isError
import app.downloads.isLoading
import app.calrilor.handlers.NewspaperUtils
import java.util.Date

class BundlesViewModel(
    private val bundleRepository: BundleCatalogManager,
    resourcesManager: ResourcesManager,
    issueRepository: IssuesRepository,
    billingService: BillingService,
    appConfiguration: AppConfig,
    inAppDataSource: PurchaseSender,
    userSettings: AppSettings,
    paymentDataDelegate: PurchaseContext,
    analyticsTracker: CompositeAnalyticsTracker
) : PaymentViewModel(
    issueRepository, billingService, appConfiguration, inAppDataSource, resourcesManager, userSettings, paymentDataDelegate, analyticsTracker
) {

    /**
     * notAllowBuyingSingleIssue set to true skips the whole single-issue section of buildItems;
     * showSingleIssueAsLatest is passed on to each single-issue and prepaid row.
     */
    data class BundlePaymentOptions(
        val getIssueResponse: GetIssuesResponse?,
        val cids: List<String>?,
        val notAllowBuyingSingleIssue: Boolean,
        val showSingleIssueAsLatest: Boolean
    )

    /**
     * While this is null, getCids returns an empty list and getIssueDate returns null, so it must
     * be set through initPaymentOptions before a refresh gives meaningful rows.
     */
    var paymentOptions: BundlePaymentOptions? = null

    /**
     * This holds whatever the filter loader returned at subscribe time and is then replaced by its
     * callback; updateItems waits until it has data.
     */
    private var newspapers: Resource<List<Newspaper>> = Resource.Empty(false)

    /**
     * CatalogId/CID -> Newspapers
     */
    private val bundlesByCid = mutableMapOf<String, Resource<List<Newspaper>>>()

    private val newspaperFilterLoader = FilterResultCache(null)
    /**
     * Entries are keyed by (service, CID) pairs: subscribeToService fetches with that key and
     * reloadAll removes it.
     */
    private val issueCache = LatestIssuesRepository(
        resourcesManager.context.resources.getInteger(R.integer.publications_latest_issues_count),
        2
    )

    /**
     * Rows are set on the main thread by updateItems, while refresh posts Loading; an error
     * carries the connection message.
     */
    val itemsLiveData = MutableLiveData<Resource<List<BundlePaymentOptionsItem<*>>>>()
    val statusLiveData = MutableLiveData<String>()

    /** The store products of the listed bundles, set together with the items. */
    val productsLiveData = MutableLiveData<List<IapProduct>>()

    fun getIssueDate(): Date? = paymentOptions?.getIssueResponse?.issueDate

    /** The service's base address, for the covers of the listed products. */
    val baseUrl get() = app.catalog2.ServiceUrls.baseUrlSubject
    val catalogIssue get() = getNewspaper()
    val firstPlan get() = firstSubscriptionPlan()
    val action get() = navigationEvents
    @JvmName("catalogNewspaper")
    fun getCatalogIssue() = getNewspaper()
    fun initViewModel(arguments: android.os.Bundle) = initFromArguments(arguments)
    /**
     * The options are stored before refresh runs, because refresh reads the CIDs and the response
     * through getCids and getIssueDate.
     */
    fun initPaymentOptions(options: BundlePaymentOptions) {
        paymentOptions = options
        // The covers' base address of the current service, and a reload when another service is paired.
        disposables.add(io.reactivex.Completable.fromAction(ServiceNameUpdater(this)).subscribe())
        disposables.add(app.cache4.ServiceLocator.toObservable(app.events2.ServicePairEvent::class.java)
            .filter(ServiceChangedPredicate(options)).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(ReloadHandler(this)))
        refresh()
    }
    fun startPayment(activity: FragmentActivity, bundle: Bundle, info: NewspaperBundleInfo?) = buyBundle(activity, bundle, info)
    fun postEvent(event: PurchaseEvent) = sendEvent(event)

    /**
     * Without a current service nothing is loaded or posted. Loading is only posted while some
     * source is still loading; otherwise the rows come from the updateItems callbacks.
     */
    fun refresh() {
        NewspaperUtils.getService()?.let { service ->
            subscribeToService(service)
            bundleRepository.reconcileState()
            if (bundleRepository.bundlesState.value is Resource.Loading || bundlesByCid.any { it.value.isLoading() } || newspapers.isLoading()) {
                itemsLiveData.postValue(Resource.Loading())
            }
        }
    }

    /**
     * For each CID, the resource the cache has now is stored at once, and the callback replaces it
     * with later results. The bundles subscription lasts until onCleared disposes it.
     */
    fun subscribeToService(service: Service) {
        val filter = NewspaperFilters.allFilter().apply { setService(service) }
        getCids().forEach { cid ->
            bundlesByCid[cid] = issueCache.fetch(service to cid) {
                bundlesByCid[cid] = it
                updateItems()
            }
        }
        // Every bundles emission rebuilds the rows; errors in the stream are only logged.
        val bundlesObserver = io.reactivex.internal.observers.LambdaObserver<Resource<List<Bundle>>>({ updateItems() }, { timber.log.Timber.e(it) }, io.reactivex.internal.functions.Functions.EMPTY_ACTION, io.reactivex.internal.functions.Functions.emptyConsumer())
        bundleRepository.bundlesState.subscribe(bundlesObserver)
        disposables.add(bundlesObserver)
        newspapers = newspaperFilterLoader.load(filter) {
            newspapers = it
            updateItems()
        }
    }

    /**
     * Only sources in error are reset: their cache entry is dropped so the next fetch loads again,
     * while entries with data or still loading are kept. refresh then subscribes again.
     */
    fun reloadAll() {
        bundlesByCid.forEach { (k, v) ->
            if (v.isError()) {
                NewspaperUtils.getService()?.let { issueCache.remove(it to k) }
                bundlesByCid[k] = Resource.Empty(false)
            }
        }
        if (newspapers is Resource.Error) {
            newspapers = Resource.Empty(false)
            newspaperFilterLoader.clear()
        }
        refresh()
    }

    /**
     * Subscriptions are disposed before the caches are cleared, so no late callback writes into
     * this model.
     */
    override fun onCleared() {
        super.onCleared()
        disposables.dispose()
        newspaperFilterLoader.clear()
        issueCache.clear()
    }

    // Rebuilds the items once the bundles and every newspaper list have data.
    private fun updateItems() {
        // Until the bundles state has data nothing is rebuilt, and the current rows stay as they
        // are.
        if (!bundleRepository.bundlesState.value.hasData()) return
        // Each CID's newspaper list must also have data. A CID still loading leaves the list
        // unchanged; a CID or the newspapers in error without data show the connection error,
        // whose reload (reloadAll) resets and loads them again.
        if ((bundlesByCid.values + newspapers).any { it.isError() && !it.hasData() }) {
            itemsLiveData.setValue(Resource.Error(resourcesManager.getString(R.string.error_connection), true))
            return
        }
        if (!bundlesByCid.all { it.value.hasData() }) return
        if (!newspapers.hasData()) return

        val cids = getCids()
        val bundlesResource = bundleRepository.bundlesState.value ?: Resource.Success(emptyList(), false)
        val response = paymentOptions?.getIssueResponse
        // Store products tied to a bundle (those with an internalBundleId) are matched to bundles
        // below; the others are the single-issue products.
        val bundleProducts = response?.products?.filter { it.internalBundleId != null }
        val products = response?.products?.filter { it.internalBundleId == null }
        val bundles = bundlesResource.data ?: return

        // A bundle with a matching store product is kept and given that product, even when hidden.
        // With no CIDs, only unprepaid bundles priced above zero are kept. With CIDs, e.g. ["a"],
        // a prepaid bundle covering "a" is kept even at price 0, while an unpriced, unprepaid one
        // is dropped.
        val filteredBundles = bundles.filter { bundle ->
            val product = bundleProducts?.firstOrNull { it.internalBundleId == bundle.id }
            if (product != null) {
                bundle.iapProduct = product
                true
            } else if (bundle.isHidden) {
                false
            } else if (cids == emptyList<String>()) {
                !bundle.isPrepaid && bundle.getPrice() > 0f
            } else {
                (bundle.isPrepaid || bundle.getPrice() > 0f) && bundle.hasNewspapers(*cids.toTypedArray())
            }
        }
        val bundleSkus = filteredBundles.filter { it.iapProduct?.sku != null }.map { it.iapProduct?.sku ?: "" }
        // Single-issue SKUs come first, then the SKUs of the kept bundles.
        val skuList = (products?.map { it.sku } ?: emptyList()) + bundleSkus
        // When there are SKUs, the rows and products are set only after the SKU details request
        // succeeds; with none, they are set at once.
        if (skuList.isNotEmpty()) {
            val productsObserver = io.reactivex.internal.observers.ConsumerSingleObserver<Any?>({
                productsLiveData.setValue(filteredBundles.mapNotNull { it.iapProduct })
                itemsLiveData.setValue(bundlesResource.withData(buildItems(filteredBundles, products, response)))
            }, io.reactivex.internal.functions.Functions.ON_ERROR_MISSING)
            paymentDataDelegate.billingService.getSkuDetails(skuList).subscribe(productsObserver)
            disposables.add(productsObserver)
        } else {
            productsLiveData.setValue(filteredBundles.mapNotNull { it.iapProduct })
            itemsLiveData.setValue(bundlesResource.withData(buildItems(filteredBundles, products, response)))
        }
    }

    /**
     * Sections are added in a fixed order: featured, single-issue, per-newspaper, then groups. A
     * bundle placed in a section is removed from remaining, so no later section lists it again.
     */
    internal fun buildItems(
        bundles: List<Bundle>,
        products: List<IapProduct>?,
        response: GetIssuesResponse?
    ): ArrayList<BundlePaymentOptionsItem<*>> {
        val remaining = bundles.toMutableList()
        val items = ArrayList<BundlePaymentOptionsItem<*>>()
        val cids = getCids()
        val issueDate = getIssueDate()

        // Only unprepaid, featured bundles available on the issue date qualify, cheapest first.
        val featuredBundles = remaining
            .filter { !it.isPrepaid && it.isFeatured && it.isAvailable(getIssueDate()) }
            .sortedBy { it.getPrice() }
        if (featuredBundles.isNotEmpty()) {
            // The full newspaper list is shown with the CIDs' newspapers first, dated to the issue
            // date.
            val allNewspapers = toHubNewspapers(newspapers.data ?: emptyList(), cids, issueDate)
            items.add(BundlePaymentOptionsItem.BundleTypeItem(featuredBundles, allNewspapers))
            remaining.removeAll(featuredBundles)
        }

        // Comparing with != true lets null options count as allowed.
        if (paymentOptions?.notAllowBuyingSingleIssue != true) {
            if (!products.isNullOrEmpty()) {
                for (product in products) {
                    items.add(
                        BundlePaymentOptionsItem.IapProductItem(product, response, paymentOptions?.showSingleIssueAsLatest ?: false)
                    )
                }
            } else {
                val cid = paymentOptions?.getIssueResponse?.cid
                if (cid != null) {
                    val date = getIssueDate()
                    val prepaidBundles = remaining.filter { it.isPrepaid && it.type == Bundle.Type.PrepaidIssueDateList }
                    for (bundle in prepaidBundles) {
                        // A prepaid date-list bundle without an entry for this CID is not offered here.
                        var info = bundle.newspaperInfos.firstOrNull { it.cid == cid } ?: continue
                        // The info is copied before its date is changed, so the bundle's own entry
                        // keeps its date.
                        if (info.issueDate != date && date != null) {
                            info = info.copy()
                            info.issueDate = date
                        }
                        items.add(
                            BundlePaymentOptionsItem.NewspaperBundleInfoItem(
                                info,
                                bundle,
                                paymentOptions?.showSingleIssueAsLatest ?: false
                            )
                        )
                        // Each bundle is shown once: removing it from the remaining list keeps the
                        // later per-newspaper and group sections from listing it again.
                        remaining.remove(bundle)
                    }
                }
            }
        }

        // A CID whose newspaper list is null or empty gets no per-newspaper row.
        for (cid in getCids()) {
            val cidNewspapers = bundlesByCid[cid]?.data
            if (!cidNewspapers.isNullOrEmpty()) {
                // A bundle qualifies if it is prepaid of a type other than a date list, or
                // unprepaid and covering exactly one CID. It also needs an entry for this CID or
                // for "all".
                val matchingBundles = remaining.filter { bundle ->
                    bundle.isAvailable(getIssueDate()) &&
                        (bundle.isPrepaid && bundle.type != Bundle.Type.PrepaidIssueDateList || !bundle.isPrepaid && bundle.allCids().size == 1) &&
                        bundle.newspaperInfos.any { it.cid == cid || it.cid == "all" }
                }
                val pricedBundles = matchingBundles.filter { bundle ->
                    val info = bundle.newspaperInfos.firstOrNull { it.cid == cid || it.cid == "all" }
                    (info?.price ?: 0f) > 0f || bundle.getPrice() > 0f
                }
                val bundleInfos = pricedBundles.mapNotNull { bundle ->
                    val info = bundle.newspaperInfos.firstOrNull { it.cid == cid || it.cid == "all" }
                    val price = info?.price ?: 0f
                    // This changes the bundle's own info, not a copy. For example, an unprepaid
                    // bundle priced 4.99 whose info has price 0 gets info price 4.99, which the
                    // sort below then uses.
                    if (!bundle.isPrepaid && price <= 0f && info != null) {
                        info.price = bundle.getPrice()
                    }
                    remaining.remove(bundle)
                    info?.let { bundle to it }
                }.sortedBy { it.second.price }
                if (bundleInfos.isNotEmpty()) {
                    // Passing null CIDs and date keeps the newspapers in their order and with
                    // their own dates.
                    items.add(BundlePaymentOptionsItem.NewspaperPairItem(bundleInfos, toHubNewspapers(cidNewspapers, null, null)))
                }
            }
        }

        val groupCids = getCids()
        val groupDate = getIssueDate()
        val groupItems = ArrayList<BundlePaymentOptionsItem.NewspaperBundleItem>()
        // Non-prepaid bundles are grouped by the set of newspapers they cover.
        val groupedBundles = remaining
            .filter { !it.isPrepaid && it.isAvailable(getIssueDate()) }
            .groupBy { it.allCids().sorted() }
        for ((_, groupBundles) in groupedBundles) {
            val sortedBundles = groupBundles.sortedBy { it.getPrice() }
            // A group shows the newspapers of its first bundle.
            val hubNewspapers = toHubNewspapers(groupBundles.first().newspapers, groupCids, groupDate)
            groupItems.add(BundlePaymentOptionsItem.NewspaperBundleItem(sortedBundles, hubNewspapers))
            remaining.removeAll(groupBundles)
        }
        // Groups covering fewer newspapers come first; groups of equal size keep their grouping
        // order.
        groupItems.sortBy { it.newspapers.size }
        items.addAll(groupItems)

        // The restore and footer rows are added only when some other row exists, so an empty
        // result stays empty.
        if (items.isNotEmpty()) {
            items.add(BundlePaymentOptionsItem.SixTypeItem(6, "RestorePurchasesItemView"))
            items.add(BundlePaymentOptionsItem.FiveTypeItem(5, "FooterItemView"))
        }
        return items
    }

    // Explicitly set CIDs are used as given; without them, the response's CID.
    fun getCids(): List<String> {
        val options = paymentOptions
        // Only null CIDs fall back to the response's CID. An explicit empty list stays empty: cids
        // = [] gives [], while cids = null with response CID "x" gives ["x"].
        if (options?.cids == null) {
            val cid = options?.getIssueResponse?.cid
            if (cid != null) {
                return listOf(cid)
            }
        }
        return options?.cids ?: emptyList()
    }

    companion object {

        /**
         * For newspapers [A(c1), B(c2), C(c1)] and CIDs [c1], the result is [A, C, B]. With null
         * CIDs, the order is unchanged.
         */
        fun toHubNewspapers(newspapers: List<Newspaper>, cids: List<String>?, date: Date?): ArrayList<HubItem.Newspaper> {
            val result = ArrayList<HubItem.Newspaper>()
            var index = 0
            for (item in newspapers) {
                var newspaper = item
                if (cids != null && cids.contains(newspaper.cid)) {
                    if (date != null && newspaper.issueDate != date) {
                        // Cloning keeps the cached newspaper's own issue date unchanged.
                        newspaper = newspaper.clone() as Newspaper
                        newspaper.issueDate = date
                    }
                    // Newspapers of the given CIDs come first, in their original order.
                    result.add(index, HubItem.Newspaper(newspaper))
                    index++
                    continue
                }
                result.add(HubItem.Newspaper(newspaper))
            }
            return result
        }
    }
}

/**
 * The products the payment options list shows: those of the single-issue rows, then those of the
 * bundles; the items' state (loading, error) is kept.
 */
object BundleItemsMerger : (Resource<List<BundlePaymentOptionsItem<*>>>?, List<IapProduct>?) -> Resource<List<IapProduct>>? {
    /**
     * Null rows give null. Rows without data give null products, and otherwise the first product
     * of each single-issue row is followed by the bundle products.
     */
    override fun invoke(items: Resource<List<BundlePaymentOptionsItem<*>>>?, bundleProducts: List<IapProduct>?): Resource<List<IapProduct>>? {
        val resource = items ?: return null
        val products = resource.data?.let { rows ->
            rows.filterIsInstance<BundlePaymentOptionsItem.IapProductItem>().map { it.items.first() } + bundleProducts.orEmpty()
        }
        // Success with no rows becomes an error in withData, so the cast only drops the nullability.
        @Suppress("UNCHECKED_CAST")
        return resource.withData(products) as Resource<List<IapProduct>>
    }
}
