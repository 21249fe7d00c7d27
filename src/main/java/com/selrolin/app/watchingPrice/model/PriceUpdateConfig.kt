/*
 * Carries topic and host lists, a font style and an on/off flag between Android components as a
 * Parcelable.
 */
package com.selrolin.app.watchingPrice.model

import android.os.Parcel
import android.os.Parcelable

data class PriceUpdateConfig(
    var topicList: List<String>,
    var hostList: List<String>,
    var fontStyle: Int,
    val enable: Boolean
) : Parcelable {
    /**
     * Reads the fields in the same order that writeToParcel writes them: both lists, then the int,
     * then one byte in which any nonzero value means enabled. Changing the order on either side
     * breaks the other.
     */
    constructor(parcel: Parcel) : this(
        parcel.createStringArrayList()!!,
        parcel.createStringArrayList()!!,
        parcel.readInt(),
        parcel.readByte() != 0.toByte()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeStringList(topicList)
        parcel.writeStringList(hostList)
        parcel.writeInt(fontStyle)
        parcel.writeByte(if (enable) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PriceUpdateConfig> {
        override fun createFromParcel(parcel: Parcel): PriceUpdateConfig {
            return PriceUpdateConfig(parcel)
        }

        override fun newArray(size: Int): Array<PriceUpdateConfig?> {
            return arrayOfNulls(size)
        }
    }
}
