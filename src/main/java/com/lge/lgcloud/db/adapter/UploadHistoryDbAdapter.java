/*
 * History store for manual uploads, bound to its own provider URI with the upload flag set.
 */
package com.lge.lgcloud.db.adapter;

import android.content.Context;
import android.net.Uri;

public class UploadHistoryDbAdapter extends BaseHistoryDbAdapter {

    public UploadHistoryDbAdapter(Context context) {
        super(context, Uri.parse("content://com.lge.lgcloud.nscreen/upload"), true);
    }

}
