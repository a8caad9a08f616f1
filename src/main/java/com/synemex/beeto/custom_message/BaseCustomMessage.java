/*
 * Keeps the extra, the sender and the mentions in two encodings: JSON bytes, written by encode()
 * and read by the byte[] constructor, and a Parcel, written by writeToParcel() and read by the
 * Parcel constructor. Fields that are absent are left out of the JSON. Bad JSON is logged and
 * leaves the remaining fields unset instead of throwing.
 */
package com.synemex.beeto.custom_message;

import android.os.Parcel;
import android.text.TextUtils;
import android.util.Log;

import io.rong.common.ParcelUtils;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The custom messages registered in MainActivity beside DMSayHiMessage: their content is the
 * extra, the sender and the mentions, as JSON. A subclass gives its MessageTag and CREATOR.
 */
public abstract class BaseCustomMessage extends MessageContent {

    protected BaseCustomMessage(byte[] data) {
        try {
            // Decoded as UTF-8 to match encode(). Malformed input is caught below and leaves the
            // message empty.
            JSONObject jsonObj = new JSONObject(new String(data, StandardCharsets.UTF_8));
            if (jsonObj.has("extra")) {
                setExtra(jsonObj.optString("extra"));
            }
            if (jsonObj.has("user")) {
                // getJSONObject throws when "user" is not an object. The catch then skips
                // mentionedInfo as well, so it is lost.
                setUserInfo(parseJsonToUserInfo(jsonObj.getJSONObject("user")));
            }
            if (jsonObj.has("mentionedInfo")) {
                setMentionedInfo(parseJsonToMentionInfo(jsonObj.getJSONObject("mentionedInfo")));
            }
        } catch (JSONException e) {
            Log.e(getClass().getSimpleName(), "JSONException " + e.getMessage());
        }
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected BaseCustomMessage(Parcel in) {
        // The order must stay extra, user, mentions, the same order writeToParcel uses.
        setExtra(ParcelUtils.readFromParcel(in));
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
        setMentionedInfo(ParcelUtils.readFromParcel(in, MentionedInfo.class));
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            // A null or empty extra is omitted, so decoding the result leaves the extra unset.
            if (!TextUtils.isEmpty(getExtra())) {
                jsonObj.put("extra", getExtra());
            }
            // putOpt skips null values, so a missing sender or missing mentions produce no key.
            jsonObj.putOpt("user", getJSONUserInfo());
            jsonObj.putOpt("mentionedInfo", getJsonMentionInfo());
        } catch (JSONException e) {
            Log.e(getClass().getSimpleName(), "JSONException " + e.getMessage());
        }
        // Even after a JSONException, the bytes of whatever was put before the failure are
        // returned.
        return jsonObj.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, getExtra());
        ParcelUtils.writeToParcel(dest, getUserInfo());
        ParcelUtils.writeToParcel(dest, getMentionedInfo());
    }
}
