package com.lge.lgcloud.data.viewer;

/**
 * One SAMI caption: its start time in milliseconds (the SYNC Start value) and its raw HTML text up
 * to the next SYNC or the end of the file. The list keeps the file's order, which the viewer's
 * search relies on.
 */
public class VideoSmiData {
    private final int mTime;
    private final String mText;

    public VideoSmiData(int time, String text) {
        mTime = time;
        mText = text;
    }

    public int getTime() {
        return mTime;
    }

    public String getText() {
        return mText;
    }
}
