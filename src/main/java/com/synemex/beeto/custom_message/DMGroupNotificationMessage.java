/*
 * Declares the group notice message type that the IM library knows by the tag
 * "Beeto:dmGroupNotification" with flag 1. Both constructors hand their input, encoded bytes or a
 * Parcel, straight to BaseCustomMessage.
 */
package com.synemex.beeto.custom_message;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;

/**
 * A notice in a group conversation (stored, not counted as unread).
 */
@MessageTag(value = "Beeto:dmGroupNotification", flag = 1)
public class DMGroupNotificationMessage extends BaseCustomMessage {

    public DMGroupNotificationMessage(byte[] data) {
        super(data);
    }

    public DMGroupNotificationMessage(Parcel in) {
        super(in);
    }

    /**
     * Android's Parcel machinery looks up CREATOR to rebuild a notice, and createFromParcel goes
     * through the Parcel constructor.
     */
    public static final Parcelable.Creator<DMGroupNotificationMessage> CREATOR = new Parcelable.Creator<DMGroupNotificationMessage>() {

        @Override
        public DMGroupNotificationMessage createFromParcel(Parcel source) {
            return new DMGroupNotificationMessage(source);
        }

        @Override
        public DMGroupNotificationMessage[] newArray(int size) {
            return new DMGroupNotificationMessage[size];
        }
    };
}
