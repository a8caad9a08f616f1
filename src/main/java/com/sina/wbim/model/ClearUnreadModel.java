/*
 * Carries a uid array and an int type set in the constructor; the array is kept as passed, not
 * copied.
 */
package com.sina.wbim.model;

public class ClearUnreadModel {
	
	long[] uids;
	int type;
	
	
	
	public ClearUnreadModel(long[] uids, int type) {
		this.uids = uids;
		this.type = type;
	}
	public int getType() {
		return type;
	}
	public long[] getUids() {
		return uids;
	}
	
	

}
