/*
 * Keeps a zoom scale between 1.0 and 2.5 and reports each scale change and zoom-state change to
 * one optional observer. Pinch input enters through setScaleDistance or setZoom, which add the
 * change since the previous call to the scale. setZoomIn and setZoomOut instead animate toward a
 * target by reposting one Runnable every 10 ms. When the animation ends, endZoomScroll clears the
 * drag baseline and returns the state to idle.
 */
package net.alralia.view.widget;

import android.os.Handler;

public class ZoomManager {
	
	// scale up max
	private static final float MAX_SCALE = 2.5f;
	
	// Represents that the ZoomManager is in the steady zoom state.
	public static final int ZOOM_STATE_IDLE = 0;
	
	// Represents that the ZoomManager is in the zoom in state.
	public static final int ZOOM_STATE_ZOOMIN = 1;
	
	// Represents that the ZoomManager is in the zoom out state.
	public static final int ZOOM_STATE_ZOOMOUT = 2;
	
	// Represents scroll progress after zoom.
	public static final int ZOOM_STATE_SCROLL = 3;
	
	
	
	// for zoom distance check
	private float beginDistance;
	
	// current scale, capped at MAX_SCALE
	private float mCurrentScale = 0f;
	
	// for zoom state check, default state : ZOOM_STATE_IDLE 
	private int mZoomState;
	

	// for scale smoothly scroll
	private float mSmoothEndScale = 0f;
	private float mBeginScale = 0f;
	private boolean mSmoothScrolling;

	
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds this object, so every
	 * animation step runs on that thread.
	 */
	private final Handler zoomHandler = new Handler();

	private iZoomObserver mObserver;
	
	
	
	public ZoomManager() {
		reset();
	}
	
	public synchronized void reset() {
		mZoomState = ZOOM_STATE_IDLE;
		mSmoothScrolling = false;
		mSmoothEndScale = 1.0f;
		// -1 means no baseline yet, so the next setScaleDistance call only records its distance.
		beginDistance = -1.0f;
		mBeginScale = 0f;
		
		mCurrentScale = 1.0f;
	}
	
	public void setScaleDistance(float distance) {
		
		if (beginDistance == -1.0f) {
			beginDistance = distance;
			return;
		}
		
		float moved = distance - beginDistance;
		
		// Changes of 0.1 or less are ignored and keep the old baseline, so slow drifts build up
		// until they pass the threshold.
		if (Math.abs(moved) > 0.1f) {
			
			setZooming(moved);
			beginDistance = distance;
			
		}
	}
	
	public void setZooming(float value) {
		// The scale is kept between 1.0 and MAX_SCALE.
		mCurrentScale += value; // sum current scale
		mCurrentScale = Math.max(1.0f, mCurrentScale);
		mCurrentScale = Math.min(mCurrentScale, MAX_SCALE); // can't scale up over max scale(2.5f)
		if (mObserver != null) {
			mObserver.onScaleChanged(mCurrentScale);
		}
	}
	
	public void setScale(float scale) {
		mCurrentScale = scale;
		if (mObserver != null) {
			mObserver.onScaleChanged(mCurrentScale);
		}
	}
	
	public void setZoom(float distance, boolean begin) {
		
		// 0 means there is no previous value. For example, previous 1.0 and new 0.9 give -0.1,
		// which widens to -0.12, so shrinking moves a little faster.
		if (mBeginScale > 0) {
		
			float dist = distance - mBeginScale;
			
			if (Math.abs(dist) < 0.005f) return;
			
			if (dist < 0) {
				dist -= 0.02f;
			}
			
			float finalScale = mCurrentScale + dist;
			mCurrentScale = Math.max(1.0f, finalScale);
			mCurrentScale = Math.min(MAX_SCALE, mCurrentScale);
			
			if (mObserver != null) {
				mObserver.onScaleChanged(mCurrentScale);
			}
		}
			
		
		mBeginScale = distance;
	}
	
	public void setZoomIn() {
		
		setZoomStatus(ZOOM_STATE_ZOOMIN);
		mSmoothEndScale = MAX_SCALE;
		
		mSmoothScrolling = true;
		zoomHandler.postDelayed(runSmoothZoom, 10);
		
	}
		
	public void setZoomOut() {
		
		setZoomStatus(ZOOM_STATE_ZOOMOUT);
		mSmoothEndScale = 1.0f;
		
		mSmoothScrolling = true;
		zoomHandler.postDelayed(runSmoothZoom, 10);

	}
	
	public void endZoomScroll() {
		
		mBeginScale = 0;
		
		if (mSmoothScrolling) {
			mSmoothScrolling = false;
			zoomHandler.removeCallbacks(runSmoothZoom);
		}
		
		setZoomStatus(ZOOM_STATE_IDLE);
	}
	

	private Runnable runSmoothZoom = new Runnable() {

		float acceletor = 0f;
		
		@Override
		public void run() {
			
			float current = mCurrentScale;
			
			if (current != mSmoothEndScale) {
				
				float tempScale = current * 100;
				float tempEndScale = mSmoothEndScale * 100;
				// Each step covers a fifth of the remaining gap in hundredths, rounded up, so it
				// is never below 0.01. From 1.0 toward 2.5: 150/5 = 30 gives a step of 0.30, then
				// from 1.30 the step is 0.24.
				acceletor = (float)Math.ceil(Math.abs(tempEndScale - tempScale) / 5.0f);
				if (tempEndScale < tempScale) {
					acceletor = -acceletor;
				}
				
				setZooming(acceletor / 100.0f);
				
			} else {
				mSmoothScrolling = false;
			}

			if (mSmoothScrolling) {
				// Within 0.1 the scale jumps to the target, so the next run sees equality and
				// stops.
				if (Math.abs(mSmoothEndScale - mCurrentScale) < 0.1f) {
					setScale(mSmoothEndScale);
				}
				zoomHandler.postDelayed(runSmoothZoom, 10);
				
			} else {
				endZoomScroll();
			}
			
		}
	};
	
	
	public void setZoomStatus(int status) {
		// The observer gets the new state only when it differs, and before it is stored.
		if (mZoomState != status) {
			if (mObserver != null) {
				mObserver.onScaleStateChanged(status);
			}
			mZoomState = status;
		}
	}
	
	
	public int getZoomState() {
		return mZoomState;
	}
	
	public void setZoomObserver(iZoomObserver l) {
		mObserver = l;
	}
	
	public void release() {
		if (mSmoothScrolling) {
			mSmoothScrolling = false;
			zoomHandler.removeCallbacks(runSmoothZoom);
		}
		
		mObserver = null;
	}
	
	public interface iZoomObserver {
		public void onScaleChanged(float zoom);
		public void onScaleStateChanged(int state);
	}
	
}
