/*
 * Stand-in for the MyID3 metadata interface (see org.cmc.music.myid3.MyID3): only what
 * AudioViewerData calls.
 */
package org.cmc.music.metadata;

public interface IMusicMetadata {

    /** The play time in whole seconds, as a decimal string. */
    String getDurationSeconds();
}
