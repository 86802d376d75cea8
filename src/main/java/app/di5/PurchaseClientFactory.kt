/*
 * Makes a new store client on each get. It builds a BillingAdapter builder over the context, gives
 * it a new PurchaseCoordinator for pending purchases and wraps the builder in BillingService.
 */
package app.di5

import android.content.Context
import app.billing.flow.BillingService
import app.billingapi.BillingAdapter
import app.billingapi.PurchaseCoordinator
import dagger.internal.Factory
import javax.inject.Provider
class PurchaseClientFactory(
    val module: BaseAuthProvider,
    val contextProvider: Provider<Context>,
) : Factory<BillingService> {

    override fun get(): BillingService {
        val context = contextProvider.get()
        val builder = BillingAdapter.Builder(context)
        builder.pendingPurchases = PurchaseCoordinator()
        return BillingService(builder)
    }
}
