/*
 * Shows one playlist track (AudioViewerData) as a row with its title, artist and cover art. The
 * row whose origin position equals the position passed to setData is highlighted as current. For
 * server-stored tracks, ImageUtil loads the cover from a URL in the meta map. For local tracks,
 * the cover is decoded from embedded bytes, and that bitmap is kept in mLocalCreatedBitmap so
 * release can recycle it.
 */
package com.lge.lgcloud.row;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lge.lgcloud.data.viewer.AudioViewerData;
import com.lge.lgcloud.image.ImageUtil;
import com.lge.lgcloud.nscreen.R;
import com.lge.lgcloud.quickaction.QuickAction;
import com.lge.lgcloud.sdk.utils.StringUtils;
import com.lge.lgcloud.utils.LGCListUtils;

public class MusicListRow extends FrameLayout {
	
	public interface MusicListRowDelegate {
		public void onAction(MusicListRow button, View view, AudioViewerData data);
	}

	private Context mContext;
	private LinearLayout mRowListView;
	private ImageView mSelectIcon;
	private ImageView mCoverImage;
	private TextView mMusicTitle;
	private TextView mMusicArtist;
	
	private QuickAction mQuickAction;
	private AudioViewerData mAudioViewerData;
	private Bitmap mLocalCreatedBitmap;
	
	public MusicListRow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public MusicListRow(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MusicListRow(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		inflate(context, R.layout.row_music_list, this);
		mRowListView = (LinearLayout)findViewById(R.id.row_music_list_LinearLayout_RowView);
		mSelectIcon = (ImageView)findViewById(R.id.music_row_list_ImageView_SelectIcon);
		mCoverImage = (ImageView)findViewById(R.id.music_row_list_ImageView_CoverImage);
		mMusicTitle = (TextView)findViewById(R.id.music_row_list_TextView_Title);
		mMusicArtist = (TextView)findViewById(R.id.music_row_list_TextView_Artist);
		
	}
	
	/**
	 * Recycles the bitmap decoded for a local cover and clears the reference. The null and
	 * isRecycled checks make repeated calls harmless.
	 */
	public void release(){
		if (mLocalCreatedBitmap != null
				&& !mLocalCreatedBitmap.isRecycled()) {
			mLocalCreatedBitmap.recycle();
			mLocalCreatedBitmap = null;
		}
	}
	
	public void onMovedToScrapHeap() {
		if(mAudioViewerData != null) {
		}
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
	
	public void setData(AudioViewerData audioViewerData, int originPosition) {
		mAudioViewerData = audioViewerData;
		// An empty title falls back to the file name taken from the track's path.
		if (StringUtils.isEmpty(audioViewerData.getTitle())) {
			mMusicTitle.setText(LGCListUtils.getFileName(audioViewerData.getFilePath(), false, false));
		} else {
			mMusicTitle.setText(audioViewerData.getTitle());
		}
		if (StringUtils.isEmpty(audioViewerData.getArtist())) {
			// The artist fallback is a fixed literal, not a localized resource string.
			mMusicArtist.setText("unknown");
		} else {
			mMusicArtist.setText(audioViewerData.getArtist());
		}
		// For example, if the track's origin position is 3 and 3 is passed in, the select icon
		// shows and the selected background is used. Any other value gives the normal selector
		// background.
		if (audioViewerData.getOriginPosition() != originPosition) {
			mSelectIcon.setVisibility(View.INVISIBLE);
			mRowListView.setBackgroundResource(R.drawable.music_view_list_selector);
		} else {
			// when selected : has background image
			mSelectIcon.setVisibility(View.VISIBLE);
			mRowListView.setBackgroundResource(R.drawable.player_music_list_s);
		}
		// loadCoverImage
		mCoverImage.setImageBitmap(null);
		if (audioViewerData.isServerStorage()) {
			// The meta map value is cast to String, so a cover stored as another type would throw
			// ClassCastException here.
			String coverUrl = (String) audioViewerData.getMetaMap().get("cover");
			ImageUtil.displayImageLoad(coverUrl, mCoverImage);
		} else {
			byte[] coverDatas = mAudioViewerData.getCorverImage();
			if (coverDatas != null) {
				// decodeByteArray returns null for bytes it cannot decode, which leaves the image
				// empty.
				mLocalCreatedBitmap = BitmapFactory.decodeByteArray(coverDatas, 0,
					coverDatas.length);
				mCoverImage.setImageBitmap(mLocalCreatedBitmap);
				mCoverImage.setVisibility(View.VISIBLE);
			}
		}
	}

}
