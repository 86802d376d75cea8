package app.paymentoptions

import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle
import com.evsanor.pressreader.android.core.catalog.bundles.NewspaperBundleInfo
import com.evsanor.pressreader.android.iap.IapProduct
import com.evsanor.pressreader.android.publications.model.HubItem

/**
 * Equality needs the same class, type and item list, with the list compared element by element.
 */
abstract class BundlePaymentOptionsItemView<out T>(val items: List<T>, val type: Int) {

    /**
     * Wraps a single item in a one-element list.
     */
    constructor(type: Int, item: T) : this(listOf(item), type)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as BundlePaymentOptionsItemView<*>

        if (type != other.type) return false
        if (items != other.items) return false

        return true
    }

    override fun hashCode(): Int {
        var result = type
        result = 31 * result + items.hashCode()
        return result
    }

    companion object {

        fun toPricePairs(bundles: List<Bundle>): ArrayList<Pair<Int, Float>> {
            // The IAP raw price wins over the bundle's own price when one is present.
            return bundles.map { Pair(it.getPeriod(), it.iapProduct?.priceRaw?.toFloat() ?: it.getPrice()) }.toCollection(ArrayList())
        }

        // Picks the pair with the lowest price
        fun findMaxPrice(map: List<Pair<Int, Float>>): Pair<Int, Float> {
            // An empty list returns the sentinel (0, Float.MAX_VALUE); on equal prices the earlier
            // pair is kept.
            var maxPair = Pair(0, Float.MAX_VALUE)
            for (pricePair in map) {
                if (maxPair.second > pricePair.second) maxPair = pricePair
            }
            return maxPair
        }
    }

    abstract fun getLabel(): Any?

    class FiveTypeItem(type: Int, value: String) : BundlePaymentOptionsItemView<String>(type, value) {

        override fun getLabel(): Any? {
            return 5
        }
    }

    class BundleTypeItem(bundles: List<Bundle>, val newspapers: ArrayList<HubItem.Newspaper>) : BundlePaymentOptionsItemView<Bundle>(bundles, 1) {
        /**
         * Both prices are computed lazily, once, on first access.
         */
        val pricePairs: Lazy<ArrayList<Pair<Int, Float>>> = lazy { toPricePairs(bundles) }
        val maxPrice: Lazy<Pair<Int, Float>> = lazy { findMaxPrice(pricePairs.value) }

        override fun getLabel(): Any? {
            // Throws if the bundle list is empty.
            return items.first().id
        }
    }

    class NewspaperPairItem(bundles: List<Pair<Bundle, NewspaperBundleInfo>>, val newspapers: ArrayList<HubItem.Newspaper>) : BundlePaymentOptionsItemView<Pair<Bundle, NewspaperBundleInfo>>(bundles, 2) {
        val pricePairs: Lazy<ArrayList<Pair<Int, Float>>> = lazy {
            // Pairs are sorted by bundle status before pricing, so on equal prices the winner
            // depends on that order.
            bundles.sortedWith(BundleStatusComparator())
                    .map { Pair(it.first.getPeriod(), it.first.iapProduct?.priceRaw?.toFloat() ?: it.second.price) }.toCollection(ArrayList())
        }
        val maxPrice: Lazy<Pair<Int, Float>> = lazy { findMaxPrice(pricePairs.value) }

        override fun getLabel(): Any {
            return items.first().first.id
        }
    }

    class NewspaperBundleItem(bundles: List<Bundle>, val newspapers: ArrayList<HubItem.Newspaper>) : BundlePaymentOptionsItemView<Bundle>(bundles, 3) {
        val pricePairs: Lazy<ArrayList<Pair<Int, Float>>> = lazy { toPricePairs(bundles) }
        val maxPrice: Lazy<Pair<Int, Float>> = lazy { findMaxPrice(pricePairs.value) }

        override fun getLabel(): Any? {
            return items.first().id
        }
    }

    class NewspaperBundleInfoItem(newspaperBundleInfo: NewspaperBundleInfo, val bundle: Bundle, val isSelected: Boolean) : BundlePaymentOptionsItemView<NewspaperBundleInfo>(4, newspaperBundleInfo) {

        override fun getLabel(): Any? {
            return items.first().cid
        }
    }

    class SixTypeItem(type: Int, value: String) : BundlePaymentOptionsItemView<String>(type, value) {

        override fun getLabel(): Any? {
            return 6
        }
    }

    class IapProductItem(singleIapProduct: IapProduct, val issues: GetIssuesResponse?, val isEntertainmentSingleIapProduct: Boolean) : BundlePaymentOptionsItemView<IapProduct>(7, singleIapProduct) {

        override fun getLabel(): Any? {
            // Falls back to an empty label when the product has no id.
            return items.first().sku ?: ""
        }
    }
}
