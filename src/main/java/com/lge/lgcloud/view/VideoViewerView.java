/*
 * A VideoView that, when flagged as streaming, fills the full size its parent offers instead of
 * the size that VideoView derives from the video's dimensions.
 */
package com.lge.lgcloud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class VideoViewerView extends VideoView {
	private boolean mStreammingVideo;

	public VideoViewerView(Context context) {
		super(context);
	}

	public VideoViewerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public VideoViewerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init() {
	}

	/**
	 * Read only during measurement; this setter does not request a new layout, so the change shows
	 * on the next measure pass.
	 */
	public void setStreammingVideo(boolean isStreammingVideo) {
		mStreammingVideo = isStreammingVideo;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Applied after super.onMeasure so that it overrides the size just set there; getSize
		// ignores the spec mode, so AT_MOST 1080x720 becomes exactly 1080x720.
		if (mStreammingVideo) {
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
		}
	}
}
