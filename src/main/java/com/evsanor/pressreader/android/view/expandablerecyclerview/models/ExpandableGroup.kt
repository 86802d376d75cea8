/*
 * Titled list of parcelable items that compares by value and can cross a Parcel. writeToParcel
 * writes the title, the item count, then each item. The nested creator reads them back in that
 * same order, so both sides must change together.
 */
package com.evsanor.pressreader.android.view.expandablerecyclerview.models

import android.os.Parcel
import android.os.Parcelable
import java.util.ArrayList

class ExpandableGroup<U : Parcelable>(@JvmField val title: String, @JvmField val items: List<U>) :
        Parcelable {

    override fun toString(): String {
        return "ExpandableGroup(title=$title, items=$items)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Any ExpandableGroup matches regardless of item type, as long as title and items are
        // equal.
        if (other !is ExpandableGroup<*>) return false

        if (title != other.title) return false
        if (items != other.items) return false

        return true
    }

    override fun hashCode(): Int {
        var result = title.hashCode()
        // Uses the same two fields as equals, so equal groups hash equally; a group read back from
        // a parcel equals the one written when its items compare equal.
        result = 31 * result + items.hashCode()
        return result
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.run {
            writeString(title)
            writeInt(items.size)
            items.forEach { writeParcelable(it, flags) }
        }
    }

    class ExpandableGroupCreator : Parcelable.Creator<ExpandableGroup<*>> {
        override fun createFromParcel(parcel: Parcel): ExpandableGroup<*>? = parcel.run {
            // The title is always written non-null, so this assertion holds for parcels made by
            // writeToParcel.
            val title = readString()!!
            val itemCount = readInt()
            val items = ArrayList<Parcelable?>(itemCount).apply {
                for (i in 0 until itemCount) {
                    // Items are loaded with this class's class loader.
                    add(readParcelable(ExpandableGroup::class.java.classLoader))
                }
            }
            @Suppress("UNCHECKED_CAST")
            ExpandableGroup(title, items as List<Parcelable>)
        }

        override fun newArray(size: Int): Array<ExpandableGroup<*>?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ExpandableGroup<*>> = ExpandableGroupCreator()

    }
}
