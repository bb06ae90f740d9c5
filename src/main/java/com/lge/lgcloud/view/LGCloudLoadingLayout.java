package com.lge.lgcloud.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Orientation;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;
import com.lge.lgcloud.nscreen.R;

/**
 * Pull-to-refresh header showing the app's own loading spinner (anim_loading, the frames that
 * LGCloudProgressView shows). Because that drawable is an AnimationDrawable, LoadingLayout itself
 * starts it in refreshing() and stops it in reset(), and the hooks below have nothing left to do.
 */
@SuppressLint("ViewConstructor")
public class LGCloudLoadingLayout extends LoadingLayout {

	public LGCloudLoadingLayout(Context context, Mode mode, Orientation scrollDirection, TypedArray attrs) {
		super(context, mode, scrollDirection, attrs);
	}

	@Override
	protected int getDefaultDrawableResId() {
		return R.drawable.anim_loading;
	}

	@Override
	protected void onLoadingDrawableSet(Drawable imageDrawable) {
		// NO-OP
	}

	@Override
	protected void onPullImpl(float scaleOfLayout) {
		// NO-OP
	}

	@Override
	protected void pullToRefreshImpl() {
		// NO-OP
	}

	@Override
	protected void refreshingImpl() {
		// NO-OP
	}

	@Override
	protected void releaseToRefreshImpl() {
		// NO-OP
	}

	@Override
	protected void resetImpl() {
		// NO-OP
	}
}
