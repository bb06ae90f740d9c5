/*
 * Stand-in for the MyID3 result of a read (see org.cmc.music.myid3.MyID3): it holds the merged
 * ("simplified") metadata of the file.
 */
package org.cmc.music.metadata;

public class MusicMetadataSet {
    private final IMusicMetadata mSimplified;

    public MusicMetadataSet(IMusicMetadata simplified) {
        mSimplified = simplified;
    }

    public IMusicMetadata getSimplified() {
        return mSimplified;
    }
}
