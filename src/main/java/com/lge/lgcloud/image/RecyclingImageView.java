package com.lge.lgcloud.image;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The thumbnail view of history rows, the target of URL loads and local decodes. Nothing here
 * recycles bitmaps, so it behaves as a plain ImageView.
 */
public class RecyclingImageView extends ImageView {

	public RecyclingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
