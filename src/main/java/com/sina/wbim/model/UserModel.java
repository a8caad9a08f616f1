/*
 * Serializable bean holding a user's profile and session values. Each value is a private field
 * with a matching get and set pair and no logic or validation in between. Values such as is_vip
 * and big_v are plain ints rather than booleans, so any integer is stored as given.
 */
package com.sina.wbim.model;

import java.io.Serializable;

public class UserModel implements Serializable {

    /**
     * Fixed version id, so serialized instances stay readable after the class is recompiled;
     * changing it makes earlier serialized forms fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1009888897L;

    /**
     * Default Java serialization writes fields by name, so a renamed field, including odd
     * spellings such as is_fllowed, reads back as its default value from older serialized data.
     * access_token and gsid are not transient, so they are written whenever the object is
     * serialized.
     */
    private String access_token;
    private int admin_info_type;
    private int attention_count;
    private String avatar;
    private int big_v;
    private long coins;
    private String description;
    private long followers_count;
    private String gsid;
    private int is_fllowed;
    private int is_vip;
    private long join_time;
    private int level;
    private String nickname;
    private String reserved;
    private int role;
    private long shutted_until;
    private int statuses_count;
    /**
     * uid is a long, matching the long[] uids carried by ClearUnreadModel and DeleteMsgModel.
     */
    private long uid;
    private String user_system;
    private String verified_reason;

    public String getAccess_token() {
        return access_token;
    }

    public int getAdmin_info_type() {
        return admin_info_type;
    }

    public int getAttention_count() {
        return attention_count;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getBig_v() {
        return big_v;
    }

    public long getCoins() {
        return coins;
    }

    public String getDescription() {
        return description;
    }

    public long getFollowers_count() {
        return followers_count;
    }

    public String getGsid() {
        return gsid;
    }

    public int getIs_fllowed() {
        return is_fllowed;
    }

    public int getIs_vip() {
        return is_vip;
    }

    public long getJoin_time() {
        return join_time;
    }

    public int getLevel() {
        return level;
    }

    public String getNickname() {
        return nickname;
    }

    public String getReserved() {
        return reserved;
    }

    public int getRole() {
        return role;
    }

    public long getShutted_until() {
        return shutted_until;
    }

    public int getStatuses_count() {
        return statuses_count;
    }

    public long getUid() {
        return uid;
    }

    public String getUser_system() {
        return user_system;
    }

    public String getVerified_reason() {
        return verified_reason;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setAdmin_info_type(int admin_info_type) {
        this.admin_info_type = admin_info_type;
    }

    public void setAttention_count(int attention_count) {
        this.attention_count = attention_count;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBig_v(int big_v) {
        this.big_v = big_v;
    }

    public void setCoins(long coins) {
        this.coins = coins;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFollowers_count(long followers_count) {
        this.followers_count = followers_count;
    }

    public void setGsid(String gsid) {
        this.gsid = gsid;
    }

    public void setIs_fllowed(int is_fllowed) {
        this.is_fllowed = is_fllowed;
    }

    public void setIs_vip(int is_vip) {
        this.is_vip = is_vip;
    }

    public void setJoin_time(long join_time) {
        this.join_time = join_time;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setReserved(String reserved) {
        this.reserved = reserved;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public void setShutted_until(long shutted_until) {
        this.shutted_until = shutted_until;
    }

    public void setStatuses_count(int statuses_count) {
        this.statuses_count = statuses_count;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setUser_system(String user_system) {
        this.user_system = user_system;
    }

    public void setVerified_reason(String verified_reason) {
        this.verified_reason = verified_reason;
    }
}
