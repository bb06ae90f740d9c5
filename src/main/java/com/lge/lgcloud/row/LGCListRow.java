/*
 * Shows one cloud list entry (LGCListData) as a row: a title chosen by entry type, a size line, a
 * thumbnail or default icon, and favorite and transcoding badges. setData builds the row only when
 * it receives a different data object. setFileSelectable, setCheckVisibility, setChecked and
 * setEndLine then adjust the row for the list's current mode. setFileSelectable reads the bound
 * data, so setData must run before it. A tap on the popup arrow sends the row, the tapped view and
 * the bound data to the delegate given to setDelegate.
 */
package com.lge.lgcloud.row;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lge.lgcloud.image.ImageUtil;
import com.lge.lgcloud.nscreen.R;
import com.lge.lgcloud.quickaction.QuickAction;
import com.lge.lgcloud.sdk.data.LGCListData;
import com.lge.lgcloud.sdk.utils.StringUtils;
import com.lge.lgcloud.utils.FileUtils;
import com.lge.lgcloud.utils.LGCListUtils;

public class LGCListRow extends LinearLayout {
	private TextView mTitleTextView;
	private TextView mMetaTextView;
	private ImageView mImageView;
	private View mFrameView;
	private ImageView mPopupImageView;
	private View mCheckView;
	private View mFavoriteView;
	private View mTranscodingView;
	private ImageView mEndLineImageView;
	private LGCListData mLGCListData;
	private ListRowDelegate mDelegate;
	private View mCoverView;
	private Context mContext;
	private QuickAction mQuickAction;

	public interface ListRowDelegate {
		public void onAction(LGCListRow listRow, View view, LGCListData data);
	}

	public LGCListRow(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public LGCListRow(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context) {
		// Inflating row_list into this row must come first, because every findViewById call below
		// looks up views from that layout.
		inflate(context, R.layout.row_list, this);
		setOrientation(VERTICAL);
		
		// Clickable overlay whose visibility setFileSelectable controls. Its white fill at alpha
		// 127 of 255 is half transparent. It lies over the content, in the layout's frame.
		mCoverView = new View(context);
		mCoverView.setClickable(true);
		mCoverView.setBackgroundColor(Color.argb(127, 255, 255, 255));
		((FrameLayout) findViewById(R.id.row_list_FrameLayout_content)).addView(mCoverView, -1, -1);
		mContext = context;

		mFrameView = findViewById(R.id.row_list_View_frame);
		mFavoriteView = findViewById(R.id.row_list_View_favorite);
		mTranscodingView = findViewById(R.id.row_list_View_transcoding);
		mCheckView = findViewById(R.id.row_list_View_check);
		
		mImageView = (ImageView) findViewById(R.id.row_list_ImageView_thumb);
		mTitleTextView = (TextView) findViewById(R.id.row_list_TextView_title);
		mMetaTextView = (TextView) findViewById(R.id.row_list_TextView_meta);
		mPopupImageView = (ImageView) findViewById(R.id.row_list_ImageView_popup);
		mEndLineImageView = (ImageView) findViewById(R.id.row_list_ImageView_endLine);
		
		// Only the popup arrow gets this listener, and the click handler acts on that view's id
		// alone.
		mPopupImageView.setOnClickListener(mOnClickListener);
	}
	
	public void onMovedToScrapHeap() {
	}
	
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Closes any open quick-action popup when the configuration changes, for example on
		// rotation.
		if (mQuickAction != null) {
			mQuickAction.dismiss();
		}
	}
	
	public void setDelegate(ListRowDelegate delegate) {
		mDelegate = delegate;
	}
	
	/**
	 * Rebinding happens only when a different object is passed. Passing the same instance again
	 * only applies isPopVisibility, so edit mode hides the arrow of rows already shown. data must
	 * be non-null unless the row is still unbound.
	 */
	public void setData(LGCListData data, boolean isPopVisibility, boolean isMeta) {
		if (mLGCListData == data && data != null) {
			// The arrow shows only when isPopVisibility is true and the entry is not a folder in
			// meta mode. For example, a folder with isMeta true and isPopVisibility true still
			// gets GONE.
			mPopupImageView.setVisibility(isPopVisibility && !(isMeta && "folder".equalsIgnoreCase(data.getType())) ? View.VISIBLE : View.GONE);
		}
		if (mLGCListData != data) {
			mLGCListData = data;
			long fileSize = data.getFileSize();
			// A size of zero or less hides the meta line instead of showing a formatted size.
			if (fileSize > 0) {
				mMetaTextView.setVisibility(View.VISIBLE);
				mMetaTextView.setText(FileUtils.convertFileSizeFormat(fileSize));
			} else {
				mMetaTextView.setVisibility(View.GONE);
			}
			
			String listType = data.getType();
			
			mPopupImageView.setVisibility(isPopVisibility ? View.VISIBLE : View.GONE);
			
			if ("image".equalsIgnoreCase(listType)) {
				mTranscodingView.setVisibility(View.GONE);
				// Most types pass !isMeta as getFileName's second flag. The folder branch always
				// passes true.
				mTitleTextView.setText(LGCListUtils.getFileName(mLGCListData.getName(), !isMeta, false));
				
			} else if ("audio".equalsIgnoreCase(listType)) {
				mTranscodingView.setVisibility(View.GONE);
				
				if (isMeta) {
					String artist = data.getMetaValue("artist");
					String title = data.getMetaValue("title");
					
					if (StringUtils.isEmpty(artist)) {
						artist = mContext.getString(R.string.unknown);
					}
					if (StringUtils.isEmpty(title)) {
						title = LGCListUtils.getFileName(mLGCListData.getName(), false, false);
					}
					mTitleTextView.setText(String.format("%s - %s", title, artist));
				} else {
					mTitleTextView.setText(LGCListUtils.getFileName(mLGCListData.getName(), !isMeta, false));
				}
				
			} else if ("video".equalsIgnoreCase(listType)) {
				mTranscodingView.setVisibility(View.VISIBLE);
				mTitleTextView.setText(LGCListUtils.getFileName(mLGCListData.getName(), !isMeta, false));
				// The limit is 4096 * 512 * 1024 = 2,147,483,648 bytes, or 2 GiB. Making the first
				// operand a long keeps the product from overflowing int. Files at or above the
				// limit get the fail badge whatever their transcoding state.
				if (mLGCListData.getFileSize() < 4096L * 512L * 1024L) {
					String transcodingState = mLGCListData.getMetaValue("transcoding");
					if("progress".equals(transcodingState)) {
						mTranscodingView.setBackgroundResource(R.drawable.incoding_ing_icon);
					} else if("complete".equals(transcodingState)) {
						mTranscodingView.setBackgroundResource(R.drawable.incoding_play_icon);
					} else if("fail".equals(transcodingState)) {
						mTranscodingView.setBackgroundResource(R.drawable.incoding_fail_icon);
					} else {
						// For a missing or unrecognized state, the badge stays VISIBLE but has no
						// background.
						mTranscodingView.setBackgroundDrawable(null);
					}
				} else {
					mTranscodingView.setBackgroundResource(R.drawable.incoding_fail_icon);
				}
			} else if ("folder".equalsIgnoreCase(listType)) {
				mTranscodingView.setVisibility(View.GONE);
				// This overrides the arrow visibility set just above. Folders in meta mode never
				// show the arrow.
				if(isMeta) {
					mPopupImageView.setVisibility(View.GONE);
				}
				mTitleTextView.setText(LGCListUtils.getFileName(mLGCListData.getName(), true, false));
			} else {
				mTranscodingView.setVisibility(View.GONE);
				mTitleTextView.setText(LGCListUtils.getFileName(mLGCListData.getName(), !isMeta, false));
			}
			
			// The preview thumbnail takes priority, and the cover is used only when there is no
			// preview.
			String thumbUrl = data.getMetaValue("preview");
			if(StringUtils.isEmpty(thumbUrl)) {
				thumbUrl = data.getMetaValue("cover");
			}
			mFrameView.setVisibility(View.VISIBLE);
			if (!StringUtils.isEmpty(thumbUrl)) {
				mFrameView.setBackgroundResource(R.drawable.list_photo_img);
				
				// The type's default icon id goes to the loader together with the URL.
				ImageUtil.displayImageLoad(thumbUrl, mImageView, LGCListUtils.getDefaultListIconResId(listType, data.getName()));
			} else {
				// Clearing the image stops a reused row from showing the previous entry's
				// thumbnail. The frame background then shows the default icon instead.
				mImageView.setImageDrawable(null);
				mFrameView.setBackgroundResource(LGCListUtils.getDefaultListIconResId(listType, data.getName()));
			}
			
			if (data.isFavorite()) {
				mFavoriteView.setVisibility(View.VISIBLE);
			} else {
				mFavoriteView.setVisibility(View.GONE);
			}
		}
	}
	
	public void setFileSelectable(boolean fileSelectable) {
		// Folders are never covered. Other entries are covered when not selectable, which fades
		// them and absorbs taps through the clickable cover.
		if ("folder".equalsIgnoreCase(mLGCListData.getType())) {
			mCoverView.setVisibility(View.GONE);
		} else {
			mCoverView.setVisibility(fileSelectable ? View.GONE : View.VISIBLE);
		}
	}
	
	public void setCheckVisibility(int visiblity) {
		mCheckView.setVisibility(visiblity);
	}
	
	public void setChecked(boolean checked) {
		// Checked is shown through the check view's selected state, not a checkable widget.
		mCheckView.setSelected(checked);
	}
	
	public void setEndLine(boolean isEndLine) {
		mEndLineImageView.setVisibility(isEndLine ? View.VISIBLE : View.GONE);
	}
	
	private OnClickListener mOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.row_list_ImageView_popup:
				if (mDelegate != null) {
					mDelegate.onAction(LGCListRow.this, view, mLGCListData);
				}
				break;
			}
		}
	};
}
