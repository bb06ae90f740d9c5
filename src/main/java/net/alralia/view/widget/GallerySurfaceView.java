/*
 * Shows a horizontally paged image gallery on a SurfaceView, drawn by a background thread about
 * every 50 ms. The adapter fills a four-slot window of PositionData kept in a linked list around
 * the current page, and nextPage and prevPage recycle slots from one end to the other as the page
 * moves. Drags, flings and taps go through a gesture detector, and pinches go to ZoomManager.
 * ScrollManager observer callbacks write SCROLLX and SCROLLY, which the render thread reads each
 * frame. When a scroll settles, the pending page is committed or the view snaps back. setPause and
 * setResume hold the render loop while the window or the geometry is being rebuilt.
 */
package net.alralia.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.lge.lgcloud.nscreen.R;

import java.io.File;
import java.util.LinkedList;

public class GallerySurfaceView extends SurfaceView implements SurfaceHolder.Callback{

	/**
	 * Gap in pixels between pages, so PAGE_WIDTH is the view width plus 50; a 1080-pixel view
	 * gives 1130.
	 */
	private static final int PAGE_SPACE = 50;
	/**
	 * Slot count of the window; with current page c above 0, the window normally covers pages c-1
	 * to c+2.
	 */
	private static final int POOL_SIZE = 4;
	
	private static final int TOUCH_NONE = 0;
	private static final int TOUCH_ZOOM = 2;
	
	public static final int STATUS_IDLE = 1;
	public static final int STATUS_TOUCH = 2;
	
	private SurfaceHolder mHolder = null;
	private View.OnClickListener mOnClickListener;
    private BaseGalleryAdapter mAdapter;
    private final LinkedList<PositionData> linkedLoadBitmap = new LinkedList<PositionData>();
    private ImageDrawThread imageThread;
    /**
     * Both flags are volatile because the render thread polls them: IsDrawOn ends its loop, and
     * IsPause makes it sleep 10 ms without drawing.
     */
    private volatile boolean IsDrawOn  = true;
    private volatile boolean IsPause = false;
    
    /**
     * Static, so every instance shares the one placeholder once it has been loaded.
     */
    private static Bitmap mNoImageBitmap;

    private PositionData currentData;
    private volatile int width = 0;
    private volatile int height = 0;
    private PointF middlePoint;
    /**
     * Stays 0 until setFixPage runs, and onTouchEvent ignores all input while it is 0.
     */
    private float PAGE_WIDTH = 0;
    private int CURRENT_PAGE = 0;
    /**
     * Horizontal position in strip coordinates, where page p starts at p * PAGE_WIDTH.
     */
    private float SCROLLX = 0;
    /**
     * Vertical offset while zoomed; setScale and onFling keep it at 0 or below.
     */
    private float SCROLLY = 0;
    
    private int MAX_PAGE = 0;
    
    private float CURRENT_SCALE = 1.0f;
    private ZoomManager zoomManager;
    
    private ScrollManager scrollManager;
    private onPageChangeObserver mPageObserver;
    private ScreenTouchDetector touchDetector;
    
    private int mTouchMode = TOUCH_NONE;
    /**
     * Finger distance when the second pointer went down, used as the base of the pinch ratio.
     */
    private float oldDist = 1f;

    //Zoom Pointer 
    private float zoom_point_x = 0;
    /**
     * Offset of the double-tap point from the view centre, used by setScale to shift the zoomed
     * view toward that point.
     */
    private float zoom_point_y = 0;
    
    /**
     * Last status reported by ScrollManager; any nonzero value here or in beginZoomState reports
     * STATUS_TOUCH.
     */
    private int beginScrollState = 0;
    private int beginZoomState = 0;
    
    /**
     * Page that scrollToPage is heading for, committed once the scroll status drops from 2 to 0.
     */
    private int nextPage = 0;
    /**
     * Created on the constructing thread, so the delayed runnables below run there and not on the
     * render thread.
     */
    private Handler runnableHandler = new Handler();

    public GallerySurfaceView(Context context) {
    	super(context);
    	init();
    }
    public GallerySurfaceView(Context context, AttributeSet attrs) {
    	super(context, attrs);
    	init();
    }
    
    public GallerySurfaceView(Context context, AttributeSet attrs, int defStyle){
    	super(context, attrs, defStyle);
    	init();
    }
    
	@Override
	public void setOnClickListener(View.OnClickListener l){
		mOnClickListener = l;
	}
	
    private void init(){
    	mHolder = getHolder();
    	mHolder.addCallback(this);
    	mHolder.setFormat(PixelFormat.RGB_565);
    	touchDetector = new ScreenTouchDetector();
    	// Seeded with positions 0 to 3; setPageDataUpdate overwrites positions and bitmaps once an
    	// adapter is set.
    	for(int i = 0; i < POOL_SIZE;i++){
    		linkedLoadBitmap.add(new PositionData(i));
    	}
    	
    	zoomManager = new ZoomManager();
    	zoomManager.setZoomObserver(new ZoomManager.iZoomObserver() {
			@Override
			public void onScaleChanged(float scale) {
				setScale(scale);
			}
			@Override
			public void onScaleStateChanged(int state) {
				// State 0 is treated as idle, so a stale tap point cannot shift the next zoom.
				if(state == 0){
					zoom_point_x = 0;
					zoom_point_y = 0;
				}

				if(beginZoomState != state){
					beginZoomState = state;
					onStatusChange();
				}
			}
		});
    	
    	scrollManager = new ScrollManager();
    	scrollManager.setScrollObserver(new ScrollManager.iScrollObserver() {
			
			@Override
			public void onXScrollChanged(float pos) {
				// These writes are what move the picture: the render thread reads SCROLLX and
				// SCROLLY each frame.
				SCROLLX = pos;
			}
			
			@Override
			public void onYScrollChanged(float pos) {
				SCROLLY = pos;
			}
			
			@Override
			public void onScrollStatusChanged(int status) {
				if(beginScrollState != status){
					// A change from status 2 to 0 means a scroll has settled; a pending page is
					// committed, and otherwise the current page is realigned.
					if(beginScrollState == 2 && status == 0){
						if(nextPage != CURRENT_PAGE) setPage(nextPage);
						else{
							scrollToPage(CURRENT_PAGE);
						}
					}
					
					beginScrollState = status;
					onStatusChange();
				}
			}
		});
    }
    
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Realigns scroll and geometry to the current page for the new surface size.
        this.setFixPage(width,height,CURRENT_PAGE);
	}
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
        this.IsDrawOn = true;
        // A new thread is made on each creation because surfaceDestroyed joins the previous one.
        this.imageThread = new ImageDrawThread();
        this.imageThread.setName("Gallery Render");
        this.imageThread.start();
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The flag is cleared before the join, so the loop exits on its next check and no drawing
		// happens after the surface is gone.
		this.IsDrawOn = false;
		if(imageThread != null){
			try {
				imageThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void setOnPageChangeObserver(onPageChangeObserver observer){
		mPageObserver = observer;
	}

	public static interface onPageChangeObserver{
		public abstract void onPageChanged(int currentPage); 
		public abstract void onPageStatueChanged(int status);

		public abstract void onPageRemove(int removePage);
	}
	
	//외부에서 특정 페이지를 지정하고자 할때
	public void setCurrentPage(int page){
		// Only the fields change; the pool and scroll position follow on the next data update or
		// surfaceChanged.
		CURRENT_PAGE = page;
		nextPage = CURRENT_PAGE;
	}
	
    public void setDataAdapter(BaseGalleryAdapter adapter){
    	// The old adapter is detached and released first; passing null only detaches.
    	if(mAdapter != null){
    		mAdapter.setDataSetObserver(null);
    		mAdapter.release();
    		mAdapter = null;
    	}
    	mAdapter = adapter;
    	if(mAdapter != null){
    		mAdapter.setDataSetObserver(dataObserver);
			setPageDataUpdate();
		}
    }
    
    private final BaseGalleryAdapter.DataSetObserver dataObserver = new BaseGalleryAdapter.DataSetObserver() {

		@Override
		public void onDataSetChanged() {
			setPageDataUpdate();
		}

		@Override
		public void onDataSetChanged(int position) {
			setPageDataUpdate(position);
		}
    };
    
    /**
     * Rebuilds the whole window: CURRENT_PAGE is clamped to the last page and the window starts
     * one page before it. With 10 pages and CURRENT_PAGE 5, the slots get positions 4 to 7; at
     * page 0 they get 0 to 3. Nothing happens when the adapter is empty.
     */
    private void setPageDataUpdate(){
		MAX_PAGE = mAdapter.getCount();
		if(MAX_PAGE > 0){
			CURRENT_PAGE = Math.min(CURRENT_PAGE,MAX_PAGE-1);
			int first = 0;
	    	if(CURRENT_PAGE == 0) first = 0;
	    	else first = CURRENT_PAGE -1;
			setPause();
			// Locked against the render thread, which reads the list under the same monitor.
			synchronized(linkedLoadBitmap){
		    	for(int i = 0; i < POOL_SIZE;i++){
		    		PositionData pData = linkedLoadBitmap.get(i);
		    		pData.setPosition(first + i);
		    		pData.setReplaceBitmap(mAdapter.instantiateItem(first + i));
		    	}
			}
			currentDataSet();
			setResume();
			// setFixPage pauses again and posts its own resume after 100 ms, so drawing restarts
			// only after the scroll is realigned.
			setFixPage(width, height, CURRENT_PAGE);
			setPageImage(CURRENT_PAGE);
		}
    }
    /**
     * Refreshes only the slot whose position equals the changed position; changes outside the
     * current window leave the pool as it is.
     */
    private void setPageDataUpdate(int position){
		MAX_PAGE = mAdapter.getCount();
		if(MAX_PAGE > 0 && position < MAX_PAGE){
			CURRENT_PAGE = Math.min(CURRENT_PAGE,MAX_PAGE-1);
			int first = 0;
	    	if(CURRENT_PAGE == 0) first = 0;
	    	else first = CURRENT_PAGE -1;
			setPause();
			synchronized(linkedLoadBitmap){
		    	for(int i = 0; i < POOL_SIZE;i++){
		    		int setPosition = first + i;
		    		if(position == setPosition){
		    			PositionData pData = linkedLoadBitmap.get(i);
		    			pData.setPosition(setPosition);
		    			pData.setReplaceBitmap(mAdapter.instantiateItem(setPosition));
		    		}
		    		
		    	}
			}
			currentDataSet();
			setResume();
			setFixPage(width, height, CURRENT_PAGE);
			setPageImage(CURRENT_PAGE);
		}
    }
    
    public int getCurrentPage(){
    	return CURRENT_PAGE;
    }
    
    public void setPause(){
    	this.IsPause = true;
    }
    
    public void setResume(){
    	this.IsPause = false;
    }

    //Release managers and cached bitmaps
    public void release() {
    	
    	if(scrollManager != null){
    		scrollManager.release();
    		scrollManager = null;
    	}
    	if(zoomManager != null){
    		zoomManager.release();
    		zoomManager = null;
    	}
    	touchDetector = null;
    	
        for(PositionData data : linkedLoadBitmap){
        	data.release();
        }
        linkedLoadBitmap.clear();
        mPageObserver = null;
    }
  
  /**
   * Moves the window a single step through prevPage or nextPage, so it relies on page being next
   * to CURRENT_PAGE, which holds for targets set by scrollToPage.
   */
  private void setPage(int page){
	  if(CURRENT_PAGE != page){
		  // The slot of the page being left is kept, so its zoom can be undone 100 ms later, after
		  // the new page is showing.
		  final PositionData beginData = currentData;
		  
		  if(CURRENT_PAGE > page) prevPage();
		  else nextPage();

		  pageReset();
		  
		  if(mPageObserver != null) mPageObserver.onPageChanged(page);
		  setPageImage(page);
		  
		  if(beginData.getScale() > 1){
			  runnableHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					beginData.setScale(1);
					scrollManager.setXScrollPos(CURRENT_PAGE * PAGE_WIDTH);
				}
			}, 100);
		  }
	  }
  }

  /**
   * Swaps in the full-size file for the page's slot when its data is IImageData, it is not yet at
   * original size, and the file exists on disk.
   */
  private void setPageImage(int page){
	  for(PositionData data : linkedLoadBitmap){
		  if(data.getPosition() == page){
			  if(mAdapter.getItemData(CURRENT_PAGE) instanceof IImageData){
				  IImageData idata = mAdapter.getItemData(CURRENT_PAGE);
				  if(idata != null && !data.IsOriginalSize() && idata.getOriginalPath() != null){
					  File f = new File(idata.getOriginalPath());
					  if(f.exists()) data.setReplaceBitmap(idata.getOriginalPath(),true);
				  }
			  }
			  break;
		  }
	  }
  }
  
  private void pageReset(){
	  zoomManager.reset();
	  scrollManager.setYScrollPos(0);
	  scrollManager.setYLimitScroll(0);
	  CURRENT_SCALE = 1;
	  zoom_point_x = 0;
	  zoom_point_y = 0;
  }
  
  /**
   * Keeps the current page second in the window. With a window of 4 to 7 and page 5 going to 6, 6
   * - 2 equals 4, so slot 4 becomes page 8 at the tail. If page 8 is past the end, the slot goes
   * back to the head unchanged.
   */
  private void nextPage(){
      CURRENT_PAGE ++;
      int firstPos = linkedLoadBitmap.getFirst().getPosition();
      if(CURRENT_PAGE - 2  == firstPos){
    	  PositionData data = linkedLoadBitmap.removeFirst();

          IImageData image =  mAdapter.getItemData(data.getPosition());
          // Observers hear of the removal before the slot is reused.
          if(image != null && mPageObserver != null){
        	  mPageObserver.onPageRemove(data.getPosition());
          }
		  
    	  int lastPos =  data.getPosition() + POOL_SIZE;
    	  if(lastPos < MAX_PAGE){
    		  data.setPosition(lastPos);
    		  data.setReplaceBitmap(mAdapter.instantiateItem(lastPos));
    		  linkedLoadBitmap.addLast(data); 
    	  }else{
    		  linkedLoadBitmap.addFirst(data);
    	  }
      }
      currentDataSet();
  }

  private void prevPage(){
	  int lastPos =  linkedLoadBitmap.getLast().getPosition();
      // The mirror of nextPage, tested before the decrement: with a window of 5 to 8 and page 6,
      // slot 8 becomes page 4 at the head. At page 1 the window stays at 0 to 3.
      if(CURRENT_PAGE + 2  == lastPos && CURRENT_PAGE != 1){
    	  PositionData data = linkedLoadBitmap.removeLast();

          IImageData image =  mAdapter.getItemData(data.getPosition());
          if(image != null && mPageObserver != null){
        	  mPageObserver.onPageRemove(data.getPosition());
          }
    	  
    	  int firstPos =  data.getPosition() - POOL_SIZE;
    	  if(firstPos >= 0){
    		  data.setPosition(firstPos);
    		  data.setReplaceBitmap(mAdapter.instantiateItem(firstPos));
    		  linkedLoadBitmap.addFirst(data);
    	  }else{
    		  linkedLoadBitmap.addLast(data);
    	  }
      }
      
      CURRENT_PAGE--;
      currentDataSet();
  }
  
  /**
   * If no slot holds CURRENT_PAGE, currentData keeps its previous slot.
   */
  private void currentDataSet(){
      for(PositionData data : linkedLoadBitmap){
          if(data.getPosition() == CURRENT_PAGE){
        	  currentData = data;
        	  break;
          }
      }
      
      mAdapter.setCurrentPosition(CURRENT_PAGE);
      
  }
  
  //Fixed Position
  private void setFixPage(int w, int h,int page){
      this.setPause();
      width = w;
      height = h;
      // View centre, used as the zoom reference point.
      middlePoint = new PointF((int)(width / 2),(int)(height / 2));
      PAGE_WIDTH = width + PAGE_SPACE;
      pageReset();
      if(currentData != null) currentData.setScale(1);
      scrollManager.setXScrollPos(page * PAGE_WIDTH);
      runnableHandler.postDelayed(new Runnable() {
		@Override
		public void run() {
			setResume();
		}
      }, 100);
  }
  
  //Draw Thread
  class ImageDrawThread extends Thread {
      @Override
      public void run() {

          while(IsDrawOn){
              if(IsPause){
                  try { 
                      sleep(10);
                  } catch (InterruptedException e) {
                      break;
                  }
                  continue;
              }
      		  // lockCanvas can return null, for example before the surface is ready; that frame is
      		  // skipped but the loop still sleeps.
      		  final Canvas canvas = mHolder.lockCanvas();
      		  if(canvas != null){
      			  canvas.drawColor(0, PorterDuff.Mode.CLEAR);
      	          // Screen x of each slot's page start. The first slot sits at position *
      	          // PAGE_WIDTH - SCROLLX, and each later slot moves right by at least one
      	          // PAGE_WIDTH.
      	          float nextPostion = -1.0f;
      	          
      	          // The size is read outside the lock; if the list shrinks meanwhile, get throws
      	          // and the frame stops early.
      	          int cnt = linkedLoadBitmap.size();
      		  
      	          for(int i = 0; i < cnt;i++){
      	                PositionData data = null;
      	                synchronized(linkedLoadBitmap){
      		                try{
      		                    data = linkedLoadBitmap.get(i);
        	          		}catch(Exception e){
        	          			//ConcurrentException
        	          			break;
        	          		}
      	                }
      	                if(data != null){
      		          		if(nextPostion == -1){
      		          			nextPostion = (data.getPosition() * PAGE_WIDTH) - SCROLLX;
      		          		}
      		          		
      		          		PositionData.ImageSize size = data.getDrawSize(width, height);
                              // Draws only slots near the screen; with PAGE_WIDTH 1130, a slot
                              // starting 2000 pixels away is skipped unless its image is wider
                              // than 2000.
                              if(Math.abs(nextPostion) < Math.max(size.getWidth(), PAGE_WIDTH)){
                                  float left;

                                  float top;
                                  
                                  // While zoomed, a tall image follows SCROLLY and a short one
                                  // stays centred. The left edge never goes left of the slot
                                  // start, so a wide image lines up with its page.
                                  if(data.getScale() > 1){
                                      
                                      if(size.getHeight() > height){
                                          top = SCROLLY;
                                      }else{
                                          top = Math.max(SCROLLY,(int)(height / 2) - size.getHeight() / 2.0f);
                                      }
                                      
                                      left = Math.max((int)(width / 2) + nextPostion -  size.getWidth() / 2.0f ,nextPostion);
                                      
                                  }else{
                                      // Centred in its page: width 1080, an 800-pixel image and
                                      // nextPostion 0 give left 140.
                                      left = (int)(width / 2) + nextPostion -  size.getWidth() / 2.0f;
                                      top = (int)(height / 2) - size.getHeight() / 2.0f;
                                  }
                                  
                                  float right = left + size.getWidth();
                                  float bottom = top + size.getHeight();
                                  // Skips images whose right edge lies off the left of the screen.
                                  if(right > 0){
                                	Bitmap bitmap = data.getImageBitmap();
                                	if(bitmap != null && !bitmap.isRecycled()){
                                		canvas.drawBitmap(bitmap, null, new RectF(left, top, right, bottom), null);
                                	}else{
                                		// Missing or recycled bitmaps are replaced by the
                                		// placeholder, centred at its natural size.
                                		Bitmap bmp = loadNoImageBitmap();
                                		float bmpWidth = bmp.getWidth();
                                		float bmpHeight = bmp.getHeight();
                                		
                                		left= (int)(width / 2) + nextPostion -  bmpWidth / 2;
                                		top = (int)(height / 2) - bmpHeight / 2;
                                		right = left + bmpWidth;
                                		bottom = top + bmpHeight;
                                		canvas.drawBitmap(bmp, null, new RectF(left, top, right, bottom), null);
                                	}
                                	  
                                  }
                              }
                              // Wide zoomed images push the following slots right by their width
                              // plus the gap.
                              nextPostion += Math.max(size.getWidth() + PAGE_SPACE, PAGE_WIDTH);
      	                }
      	                
      	            }
      		  }
      		  if(canvas != null){
      			  try{
      				  mHolder.unlockCanvasAndPost(canvas);
	      	          }catch(Exception e){
	      	        	  
	      	          }
      		  }
      
              // 50 ms between frames caps drawing at about 20 frames per second.
              try {
                  sleep(50);
              } catch (InterruptedException e) {
                  break;
              }
          }
      }
  }
  
  //SurfaceView Scroll
  
  private boolean scrollToPage(int page){
	  boolean result = false;
	  if(page >= 0 && page < MAX_PAGE){
		  PositionData.ImageSize currentImageSize = currentData.getDrawSize(width, height);
		  if(CURRENT_PAGE == page){
			  float x = (CURRENT_PAGE * PAGE_WIDTH) - SCROLLX;
			  if(x > 0){
				  scrollManager.smoothScroll(page * PAGE_WIDTH);
			  }else{
				  float w = Math.max(width, currentImageSize.getWidth()) - Math.abs(x);
				  if(w < width){
					  int s = (int)( SCROLLX - (width - w));
					  scrollManager.smoothScroll(s);
				  }
			  }
		  }else{
			  nextPage = page;
			  if(nextPage > CURRENT_PAGE){
				  // Forward targets land where the render loop puts the next slot, past the full
				  // width of a zoomed current image.
				  float nextPosition =  (PAGE_WIDTH * CURRENT_PAGE) +   Math.max(PAGE_WIDTH,currentImageSize.getWidth() + PAGE_SPACE) ;
				  scrollManager.smoothScroll(nextPosition);
			  }else{
				  scrollManager.smoothScroll(PAGE_WIDTH * page);
			  }
		  }
		  result = true;
	  }
	  
	  return result;
  }
  
//setScale
  private void setScale(float scale){
      float scaleRate = scale;
      CURRENT_SCALE = scaleRate;
      if(CURRENT_SCALE == 1){
          scrollManager.setYScrollPos(0);
          scrollManager.setXScrollPos(CURRENT_PAGE * PAGE_WIDTH);
          currentData.setScale(CURRENT_SCALE);
      }else{
          currentData.setScale(CURRENT_SCALE);
          PositionData.ImageSize size = currentData.getDrawSize(width,height);
          
          
          if(size != null){
              float h = size.getHeight();
              float w = size.getWidth();
              
              if(height < h){
            	  float ysize = h - height;
            	  scrollManager.setYLimitScroll(ysize);
            	  ysize = ysize / 2;
                  
                  if(zoom_point_y != 0) ysize = ysize + (ysize / middlePoint.y * zoom_point_y);
            	  
            	  scrollManager.setYScrollPos(-1 * ysize);
              }else{
                  scrollManager.setYScrollPos(0);
              }
              
              if(width < w){
                  float xsize = (w - width) / 2;
                  if(zoom_point_x != 0) xsize = xsize + (xsize / middlePoint.x * zoom_point_x);
                  scrollManager.setXScrollPos(CURRENT_PAGE * PAGE_WIDTH + xsize);
              }else{
            	  scrollManager.setXScrollPos(CURRENT_PAGE * PAGE_WIDTH);
              }
          }
      }
  }

  public void onStatusChange(){
	  int status = STATUS_IDLE;
	  // Reports touch while either a scroll or a zoom is active.
	  if(beginScrollState != 0 || beginZoomState != 0){
		  status = STATUS_TOUCH;
	  }else{
		  status = STATUS_IDLE;
	  }
	  if(mPageObserver != null) mPageObserver.onPageStatueChanged(status);
  }
  
  /**
   * Turns taps, drags, flings and double taps into scroll and zoom calls; pinches are handled in
   * onTouchEvent instead.
   */
  private class ScreenTouchDetector extends AlraliaGestureDetector implements GestureDetector.OnDoubleTapListener{

  	public ScreenTouchDetector() {
  		super(GallerySurfaceView.this.getContext(), new GestureDetector.OnGestureListener() {
  			
  			@Override
  			public boolean onSingleTapUp(MotionEvent e) {
  				if(mOnClickListener != null){
  					mOnClickListener.onClick(GallerySurfaceView.this);
  				}
  				return true;
  			}
  			
  			@Override
  			public void onShowPress(MotionEvent e) {
  				
  			}
  			
  			@Override
  			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
  					float distanceY) {
  				// Vertical drag is passed on only while zoomed; at scale 1 the page moves
  				// horizontally only.
  				scrollManager.setDrawScroll(distanceX, CURRENT_SCALE > 1 ? distanceY:0);
  				return false;
  			}
  			
  			@Override
  			public void onLongPress(MotionEvent e) {
  				
  			}
  			
  			@Override
  			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
  					float velocityY) {
  				boolean result = false;
  				if(CURRENT_SCALE > 1){
  					
  					PositionData.ImageSize currentImageSize = null;
  					if(currentData != null)currentImageSize = currentData.getDrawSize(width, height);
  				
  					// While zoomed, the fling moves the scroll by velocity / 150 and clamps it to
  					// the image: velocityX -3000 moves it 20 pixels right within the picture.
  					float x = SCROLLX - (velocityX / 150);
  					float y = SCROLLY - (velocityY / 150);
  					x = Math.max((CURRENT_PAGE) * PAGE_WIDTH, x);
  					y = Math.min(0, y);
  					
  					if(currentImageSize != null){
  						x = Math.min(CURRENT_PAGE * PAGE_WIDTH + currentImageSize.getWidth() - width, x);
  						y = Math.max(-(currentImageSize.getHeight() - height), y);
  					}else{
  						x = Math.min((CURRENT_PAGE + 1) * PAGE_WIDTH - width, x);
  						y = 0;
  					}
  					
  					scrollManager.smoothScroll(x, y);

  					result = false;
  				}else{
  					// At scale 1 a fling turns the page only at 2000 pixels per second or faster;
  					// positive velocity goes back a page.
  					float swipeRate = Math.abs(velocityX/ 1000);
                  	if(swipeRate >= 2.0f){
                  		if(velocityX > 0) result =  scrollToPage(CURRENT_PAGE - 1);
                  		else result = scrollToPage(CURRENT_PAGE + 1);
  					}
  				}
  				return result;
  			}
  			
  			@Override
  			public boolean onDown(MotionEvent e) {
  				return true;
  			}
  		});
  		setOnDoubleTapListener(this);
  	}
  	
  	@Override
  	public boolean onDoubleTap(MotionEvent e) {
  		// Ignored while a scroll is running; otherwise toggles zoom and records the tap offset for
  		// setScale.
  		if(scrollManager.getScrollStatus() == 0){
  	        if(CURRENT_SCALE > 1){
  	        	zoom_point_x = 0;
  	        	zoom_point_y = 0;
  	        	zoomManager.setZoomOut();
  	        }else{
  	        	zoom_point_x = e.getX() - middlePoint.x;
  	        	zoom_point_y = e.getY() - middlePoint.y;
  	        	zoomManager.setZoomIn();
  	        }	
  		}
  		return true;
  	}
  	
  	@Override
  	public boolean onDoubleTapEvent(MotionEvent e) {
  		return false;
  	}
  	
  	@Override
  	public boolean onSingleTapConfirmed(MotionEvent e) {
  		return false;
  	}
  }
  
  @Override
  public boolean onTouchEvent(MotionEvent motionEvent) {
	  // Two pointers more than 10 pixels apart enter zoom mode. Moves then scale by the ratio to
	  // the starting distance, and lifting a finger ends the zoom when the state is 0 or 3.
	  if(PAGE_WIDTH > 0){
		  switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
	      case MotionEvent.ACTION_DOWN:
	          break;
	      case MotionEvent.ACTION_POINTER_DOWN:
	          oldDist = spacing(motionEvent);
	          if (oldDist > 10f) {
	              mTouchMode = TOUCH_ZOOM;
	          }
	          break;
	      case MotionEvent.ACTION_POINTER_UP:
	      case MotionEvent.ACTION_UP:
	          if(mTouchMode == TOUCH_ZOOM){
	        	  if(zoomManager.getZoomState() == 0 || zoomManager.getZoomState() == 3){
	        		  zoomManager.endZoomScroll();
	        	  }
	          }
	          mTouchMode = TOUCH_NONE;
	          break;
	      case MotionEvent.ACTION_MOVE:
	          if (mTouchMode == TOUCH_ZOOM) {
	        	  float newDist = spacing(motionEvent);
	        	  if (newDist > 10f) {
	        		  float scale = newDist / oldDist;
	        		  zoomManager.setZoom(scale,false);
	        		  zoomManager.setZoomStatus(3);
	        	  }
	          }
	          break;
	      }
		  
		  if(mTouchMode != TOUCH_ZOOM){
			  boolean result = touchDetector.onTouchEvent(motionEvent);
			  // An unhandled lift snaps by thirds of the width. With width 1080 the threshold is
			  // 360: a page start 400 pixels right gives 350, so the page stays. Next is chosen
			  // when the image's right edge is at or left of 720.
			  if(!result && motionEvent.getAction() == MotionEvent.ACTION_UP){
                  int page = CURRENT_PAGE;
                  
                  PositionData.ImageSize size = currentData.getDrawSize(width, height);
                  
                  float left = CURRENT_PAGE * PAGE_WIDTH - SCROLLX;
                  if(left > 0){
                    if(left - PAGE_SPACE >= (int)(width / 3))page = Math.max(CURRENT_PAGE - 1,0); 
                  }else{
                      left = left + Math.max((PAGE_WIDTH - PAGE_SPACE), size.getWidth());
                      if(left <= width - (int)(width / 3)) page = Math.min(CURRENT_PAGE + 1,MAX_PAGE - 1);
                  }
                  scrollToPage(page);
                  result = true;
	          }
			  return result;
		  }
	  }
	  return false;
  }
  
  //two finger Distance
  private float spacing(MotionEvent event) {
      float x = event.getX(0) - event.getX(1);
      float y = event.getY(0) - event.getY(1);

      return FloatMath.sqrt(x * x + y * y);
  }
  
	private Bitmap loadNoImageBitmap(){
		// Loaded from resources on first use and cached in the static field after that.
		if(mNoImageBitmap == null){
			BitmapDrawable drawable = (BitmapDrawable) getContext().getResources().getDrawable(R.drawable.player_photo_default_img);
			mNoImageBitmap = drawable.getBitmap();
		}
		return mNoImageBitmap;
	}
  
}
