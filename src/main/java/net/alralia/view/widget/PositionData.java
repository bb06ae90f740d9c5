/*
 * Holds one gallery position's bitmap, its pixel dimensions, an extra zoom scale and an
 * original-size flag. A bitmap comes either decoded from a file as RGB_565, at half size for large
 * files, or directly from the caller. Replacing a bitmap through setImageBitmap recycles the
 * previous one and resets the scale. getDrawSize fits the stored dimensions into a canvas, keeping
 * the aspect ratio, and then multiplies by the scale.
 */
package net.alralia.view.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class PositionData {

	private int position;
	private Bitmap imageBitmap;
	/**
	 * Volatile; setImageSize and the width and height setters can make these differ from
	 * imageBitmap's own size.
	 */
	private volatile int bitmapWidth = 0;
	private volatile int bitmapHeight = 0;
	/**
	 * Extra zoom multiplier; reset to 1 when setImageBitmap replaces the bitmap and when release
	 * runs.
	 */
	private float scale = 1;
	private boolean isOriginSize = false;
	public PositionData(int pos){
		this.position = pos;
	}
	public PositionData(int pos, String bmpPath){
		this.position = pos;
		setImageBitmapFromFile(bmpPath);
	}
	
	public int getPosition(){
		return position;
	}
	public void setPosition(int position){
		this.position = position;
	}
	
	public Bitmap getImageBitmap(){
		return imageBitmap;
	}
	/**
	 * The previous bitmap is recycled after the swap, so img must not be the bitmap already held.
	 */
	private void setImageBitmap(Bitmap img){
		Bitmap oldBmp = imageBitmap;
		if(img != null){
			bitmapWidth = img.getWidth();
			bitmapHeight = img.getHeight();
		}else{
			bitmapWidth = 0;
			bitmapHeight = 0;
		}
		
		imageBitmap = img;
		if(oldBmp != null && !oldBmp.isRecycled()){
			oldBmp.recycle();
		}
		
		scale = 1;
	}
	
	/**
	 * Changes only the reported size; the bitmap is left alone.
	 */
	public void setImageSize(int w, int h){
		bitmapHeight = h;
		bitmapWidth = w;
	}
	
	public void setImageBitmapFromFile(String file){
		loadBitmapFromFile(file);
	}
	public void setImageBitmapFromBitmap(Bitmap bmp) {
		setImageBitmap(bmp);
	}
	
	/**
	 * The flag changes only when decoding succeeds. A failed decode leaves imageBitmap null and
	 * the flag and dimensions unchanged.
	 */
	public void setReplaceBitmap(String file, boolean isOriginalSize){
		if(loadBitmapFromFile(file)){
			isOriginSize = isOriginalSize;
		}
	}
	
	public void setReplaceBitmap(String file){
		this.setReplaceBitmap(file, false);
	}
	public void setReplaceBitmap(Bitmap bmp){
		this.setReplaceBitmap(bmp, false);
	}
	public void setReplaceBitmap(Bitmap bmp, boolean isOriginalSize){
		setImageBitmap(bmp);
		isOriginSize = isOriginalSize;
	}
	
	/**
	 * imageBitmap still refers to the recycled bitmap afterwards, and any error while recycling is
	 * swallowed.
	 */
	public void release(){
		if(imageBitmap != null){
			try{
				if(!imageBitmap.isRecycled()) imageBitmap.recycle();
			}catch(Exception e){
				
			}
		}
		
		
		scale = 1;
		bitmapWidth = 0;
		bitmapHeight = 0;
		
		isOriginSize = false;
	}
	
	private boolean loadBitmapFromFile(String imageFile)
	{
		boolean result = true;
		
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inScaled = true;
		
		// Large files are decoded at half resolution
		File file = new File(imageFile);
		// Example: a 600000-byte file that is 4000x3000 decodes at 2000x1500, a quarter of the
		// pixels.
		if(file.length() > 500000){
			opts.inSampleSize = 2;
		}
		
		// Two bytes per pixel and no alpha channel.
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		// decodeFile returns null for a missing or undecodable file, and that case makes this
		// method return false.
		imageBitmap = BitmapFactory.decodeFile(imageFile, opts);
		if(imageBitmap != null){
			bitmapWidth = imageBitmap.getWidth();
			bitmapHeight = imageBitmap.getHeight();
		}else{
			result = false;
		}
		
		return result;
	}
	
	public void setImageWidth(int w){
		bitmapWidth = w;
	}
	public void setImageHeight(int h){
		bitmapHeight = h;
	}
	
	public void setScale(float s){
		scale = s;
	}
	public float getScale(){
		return scale;
	}
	public int getImageWidth(){
		return bitmapWidth;
	}
	public int getImageHeight(){
		return bitmapHeight;
	}
	
	/**
	 * Example: an 800x600 bitmap on a 400x400 canvas gives scales 0.5 and 0.667; the minimum, 0.5,
	 * gives 400x300, and a scale of 2 makes it 800x600.
	 */
	public ImageSize getDrawSize(int canvasWidth, int canvasHeight){
		ImageSize imageSize = new ImageSize();
		float s = determineImageScale(bitmapWidth, bitmapHeight, canvasWidth, canvasHeight);
		imageSize.setWidth(bitmapWidth*s*scale);
		imageSize.setHeight(bitmapHeight*s*scale);
		
		return imageSize;
	}
	
	/**
	 * A zero source dimension leaves that axis at 0 rather than dividing by zero, so for positive
	 * targets the minimum and the draw size become 0.
	 */
	private float determineImageScale(float sourceWidth, float sourceHeight, float targetWidth, float targetHeight) {
		float scalex = 0;
		float scaley = 0;
		
		if(sourceWidth != 0) scalex = targetWidth / sourceWidth;
		if(sourceHeight != 0) scaley = targetHeight / sourceHeight;
			
		return Math.min(scalex, scaley);
	}
	public boolean IsOriginalSize() {
		return isOriginSize;
	}
	
	/**
	 * Not static, so every instance holds a reference to its PositionData.
	 */
	public class ImageSize{
		private float width;
		private float height;
		
		public float getWidth() {
			return width;
		}
		public void setWidth(float width) {
			this.width = width;
		}
		public float getHeight() {
			return height;
		}
		public void setHeight(float height) {
			this.height = height;
		}
	}
	
}
