/*
 * Shows one media item as a grid cell: a thumbnail over a frame image chosen by media type, plus
 * favourite and check marks, with clicks sent to a delegate along with the bound item. A cell
 * starts disabled and blank. setData binds an item, enables the cell and loads its thumbnail, and
 * onMovedToScrapHeap clears the cell again when it is recycled. Check visibility and click
 * handling do nothing while no item is bound.
 */
package com.lge.lgcloud.row;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lge.lgcloud.downloader.ListThumbnailDownloader;
import com.lge.lgcloud.image.ImageUtil;
import com.lge.lgcloud.nscreen.R;
import com.lge.lgcloud.sdk.data.LGCListData;

public class LGCGridColumn extends RelativeLayout {

  /*==========================================================================
   * FIELDS
   *========================================================================*/   
   private Context mContext;
   private ImageView mThumbImageView;
   private ImageView mFrameImageView;
   private ImageView mFavoriteImageView;
   private LGCListData mLGCListData;
   private GridColumnDelegate mDelegate;
   private ListThumbnailDownloader mThumbDownloader;
   private ImageView mCheckImageView;

  /*==========================================================================
   * CONSTRUCTOR
   *========================================================================*/   
   
   public LGCGridColumn(Context context, AttributeSet attrs, int defStyle) {
     super(context, attrs, defStyle);
     init(context);
   }
   
   public LGCGridColumn(Context context, AttributeSet attrs) {
     super(context, attrs);
     init(context);
   }

   public LGCGridColumn(Context context) {
     super(context);
     init(context);
   }

  /*==========================================================================
   * INITIALIZATION
   *========================================================================*/ 
   
   private void init(Context context){
       mContext = context;
       inflate(context, R.layout.column_grid, this);

       mThumbImageView = (ImageView)findViewById(R.id.column_grid_ImageView_thumb);
       mFrameImageView = (ImageView)findViewById(R.id.column_grid_ImageView_frame);
       mFavoriteImageView = (ImageView)findViewById(R.id.column_grid_ImageView_favorite);
       mCheckImageView = (ImageView)findViewById(R.id.column_grid_ImageView_check);
       mThumbDownloader = ListThumbnailDownloader.getInstance();
       
       setOnClickListener(mClickListener);
       // Starts disabled and cleared, so an empty cell shows nothing and takes no clicks until
       // setData binds an item.
       setEnabled(false);
       onMovedToScrapHeap();
   }
   
  /*==========================================================================
   * Public Method
   *========================================================================*/

   public void onMovedToScrapHeap() { 
      // Drops the bound item and hides all four images, leaving the cell blank; the thumbnail
      // drawable is cleared so a reused cell cannot flash the old picture.
      mLGCListData = null;
      mFrameImageView.setVisibility(View.GONE);
      mThumbImageView.setVisibility(View.GONE);
      mCheckImageView.setVisibility(View.GONE);
      mFavoriteImageView.setVisibility(View.GONE);
      mThumbImageView.setImageDrawable(null);
   }

   public void setDelegate(GridColumnDelegate delegate) {
      mDelegate = delegate;
   }
   
    public void setData(LGCListData lgcListData) {
        mLGCListData = lgcListData;
        
        setEnabled(true);
        String thumbUrl = null;
        
        // The type is compared without regard to case. Image and video use the preview meta value
        // and audio uses the cover. Any other type gets no thumbnail URL and keeps its current
        // frame image.
        String type = lgcListData.getType();
        if ("image".equalsIgnoreCase(type)) {
            thumbUrl = lgcListData.getMetaValue("preview");
            mFrameImageView.setImageResource(R.drawable.photo_view_no_img_w);
        } else if ("audio".equalsIgnoreCase(type)) {
            thumbUrl = lgcListData.getMetaValue("cover");
            mFrameImageView.setImageResource(R.drawable.audio_view_no_img);
        } else if ("video".equalsIgnoreCase(type)) {
            thumbUrl = lgcListData.getMetaValue("preview");
            mFrameImageView.setImageResource(R.drawable.video_view_no_img);
        }
        
        mFrameImageView.setVisibility(View.VISIBLE);
		if (lgcListData.isFavorite()) {
			mFavoriteImageView.setVisibility(View.VISIBLE);
		} else {
			mFavoriteImageView.setVisibility(View.GONE);
		}
		

        // When a URL exists, the no-image placeholder is replaced by the plain photo frame and the
        // thumbnail is loaded into the thumb view, which is then made visible.
        if (thumbUrl != null) {
            mFrameImageView.setImageResource(R.drawable.photo_view_img);

            ImageUtil.displayImageLoad(thumbUrl, mThumbImageView);
            ImageUtil.displayImageLoad(thumbUrl, mThumbImageView, R.drawable.photo_view_no_img_w);
                    
            mThumbImageView.setVisibility(View.VISIBLE);
        }

    }

    public LGCListData getData() {
        return mLGCListData;
    }

    public void setCheckVisibility(int checkButtonVisibility) {
       // Ignored while no item is bound, so blank cells never show a check mark.
       if(mLGCListData != null) {
          mCheckImageView.setVisibility(checkButtonVisibility);
       }
    }
   
   public void setChecked(boolean checked) {
	      // Selection drives the check image's look; unlike visibility, it is set even when no
	      // item is bound.
	      mCheckImageView.setSelected(checked);
   }


  /*==========================================================================
   * Implement Callback Method
   *========================================================================*/
   private View.OnClickListener mClickListener = new View.OnClickListener() {
   
     @Override
     public void onClick(View v) {
       // Clicks on an unbound cell, or with no delegate set, are dropped; the delegate receives
       // this cell and its item.
       if(mDelegate != null && mLGCListData != null) {
         mDelegate.onClick(LGCGridColumn.this, mLGCListData);
       }
     }
   };

  /*==========================================================================
   * Interface Method/Class
   *========================================================================*/
   
   public interface GridColumnDelegate {
      public void onClick(LGCGridColumn lgcGridColumn, LGCListData lgcListData);
   }
}
