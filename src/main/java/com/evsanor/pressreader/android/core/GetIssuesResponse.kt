/*
 * Holds one issue as the server describes it: a raw attribute map read through typed getters such
 * as cid, title, price and date, the in-app products and bundles that sell it, and some state
 * flags. attachDetails joins store product details onto the products by sku. writeToParcel and
 * CREATOR move the whole object between screens, writing and reading fields in one fixed order,
 * with the service sent by name and looked up again on read.
 */
package com.evsanor.pressreader.android.core

import android.os.Parcel
import android.os.Parcelable
import com.android.billingclient.api.ProductDetails
import app.calrilor.handlers.NewspaperUtils
import com.evsanor.pressreader.android.core.purchase.BundleProduct
import com.evsanor.pressreader.android.iap.IapProduct
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The server's answer to get-issues for one issue: the issue's attributes (cid, date, title and
 * the order result), the in-app products and bundles that sell it, and how it may be opened.
 */
class GetIssuesResponse @JvmOverloads constructor(
    /** The attributes of the response's issue element and the order's result fields. */
    @JvmField val attributes: HashMap<String, String> = HashMap(),
    products: List<IapProduct>? = null,
    @JvmField var bundleProducts: List<BundleProduct> = emptyList(),
    @JvmField var service: Service? = null,
    /** The issue opens with its supplements. */
    @JvmField var free: Boolean = false,
    @JvmField var canRead: Boolean = false,
) : Parcelable {
    /** The products that sell the issue; empty when none were offered. */
    @JvmField
    var iapProducts: List<IapProduct> = products ?: emptyList()

    /** The skus of iapProducts still to be offered. */
    @JvmField
    val iapProductSkus: MutableList<String> = iapProducts.mapNotNull { it.sku }.toMutableList()

    /**
     * These four start false or null and are set later, by callers or by CREATOR. iapProductSkus
     * is built once from the constructor's products and skips null skus, so reassigning
     * iapProducts later leaves it unchanged.
     */
    @JvmField var purchased = false
    @JvmField var subscriptionOnly = false
    @JvmField var skipDownload = false
    @JvmField var surveyUrl: String? = null

    /**
     * products, properties, isPurchased, issueCid, issueDate and includeSupplements only read
     * through to iapProducts, attributes, purchased, cid, date and free.
     */
    val products: List<IapProduct>
        get() = iapProducts

    val includeSupplements: Boolean
        get() = free

    /** Gives each product the store's description of its sku, where the store has one. */
    fun attachDetails(details: Map<String, ProductDetails>) {
        // Changes the product objects in place. A product with a null sku, or with no entry in
        // details, keeps its productInfo. For example, with skus a and b and details only for a,
        // only a's product is updated.
        iapProducts.forEach { product -> product.sku?.let { details[it] }?.let { product.productInfo = it } }
    }

    val properties: HashMap<String, String>
        get() = attributes

    val isPurchased: Boolean
        get() = purchased

    val cid: String?
        get() = attributes["cid"]

    val issueCid: String?
        get() = cid

    val title: String?
        get() = attributes["issue-title"]

    val ticket: String?
        get() = attributes["ticket"]

    /** The issue's price, from the "price" attribute (its currency is "price-currency"); 0 when absent. */
    val price: Double
        get() = attributes["price"]?.toDoubleOrNull() ?: 0.0

    /** The issue date, from the "date" attribute (yyyy-MM-dd); null when absent or unreadable. */
    val date: Date?
        get() = attributes["date"]?.let {
            try {
                // A new formatter on each read, so none is shared across threads. It is lenient,
                // so out-of-range fields roll over instead of failing, and text after the date is
                // ignored.
                SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(it)
            } catch (e: ParseException) {
                null
            }
        }

    val issueDate: Date?
        get() = date

    /** Screens hand the response on in their arguments: the service goes by its name. */
    override fun writeToParcel(out: Parcel, flags: Int) {
        // The order here must match createFromParcel exactly. The map goes as its size followed by
        // key and value pairs, so a map holding cid and date writes 2 and then four strings.
        out.writeInt(attributes.size)
        attributes.forEach { (key, value) ->
            out.writeString(key)
            out.writeString(value)
        }
        out.writeTypedList(iapProducts)
        out.writeInt(bundleProducts.size)
        // Bundle products go field by field, with booleans as 1 or 0, in the order of
        // BundleProduct's constructor arguments on read.
        bundleProducts.forEach {
            out.writeInt(it.id)
            out.writeString(it.name)
            out.writeInt(if (it.isSubscription) 1 else 0)
            out.writeInt(if (it.nonConsumable) 1 else 0)
            out.writeInt(if (it.isRenewable) 1 else 0)
            out.writeString(it.priceText)
            out.writeInt(it.issueDateTo.value)
            out.writeString(it.issueDateTo.type)
        }
        // Only the name is written; a null service reads back as null.
        out.writeString(service?.name)
        // The five flags go as one array in this order; the reader uses a BooleanArray of the same
        // size, which readBooleanArray requires.
        out.writeBooleanArray(booleanArrayOf(free, canRead, purchased, subscriptionOnly, skipDownload))
        out.writeString(surveyUrl)
        // The sku list goes last, as by now it may differ from the products' skus.
        out.writeStringList(iapProductSkus)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<GetIssuesResponse> {
            override fun createFromParcel(parcel: Parcel): GetIssuesResponse {
                val attributes = HashMap<String, String>()
                repeat(parcel.readInt()) {
                    // Null keys and values read back as empty strings.
                    val key = parcel.readString() ?: ""
                    attributes[key] = parcel.readString() ?: ""
                }
                val products = parcel.createTypedArrayList(IapProduct.CREATOR) ?: emptyList<IapProduct>()
                val bundles = List(parcel.readInt()) {
                    // Kotlin evaluates these arguments left to right, which matches the write
                    // order: id, name, three flags, price text, then the issue-date pair.
                    BundleProduct(
                        parcel.readInt(), parcel.readString(), parcel.readInt() != 0, parcel.readInt() != 0,
                        parcel.readInt() != 0, parcel.readString() ?: "",
                        BundleProduct.IssueDateTo(parcel.readInt(), parcel.readString()),
                    )
                }
                // A name that findService does not match leaves service null.
                val service = parcel.readString()?.let { NewspaperUtils.findService(it) }
                val flags = BooleanArray(5).also { parcel.readBooleanArray(it) }
                return GetIssuesResponse(attributes, products, bundles, service, flags[0], flags[1]).apply {
                    purchased = flags[2]
                    subscriptionOnly = flags[3]
                    skipDownload = flags[4]
                    surveyUrl = parcel.readString()
                    // The constructor rebuilt iapProductSkus from the products, so that list is
                    // replaced here by the written one; skus taken off before parceling stay off.
                    iapProductSkus.clear()
                    parcel.createStringArrayList()?.let { iapProductSkus.addAll(it) }
                }
            }

            override fun newArray(size: Int): Array<GetIssuesResponse?> = arrayOfNulls(size)
        }
    }
}
