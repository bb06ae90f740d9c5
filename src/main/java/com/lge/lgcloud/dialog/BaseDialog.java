/*
 * Common base for the app's dialogs: it applies the DimDialog style, stops outside touches from
 * closing the dialog, and carries one caller-attached object returned by getObject.
 */
package com.lge.lgcloud.dialog;

import android.app.Dialog;
import android.content.Context;

import com.lge.lgcloud.nscreen.R;

public abstract class BaseDialog extends Dialog {

	private Object mObject;
	
	public BaseDialog(Context context) {
		super(context, R.style.DimDialog);
		
		setCanceledOnTouchOutside(false);
	}
	
	public void setObject(Object object) {
		this.mObject = object;
	}
	
	public Object getObject() {
		return mObject;
	}
}
