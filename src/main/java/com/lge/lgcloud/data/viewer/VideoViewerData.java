/*
 * Viewer model for a video, which adds nothing but a title to the shared file fields.
 */
package com.lge.lgcloud.data.viewer;

import com.lge.lgcloud.data.history.HistoryData;
import com.lge.lgcloud.sdk.data.LGCListData;
import com.lge.lgcloud.utils.LGCListUtils;

import java.io.Serializable;

public class VideoViewerData extends BaseViewerData implements Serializable {
    private static final long serialVersionUID = 147074695028529563L;

    public static final String INTENT_FILTER = VideoViewerData.class.getName();
    public static final String INTENT_FILTER_LIST = VideoViewerData.class.getName() + "_LIST";
 
    /**
     * Builds from a local history record; the title comes from the local path.
     */
    public VideoViewerData(HistoryData historyData, Integer aPostion) {
        super(historyData, aPostion);
        // set basic info
        mTitle = LGCListUtils.getFileName(historyData.getLocalPath(), false, false);
    }

    /**
     * Builds from a cloud entry; the title comes from the entry name.
     */
    public VideoViewerData(LGCListData cloudData, Integer aPostion) {
        super(cloudData, aPostion);
        // set basic info
        mTitle = LGCListUtils.getFileName(cloudData.getName(), false, false);
    }

}
