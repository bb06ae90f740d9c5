/*
 * Detects touch gestures without calling the framework's onTouchEvent, using its own rules
 * instead. ACTION_DOWN records the down point, the time and a copy of the event, and starts a
 * VelocityTracker. ACTION_MOVE reports per-event scroll deltas, and ACTION_UP reports a fling or a
 * tap from the tracked velocity and distance. Double taps go to the listener given to
 * setOnDoubleTapListener. Each gesture must begin with ACTION_DOWN, because MOVE and UP use the
 * tracker and first event it sets up.
 */
package net.alralia.view.widget;

import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;

public class AlraliaGestureDetector extends GestureDetector {
	
	private OnGestureListener mGestureListener;
	private OnDoubleTapListener mDoubleTapListener;
	private boolean mIgnoreMultitouch;
	
	/**
	 * Passed as the first event to onScroll and onFling; it is recycled when the next down
	 * replaces it.
	 */
	private MotionEvent mFirstDownMotionEvent;
	/**
	 * Reset on down and updated after each move, so onScroll distances are per-event deltas, not
	 * totals from the down point.
	 */
	private PointF mLastTouchDownPointF;
	private VelocityTracker mVelocityTracker;
	/**
	 * Wall-clock time of the previous down; it is 0 until the first down.
	 */
	private long mLastTouchDownTime;
	/**
	 * Becomes false when the double tap listener's onSingleTapConfirmed returns false, and then
	 * suppresses onDown and onSingleTapUp for that gesture.
	 */
	private boolean isSingleTapConfirmed;
	private float mDownX;
	private float mDownY;
	
	public AlraliaGestureDetector(Context context, OnGestureListener listener) {
		super(context, listener);
		
		init (context, listener, null, false);
	}
	
	public AlraliaGestureDetector(Context context, OnGestureListener listener, Handler handler) {
		super(context, listener, handler);
		
		init (context, listener, handler, false);
	}
	
	public AlraliaGestureDetector(Context context, OnGestureListener listener, Handler handler, boolean ignoreMultitouch) {
		super(context, listener, handler, ignoreMultitouch);
		
		init (context, listener, handler, ignoreMultitouch);
	}
	
	
	
	/**
	 * Called by every constructor after super; context and handler are not kept.
	 */
	public void init(Context context, OnGestureListener listener, Handler handler, boolean ignoreMultitouch) {
		mGestureListener = listener;
		mIgnoreMultitouch = ignoreMultitouch;
		mLastTouchDownPointF = new PointF(0, 0);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled = false;
		
		switch (ev.getAction() & MotionEvent.ACTION_MASK){
			case MotionEvent.ACTION_DOWN:
				isSingleTapConfirmed = true;
				
				long thisTouchDownTime = System.currentTimeMillis();
				// The tracker is reused across gestures and cleared so velocities reflect only
				// this gesture.
				if (mVelocityTracker == null) mVelocityTracker = VelocityTracker.obtain();
				else mVelocityTracker.clear();
				mVelocityTracker.addMovement(ev);
				
				if (mFirstDownMotionEvent != null) mFirstDownMotionEvent.recycle();
				mFirstDownMotionEvent = MotionEvent.obtain(ev);
				mLastTouchDownPointF.x = mDownX = ev.getX();
				mLastTouchDownPointF.y = mDownY = ev.getY();
				
				// Two downs within 250 ms count as a double tap
				if (mLastTouchDownTime == 0) {
					// The first ever down then falls exactly 250 ms after this fake one, so the
					// strict < 250 test fails and no double tap fires.
					mLastTouchDownTime = thisTouchDownTime - 250;
				}
				// Example: downs at 1000 and 1180 ms give 180 < 250, so the double tap callbacks
				// run.
				if (thisTouchDownTime - mLastTouchDownTime < 250 && mDoubleTapListener != null) {
					mDoubleTapListener.onDoubleTap(ev);
					mDoubleTapListener.onDoubleTapEvent(ev);
					isSingleTapConfirmed = mDoubleTapListener.onSingleTapConfirmed(ev);
				}
				mLastTouchDownTime = thisTouchDownTime;
				
				if (isSingleTapConfirmed && mGestureListener != null) {
					handled = mGestureListener.onDown(ev);
				}
				break;
				
			case MotionEvent.ACTION_POINTER_DOWN:
				// Another pointer reports onDown again with the multi-pointer event unless
				// multitouch is ignored.
				if (mGestureListener != null && !mIgnoreMultitouch) handled = mGestureListener.onDown(ev);
				break;
				
			case MotionEvent.ACTION_MOVE:
				// Relies on a preceding ACTION_DOWN having created the tracker.
				mVelocityTracker.addMovement(ev);
				
				if (mGestureListener != null){
					// Distance is previous minus current: a move from x=100 to x=90 gives
					// distanceX 10.
					handled = mGestureListener.onScroll(mFirstDownMotionEvent, ev
							, mLastTouchDownPointF.x - ev.getX()
							, mLastTouchDownPointF.y - ev.getY());
				}
				
				mLastTouchDownPointF.x = ev.getX();
				mLastTouchDownPointF.y = ev.getY();
				
				break;
				
			case MotionEvent.ACTION_UP:
				// Units of 1000 give pixels per second; each axis is capped at 8000 in magnitude.
				mVelocityTracker.computeCurrentVelocity(1000, 8000f);
				float velocityX = mVelocityTracker.getXVelocity();
				float velocityY = mVelocityTracker.getYVelocity();
	
				// A fling needs more than 400 px/s on at least one axis; a fling and a tap can
				// both fire on the same up.
				if ((Math.abs(velocityX) > 400f || Math.abs(velocityY) > 400f) && mGestureListener != null) {
					handled = mGestureListener.onFling(mFirstDownMotionEvent, ev, velocityX, velocityY);
				}
				
				if (isSingleTapConfirmed && mGestureListener != null) {
					float currentX = ev.getX();
					float currentY = ev.getY();
					
					// Tap tolerance is under 40 px on both axes: a down at (100,100) and an up at
					// (130,95) count as a tap. The result of onSingleTapUp is not returned.
					if (Math.abs(currentX - mDownX) < 40f && Math.abs(currentY - mDownY) < 40f) {
						mGestureListener.onSingleTapUp(ev);
					}
				}
				
				break;
		}
		return handled;
	}
	
	/**
	 * Kept locally because onTouchEvent dispatches double taps itself.
	 */
	@Override
	public void setOnDoubleTapListener(OnDoubleTapListener onDoubleTapListener) {
		super.setOnDoubleTapListener(onDoubleTapListener);
		mDoubleTapListener = onDoubleTapListener;
	}
}
