/*
 * Stand-in for the MyID3 metadata (see org.cmc.music.myid3.MyID3): the duration and the embedded
 * pictures that mp3agic read.
 */
package org.cmc.music.metadata;

import java.util.Vector;

public class MusicMetadata implements IMusicMetadata {
    private final String mDurationSeconds;
    private final Vector<ImageData> mPictureList;

    public MusicMetadata(String durationSeconds, Vector<ImageData> pictureList) {
        mDurationSeconds = durationSeconds;
        mPictureList = pictureList;
    }

    @Override
    public String getDurationSeconds() {
        return mDurationSeconds;
    }

    /** The embedded pictures, the front cover first; empty when the tag has none. */
    public Vector<ImageData> getPictureList() {
        return mPictureList;
    }
}
