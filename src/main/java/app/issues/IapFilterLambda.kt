/*
 * Filters the in-app products on an IssueAccessStatus in place. It keeps only products whose SKU
 * appears in the verified list it receives, then returns the same status object.
 */
package app.issues

import app.ixrifen.IssueAccessStatus
import com.evsanor.pressreader.android.iap.IapProduct

class IapFilterLambda(
    private val store: IssueAccessStatus,
) : kotlin.jvm.functions.Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        val verifiedIapProduct = p1 as List<*>
        val products = store.iapProducts as MutableList<IapProduct>
        // Keeps only the products whose SKU was verified
        val verified = products
            .filter {
                verifiedIapProduct.contains((it as IapProduct).sku)
            }
        // The filtered copy is built first and then written back into the same list, so the status
        // keeps its list instance; products with SKUs a, b, c and verified [c, a] leave [a, c].
        products.clear()
        products.addAll(verified)
        return store
    }
}
