/*
 * Defines each kind of DeepLinkItem as a Parcelable subclass of one sealed base, so an item can be
 * written to an Android Parcel and rebuilt from it. Each subclass's writeToParcel writes its
 * fields in a fixed order, and the createFromParcel of its CREATOR reads them back in exactly that
 * order. Booleans travel as ints and come back as true for any nonzero value. The base flag
 * requiresNetwork is written to the parcel only by MyPublications. Every other subclass gets it
 * back from its own constructor, so it never depends on parcel contents. The objects that carry no
 * data still write and read one int.
 */
package com.evsanor.pressreader.android.deeplinking

import android.os.Parcel
import android.os.Parcelable
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

/**
 * requiresNetwork defaults to false, so a subclass that passes nothing to this constructor is
 * always false. Only PublicationsList, BookDetails and BooksList fix it to true, and
 * MyPublications takes it from its caller.
 */
sealed class DeepLinkItem(val requiresNetwork: Boolean = false) : Parcelable {

    /**
     * Every field has a default, so MyLibrary() is valid and yields two null strings and two false
     * flags. Its parcel layout is string, string, int, int.
     */
    data class MyLibrary(
        val cid: String? = null,
        val date: String? = null,
        val forceDownload: Boolean = false,
        val reloadCatalog: Boolean = false
    ) : DeepLinkItem() {

        /**
         * Zero means the parcel holds no file descriptors. Every subclass in this hierarchy
         * returns the same value.
         */
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.run {
                writeString(cid)
                writeString(date)
                // Booleans are encoded as 1 or 0 because the fields are written with plain int
                // calls; the creator turns them back with != 0.
                writeInt(if (forceDownload) 1 else 0)
                writeInt(if (reloadCatalog) 1 else 0)
            }
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<MyLibrary> {
                // Arguments are read in write order: cid, date, forceDownload, reloadCatalog. Both
                // pairs have matching types, so swapping two reads would not fail; it would
                // silently exchange the values, for example cid and date.
                override fun createFromParcel(parcel: Parcel) = MyLibrary(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt() != 0,
                    parcel.readInt() != 0
                )

                // Creates the typed, null-filled array that the Parcelable.Creator contract
                // requires when a parcel holds an array of this type.
                override fun newArray(size: Int) = arrayOfNulls<MyLibrary?>(size)
            }
        }
    }

    /**
     * This is a plain class, not a data class, so equals is identity and two instances with the
     * same flag are not equal. It is the one subclass whose parcel layout is the base flag itself:
     * MyPublications(true) writes 1, and reading that back gives an item with requiresNetwork
     * true.
     */
    class MyPublications(requiresNetwork: Boolean) : DeepLinkItem(requiresNetwork) {

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(if (requiresNetwork) 1 else 0) // the item's only data is requiresNetwork
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<MyPublications> {
                // The int holds requiresNetwork and must be consumed. Data written after this item
                // in the same parcel then starts at the right position.
                override fun createFromParcel(parcel: Parcel): MyPublications {
                    return MyPublications(parcel.readInt() != 0)
                }

                override fun newArray(size: Int) = arrayOfNulls<MyPublications?>(size)
            }
        }
    }

    /**
     * Five nullable filter strings are followed by a flag and an ordered list. With all defaults
     * the item parcels as five nulls, a 0 and an empty list.
     */
    data class PublicationsCatalog(
        val country: String? = null,
        val region: String? = null,
        val type: String? = null,
        val language: String? = null,
        val category: String? = null,
        val reloadCatalog: Boolean = false,
        val filterSequence: List<String> = emptyList()
    ) : DeepLinkItem() {

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.run {
                writeString(country)
                writeString(region)
                writeString(type)
                writeString(language)
                writeString(category)
                writeInt(if (reloadCatalog) 1 else 0)
                // The list is written as a count followed by each string. An empty list writes a
                // count of 0 and reads back as an empty list, not null.
                writeStringList(filterSequence)
            }
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<PublicationsCatalog> {
                // The !! holds because filterSequence is non-null, so the writer never emits the
                // null-list form. createStringArrayList then always returns a list, possibly an
                // empty one.
                override fun createFromParcel(parcel: Parcel) = PublicationsCatalog(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt() != 0,
                    parcel.createStringArrayList()!!
                )

                override fun newArray(size: Int) = arrayOfNulls<PublicationsCatalog?>(size)
            }
        }
    }

    /**
     * requiresNetwork is fixed to true here and is not written to the parcel. Rebuilding through
     * the constructor restores it.
     */
    data class PublicationsList(
        val newspaperFilter: NewspaperFilter
    ) : DeepLinkItem(true) {

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            // writeParcelable records the filter's class name before its own data and passes the
            // caller's flags through unchanged.
            out.writeParcelable(newspaperFilter, flags)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<PublicationsList> {
                // The class loader of PublicationsList is used to resolve the recorded class name
                // into NewspaperFilter's creator. The !! matches the non-null property, which
                // means a null was never written.
                override fun createFromParcel(parcel: Parcel) = PublicationsList(
                    parcel.readParcelable<NewspaperFilter>(PublicationsList::class.java.classLoader)!!
                )

                override fun newArray(size: Int) = arrayOfNulls<PublicationsList?>(size)
            }
        }
    }

    /**
     * The whole layout is a single long, so the write and the read each move exactly eight bytes.
     */
    data class Reader(
        val myLibraryItemId: Long
    ) : DeepLinkItem() {

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeLong(myLibraryItemId)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Reader> {
                override fun createFromParcel(parcel: Parcel) = Reader(
                    parcel.readLong()
                )

                override fun newArray(size: Int) = arrayOfNulls<Reader?>(size)
            }
        }
    }

    /**
     * There are no defaults, so every field must be supplied. Five nullable strings precede the
     * isNewUser flag in the parcel.
     */
    data class Authorization(
        val username: String?,
        val password: String?,
        val server: String?,
        val signInProvider: String?,
        val authKey: String?,
        val isNewUser: Boolean
    ) : DeepLinkItem() {

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.run {
                writeString(username)
                writeString(password)
                writeString(server)
                writeString(signInProvider)
                writeString(authKey)
                writeInt(if (isNewUser) 1 else 0)
            }
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Authorization> {
                // The five reads return strings in the order username, password, server,
                // signInProvider, authKey. Because all of them are String?, reordering any two
                // fields in either method swaps their values without any error.
                override fun createFromParcel(parcel: Parcel) = Authorization(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt() != 0
                )

                override fun newArray(size: Int) = arrayOfNulls<Authorization?>(size)
            }
        }
    }

    /**
     * This is the second subclass that fixes requiresNetwork to true; like the others, it is
     * restored by the constructor rather than read from the parcel.
     */
    data class BookDetails(
        val bookId: String
    ) : DeepLinkItem(true) {

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(bookId)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<BookDetails> {
                // bookId is declared non-null, so writeString never received null and the !!
                // assertion cannot trip on a parcel written by this class.
                override fun createFromParcel(parcel: Parcel) = BookDetails(
                    parcel.readString()!!
                )

                override fun newArray(size: Int) = arrayOfNulls<BookDetails?>(size)
            }
        }
    }

    /**
     * The parcel holds one non-null string; requiresNetwork stays at the base default of false.
     */
    data class PublicationsWithDocument(
        val documentId: String
    ) : DeepLinkItem() {

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(documentId)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<PublicationsWithDocument> {
                // Reads back the single string written above; the !! relies on documentId being
                // declared non-null.
                override fun createFromParcel(parcel: Parcel) = PublicationsWithDocument(
                    parcel.readString()!!
                )

                override fun newArray(size: Int) = arrayOfNulls<PublicationsWithDocument?>(size)
            }
        }
    }

    /**
     * trialPath may be null; writeString encodes null distinctly, so the creator returns null
     * rather than an empty string.
     */
    data class StartTrial(
        val trialPath: String?
    ) : DeepLinkItem() {

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(trialPath)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<StartTrial> {
                override fun createFromParcel(parcel: Parcel) = StartTrial(
                    parcel.readString()
                )

                override fun newArray(size: Int) = arrayOfNulls<StartTrial?>(size)
            }
        }
    }

    /**
     * initialQuery is non-null, which is why its creator asserts the read string with !!.
     */
    data class Search(
        val initialQuery: String
    ) : DeepLinkItem() {

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(initialQuery)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Search> {
                override fun createFromParcel(parcel: Parcel) = Search(
                    parcel.readString()!!
                )

                override fun newArray(size: Int) = arrayOfNulls<Search?>(size)
            }
        }
    }

    /**
     * This is a plain object, not a data object, so it keeps the default toString, unlike Games
     * and FindHotspot. It fixes requiresNetwork to true.
     */
    object BooksList : DeepLinkItem(true) {

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1) // marker only, the object carries no data
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<BooksList> {
            override fun createFromParcel(parcel: Parcel): BooksList {
                parcel.readInt() // marker value, discarded
                // Returning the singleton keeps identity across a round trip, so a rebuilt item
                // compares equal to BooksList with ===.
                return BooksList
            }

            override fun newArray(size: Int) = arrayOfNulls<BooksList?>(size)
        }
    }

    /**
     * url is nullable and travels as a single string that can be null.
     */
    data class WebPage(
        val url: String?
    ) : DeepLinkItem() {

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(url)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<WebPage> {
                override fun createFromParcel(parcel: Parcel) = WebPage(
                    parcel.readString()
                )

                override fun newArray(size: Int) = arrayOfNulls<WebPage?>(size)
            }
        }
    }

    /**
     * campaignId may be null and is the only field; the layout is one nullable string.
     */
    data class CampaignLanding(
        val campaignId: String?
    ) : DeepLinkItem() {

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(campaignId)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<CampaignLanding> {
                override fun createFromParcel(parcel: Parcel) = CampaignLanding(
                    parcel.readString()
                )

                override fun newArray(size: Int) = arrayOfNulls<CampaignLanding?>(size)
            }
        }
    }

    /**
     * It shares the MyLibrary layout of string, string, int, int, but it has no defaults and date
     * is non-null. Only its second read is therefore asserted with !!.
     */
    data class NewOrder(
        val cid: String?,
        val date: String,
        val forceDownload: Boolean,
        val reloadCatalog: Boolean
    ) : DeepLinkItem() {

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.run {
                writeString(cid)
                writeString(date)
                writeInt(if (forceDownload) 1 else 0)
                writeInt(if (reloadCatalog) 1 else 0)
            }
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<NewOrder> {
                // Reads cid, date, forceDownload and reloadCatalog in write order. Only date is
                // asserted, because cid is nullable.
                override fun createFromParcel(parcel: Parcel) = NewOrder(
                    parcel.readString(),
                    parcel.readString()!!,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0
                )

                override fun newArray(size: Int) = arrayOfNulls<NewOrder?>(size)
            }
        }
    }

    /**
     * Three nullable strings are written in the order cid, bookmarkId, campaignId, and read back
     * in that same order.
     */
    data class Gift(
        val cid: String?,
        val bookmarkId: String?,
        val campaignId: String?
    ) : DeepLinkItem() {

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.run {
                writeString(cid)
                writeString(bookmarkId)
                writeString(campaignId)
            }
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Gift> {
                override fun createFromParcel(parcel: Parcel) = Gift(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()
                )

                override fun newArray(size: Int) = arrayOfNulls<Gift?>(size)
            }
        }
    }

    /**
     * mode is the only non-null field and defaults to "TopNews", so Newsfeed() yields mode
     * "TopNews", two null ids and fromWidget false.
     */
    data class Newsfeed(
        val mode: String = "TopNews",
        val articleId: String? = null,
        val bookmarkId: String? = null,
        val fromWidget: Boolean = false
    ) : DeepLinkItem() {

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.run {
                writeString(mode)
                writeString(articleId)
                writeString(bookmarkId)
                writeInt(if (fromWidget) 1 else 0)
            }
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Newsfeed> {
                // The first string is mode and is asserted with !!. The two following reads are
                // the nullable articleId and bookmarkId, and the int becomes fromWidget.
                override fun createFromParcel(parcel: Parcel) = Newsfeed(
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt() != 0
                )

                override fun newArray(size: Int) = arrayOfNulls<Newsfeed?>(size)
            }
        }
    }

    /**
     * articleId is non-null here, unlike the nullable articleId in Newsfeed, so its creator
     * asserts the read with !!.
     */
    data class ArticleDetails(
        val articleId: String
    ) : DeepLinkItem() {

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(articleId)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<ArticleDetails> {
                override fun createFromParcel(parcel: Parcel) = ArticleDetails(
                    parcel.readString()!!
                )

                override fun newArray(size: Int) = arrayOfNulls<ArticleDetails?>(size)
            }
        }
    }

    /**
     * Coordinates are carried as strings and never parsed in this class. The write order is
     * search, northLatitude, northLongitude, southLatitude, southLongitude.
     */
    data class CyveVan(
        val search: String?,
        val northLatitude: String?,
        val northLongitude: String?,
        val southLatitude: String?,
        val southLongitude: String?
    ) : DeepLinkItem() {

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.run {
                writeString(search)
                writeString(northLatitude)
                writeString(northLongitude)
                writeString(southLatitude)
                writeString(southLongitude)
            }
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<CyveVan> {
                // Five nullable reads rebuild the fields positionally. Exchanging, for instance, a
                // latitude and a longitude in either method would pass without error.
                override fun createFromParcel(parcel: Parcel) = CyveVan(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()
                )

                override fun newArray(size: Int) = arrayOfNulls<CyveVan?>(size)
            }
        }
    }

    /**
     * The single token string may be null and is passed through unchanged.
     */
    data class HotSpot(
        val radiantAccessToken: String?
    ) : DeepLinkItem() {

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(radiantAccessToken)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<HotSpot> {
                override fun createFromParcel(parcel: Parcel) = HotSpot(
                    parcel.readString()
                )

                override fun newArray(size: Int) = arrayOfNulls<HotSpot?>(size)
            }
        }
    }

    /**
     * productId is the single nullable string in the layout.
     */
    data class IapPurchase(
        val productId: String?
    ) : DeepLinkItem() {

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(productId)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<IapPurchase> {
                override fun createFromParcel(parcel: Parcel) = IapPurchase(
                    parcel.readString()
                )

                override fun newArray(size: Int) = arrayOfNulls<IapPurchase?>(size)
            }
        }
    }

    /**
     * As a data object it gets a generated toString and equals. Its parcel holds only the marker
     * int, consumed on read so that anything written after it stays aligned.
     */
    data object Games : DeepLinkItem() {

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1) // marker only, the object carries no data
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<Games> {
            override fun createFromParcel(parcel: Parcel): Games {
                parcel.readInt() // marker value, discarded
                // The singleton is returned, so === comparisons against Games still hold after the
                // round trip.
                return Games
            }

            override fun newArray(size: Int) = arrayOfNulls<Games?>(size)
        }
    }

    /**
     * This data object follows the same marker-only layout as Games. requiresNetwork keeps the
     * base default of false.
     */
    data object FindHotspot : DeepLinkItem() {

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1) // marker only, the object carries no data
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<FindHotspot> {
            override fun createFromParcel(parcel: Parcel): FindHotspot {
                parcel.readInt() // marker value, discarded
                // The marker has already been consumed, and the shared instance is returned
                // instead of a new one.
                return FindHotspot
            }

            override fun newArray(size: Int) = arrayOfNulls<FindHotspot?>(size)
        }
    }
}
