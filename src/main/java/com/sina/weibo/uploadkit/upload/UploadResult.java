/*
 * Carries the server's answer for a finished upload. It can cross process boundaries as a
 * Parcelable or be stored through Java serialization. One constructor adapts the V1 UploadApi
 * result and another the V2 CheckApi result, while the Parcel constructor restores what
 * writeToParcel wrote.
 */
package com.sina.weibo.uploadkit.upload;

import android.os.Parcel;
import android.os.Parcelable;

import com.sina.weibo.uploadkit.upload.api.v1.UploadApi;
import com.sina.weibo.uploadkit.upload.api.v2.CheckApi;

import java.io.Serializable;

public class UploadResult implements Serializable, Parcelable {

    /**
     * A fixed value, so serialized instances keep matching this class's stream identifier instead
     * of one computed from its members.
     */
    private static final long serialVersionUID = 8132873761474512671L;
    /**
     * 媒体 ID
     */
    private String mediaId;

    /**
     * 文件 Fid
     */
    private String fid;

    /**
     * 图片的permanent fileid
     */
    private String picId;

    /**
     * 短链接
     */
    private String shortUrl;

    private String byPass;

    /**
     * 是否加密
     */
    private boolean encrypted;

    /**
     * 服务器key版本
     */
    private int keyVersion;

    /**
     * Copies every result field from the V1 response; byPass comes from the caller rather than
     * from the response.
     */
    @Deprecated
    public UploadResult(UploadApi.UploadApiResult result, String byPass) {
        this.mediaId = result.media_id;
        this.fid = result.fid;
        this.picId = result.pic_id;
        this.shortUrl = result.short_url;
        this.keyVersion = result.keyversion;
        this.encrypted = result.encrypted;
        this.byPass = byPass;
    }


    public String byPass() {
        return byPass;
    }

    public boolean encrypted() {
        return encrypted;
    }

    public String fid() {
        return fid;
    }

    public int keyVersion() {
        return keyVersion;
    }

    public String mediaId() {
        return mediaId;
    }

    public String picId() {
        return picId;
    }

    public String shortUrl() {
        return shortUrl;
    }

    @Override
    public String toString() {
        return "UploadResult{" +
                "mediaId='" + mediaId + '\'' +
                ", fid='" + fid + '\'' +
                ", picId='" + picId + '\'' +
                ", shortUrl='" + shortUrl + '\'' +
                ", byPass='" + byPass + '\'' +
                ", encrypted=" + encrypted +
                ", keyVersion=" + keyVersion +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes five strings, one byte and one int in this order. The Parcel constructor reads them
     * in the same order, so adding or moving a field means changing both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mediaId);
        dest.writeString(this.fid);
        dest.writeString(this.picId);
        dest.writeString(this.shortUrl);
        dest.writeString(this.byPass);
        // encrypted travels as byte 1 or 0, and the reader treats any non-zero byte as true.
        dest.writeByte(this.encrypted ? (byte) 1 : (byte) 0);
        dest.writeInt(this.keyVersion);
    }

    protected UploadResult(Parcel in) {
        this.mediaId = in.readString();
        this.fid = in.readString();
        this.picId = in.readString();
        this.shortUrl = in.readString();
        this.byPass = in.readString();
        this.encrypted = in.readByte() != 0;
        this.keyVersion = in.readInt();
    }

    /**
     * Required by Parcelable for unmarshalling: newArray only allocates, and createFromParcel
     * delegates to the Parcel constructor.
     */
    public static final Parcelable.Creator<UploadResult> CREATOR = new Parcelable.Creator<UploadResult>() {
        @Override
        public UploadResult createFromParcel(Parcel source) {
            return new UploadResult(source);
        }

        @Override
        public UploadResult[] newArray(int size) {
            return new UploadResult[size];
        }
    };

    /**
     * Only media_id is taken from the V2 result, so fid, picId and shortUrl stay null, encrypted
     * stays false and keyVersion stays 0.
     */
    public UploadResult(CheckApi.CheckApiResult result, String byPass) {
        this.mediaId = result.media_id;
        this.byPass = byPass;
    }

}
