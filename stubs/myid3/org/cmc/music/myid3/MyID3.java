/*
 * Stand-in for the MyID3 tag reader (no registry serves it): written for this project from the calls in
 * com.lge.lgcloud.data.viewer.AudioViewerData, with only the members it uses. The mp3 tag, picture and
 * duration reading is handed on to mp3agic.
 */
package org.cmc.music.myid3;

import com.mpatric.mp3agic.ID3v2;
import com.mpatric.mp3agic.InvalidDataException;
import com.mpatric.mp3agic.Mp3File;
import com.mpatric.mp3agic.UnsupportedTagException;

import org.cmc.music.metadata.ImageData;
import org.cmc.music.metadata.MusicMetadata;
import org.cmc.music.metadata.MusicMetadataSet;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

public class MyID3 {

    /**
     * Reads the duration and the embedded pictures of an mp3 file. A file that can't be read or isn't
     * an mp3 gives an IOException.
     */
    public MusicMetadataSet read(File file) throws IOException {
        Mp3File mp3;
        try {
            mp3 = new Mp3File(file);
        } catch (UnsupportedTagException | InvalidDataException e) {
            throw new IOException(e);
        }
        Vector<ImageData> pictures = new Vector<ImageData>();
        ID3v2 tag = mp3.hasId3v2Tag() ? mp3.getId3v2Tag() : null;
        if (tag != null && tag.getAlbumImage() != null) {
            pictures.add(new ImageData(tag.getAlbumImage()));
        }
        return new MusicMetadataSet(
                new MusicMetadata(String.valueOf(mp3.getLengthInSeconds()), pictures));
    }
}
