/*
 * View saved state that carries a SparseArray of child Parcelable states on top of the superclass
 * state. writeToParcel writes the superclass state first and then the array, and both CREATOR
 * paths read back in that same order. The companion object is named CREATOR, which is the field
 * Parcelable lookup requires.
 */
package com.evsanor.pressreader.android.accounts.payment.view

import android.os.Parcel
import android.os.Parcelable
import android.util.SparseArray
import android.view.View

class CustomSavedState : View.BaseSavedState {
    var childStates: SparseArray<Parcelable>? = null

    constructor(parcel: Parcel) : super(parcel)

    constructor(parcel: Parcel, loader: ClassLoader?) : super(parcel, loader)

    constructor(parcelable: Parcelable) : super(parcelable)

    @Suppress("UNCHECKED_CAST")
    override fun writeToParcel(out: Parcel, flags: Int) {
        super.writeToParcel(out, flags)
        // The cast exists only because writeSparseArray takes SparseArray<Any>.
        out.writeSparseArray(childStates as SparseArray<Any>)
    }

    companion object CREATOR : Parcelable.ClassLoaderCreator<CustomSavedState> {
        override fun createFromParcel(source: Parcel): CustomSavedState {
            val state = CustomSavedState(source)
            state.childStates = source.readSparseArray(CustomSavedState::class.java.classLoader)
            return state
        }

        override fun createFromParcel(source: Parcel, loader: ClassLoader): CustomSavedState {
            val state = CustomSavedState(source, loader)
            // The given loader is used only for the superclass state; child states are read with
            // this class's own loader.
            state.childStates = source.readSparseArray(CustomSavedState::class.java.classLoader)
            return state
        }

        override fun newArray(size: Int): Array<CustomSavedState?> = arrayOfNulls(size)
    }
}
