/*
 * Declares the direct-message invitation type under the tag "Beeto:dmInvite" with flag 3. Both
 * constructors pass the encoded bytes or a Parcel straight to BaseCustomMessage, and CREATOR
 * rebuilds an invitation from a Parcel.
 */
package com.synemex.beeto.custom_message;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;

/**
 * An invitation sent in a direct message.
 */
@MessageTag(value = "Beeto:dmInvite", flag = 3)
public class DMInviteMessage extends BaseCustomMessage {

    public DMInviteMessage(byte[] data) {
        super(data);
    }

    public DMInviteMessage(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<DMInviteMessage> CREATOR = new Parcelable.Creator<DMInviteMessage>() {

        @Override
        public DMInviteMessage createFromParcel(Parcel source) {
            return new DMInviteMessage(source);
        }

        @Override
        public DMInviteMessage[] newArray(int size) {
            return new DMInviteMessage[size];
        }
    };
}
