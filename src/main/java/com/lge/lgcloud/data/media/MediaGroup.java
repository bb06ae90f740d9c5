/*
 * Media entry that also carries a settable count of the items it groups.
 */
package com.lge.lgcloud.data.media;

public class MediaGroup extends BaseMediaData {

	private int mItemCount;

	public int getItemCount() {
		return mItemCount;
	}
	
	public void setItemCount(int itemCount) {
        mItemCount = itemCount;
    }
	
}
