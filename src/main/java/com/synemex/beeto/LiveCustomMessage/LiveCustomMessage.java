/*
 * A concrete BaseCustomMessage under the tag Beeto:liveCustom. Both constructors hand off to the
 * base JSON and Parcel readers.
 */
package com.synemex.beeto.LiveCustomMessage;

import android.os.Parcel;
import android.os.Parcelable;

import com.synemex.beeto.custom_message.BaseCustomMessage;

import io.rong.imlib.MessageTag;

/**
 * A custom message in a live room's chat (neither stored nor counted).
 */
@MessageTag(value = "Beeto:liveCustom", flag = 0)
public class LiveCustomMessage extends BaseCustomMessage {

    public LiveCustomMessage(byte[] data) {
        super(data);
    }

    public LiveCustomMessage(Parcel in) {
        super(in);
    }

    /**
     * Rebuilds a message from a Parcel through the Parcel constructor, which reads the fields in
     * the base class's write order.
     */
    public static final Parcelable.Creator<LiveCustomMessage> CREATOR = new Parcelable.Creator<LiveCustomMessage>() {

        @Override
        public LiveCustomMessage createFromParcel(Parcel source) {
            return new LiveCustomMessage(source);
        }

        @Override
        public LiveCustomMessage[] newArray(int size) {
            return new LiveCustomMessage[size];
        }
    };
}
