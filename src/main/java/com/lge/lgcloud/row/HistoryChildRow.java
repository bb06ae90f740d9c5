/*
 * Renders one transfer history entry as a list row with a thumbnail, the file name, a status line
 * or progress bar, and start, pause, cancel and popup buttons whose clicks go to a delegate.
 * Callers set the data, last-row flag, check state and progress first and then call displayLayout,
 * which reads all of them; the setters alone change nothing on screen. Thumbnails come from static
 * maps on the list fragment class, or from a background task that builds a video frame and stores
 * it in the shared bitmap map. onMovedToScrapHeap stops pending image work when the row is
 * recycled.
 */
package com.lge.lgcloud.row;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lge.lgcloud.data.history.HistoryData;
import com.lge.lgcloud.fragment.LGCListFragment;
import com.lge.lgcloud.image.ImageUtil;
import com.lge.lgcloud.image.RecyclingImageView;
import com.lge.lgcloud.image.loader.MediaThumbnailLoader;
import com.lge.lgcloud.nscreen.R;
import com.lge.lgcloud.sdk.utils.StringUtils;
import com.lge.lgcloud.utils.FileUtils;
import com.lge.lgcloud.utils.LGCListUtils;

import java.lang.ref.SoftReference;

public class HistoryChildRow extends LinearLayout {

  /*==========================================================================
   * FIELDS
   *========================================================================*/   
   private View mFrameView;
   private RecyclingImageView mImageView;
   private TextView mTitleTextView, mMetaTextView;
   private boolean mChecked;
   private View mCheckView;
   
   private View mEndLineView;
   /**
    * Bytes transferred so far; set by setProgress and read only by the running-state branch of
    * displayLayout.
    */
   private long mCurrentLength;
   private View mStartButton, mPauseButton, mCancelButton, mPopupButton;
   private HistoryData mHistoryData;
   private boolean mLastRow;
   private HistoryChildRowDelegate mDelegate;
   private View mBackgroundView;
   private ProgressBar mProgressBar;
   /**
    * A View visibility constant for the check view, applied only when the entry is in state 4.
    */
   private int mCheckVisibility;
   private Context mContext;
   /**
    * The video thumbnail task started by displayLayout, kept so it can be cancelled when the row
    * is recycled.
    */
   private AsyncTask<Void, Void, Bitmap> mThumbnailTask;

  /*==========================================================================
   * CONSTRUCTOR
   *========================================================================*/   
   
   public HistoryChildRow(Context context, AttributeSet attrs) {
     super(context, attrs);
     init(context);
   }

   public HistoryChildRow(Context context) {
     super(context);
     init(context);
   }

  /*==========================================================================
   * INITIALIZATION
   *========================================================================*/ 
   
   private void init(Context context){
       mContext = context;
       inflate(context, R.layout.row_history_child, this);
       setOrientation(VERTICAL);
       mFrameView=findViewById(R.id.row_history_child_View_frame);
       mBackgroundView=findViewById(R.id.row_history_child_ImageView_background);
       mImageView=(RecyclingImageView)findViewById(R.id.row_history_child_ImageView_thumb);
       mTitleTextView=(TextView)findViewById(R.id.row_history_child_TextView_title);
       mMetaTextView = (TextView)findViewById(R.id.row_history_child_TextView_meta);
 
       mCheckView = findViewById(R.id.row_history_child_View_check);
       mEndLineView = findViewById(R.id.row_history_child_ImageView_endLine);
       
       mStartButton= findViewById(R.id.row_history_child_ImageView_start);
       // All four buttons share one listener that dispatches on the clicked view's id.
       mStartButton.setOnClickListener(mClickListener);
       mPauseButton= findViewById(R.id.row_history_child_ImageView_pause);
       mPauseButton.setOnClickListener(mClickListener);
       mCancelButton= findViewById(R.id.row_history_child_ImageView_cancel);
       mCancelButton.setOnClickListener(mClickListener);
       mPopupButton= findViewById(R.id.row_history_child_ImageView_popup);
       mPopupButton.setOnClickListener(mClickListener);
       
       mProgressBar = (ProgressBar)findViewById(R.id.row_history_child_ProgressBar);
       mProgressBar.setEnabled(true);
   }

  /*==========================================================================
   * Public Method
   *========================================================================*/

   public void setProgress(long current ){
	   // Only stores the value; the bar moves at the next displayLayout call.
	   mCurrentLength = current;
	   
   }
   public void release(){

   }

   public void onMovedToScrapHeap(){
	   	// Cancels any pending image load into this view and the video thumbnail task. With
	   	// cancel(false), a running background decode still finishes and fills the shared cache.
	   	// AsyncTask then skips onPostExecute, so the old bitmap never lands in the reused row.
	   	MediaThumbnailLoader.getInstance().cancelLoad(mImageView);
	   	if (mThumbnailTask != null) {
	   		mThumbnailTask.cancel(false);
	   		mThumbnailTask = null;
	   	}
   }

   public void displayLayout(){
	   // Resets the status text and hides the check view first, because a recycled row may carry
	   // values from a previous entry; only state 4 shows the check view again.
	   mMetaTextView.setText("");
	   mCheckView.setVisibility(View.GONE);	   
	   
       // Each state sets the button visibility, colours and the bar for that state; an unknown
       // state leaves the views as reset above.
       switch (mHistoryData.getState()) {
       case 0:
    	   mProgressBar.setVisibility(View.GONE);
    	   mMetaTextView.setVisibility(View.VISIBLE);
           mProgressBar.setEnabled(false);
           mPauseButton.setVisibility(View.GONE);
           mStartButton.setVisibility(View.VISIBLE);
           mCancelButton.setVisibility(View.VISIBLE);
           mPopupButton.setVisibility(View.GONE);
           mTitleTextView.setTextColor(Color.rgb(150, 150, 150));
           mProgressBar.setProgress(0);
           mMetaTextView.setText("");
           break;
       case 1: // paused
    	   mProgressBar.setVisibility(View.GONE);
    	   mMetaTextView.setVisibility(View.VISIBLE);
           mProgressBar.setEnabled(false);
           mPauseButton.setVisibility(View.GONE);
           mStartButton.setVisibility(View.VISIBLE);
           mCancelButton.setVisibility(View.VISIBLE);
           mPopupButton.setVisibility(View.GONE);
           mTitleTextView.setTextColor(Color.rgb(150, 150, 150));
           mMetaTextView.setTextColor(Color.rgb(150, 150, 150));
           if(mHistoryData.isUploadData()){
               mMetaTextView.setText(R.string.upload_pause);
           } else {
               mMetaTextView.setText(R.string.download_pause);
           }
           mProgressBar.setProgress(0);
           break;
       case 2: // waiting
    	   mProgressBar.setVisibility(View.GONE);
    	   mMetaTextView.setVisibility(View.VISIBLE);
           mPauseButton.setVisibility(View.GONE);
           mStartButton.setVisibility(View.GONE);
           mCancelButton.setVisibility(View.VISIBLE);
           mPopupButton.setVisibility(View.GONE);
           mTitleTextView.setTextColor(Color.rgb(150, 150, 150));
           mMetaTextView.setTextColor(Color.rgb(48, 48, 48));
           mProgressBar.setProgress(0);
           mMetaTextView.setText(R.string.waiting);
           break;
       case 3: // running
           // Only this state shows the bar, and it hides the status text with INVISIBLE so the
           // text still takes its space.
           mProgressBar.setVisibility(View.VISIBLE);
           mMetaTextView.setVisibility(View.INVISIBLE);
           mProgressBar.setEnabled(true);
           mPauseButton.setVisibility(View.VISIBLE);
           mStartButton.setVisibility(View.GONE);
           mCancelButton.setVisibility(View.VISIBLE);
           mPopupButton.setVisibility(View.GONE);

           mTitleTextView.setTextColor(Color.rgb(48, 48, 48));
           mMetaTextView.setTextColor(Color.rgb(48, 48, 48));
           long total = mHistoryData.getFileLength();
           // Percent of the file transferred. For example, 512 of 2048 bytes gives 0.25 * 100 =
           // 25. The double cast keeps long division from truncating the fraction to 0.
           int progress = (int) ((double) mCurrentLength / total * 100);
           mProgressBar.setProgress(progress);
           break;
       case 4: // complete
    	   mProgressBar.setVisibility(View.GONE);
           mMetaTextView.setVisibility(View.VISIBLE);
           mProgressBar.setEnabled(false);
           mPauseButton.setVisibility(View.GONE);
           mStartButton.setVisibility(View.GONE);
           // A finished upload keeps its cancel button while a finished download hides it; the
           // popup button shown here is hidden again below for uploads.
           if(mHistoryData.isUploadData()) {
        	   mCancelButton.setVisibility(View.VISIBLE);
           } else {
        	   mCancelButton.setVisibility(View.GONE);
           }
           mPopupButton.setVisibility(View.VISIBLE);
           mTitleTextView.setTextColor(Color.rgb(48, 48, 48));
           mMetaTextView.setTextColor(Color.rgb(48, 48, 48));
           total = mHistoryData.getFileLength();
           mMetaTextView.setText(FileUtils.convertFileSizeFormat(total));
           
           // The check view appears only for completed entries, using the visibility and selection
           // stored by the setters.
           mCheckView.setVisibility(mCheckVisibility);
           mCheckView.setSelected(mChecked);

           break;
       case -1: // failed
           mProgressBar.setVisibility(View.GONE);
           mMetaTextView.setVisibility(View.VISIBLE);
           mProgressBar.setEnabled(false);
           mPauseButton.setVisibility(View.GONE);
           mStartButton.setVisibility(View.VISIBLE);
           mCancelButton.setVisibility(View.VISIBLE);
           mPopupButton.setVisibility(View.GONE);
           mTitleTextView.setTextColor(Color.rgb(150, 150, 150));
           mMetaTextView.setTextColor(Color.rgb(196, 4, 82));
           if(mHistoryData.isUploadData()) {
               mMetaTextView.setText(R.string.upload_fail);
           } else {
               mMetaTextView.setText(R.string.download_fail); 
           }
           mProgressBar.setProgress(0);
           break;
       case -2: { // upload failed, not enough storage
           mProgressBar.setVisibility(View.GONE);
           mMetaTextView.setVisibility(View.VISIBLE);
           mProgressBar.setEnabled(false);
           mPauseButton.setVisibility(View.GONE);
           mStartButton.setVisibility(View.VISIBLE);
           mCancelButton.setVisibility(View.VISIBLE);
           mPopupButton.setVisibility(View.GONE);
           mTitleTextView.setTextColor(Color.rgb(150, 150, 150));
           mMetaTextView.setTextColor(Color.rgb(196, 4, 82));
           // Builds a two-line HTML message, with the failure text on top and the storage reason
           // in grey below, and sets it as spannable text.
           String meta = mContext.getString(R.string.upload_fail) +
           "<br>" + "<font color='#969696'>" + mContext.getString(R.string.not_enough_storage) + "</font>";
           mMetaTextView.setText(Html.fromHtml(meta),TextView.BufferType.SPANNABLE);
           mProgressBar.setProgress(0);
       }
           break;
       default:
           break;
       }

       if (mLastRow) {
           mEndLineView.setVisibility(View.VISIBLE);
       } else {
           mEndLineView.setVisibility(View.GONE);
       }

       mBackgroundView.setVisibility(View.VISIBLE);

       // Applied after the switch, so for uploads it overrides every state: pause, start and popup
       // never appear on an upload row.
       if (mHistoryData.isUploadData()) {
           mPauseButton.setVisibility(View.GONE);
           mStartButton.setVisibility(View.GONE);
           mPopupButton.setVisibility(View.GONE);
       }

       // The title and the default type icon come from the storage path and file type. The
       // thumbnails below are looked up by storage path or by local path.
       String filePath = mHistoryData.getStoragePath();
       String listIconType = mHistoryData.getFileType();
       mTitleTextView.setText(LGCListUtils.getFileName(filePath, true, false));
       mFrameView.setBackgroundResource(LGCListUtils.getDefaultListIconResId(listIconType, filePath));

       // Clears the old image before loading, so a recycled row never shows the previous entry's
       // thumbnail; rows without a local path keep only the type icon.
       mImageView.setImageDrawable(null);
       if (mHistoryData.getLocalPath() != null && !StringUtils.isEmpty(mHistoryData.getLocalPath())) {

		   // For video, a cached source keyed by storage path is used first, then a softly held
		   // bitmap keyed by local path, and only then a background task that builds a frame from
		   // the file.
		   if (mHistoryData.getFileType().equals("video")) {	
				if (LGCListFragment.mHistoryFileThumb.containsKey(filePath)) {
					ImageUtil.displayImageLoad(LGCListFragment.mHistoryFileThumb.get(filePath), mImageView);					
 				    mFrameView.setBackgroundResource(R.drawable.list_photo_img);		
				} else if (LGCListFragment.mHistoryBitmapThumb!=null && LGCListFragment.mHistoryBitmapThumb.containsKey(mHistoryData.getLocalPath())) {
					final Bitmap bm = LGCListFragment.mHistoryBitmapThumb.get(mHistoryData.getLocalPath()).get();						
					// The soft reference was cleared, so the stale entry is dropped and the bitmap
					// is rebuilt in the background.
					if (bm == null) {
						LGCListFragment.mHistoryBitmapThumb.remove(mHistoryData.getLocalPath());
						mThumbnailTask = new ThumbnailLoaderTask(mImageView, mHistoryData.getLocalPath()).execute();
					} else {
						mImageView.setImageBitmap(bm);
					}					
					mFrameView.setBackgroundResource(R.drawable.list_photo_img);
				} else {
	                mThumbnailTask = new ThumbnailLoaderTask(mImageView, mHistoryData.getLocalPath()).execute();
	                mFrameView.setBackgroundResource(R.drawable.list_photo_img);
				}	

			} else if (mHistoryData.getFileType().equals("audio")) {
				// Audio rows get a thumbnail only when one is cached; otherwise they keep the type
				// icon.
				if (LGCListFragment.mHistoryFileThumb.containsKey(filePath)) {
					ImageUtil.displayImageLoad(LGCListFragment.mHistoryFileThumb.get(filePath), mImageView);
					mFrameView.setBackgroundResource(R.drawable.list_photo_img);						
				}
			} else if (mHistoryData.getFileType().equals("image")) {
				if (LGCListFragment.mHistoryFileThumb.containsKey(filePath)) {
					ImageUtil.displayImageLoad(LGCListFragment.mHistoryFileThumb.get(filePath), mImageView);
					mFrameView.setBackgroundResource(R.drawable.list_photo_img);						
				} else {
					mFrameView.setBackgroundResource(R.drawable.list_photo_img);
					// With no cached source, the image is decoded and scaled on the calling
					// thread.
					mImageView.setImageBitmap(ImageUtil.getBitmapThumbScale(mHistoryData.getLocalPath()));
				}
		    }
       }
  }

   /**
    * Runs on the task's worker thread. It asks the platform for a small video frame, stores it
    * softly in the shared map under the local path, and returns it. The result is null when no
    * frame can be made.
    */
   private Bitmap getVideoThumbnail(String videoPath) {		
       LGCListFragment.mHistoryBitmapThumb.put(videoPath, new SoftReference<Bitmap>(ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND)));
		return LGCListFragment.mHistoryBitmapThumb.get(videoPath).get();
	}

/**
 * Builds one video thumbnail off the UI thread and shows it in the given image view when done.
 */
private class ThumbnailLoaderTask extends AsyncTask<Void, Void, Bitmap>
{
  private final ImageView imageView;
  private final String path;

  public ThumbnailLoaderTask(ImageView imageView, String path)
  {
    this.imageView = imageView;
    this.path = path;
  }

  @Override
  protected void onPreExecute()
  {
    super.onPreExecute();
  }

  @Override
  protected Bitmap doInBackground(Void... params)
  {
    final Bitmap thumbnail = getVideoThumbnail(path);

    return thumbnail;
  }

  @Override
  protected void onPostExecute(Bitmap result)
  {
    // A null thumbnail leaves the image view empty.
    if (result != null)
    {
      imageView.setImageBitmap(result);
    }	
  }

}      

   
   public void setData(HistoryData historyData) {
       this.mHistoryData = historyData;
   }
   
   public void setLastRow(boolean lastRow) {
      mLastRow = lastRow;
   }
   
   public void setDelegate(HistoryChildRowDelegate delegate) {
      mDelegate = delegate;
   }
   
   public void setCheckVisibility(int visibility) {
       mCheckVisibility = visibility;
   }

   public void setChecked(boolean checked) {
	   mChecked = checked;
	}

  /*==========================================================================
   * Implement Callback Method
   *========================================================================*/
   private View.OnClickListener mClickListener = new View.OnClickListener() {
   
     @Override
     public void onClick(View v) {
       // Clicks are ignored until a delegate is set; each handler receives the entry bound by
       // setData.
       if(mDelegate != null) {
          switch(v.getId()) {
            case R.id.row_history_child_ImageView_popup:
               mDelegate.onPopup(v, mHistoryData);
               break;
            case R.id.row_history_child_ImageView_start:
               mDelegate.onStart(mHistoryData);
               break;
            case R.id.row_history_child_ImageView_pause:
               mDelegate.onPause(mHistoryData);
               break;
            case R.id.row_history_child_ImageView_cancel:
               mDelegate.onCancel(mHistoryData);
               break;
          }
       }
     }
   };
   
   
  /*==========================================================================
   * Interface Method/Class
   *========================================================================*/
   
   public interface HistoryChildRowDelegate {
      public void onCancel(HistoryData historyData);
      public void onPause(HistoryData historyData);
      public void onStart(HistoryData historyData);
      public void onPopup(View v, HistoryData historyData);
   }

}
