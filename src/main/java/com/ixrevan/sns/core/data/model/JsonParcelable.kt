/*
 * The parcel holds one JSON string, so a subclass needs a JvmField CREATOR from jsonCreator to
 * read it back.
 */
package com.ixrevan.sns.core.data.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

/**
 * Models that travel in bundles and intents are parcelled as their JSON form.
 */
abstract class JsonParcelable : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A new Gson serializes the object's runtime class, subclass fields included.
        dest.writeString(Gson().toJson(this))
    }
}

inline fun <reified T> jsonCreator(): Parcelable.Creator<T> = object : Parcelable.Creator<T> {
    // Reified T gives fromJson the concrete class to build.
    override fun createFromParcel(source: Parcel): T = Gson().fromJson(source.readString(), T::class.java)

    override fun newArray(size: Int): Array<T?> = arrayOfNulls(size)
}
