/*
 * Holds one device tied to an account as five fixed fields and can be passed between Android
 * components as a Parcelable. writeToParcel and CREATOR.createFromParcel must handle the fields in
 * the same order: three strings, then two longs. A Parcel is read back in sequence with no field
 * names. Equality and hashing both use all five fields.
 */
package com.evsanor.pressreader.android.devicemanagement.model

import android.os.Parcel
import android.os.Parcelable

class AccountDevice(
    val activationNumber: String,
    val clientNumber: String,
    val clientName: String,
    val lastActiveAt: Long,
    val createdAt: Long
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * This order is the contract with createFromParcel, so reordering one side alone would shift
     * every later value into the wrong field.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(activationNumber)
        out.writeString(clientNumber)
        out.writeString(clientName)
        out.writeLong(lastActiveAt)
        out.writeLong(createdAt)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AccountDevice) return false

        if (activationNumber != other.activationNumber) return false
        if (clientNumber != other.clientNumber) return false
        if (clientName != other.clientName) return false
        if (lastActiveAt != other.lastActiveAt) return false
        if (createdAt != other.createdAt) return false

        return true
    }

    /**
     * Combines the five field hashes with the usual multiply-by-31 step, so two objects that are
     * equal under equals get the same hash.
     */
    override fun hashCode(): Int {
        var result = activationNumber.hashCode()
        result = 31 * result + clientNumber.hashCode()
        result = 31 * result + clientName.hashCode()
        result = 31 * result + lastActiveAt.hashCode()
        result = 31 * result + createdAt.hashCode()
        return result
    }

    override fun toString(): String {
        return "AccountDevice(activationNumber=$activationNumber, clientNumber=$clientNumber, clientName=$clientName, lastActiveAt=$lastActiveAt, createdAt=$createdAt)"
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AccountDevice> = object : Parcelable.Creator<AccountDevice> {
            override fun createFromParcel(parcel: Parcel): AccountDevice {
                // Reads in write order; each !! makes a null string in the parcel throw instead of
                // building a device with a null field.
                return AccountDevice(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readLong(),
                    parcel.readLong()
                )
            }

            override fun newArray(size: Int): Array<AccountDevice?> {
                return arrayOfNulls(size)
            }
        }
    }
}
