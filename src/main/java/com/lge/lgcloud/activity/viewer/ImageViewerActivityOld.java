/*
 * Empty BaseActivity subclass that adds no fields or behaviour.
 */
package com.lge.lgcloud.activity.viewer;

import com.lge.lgcloud.activity.BaseActivity;

public class ImageViewerActivityOld extends BaseActivity {
	
}
