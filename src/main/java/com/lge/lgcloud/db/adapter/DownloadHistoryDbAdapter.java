/*
 * History store for downloads, bound to its own provider URI with the upload flag cleared.
 */
package com.lge.lgcloud.db.adapter;

import android.content.Context;
import android.net.Uri;

public class DownloadHistoryDbAdapter extends BaseHistoryDbAdapter {
	
	public DownloadHistoryDbAdapter(Context context){
		super(context, Uri.parse("content://com.lge.lgcloud.nscreen/download"), false);
	}
	
}
