/*
 * Describes one media item by id, gsid, source, file path and mineType, plus a MediaMeta, and
 * moves it through a Parcel via CREATOR. The Parcel constructor reads the five strings and then
 * the MediaMeta in exactly the order writeToParcel writes them. The five-argument constructor
 * leaves mediaMeta unset, so it must be assigned before writeToParcel runs.
 */
package com.elroro.videoupload

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

import java.util.UUID

class MediaFile() : Parcelable{

    lateinit var id: String
    lateinit var gsid: String
    lateinit var source: String
    lateinit var mineType: String
    lateinit var filePath: String
    lateinit var mediaMeta : MediaMeta

    constructor(id: String, filePath: String, mineType: String, gsid: String, source: String) : this() {
        // An empty id is replaced by "<epoch millis>_<random UUID>".
        this.id = if (TextUtils.isEmpty(id)) System.currentTimeMillis().toString() + "_" + UUID.randomUUID().toString() else id
        this.gsid = gsid
        this.source = source
        this.filePath = filePath
        this.mineType = mineType
    }

    constructor(parcel: Parcel) : this() {
        id = parcel.readString()!!
        gsid = parcel.readString()!!
        source = parcel.readString()!!
        filePath = parcel.readString()!!
        mineType = parcel.readString()!!
        mediaMeta = parcel.readParcelable(MediaMeta::class.java.classLoader)!!
    }

    /**
     * The hash uses only id, so items with equal ids hash alike whatever their other fields hold.
     */
    override fun hashCode(): Int {
        return id.hashCode()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(gsid)
        parcel.writeString(source)
        parcel.writeString(filePath)
        parcel.writeString(mineType)
        parcel.writeParcelable(mediaMeta, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MediaFile> {
        override fun createFromParcel(parcel: Parcel): MediaFile {
            return MediaFile(parcel)
        }

        override fun newArray(size: Int): Array<MediaFile?> {
            return arrayOfNulls(size)
        }
    }
}
