/*
 * Image view that shows the anim_loading frame animation stretched to its bounds, and runs it only
 * while it is attached to a window. Starting and stopping are posted to the view's message queue
 * instead of being done inside the attach callbacks.
 */
package com.lge.lgcloud.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lge.lgcloud.nscreen.R;

public class LGCloudProgressView extends ImageView {
	
	private AnimationDrawable mAnimDrawable;
	
	public LGCloudProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public LGCloudProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LGCloudProgressView(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context){
		// The cast requires the resource to inflate to an AnimationDrawable; any other drawable
		// type throws ClassCastException during construction.
		mAnimDrawable = (AnimationDrawable)context.getResources().getDrawable(R.drawable.anim_loading);
		setScaleType(ScaleType.FIT_XY);
		setImageDrawable(mAnimDrawable);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Posted so that start runs on a later pass of the UI loop, after the attach callback has
		// returned.
		post(new Runnable() {
			
			@Override
			public void run() {
				mAnimDrawable.start();
			}
		});
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stopping is deferred the same way, so the animation halts shortly after detachment
		// rather than inside the callback.
		post(new Runnable() {
			
			@Override
			public void run() {
				mAnimDrawable.stop();
			}
		});
	}
}
