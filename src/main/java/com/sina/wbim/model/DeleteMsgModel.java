/*
 * Request model carrying message ids, uids, a type and a keep_entrance int, all set once in the
 * constructor and read through getters. Both arrays keep the caller's references, so later changes
 * to them show through.
 */
package com.sina.wbim.model;

import im.sdk.core.net.model.RequestModel;

public class DeleteMsgModel extends RequestModel {

    long[] ids;
    long[] uids;
    int type;
    int keep_entrance;

    public DeleteMsgModel(long[] ids, long[] uids, int type, int keep_entrance) {
        this.ids = ids;
        this.uids = uids;
        this.type = type;
        this.keep_entrance = keep_entrance;
    }

    public int getKeep_entrance() {
        return keep_entrance;
    }

    public long[] getIds() {
        return ids;
    }

    public int getType() {
        return type;
    }

    public long[] getUids() {
        return uids;
    }

}
