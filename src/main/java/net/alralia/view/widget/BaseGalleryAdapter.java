package net.alralia.view.widget;

import android.graphics.Bitmap;

/**
 * Source of bitmaps for a gallery view. One DataSetObserver at a time is notified of changes.
 */
public abstract class BaseGalleryAdapter {
	
	/**
	 * Only one observer is held. Setting another replaces it, and null stops notifications.
	 */
	private DataSetObserver mObserver;
	
	public abstract int getCount();
	
	public abstract Bitmap instantiateItem(int position);
	
	public abstract void release();
	
	public abstract IImageData getItemData(int position);
	
	public abstract void setCurrentPosition(int position);
	
	/**
	 * Both sentinels are negative, so they never clash with a valid index in [0, getCount()).
	 */
	public static final int POSITION_NONE = -2;
	
	public static final int POSITION_UNCHANGED = -1;
	
	/**
     * Returns {@link #POSITION_UNCHANGED} if the position of the given object
     * has not changed since the last call to {@link #notifyDataSetChanged()} or
     * is not yet known. Returns {@link #POSITION_NONE} if the item is no longer present
     * in the adapter.
     *
     * <p>The default implementation assumes that items will never
     * change position and always returns {@link #POSITION_UNCHANGED}.
     * 
     * @param object Object representing an item.
     * @return object's new position index from [0, {@link #getCount()}),
     *         {@link #POSITION_UNCHANGED} if the object's position has not changed,
     *         or {@link #POSITION_NONE} if the item is no longer present.
     */
    public int getItemPosition(Object object) {
        return POSITION_UNCHANGED;
    }
    
    /**
     * This method should be called by the application if the data backing this adapter has changed
     * and associated views should update.
     */
    public void notifyDataSetChanged() {
        if (mObserver != null) {
            mObserver.onDataSetChanged();
        }
    }
    
    /**
     * This method should be called by the application if the data backing this adapter has changed
     * and associated views should update.
     * @param changePosition Position of the item that changed.
     */
    public void notifyDataSetChanged(int changePosition) {
        // Does nothing when no observer is set.
        if (mObserver != null) {
        	mObserver.onDataSetChanged(changePosition);
        }
    }

    /**
     * Set the observer that is notified when this adapter's content changes.
     *
     * @param observer the object that gets notified when the adapter changes
     */
    public void setDataSetObserver(DataSetObserver observer) {
        mObserver = observer;
    }
    
    /**
     * Interface to be notified by an adapter when its dataset has changed.
     */
    public interface DataSetObserver {
        /**
         * This method will be called when the adapter's data set has changed.
         * The view that is querying this adapter may need to refresh to reflect
         * the changed state.
         */
        void onDataSetChanged();
        /**
         * Variant for a change limited to the item at changePosition.
         */
        void onDataSetChanged(int changePosition);
    }
	
}
