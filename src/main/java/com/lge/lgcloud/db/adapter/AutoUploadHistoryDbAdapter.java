/*
 * History store for automatic uploads, bound to its own provider URI with the upload flag set.
 */
package com.lge.lgcloud.db.adapter;

import android.content.Context;
import android.net.Uri;

public class AutoUploadHistoryDbAdapter extends BaseHistoryDbAdapter {

	public AutoUploadHistoryDbAdapter(Context context) {
		super(context, Uri.parse("content://com.lge.lgcloud.nscreen/autoupload"), true);
	}

}
