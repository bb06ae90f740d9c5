/*
 * Pull-to-refresh list from the handmark library whose loading indicator is built as an
 * LGCloudLoadingLayout instead of the library default. The constructors only pass through to the
 * base class. The single override hooks the library's factory method for loading layouts.
 */
package com.lge.lgcloud.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;

public class LGCloudPullToRefreshListView extends PullToRefreshListView{

	public LGCloudPullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LGCloudPullToRefreshListView(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.AnimationStyle style) {
		super(context, mode, style);
	}

	public LGCloudPullToRefreshListView(Context context, PullToRefreshBase.Mode mode) {
		super(context, mode);
	}

	public LGCloudPullToRefreshListView(Context context) {
		super(context);
	}
	
	@Override
	protected LoadingLayout createLoadingLayout(Context context, PullToRefreshBase.Mode mode, TypedArray attrs)
    {
        // Passes the library's scroll direction so the custom layout is oriented like the pull
        // gesture.
        LoadingLayout loadingLayout = new LGCloudLoadingLayout(context, mode, getPullToRefreshScrollDirection(), attrs);
        // Created invisible; nothing in this class shows it again, so revealing it is left to the
        // base class during a pull.
        loadingLayout.setVisibility(View.INVISIBLE);
        return loadingLayout;
    }
}
