/*
 * Carries one message's id and its list of image URI strings between screens as a Parcelable.
 */
package com.melvobex.connect.message.gallery

import android.os.Parcel
import android.os.Parcelable

data class Gallery(val messageId: String, val images: List<String> = emptyList()) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Gallery> = object : Parcelable.Creator<Gallery> {
            // The fields are read in the order writeToParcel writes them: the id first, then the
            // list.
            override fun createFromParcel(parcel: Parcel) = Gallery(parcel.readString()!!, parcel.createStringArrayList()!!)
            override fun newArray(size: Int): Array<Gallery?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(messageId)
        out.writeStringList(images)
    }

}
