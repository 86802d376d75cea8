/*
 * Wraps one BillingClient for its whole life: startConnection first, then queries and purchase
 * flows, and finally release or dispose. The three subjects are the shared state that screens
 * observe: readiness, given once, and whether a purchase or a load is running. Every purchase
 * update the store pushes goes through onPurchasesUpdated into PurchasesHandler, which hands each
 * purchase to purchaseListener; acknowledge and consume pass their answers to handler objects of
 * their own.
 */
package app.billing.flow

import android.app.Activity
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.SingleSubject

/**
 * Play Billing for the payment screens. [readySubject] tells whether the store answered the
 * connection; with no store behind the client nothing is ever bought. Purchases the store reports
 * go to [purchaseListener] with their acknowledged flag.
 */
class BillingService(builder: BillingClient.Builder) {

    /**
     * A SingleSubject keeps only its first value, so a later reconnection cannot change the answer
     * that subscribers get.
     */
    val readySubject: SingleSubject<Boolean> = SingleSubject.create()
    /**
     * Starts false; it turns true when a purchase sheet opens or a consume starts, and false on
     * any purchase update or on a disconnect.
     */
    val purchasingSubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
    val loadingSubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)

    /**
     * While this is null, including after release, purchases that the store reports are dropped.
     */
    var purchaseListener: ((Purchase, Boolean) -> Unit)? = null

    /**
     * The listener is set before build, so every purchase update from the store reaches
     * onPurchasesUpdated; pending purchases of one-time products are enabled as the library
     * requires.
     */
    val billingClient: BillingClient = builder
        .setListener { result, purchases -> onPurchasesUpdated(result, purchases) }
        .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
        .build()

    fun startConnection() {
        // Loading is raised before connecting, and the setup result is handed to a new
        // BillingSetupHandler.
        loadingSubject.onNext(true)
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(result: BillingResult) {
                BillingSetupHandler(this@BillingService).onBillingSetupResult(result)
            }

            override fun onBillingServiceDisconnected() {
                // A dropped connection clears both flags, so neither stays raised.
                purchasingSubject.onNext(false)
                loadingSubject.onNext(false)
            }
        })
    }

    /**
     * Opens the store's purchase sheet for the product of [details]; a subscription is offered
     * with its first offer. Without store details nothing can be bought and nothing opens.
     */
    fun launchPurchase(activity: Activity, details: ProductDetails?) {
        if (details == null) return
        val productParams = BillingFlowParams.ProductDetailsParams.newBuilder()
            .setProductDetails(details)
            .apply { details.subscriptionOfferDetails?.firstOrNull()?.let { setOfferToken(it.offerToken) } }
            .build()
        // Raised only once the details are known; onPurchasesUpdated clears it again whatever the
        // store answers, a cancel included.
        purchasingSubject.onNext(true)
        billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setProductDetailsParamsList(listOf(productParams)).build())
    }

    /** Acknowledges a subscription; [callback] runs once the store confirmed it. */
    fun acknowledge(purchase: Purchase, callback: () -> Unit) {
        loadingSubject.onNext(true)
        val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
        // The answer comes through the library's callback, and each call handles it with a new
        // PurchaseAcknowledger.
        billingClient.acknowledgePurchase(params) { result ->
            PurchaseAcknowledger(purchase, this, callback).onAcknowledgeResponse(result)
        }
    }

    /** Consumes a one-time purchase so it can be bought again; [callback] runs once it is consumed. */
    fun consume(purchase: Purchase, callback: () -> Unit) {
        // Unlike acknowledge, a consume raises purchasing and not loading.
        purchasingSubject.onNext(true)
        val params = ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
        billingClient.consumeAsync(params) { result, token ->
            PurchaseConsumer(purchase, this, callback).onConsumeResponse(result, token)
        }
    }

    /**
     * The store's details of [skus] by product id, asked as one-time products and as
     * subscriptions; products the store does not know, or a store that does not answer, are left out.
     */
    fun getSkuDetails(skus: List<String?>): Single<Map<String, ProductDetails>> =
        Single.zip(
            queryProductDetails(skus, BillingClient.ProductType.INAPP),
            queryProductDetails(skus, BillingClient.ProductType.SUBS)
        ) { inApp, subs -> subs + inApp }

    /** Whether the store knows the product [sku]. */
    fun hasSkuDetails(sku: String): Single<Boolean> = getSkuDetails(listOf(sku)).map { it.containsKey(sku) }

    /**
     * Nulls and duplicates are removed first, so "a", null and "a" ask for the single product "a";
     * getSkuDetails then merges the two maps, and the in-app entry wins when both have the same
     * id.
     */
    private fun queryProductDetails(skus: List<String?>, type: String): Single<Map<String, ProductDetails>> =
        Single.create { emitter ->
            val products = skus.filterNotNull().distinct().map {
                QueryProductDetailsParams.Product.newBuilder().setProductId(it).setProductType(type).build()
            }
            // With nothing to ask, an empty map is emitted without calling the store.
            if (products.isEmpty()) {
                emitter.onSuccess(emptyMap())
            } else {
                val params = QueryProductDetailsParams.newBuilder().setProductList(products).build()
                // Only the returned list is used; it is keyed by productId, and a later entry with
                // the same id replaces an earlier one.
                billingClient.queryProductDetailsAsync(params) { _, details ->
                    emitter.onSuccess(details.associateBy { it.productId })
                }
            }
        }

    private fun onPurchasesUpdated(result: BillingResult, purchases: List<Purchase>?) {
        // Any update, a cancel or an error included, ends the purchasing state.
        purchasingSubject.onNext(false)
        // Only an OK result that has a list goes on, as a batch flagged false.
        if (result.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            PurchasesHandler(this).invoke(purchases to false)
        }
    }

    fun release() {
        // The listener is cleared before the connection ends, so nothing reaches it afterwards.
        purchaseListener = null
        billingClient.endConnection()
    }

    fun dispose() {
        release()
        // Completing these subjects ends their subscribers; readySubject is left as it is.
        purchasingSubject.onComplete()
        loadingSubject.onComplete()
    }

    /** Hands each purchase of a batch, with the batch's acknowledged flag, to the listener. */
    class PurchasesHandler(private val service: BillingService) : (Pair<List<Purchase>, Boolean>) -> Unit {
        override fun invoke(batch: Pair<List<Purchase>, Boolean>) {
            // The listener is read once per batch; if none is set, the whole batch is dropped.
            val listener = service.purchaseListener ?: return
            for (purchase in batch.first) {
                listener(purchase, batch.second)
            }
        }
    }
}
