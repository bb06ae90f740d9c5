/*
 * Tracks a two-axis scroll offset and reports every position change and state change to one
 * observer. Drags apply deltas at once through setDrawScroll. Animated scrolls run one runnable
 * per axis on a Handler, and each steps toward its target every 10 ms. Whichever axis finishes
 * last calls endSmoothScroll, which reports IDLE. Y is clamped between a negative limit and 0,
 * while X has no bound.
 */
package net.alralia.view.widget;

import android.os.Handler;

public class ScrollManager {

	public static final int SCROLL_STATE_IDLE = 0;
	public static final int SCROLL_STATE_DRAGGING = 1;
	public static final int SCROLL_STATE_MOVING = 2;
	
	/**
	 * Changed only through setScrollState, which notifies the observer only when the value
	 * actually differs.
	 */
	private int mScrollState = SCROLL_STATE_IDLE;
	private iScrollObserver scrollObserver;
	/**
	 * Handler() binds to the constructing thread's looper, so this object must be built on a
	 * thread with a Looper. The animation steps and their observer callbacks run there.
	 */
	private final Handler moveHandler = new Handler();

	private float mCurrentXScrollPosition = 0f;
	private float mCurrentYScrollPosition = 0f;
	private float mMoveXEndPosition = 0f;
	private float mMoveYEndPosition = 0f;
	private boolean mSmoothXScrolling = false;
	private boolean mSmoothYScrolling = false;
	/**
	 * Lower bound for Y, stored negated: setYLimitScroll(300) keeps Y within [-300, 0].
	 */
	private float mLimitYScrollPosition = 0f;
	
	public interface iScrollObserver{
		void onXScrollChanged(float x);
		void onYScrollChanged(float y);
		void onScrollStatusChanged(int status);
	}
	
	/**
	 * An axis starts only when it is not already animating; a new target for a moving axis is
	 * ignored. The Y target is ypos kept between the limit and 0, as setYMoveScroll keeps Y.
	 */
	public void smoothScroll(float xpos, float ypos) {
		// MOVING is set before the axis checks, so it is reported even when both axes are already
		// animating and neither gets a new target.
		setScrollState(SCROLL_STATE_MOVING);
		
		if(!mSmoothXScrolling){
			mMoveXEndPosition = xpos;
			mSmoothXScrolling = true;
			moveHandler.postDelayed(runXSmoothMoving, 10);
		}
		if(!mSmoothYScrolling){
			mMoveYEndPosition = Math.min(0f, Math.max(mLimitYScrollPosition, ypos));
			mSmoothYScrolling = true;
			moveHandler.postDelayed(runYSmoothMoving, 10);
		}
	}
	
	/**
	 * Moves only X, and rounds the target, so 12.6 becomes 13. State changes only if X was not
	 * already animating.
	 */
	public void smoothScroll(float xpos){
		if(!mSmoothXScrolling){
			setScrollState(SCROLL_STATE_MOVING);
			mMoveXEndPosition = Math.round(xpos);
			mSmoothXScrolling = true;
			moveHandler.postDelayed(runXSmoothMoving, 10);
		}
	}
	
	/**
	 * Stops both axes without touching the state, so a MOVING state stays until something else
	 * sets it.
	 */
	public void cancelSmoothScroll(){
		if(mSmoothXScrolling){
			mSmoothXScrolling = false;
			moveHandler.removeCallbacks(runXSmoothMoving);
		}
		if(mSmoothYScrolling){
			mSmoothYScrolling = false;
			moveHandler.removeCallbacks(runYSmoothMoving);
		}
	}
	/**
	 * Unlike cancelSmoothScroll, this also reports IDLE. Either runnable calls it on finishing,
	 * once the other axis is no longer animating.
	 */
	public void endSmoothScroll(){
		if(mSmoothXScrolling){
			mSmoothXScrolling = false;
			moveHandler.removeCallbacks(runXSmoothMoving);
		}
		if(mSmoothYScrolling){
			mSmoothYScrolling = false;
			moveHandler.removeCallbacks(runYSmoothMoving);
		}
		setScrollState(SCROLL_STATE_IDLE);
	}
	
	public int getScrollStatus(){
		return mScrollState;
	}
	
	public void setDrawScroll(float movex, float movey) {
		// Starting from IDLE, the observer sees DRAGGING, then both position updates (even for
		// zero deltas), then IDLE, all within this one call.
		setScrollState(SCROLL_STATE_DRAGGING);
		setXMoveScroll(movex);
		setYMoveScroll(movey);
		setScrollState(SCROLL_STATE_IDLE);
	}
	
	private void setXMoveScroll(float movex){
		// No bounds on X.
		mCurrentXScrollPosition += movex;
		onXScrollChanged();
	}
	/**
	 * Sends no observer notification and leaves any X animation running toward its old target.
	 */
	public void setFixXScroll(float xpos){
		mCurrentXScrollPosition = xpos;
	}
	
	private void setYMoveScroll(float movey){
		// The delta is subtracted and then clamped: at -100 with movey 50 and a limit of -120, Y
		// becomes -150 and is clamped to -120.
		mCurrentYScrollPosition -= movey;
		mCurrentYScrollPosition = Math.min(0f, mCurrentYScrollPosition);
		mCurrentYScrollPosition = Math.max(mLimitYScrollPosition, mCurrentYScrollPosition);
		onYScrollChanged();
	}
	public void setYLimitScroll(float movey){
		mLimitYScrollPosition = -1*movey;
	}
	
	/**
	 * Clears the animating flag but leaves any posted step queued; that step then finds the
	 * position at its target and finishes.
	 */
	public void setXScrollPos(float xpos){
		mCurrentXScrollPosition = xpos;
		mMoveXEndPosition = xpos;
		mSmoothXScrolling = false;
		onXScrollChanged();
	}
	public void setYScrollPos(float ypos){
		mCurrentYScrollPosition = ypos;
		mMoveYEndPosition = ypos;
		mSmoothYScrolling = false;
		onYScrollChanged();
	}
	
	public void setScrollState(int state){
		if(mScrollState != state){
			mScrollState = state;
			onScrollStateChanged();
		}
	}
	
	public void setScrollObserver(iScrollObserver observer){
		scrollObserver = observer;
	}
	
	private void onXScrollChanged(){
		if(scrollObserver != null) scrollObserver.onXScrollChanged(mCurrentXScrollPosition);
	}
	private void onYScrollChanged(){
		if(scrollObserver != null) scrollObserver.onYScrollChanged(mCurrentYScrollPosition);
	}
	private void onScrollStateChanged(){
		if(scrollObserver != null) scrollObserver.onScrollStatusChanged(mScrollState);
	}
	
	/**
	 * Stops both animations and drops the observer, but leaves the scroll state as it is.
	 */
	public void release(){
		if(mSmoothXScrolling){
			mSmoothXScrolling = false;
			moveHandler.removeCallbacks(runXSmoothMoving);
		}
		if(mSmoothYScrolling){
			mSmoothYScrolling = false;
			moveHandler.removeCallbacks(runYSmoothMoving);
		}
		
		scrollObserver = null;
	}
	
	// Moves a fifth of the remaining distance every 10 ms until the target is reached
	private Runnable runXSmoothMoving = new Runnable() {
		float acceletor = 0f;
		
		@Override
		public void run() {
			float beginPos = mCurrentXScrollPosition;
			
			if (beginPos != mMoveXEndPosition) {
				// A fifth of the remaining distance, rounded up so each step is at least 1.
				// Example, from 0 toward 100: steps of 20, 16, 13 and so on give 20, 36, 49.
				acceletor = (float) Math.ceil(Math.abs(mMoveXEndPosition - beginPos)/5f);
				if (mMoveXEndPosition < beginPos) acceletor *= -1f;
				setXMoveScroll(acceletor);
			} else {
				mSmoothXScrolling = false;
			}

			if (mSmoothXScrolling) {
				// Once the integer parts match, the position snaps exactly to the target. The step
				// posted next sees equality, clears the flag and finishes.
				if(Math.floor(mMoveXEndPosition) == Math.floor(mCurrentXScrollPosition)){
					setXScrollPos(mMoveXEndPosition);
				}
				
				moveHandler.postDelayed(runXSmoothMoving, 10);
			} else if (!mSmoothYScrolling) {
				endSmoothScroll();
			}
		}
	};
	private Runnable runYSmoothMoving = new Runnable() {
		float acceletor = 0f;
		
		@Override
		public void run() {
			float beginPos = mCurrentYScrollPosition;
			
			if (beginPos != mMoveYEndPosition) {
				acceletor = (float) Math.ceil(Math.abs(mMoveYEndPosition - beginPos)/5f);
				// The sign is reversed compared with X because setYMoveScroll subtracts. From -100
				// toward 0, the step is ceil(100/5)=20, negated to -20, and subtracting it gives
				// -80.
				if (mMoveYEndPosition > beginPos) acceletor *= -1f;
				setYMoveScroll(acceletor);
			} else {
				mSmoothYScrolling = false;
			}

			if (mSmoothYScrolling) {
				// The same snap-to-target as X, followed by one final step that finishes the Y
				// animation.
				if(Math.floor(mMoveYEndPosition) == Math.floor(mCurrentYScrollPosition)){
					setYScrollPos(mMoveYEndPosition);
				}
				
				moveHandler.postDelayed(runYSmoothMoving, 10);
			} else if (!mSmoothXScrolling) {
				endSmoothScroll();
			}
		}
	};
	
}
