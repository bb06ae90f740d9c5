/*
 * Viewer model for one audio file, built either from a local transfer-history record or from a
 * cloud listing entry. It adds artist and runtime to the shared file fields in BaseViewerData. For
 * local files it reads ID3 tags, both for the runtime and, on demand, for embedded cover art. It
 * moves between components through a Parcel by writing the whole object with Java serialization,
 * so every field in the class hierarchy has to stay serializable.
 */
package com.lge.lgcloud.data.viewer;

import android.os.Parcel;
import android.os.Parcelable;

import com.lge.lgcloud.data.history.HistoryData;
import com.lge.lgcloud.sdk.data.LGCListData;
import com.lge.lgcloud.utils.LGCListUtils;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.Vector;

import org.cmc.music.metadata.IMusicMetadata;
import org.cmc.music.metadata.ImageData;
import org.cmc.music.metadata.MusicMetadata;
import org.cmc.music.metadata.MusicMetadataSet;
import org.cmc.music.myid3.MyID3;

public class AudioViewerData extends BaseViewerData implements Parcelable, Serializable {
    private static final long serialVersionUID = 147074695028529563L;
    public static final String INTENT_FILTER = AudioViewerData.class.getName();
    public static final String INTENT_FILTER_LIST = AudioViewerData.class.getName() + "_LIST";
    private String mArtist;
    /**
     * Runtime in milliseconds; it stays 0 when no duration could be found.
     */
    private long mRuntime;

    public AudioViewerData(HistoryData historyData, Integer postion) {
        super(historyData, postion);

        // set basic info
        mArtist = historyData.getArtist();
        mTitle = historyData.getTitle();

        // Any failure while reading the tags (missing file, no tags, non-numeric or null duration)
        // is swallowed, and the object is still built with a runtime of 0.
        try {
            String path = historyData.getLocalPath();

            File src = new File(path);
            MyID3 id3 = new MyID3();
            MusicMetadataSet src_set = id3.read(src);

            if (null != src_set) {
                IMusicMetadata metadata = src_set.getSimplified();
                String durationSec = metadata.getDurationSeconds();
                // The tag duration is in seconds, so "215" becomes 215000 ms.
                mRuntime = Long.parseLong(durationSec) * 1000;
            }
        } catch (Exception e) {
            // in occur this error we can not get audio size
        }
    }

    public AudioViewerData(LGCListData cloudData, Integer postion) {
        super(cloudData, postion);

        // set basic info
        mArtist = cloudData.getMetaValue("artist");
        mTitle = cloudData.getMetaValue("title");

        // set runtime info
        mRuntime = LGCListUtils.getRuntime(cloudData);
    }

    public String getArtist() {
        return mArtist;
    }

    public long getRuntime() {
        return mRuntime;
    }

    /**
     * Reads the tags again on every call and returns the bytes of the first embedded picture. It
     * returns null for server-stored items, for files without tags or pictures, and on an
     * IOException. Other exceptions are not caught and reach the caller.
     */
    public byte[] getCorverImage() {
        try {
            if (!isServerStorage()){
                File src = new File(getFilePath());
                MyID3 id3 = new MyID3();
                MusicMetadataSet src_set = id3.read(src);
    
                if (null != src_set) {
                    IMusicMetadata metadata = src_set.getSimplified();
                    // Picture lists are only available on the concrete MusicMetadata type, not on
                    // the simplified interface.
                    if (metadata instanceof MusicMetadata) {
                        MusicMetadata metadataImpl = (MusicMetadata) metadata;
                        Vector<ImageData> pictures = metadataImpl.getPictureList();
                        if (pictures.size() > 0) {
                            ImageData imageData = pictures.get(0);
                            return imageData.imageData;
                        }
                    }
                }
            }
        } catch (IOException e) {
        }

        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int arg1) {
        // Writes the object as one serialized value; CREATOR reads it back the same way, so both
        // sides must stay matched.
        parcel.writeSerializable(this);
    }

    public static final Parcelable.Creator<AudioViewerData> CREATOR = new Parcelable.Creator<AudioViewerData>() {
        public AudioViewerData createFromParcel(Parcel in) {
            return (AudioViewerData) in.readSerializable();
        }

        public AudioViewerData[] newArray(int size) {
            return new AudioViewerData[size];
        }
    };

}
