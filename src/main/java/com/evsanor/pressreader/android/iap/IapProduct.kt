/*
 * Holds one in-app product's store identity, subscription flags, price and offer data, and moves
 * it between Android components as a Parcelable. The primary constructor stores every field, while
 * the secondary one turns a start date written as days-ago text into a Date counted back from now.
 * writeToParcel and CREATOR must keep the same field order. equals, hashCode and the parcel all
 * cover the same fifteen fields, so productInfo and catalogItems are not compared and do not
 * survive parcelling.
 */
package com.evsanor.pressreader.android.iap

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.android.billingclient.api.ProductDetails
import com.evsanor.pressreader.android.core.catalog.Issue
import dates.DateFormats
import timber.log.Timber
import java.util.Calendar
import java.util.Date

class IapProduct : Parcelable {

    /**
     * Every optional field has a default, so a caller that passes only the identity and flags gets
     * no start date, no price, 0.0, an empty currency, priority 0 and no offer.
     */
    constructor(
        name: String?,
        sku: String?,
        internalBundleId: String?,
        isSubscription: Boolean,
        isGoogleSubscription: Boolean = false,
        isNonConsumable: Boolean,
        isRenewable: Boolean,
        subscriptionStartDate: Date? = null,
        productPrice: String? = null,
        priceRaw: Double = 0.0,
        currency: String = "",
        hasAllCid: Boolean = false,
        orderPriority: Int = 0,
        offerPosition: Int? = null,
        offerText:  String? = null
    ) {
        this.productPrice = productPrice
        this.priceRaw = priceRaw
        this.currency = currency
        this.name = name
        this.sku = sku
        this.internalBundleId = internalBundleId
        this.isSubscription = isSubscription
        this.isGoogleSubscription = isGoogleSubscription
        this.isNonConsumable = isNonConsumable
        this.isRenewable = isRenewable
        this.subscriptionStartDate = subscriptionStartDate
        this.hasAllCid = hasAllCid
        this.orderPriority = orderPriority
        this.offerPosition = offerPosition
        this.offerText = offerText
    }

    /**
     * Delegates with the defaults of the primary constructor, including isGoogleSubscription
     * false, and only then may replace subscriptionStartDate.
     */
    constructor(
        name: String?,
        sku: String?,
        subscriptionStartDate: String?,
        internalBundleId: String?,
        isSubscription: Boolean,
        isNonConsumable: Boolean,
        isRenewable: Boolean
    ) : this(name, sku, internalBundleId, isSubscription, isNonConsumable = isNonConsumable, isRenewable = isRenewable) {
        // Non-subscriptions and empty text keep the null start date from the delegated call.
        if (isSubscription && !TextUtils.isEmpty(subscriptionStartDate)) {
            // -1 is passed in and then checked as the no-result value, so a text that cannot be
            // parsed leaves the date null.
            val daysAgo = DateFormats.parseDaysAgo(-1, subscriptionStartDate)
            if (daysAgo != -1) {
                try {
                    val cal = Calendar.getInstance()
                    // Counts back whole days from the current moment, keeping today's time of day,
                    // so daysAgo 3 on the 10th at 14:00 gives the 7th at 14:00.
                    cal.add(Calendar.DATE, -daysAgo)
                    this.subscriptionStartDate = cal.time
                } catch (e: Exception) {
                    // A failure is only logged, and the start date stays null.
                    Timber.e(e)
                }
            }
        }
    }

    var name: String?
    val sku: String?
    val internalBundleId: String?
    val isSubscription: Boolean
    var isGoogleSubscription = false
    val isNonConsumable: Boolean
    val isRenewable: Boolean
    /**
     * Set after construction, so it is not parcelled, compared or hashed.
     */
    var productInfo: ProductDetails? = null

    /** The store's details of this product, once fetched. */
    val details: ProductDetails?
        get() = productInfo
    var subscriptionStartDate: Date? = null

    var productPrice: String?

    var priceRaw: Double

    var currency: String

    var hasAllCid: Boolean

    /**
     * Like productInfo, it is left out of the parcel, equals and hashCode, so it is empty after
     * unparcelling.
     */
    var catalogItems: List<Issue> = emptyList()

    var orderPriority: Int
    var offerPosition: Int?
    var   offerText:  String?
    override fun describeContents(): Int {
        // 0 means the parcel carries no file descriptors.
        return 0
    }

    /**
     * The write order here is the read order in createFromParcel, so any field added or moved must
     * change both in the same way.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
        out.writeString(sku)
        out.writeString(internalBundleId)
        // Booleans go in as 1 or 0, and the reader treats any non-zero value as true.
        out.writeInt(if (isSubscription) 1 else 0)
        out.writeInt(if (isGoogleSubscription) 1 else 0)
        out.writeInt(if (isNonConsumable) 1 else 0)
        out.writeInt(if (isRenewable) 1 else 0)
        // The Date is serialized, and a null date is written and read back as null.
        out.writeSerializable(subscriptionStartDate)
        out.writeString(productPrice)
        out.writeDouble(priceRaw)
        // currency is never null here, which the reader relies on when it applies !! to this
        // string.
        out.writeString(currency)
        out.writeInt(if (hasAllCid) 1 else 0)
        out.writeInt(orderPriority)
        // A presence flag precedes the optional offer position
        val position = offerPosition
        if (position == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // For example, a null position writes the single int 0, and position 5 writes 1 then
            // 5.
            out.writeInt(position)
        }
        out.writeString(offerText)
    }

    /**
     * Mixes the same fields that equals compares with the usual multiply-by-31 chain, giving nulls
     * 0, so equal products hash alike.
     */
    override fun hashCode(): Int {
        var result = name?.hashCode() ?: 0
        result = 31 * result + (sku?.hashCode() ?: 0)
        result = 31 * result + (internalBundleId?.hashCode() ?: 0)
        result = 31 * result + isSubscription.hashCode()
        result = 31 * result + isGoogleSubscription.hashCode()
        result = 31 * result + isNonConsumable.hashCode()
        result = 31 * result + isRenewable.hashCode()
        result = 31 * result + (subscriptionStartDate?.hashCode() ?: 0)
        result = 31 * result + (productPrice?.hashCode() ?: 0)
        result = 31 * result + priceRaw.hashCode()
        result = 31 * result + currency.hashCode()
        result = 31 * result + hasAllCid.hashCode()
        result = 31 * result + orderPriority
        result = 31 * result + (offerPosition?.hashCode() ?: 0)
        result = 31 * result + (offerText?.hashCode() ?: 0)
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is IapProduct) {
            return false
        }
        if (name != other.name) { return false }
        if (sku != other.sku) { return false }
        if (internalBundleId != other.internalBundleId) { return false }
        if (isSubscription != other.isSubscription) { return false }
        if (isGoogleSubscription != other.isGoogleSubscription) { return false }
        if (isNonConsumable != other.isNonConsumable) { return false }
        if (isRenewable != other.isRenewable) { return false }
        if (subscriptionStartDate != other.subscriptionStartDate) { return false }
        if (productPrice != other.productPrice) { return false }
        if (priceRaw.compareTo(other.priceRaw) != 0) { return false }
        if (currency != other.currency) { return false }
        if (hasAllCid != other.hasAllCid) { return false }
        if (orderPriority != other.orderPriority) { return false }
        if (offerPosition != other.offerPosition) { return false }
        return offerText == other.offerText
    }

    override fun toString(): String {
        return "IapProduct(name=$name, sku=$sku, internalBundleId=$internalBundleId, isSubscription=$isSubscription, isGoogleSubscription=$isGoogleSubscription, isNonConsumable=$isNonConsumable, isRenewable=$isRenewable, subscriptionStartDate=$subscriptionStartDate, productPrice=$productPrice, priceRaw=$priceRaw, currency=$currency, hasAllCid=$hasAllCid, orderPriority=$orderPriority, offerPosition=$offerPosition, offerText=$offerText)"
    }


    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<IapProduct> = object : Parcelable.Creator<IapProduct> {
            override fun createFromParcel(`in`: Parcel): IapProduct {
                // The arguments follow the parameter order of the primary constructor, which is
                // also the write order of writeToParcel.
                return IapProduct(
                    `in`.readString(),
                    `in`.readString(),
                    `in`.readString(),
                    `in`.readInt() != 0,
                    `in`.readInt() != 0,
                    `in`.readInt() != 0,
                    `in`.readInt() != 0,
                    `in`.readSerializable() as Date?,
                    `in`.readString(),
                    `in`.readDouble(),
                    `in`.readString()!!,
                    `in`.readInt() != 0,
                    `in`.readInt(),
                    `in`.readInt().let { if (it == 0) null else `in`.readInt()},
                    `in`.readString()
                )
            }

            // Returns an array of nulls that the platform fills as it reads products.
            override fun newArray(size: Int): Array<IapProduct?> {
                return arrayOfNulls(size)
            }
        }
    }
}
