/*
 * Puts an LGCloudProgressView into a base dialog that the back key cannot cancel, so callers must
 * dismiss it themselves.
 */
package com.lge.lgcloud.dialog;

import android.content.Context;
import android.view.View;

import com.lge.lgcloud.view.LGCloudProgressView;

public class LGCloudProgressDialog extends BaseDialog {

	public LGCloudProgressDialog(Context context) {
		super(context);

		View view = new LGCloudProgressView(context);
		
		super.setContentView(view);
		super.setCancelable(false);
	}
}
