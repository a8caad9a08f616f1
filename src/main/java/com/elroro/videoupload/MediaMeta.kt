/*
 * Holds a media item's width, height, rotate and duration as read-only values and moves them
 * through a Parcel. The Parcel constructor reads three ints and then a long, so it must stay in
 * the order writeToParcel writes them.
 */
package com.elroro.videoupload

import android.os.Parcel
import android.os.Parcelable

class MediaMeta(val width: Int, val height: Int, val rotate: Int, val duration: Long) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readLong()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(width)
        parcel.writeInt(height)
        parcel.writeInt(rotate)
        parcel.writeLong(duration)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MediaMeta> {
        override fun createFromParcel(parcel: Parcel): MediaMeta {
            return MediaMeta(parcel)
        }

        override fun newArray(size: Int): Array<MediaMeta?> {
            return arrayOfNulls(size)
        }
    }
}
