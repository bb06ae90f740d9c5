/*
 * Stand-in for a MyID3 embedded picture (see org.cmc.music.myid3.MyID3): the picture's encoded bytes.
 */
package org.cmc.music.metadata;

public class ImageData {
    public final byte[] imageData;

    public ImageData(byte[] imageData) {
        this.imageData = imageData;
    }
}
