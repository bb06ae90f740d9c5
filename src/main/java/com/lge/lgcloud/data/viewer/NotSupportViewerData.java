/*
 * Viewer model for files with no dedicated viewer, which shows the file's name, type and length.
 * The title is the full file name with its extension, taken from the name the base constructor has
 * already derived. The file type and a separate length copy are read straight from the source
 * record.
 */
package com.lge.lgcloud.data.viewer;

import com.lge.lgcloud.data.history.HistoryData;
import com.lge.lgcloud.sdk.data.LGCListData;

import java.io.Serializable;

public class NotSupportViewerData extends BaseViewerData implements Serializable {
    private static final long serialVersionUID = 1644938276639737324L;

    public static final String INTENT_FILTER = NotSupportViewerData.class.getName();
    public static final String INTENT_FILTER_LIST = NotSupportViewerData.class.getName() + "_LIST";

    private String mFileType;
    /**
     * Shadows the base class field; the getFileLength override below returns this copy. Both
     * copies are set from the same source value.
     */
    private long   mFileLength;

    public NotSupportViewerData(HistoryData historyData, Integer aPostion) {
        super(historyData, aPostion);

        // set basic info
        mTitle = getFileNameWithExtension();

        mFileType = historyData.getFileType();
        mFileLength = historyData.getFileLength();
    }

    public NotSupportViewerData(LGCListData cloudData, Integer aPostion) {
        super(cloudData, aPostion);

        // set basic info
        mTitle = getFileNameWithExtension();

        mFileType = cloudData.getType();
        mFileLength = cloudData.getFileSize();
    }

    public String getFileType() {
        return mFileType;
    }
    
    @Override
    public long getFileLength() {
        return mFileLength;
    }
}
