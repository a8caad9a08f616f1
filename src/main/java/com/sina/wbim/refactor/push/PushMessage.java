/*
 * Parcelable message carrying ids, a sequence, flag bits, ack and response metadata, and a byte
 * payload. It sorts by sequence, then by id. writeToParcel and the Parcel constructor handle the
 * same twelve fields in the same order, so any new field must be added at the same position in
 * both. Bit 0x10 of flags reports urgent and bit 0x40 reports compressed.
 */
package com.sina.wbim.refactor.push;

import android.os.Parcel;
import android.os.Parcelable;

import com.sina.wbim.util.DeviceInfo;

public class PushMessage implements Parcelable, Comparable<PushMessage> {


    public PushMessage() {
    }

    /**
     * Set message flags.
     */
    public void setFlags(int flags) {
        this.flags = flags;
    }

    /**
     * Message sequence for Reorder.
     */
    private long sequence;

    private long id;

    private long prevId;


    /**
     * compareTo sorts messages whose sequence equals this value ahead of all others. A new
     * PushMessage starts with sequence 0, not this value.
     */
    private static long unsetSequence = Long.MIN_VALUE;

    public void setNeedAck(boolean needAck) {
        this.needAck = needAck;
    }

    public void setReplyTo(long replyTo) {
        this.replyTo = replyTo;
    }

    public long getId() {
        return id;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }


    public void setSyncVersion(long syncVersion) {
        this.syncVersion = syncVersion;
    }

    public long getSequence() {
        return sequence;
    }



    public long getSyncVersion() {
        return syncVersion;
    }

    public boolean isResponse() {
        return response;
    }

    public boolean isNeedAck() {
        return needAck;
    }

    public boolean isUrgent() {
        // The flags > 0 guard makes a negative flags value report false even when bit 0x10 is set.
        // With flags = 0x50, both isUrgent and isCompressed return true.
        return flags > 0 && ((flags & 0x10) > 0);
    }

    public long getReplyTo() {
        return replyTo;
    }

    public boolean isCompressed() {
        return flags > 0 && ((flags & 0x40) > 0);
    }


    @Override
    public String toString() {
        // The payload appears only as a byte count from DeviceInfo.byteCount, not as its contents.
        StringBuffer buff = new StringBuffer();
        buff.append('{')
                .append("id").append(':').append(id).append(", ")
                .append("prev").append(':').append(prevId).append(", ")
                .append("seq").append(':').append(sequence).append(", ")
                .append("data").append(':')
                .append(DeviceInfo.byteCount(payload))
                .append(" bytes}");
        return buff.toString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {

        // This write order is the wire contract that PushMessage(Parcel) reads back field by
        // field.
        out.writeLong(sequence);
        out.writeLong(id);
        out.writeLong(prevId);
        // this.flags is needed because the method parameter named flags hides the field.
        out.writeInt(this.flags);
        out.writeInt(hasExtra ? 1 : 0);
        out.writeInt(response ? 1 : 0);
        out.writeLong(expireTime);
        out.writeLong(replyTo);
        // writeByteArray accepts a null payload, and createByteArray in the constructor then
        // returns null.
        out.writeByteArray(payload);
        out.writeLong(syncVersion);
        out.writeLong(ackTime);
        out.writeInt(needAck ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads must follow writeToParcel's order exactly, or every later field gets the wrong bytes.
     */
    public PushMessage(Parcel in) {
        sequence = in.readLong();
        id = in.readLong();
        prevId = in.readLong();
        flags = in.readInt();
        hasExtra = in.readInt() != 0;
        response = in.readInt() != 0;
        expireTime = in.readLong();
        replyTo = in.readLong();
        payload = in.createByteArray();
        syncVersion = in.readLong();
        ackTime = in.readLong();
        needAck = in.readInt() != 0;
    }

    public static final Parcelable.Creator<PushMessage> CREATOR = new Parcelable.Creator<PushMessage>() {
        public PushMessage createFromParcel(Parcel in) {
            return new PushMessage(in);
        }

        public PushMessage[] newArray(int size) {
            return new PushMessage[size];
        }
    };

    public void setResponse(boolean isResponse) {
        this.response = isResponse;
    }

    public void setAckTime(long ackTime) {
        this.ackTime = ackTime;
    }

    public long getAckTime() {
        return ackTime;
    }

    public byte[] getPayload() {
        return payload;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    @Override
    public int compareTo(PushMessage o) {
        // Equal sequences, including two unset ones, fall back to comparing ids.
        if (getSequence() == o.getSequence()) {
            return Long.valueOf(getId()).compareTo(o.getId());
        } else {
            // An unset sequence sorts first. For example, Long.MIN_VALUE against 5 gives -1, and 5
            // against Long.MIN_VALUE gives 1.
            if (getSequence() == unsetSequence) {
                return -1;
            } else if (o.getSequence() == unsetSequence) {
                return 1;
            } else {
                return Long.valueOf(getSequence()).compareTo(o.getSequence());
            }
        }
    }


    /**
     * Message that used for replying messages.
     * Message setted when reply is pushed as response.
     */
    private long replyTo;

    /**
     * The flags integer field.
     */
    private int flags;

    /**
     * Indicate if this message have extra data.
     */
    private boolean hasExtra;

    /**
     * Indicate if this message is response message.
     */
    private boolean response;

    /**
     * If you need to ack this message.
     */
    private boolean needAck;

    /**
     * When the message expires.
     */
    private long expireTime;


    private long ackTime;

    /**
     * Message payload.
     */
    private byte[] payload;

    /**
     * 在返回的同步合并消息中处于version标示中
     */
    private long syncVersion;
}
