/*
 * Carries a greeting between two users as a custom message type for the io.rong messaging library.
 * It holds sponsor and recipient ids and names, a timestamp, a type string and an extra string,
 * plus the inherited user and mention info. The byte-array constructor and encode make one JSON
 * round trip over UTF-8. The Parcel constructor and writeToParcel make a second, positional round
 * trip whose read order must match the write order field for field. Fields are plain strings with
 * no validation.
 */
package com.synemex.beeto.custom_message;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The tag value identifies this type on the wire, and flag 3 is handed to the library unchanged.
 */
@MessageTag(value = "Beeto:dmSayHi", flag = 3)
public class DMSayHiMessage extends MessageContent {
    private static final String TAG = "DMSayHiMessage";

    protected String extra;
    private String sponsorUid;  // 发起人的uid
    private String sponsorName; // 发起人的昵称
    private String recipientUid;    // 接受人的uid
    private String recipientName;   // 接受人的名称
    private String timeStamp;       // 当前发起打招呼的时间戳
    private String sayHiType;   // 当前打招呼消息的类型

    /**
     * Each JSON key is applied only if present, so missing keys leave their fields null. A
     * JSONException is logged and keeps whatever fields were set before the failure, since the
     * keys are read in the fixed order shown.
     */
    public DMSayHiMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            if (jsonObj.has("sponsorUid")) {
                // optString turns non-string values into text, so a numeric timeStamp such as 1700
                // is stored as "1700".
                setSponsorUid(jsonObj.optString("sponsorUid"));
            }
            if (jsonObj.has("sponsorName")) {
                setSponsorName(jsonObj.optString("sponsorName"));
            }
            if (jsonObj.has("recipientUid")) {
                setRecipientUid(jsonObj.optString("recipientUid"));
            }
            if (jsonObj.has("recipientName")) {
                setRecipientName(jsonObj.optString("recipientName"));
            }
            if (jsonObj.has("extra")) {
                setExtra(jsonObj.optString("extra"));
            }
            // getJSONObject throws when "user" is not an object, which skips every later key:
            // timeStamp, sayHiType and mentionedInfo stay null while the ids, names and extra keep
            // their parsed values.
            if (jsonObj.has("user")) {
                setUserInfo(parseJsonToUserInfo(jsonObj.getJSONObject("user")));
            }
            if (jsonObj.has("timeStamp")) {
                setTimeStamp(jsonObj.optString("timeStamp"));
            }
            if (jsonObj.has("sayHiType")) {
                setSayHiType(jsonObj.optString("sayHiType"));
            }
            if (jsonObj.has("mentionedInfo")) {
                setMentionedInfo(parseJsonToMentionInfo(jsonObj.getJSONObject("mentionedInfo")));
            }
        } catch (JSONException e) {
            Log.e(TAG, "JSONException " + e.getMessage());
        }
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            // org.json's put with a null value removes the key instead of writing JSON null, so
            // unset core fields are left out and decode back to null.
            jsonObj.put("sponsorUid", getSponsorUid());
            jsonObj.put("sponsorName", getSponsorName());
            jsonObj.put("recipientUid", getRecipientUid());
            jsonObj.put("recipientName", getRecipientName());
            jsonObj.put("timeStamp", getTimeStamp());
            jsonObj.put("sayHiType", getSayHiType());

            // Extra is written only when non-empty, so an empty extra comes back as null after
            // decoding.
            if (!TextUtils.isEmpty(getExtra())) {
                jsonObj.put("extra", getExtra());
            }
            if (getJSONUserInfo() != null) {
                jsonObj.putOpt("user", getJSONUserInfo());
            }
            if (getJsonMentionInfo() != null) {
                jsonObj.putOpt("mentionedInfo", getJsonMentionInfo());
            }
        } catch (JSONException e) {
            Log.e(TAG, "JSONException " + e.getMessage());
        }

        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached only when UTF-8 encoding fails, in which case the caller gets null instead of
        // bytes.
        return null;
    }

    @Override
    public String getExtra() {
        return extra;
    }

    public String getRecipientName() {
        return recipientName;
    }

    public String getRecipientUid() {
        return recipientUid;
    }

    public String getSayHiType() {
        return sayHiType;
    }

    @Override
    public List<String> getSearchableWord() {
        // An empty list means no word from this message is offered for search.
        return new ArrayList<>();
    }

    public String getSponsorName() {
        return sponsorName;
    }

    public String getSponsorUid() {
        return sponsorUid;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    @Override
    public void setExtra(String extra) {
       this.extra = extra;
    }

    public void setRecipientName(String recipientName) {
        this.recipientName = recipientName;
    }

    public void setRecipientUid(String recipientUid) {
        this.recipientUid = recipientUid;
    }

    public void setSayHiType(String sayHiType) {
        this.sayHiType = sayHiType;
    }

    public void setSponsorName(String sponsorName) {
        this.sponsorName = sponsorName;
    }

    public void setSponsorUid(String sponsorUid) {
        this.sponsorUid = sponsorUid;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public static final Parcelable.Creator<DMSayHiMessage> CREATOR = new Parcelable.Creator<DMSayHiMessage>() {

        @Override
        public DMSayHiMessage createFromParcel(Parcel source) {
            return new DMSayHiMessage(source);
        }

        @Override
        public DMSayHiMessage[] newArray(int size) {
            return new DMSayHiMessage[size];
        }
    };

    /**
     * Reads in exactly the order writeToParcel writes: extra, the sponsor and recipient fields,
     * timeStamp, user info, mention info, then sayHiType last. A new field must go in at the same
     * position in both methods or every later value shifts.
     */
    public DMSayHiMessage(Parcel in) {
        setExtra(ParcelUtils.readFromParcel(in));
        setSponsorUid(ParcelUtils.readFromParcel(in));
        setSponsorName(ParcelUtils.readFromParcel(in));
        setRecipientUid(ParcelUtils.readFromParcel(in));
        setRecipientName(ParcelUtils.readFromParcel(in));
        setTimeStamp(ParcelUtils.readFromParcel(in));
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
        setMentionedInfo(ParcelUtils.readFromParcel(in, MentionedInfo.class));
        setSayHiType(ParcelUtils.readFromParcel(in));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, getExtra());
        ParcelUtils.writeToParcel(dest, getSponsorUid());
        ParcelUtils.writeToParcel(dest, getSponsorName());
        ParcelUtils.writeToParcel(dest, getRecipientUid());
        ParcelUtils.writeToParcel(dest, getRecipientName());
        ParcelUtils.writeToParcel(dest, getTimeStamp());
        ParcelUtils.writeToParcel(dest, getUserInfo());
        ParcelUtils.writeToParcel(dest, getMentionedInfo());
        ParcelUtils.writeToParcel(dest, getSayHiType());
    }
}
