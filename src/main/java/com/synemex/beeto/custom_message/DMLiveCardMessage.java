/*
 * Declares the live-stream card type under the tag "Beeto:dmLiveCard" with flag 3, the same flag
 * the invite uses. Both constructors pass the encoded bytes or a Parcel to BaseCustomMessage, and
 * CREATOR rebuilds a card through the Parcel constructor.
 */
package com.synemex.beeto.custom_message;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;

/**
 * A card that shares a live stream in a direct message.
 */
@MessageTag(value = "Beeto:dmLiveCard", flag = 3)
public class DMLiveCardMessage extends BaseCustomMessage {

    public DMLiveCardMessage(byte[] data) {
        super(data);
    }

    public DMLiveCardMessage(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<DMLiveCardMessage> CREATOR = new Parcelable.Creator<DMLiveCardMessage>() {

        @Override
        public DMLiveCardMessage createFromParcel(Parcel source) {
            return new DMLiveCardMessage(source);
        }

        @Override
        public DMLiveCardMessage[] newArray(int size) {
            return new DMLiveCardMessage[size];
        }
    };
}
