/*
 * Viewer model for an image, adding a title and the original-load and size state required by the
 * IImageData widget interface. The title is the file name from the path, using the same helper
 * call for both the local and cloud sources. Width and height come only from the cloud
 * "resolution" meta value and stay 0 otherwise. The original-load flag and original path start
 * unset and are changed later through the setters.
 */
package com.lge.lgcloud.data.viewer;

import com.lge.lgcloud.data.history.HistoryData;
import com.lge.lgcloud.sdk.data.LGCListData;
import com.lge.lgcloud.utils.LGCListUtils;

import java.io.Serializable;

import net.alralia.view.widget.IImageData;

public class ImageViewerData extends BaseViewerData implements Serializable, IImageData {
    private static final long serialVersionUID = 147074695028529563L;

    public static final String INTENT_FILTER = ImageViewerData.class.getName();
    public static final String INTENT_FILTER_LIST = ImageViewerData.class.getName() + "_LIST";
    
    /**
     * State read back through IsOriginalSize; it is false until setOriginalLoad is called.
     */
    private boolean isOriginal = false;
    private String originalPath = null;
    private int width = 0;
    private int height = 0;

    public ImageViewerData(HistoryData historyData, Integer aPostion) {
        super(historyData, aPostion);
        // set basic info
        mTitle = LGCListUtils.getFileName(historyData.getLocalPath(), false, false);
    }
    
    public ImageViewerData(LGCListData cloudData, Integer aPostion) {
        super(cloudData, aPostion);
        // set basic info
        mTitle = LGCListUtils.getFileName(cloudData.getName(), false, false);
        
        // The value is expected as WIDTHxHEIGHT, so "1920x1080" gives a width of 1920 and a height
        // of 1080; without it, both stay 0.
        String imageSize = cloudData.getMetaValue("resolution");
        if(imageSize != null) {
            String[] tmp = imageSize.split("x");
            
            width = Integer.parseInt(tmp[0]);
            height = Integer.parseInt(tmp[1]);
        }
    }

    @Override
    public void setOriginalLoad(boolean value) {
        this.isOriginal = value;
    }

    public void setOriginalPath(String value) {
        this.originalPath = value;
    }

    @Override
    public boolean IsOriginalSize() {
        return isOriginal;
    }

    @Override
    public String getOriginalPath() {
        return originalPath;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    
}
