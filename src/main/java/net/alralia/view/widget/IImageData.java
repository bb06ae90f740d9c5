/*
 * Describes an image's pixel size and original path, and sets and reads an original-size flag.
 */
package net.alralia.view.widget;

public interface IImageData {
	
	void setOriginalLoad(boolean orignal);
	boolean IsOriginalSize();
	
	String getOriginalPath();
	int getWidth();
	int getHeight();
}
