/*
 * Plays two roles on one presenter object, cast for each use: as a Single source it queries in-app
 * purchases, and as a mapper it pairs an issue list with its latest issues.
 */
package app.billing.flow

import app.catalog3.CatalogLoader
import com.evsanor.pressreader.android.core.catalog.Issue
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryPurchasesParams
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import io.reactivex.functions.Function

class InAppQueryFlow(private val presenter: Any) : SingleOnSubscribe<List<Purchase>>,
	Function<List<Issue>, Single<List<Issue>>> {

	override fun subscribe(emitter: SingleEmitter<List<Purchase>>) {
		val presenter = presenter as BillingService
		// Each subscription sends a fresh query, and the listener completes the emitter.
		presenter.billingClient.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.SkuType.INAPP)
                .build(),
            InAppResponseListener(presenter, emitter)
        )
	}

    /**
     * Pairs the list with its loaded issue dates and merges both through ListMerger.
     */
    @Throws(Exception::class)
    override fun apply(t: List<Issue>): Single<List<Issue>> {
	    val target = presenter as CatalogLoader
	    // The zip result is the input list unchanged, because ListMerger only stores the fetched
	    // issues through the loader.
	    return Single.zip(Single.just(t), target.fetchLatestIssues(t), ListMerger(target))
    }
}
