/*
 * Carries one web game entry between Android components through a Parcel, writing and reading its
 * six fields in a fixed order.
 */
package com.evsanor.pressreader.android.core.puzzles.model

import android.os.Parcel
import android.os.Parcelable

data class GameWebItem(
    val url: String,
    val date: String,
    val gameTitle: String,
    val issueId: Int,
    val categoryId: Int,
    val gameSlug: String
) : Parcelable {

    /**
     * The write order must match createFromParcel exactly: three strings, two ints, then one
     * string. Reordering either side shifts every later field.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(url)
        out.writeString(date)
        out.writeString(gameTitle)
        out.writeInt(issueId)
        out.writeInt(categoryId)
        out.writeString(gameSlug)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GameWebItem> = object : Parcelable.Creator<GameWebItem> {
            // Each readString is asserted non-null because the constructor only takes non-null
            // strings, so a null in the parcel throws.
            override fun createFromParcel(parcel: Parcel) = GameWebItem(
                url = parcel.readString()!!,
                date = parcel.readString()!!,
                gameTitle = parcel.readString()!!,
                issueId = parcel.readInt(),
                categoryId = parcel.readInt(),
                gameSlug = parcel.readString()!!
            )

            override fun newArray(size: Int): Array<GameWebItem?> = arrayOfNulls(size)
        }
    }
}
