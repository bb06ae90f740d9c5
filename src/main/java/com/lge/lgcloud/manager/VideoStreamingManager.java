/*
 * Prepares video playback for a viewer. For a file in server storage, a worker thread fetches a
 * streaming URL and an optional subtitle. The subtitle is downloaded as an SMI file into the cache
 * and parsed into timed entries. Each stage is reported to the delegate. Viewer data, from
 * setVideoViewerData or the two-argument constructor, and a delegate must both be set before
 * StartVideoViewer. On the server path, delegate calls come from the worker thread. A local file
 * skips the network and is reported at once with a null URI and subtitles flagged true.
 */
package com.lge.lgcloud.manager;

import android.content.Context;
import android.net.Uri;

import com.ibm.icu.text.CharsetDetector;
import com.ibm.icu.text.CharsetMatch;
import com.lge.lgcloud.constSet.FilePathConstSet;
import com.lge.lgcloud.data.viewer.VideoSmiData;
import com.lge.lgcloud.data.viewer.VideoViewerData;
import com.lge.lgcloud.sdk.api.LGCStorageApi;
import com.lge.lgcloud.sdk.response.storage.LGCSubtitleResponse;
import com.lge.lgcloud.sdk.response.storage.LGCViewFileRTSResponse;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VideoStreamingManager {
    /**
     * Sent when the service status is "0". Any other status, or any exception in the worker,
     * yields ERROR_UNKNOWN.
     */
    public static final int ERROR_ENCODING_STATUS = 0x100;
    public static final int ERROR_UNKNOWN = 0x500;
    
    private LGCStorageApi mLGCStorageApi;
    private VideoViewerData mVideoViewerData;
    private Context mContext;
    /**
     * Holds only the last worker started, and that is the thread StopVideoViewer interrupts.
     */
    private Thread mThread;
    /**
     * A new list is built on each readable subtitle download and handed to the delegate by
     * reference.
     */
    private ArrayList<VideoSmiData> mVideoSmiInfoList;
    private VideoStreamingManagerDelegate mDelegate;
    
    public void setDelegate(VideoStreamingManagerDelegate delegate){
        mDelegate = delegate;
    }

    public VideoStreamingManager(Context context) {
        mLGCStorageApi = new LGCStorageApi(context);
        mContext = context;
    }
    
    public VideoStreamingManager(Context context, VideoViewerData videoViewerData) {
        mVideoViewerData = videoViewerData;
        mLGCStorageApi = new LGCStorageApi(context);
        mContext = context;
    }
    
    public void setVideoViewerData(VideoViewerData videoViewerData)
    {
        mVideoViewerData = videoViewerData;
    }
    
    /**
     * @brief Video Viewer 중지
     */
    public void StopVideoViewer() {
        if (mThread != null && mThread.isAlive()) {
            // Interruption only sets the worker's flag, and the runnable never polls it. Whether
            // blocking calls stop early depends on the storage API.
            mThread.interrupt();
        }
    }

    /**
     * @brief Video Viewer 시작
     */
    public void StartVideoViewer() {
        if (mVideoViewerData.isServerStorage()) {
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    try {
                        LGCViewFileRTSResponse videoResponse = mLGCStorageApi
                                .getViewFileRTSSync(mVideoViewerData.getFilePath());
                        // Only status "1" leads to the stream URL and the subtitle request.
                        if (videoResponse.getStatus().equals("1")) {
                            Uri video = Uri.parse(videoResponse.getRTSUrl());
                            LGCSubtitleResponse subtitleResponse = mLGCStorageApi
                                    .getSubtitleSync(mVideoViewerData.getFilePath());
                            // With a subtitle, the delegate gets onVideoStreaming(video, true)
                            // first and onVideoStart only after getSMIInfo has downloaded and
                            // parsed the file. Without one it gets false and no onVideoStart.
                            if (subtitleResponse.isSuccess()) {
                                mDelegate.onVideoStreaming(video, true);
                                getSMIInfo(subtitleResponse);
                            } else {
                                mDelegate.onVideoStreaming(video, false);
                            }
                        } else if (videoResponse.getStatus().equals("0")) {
                            mDelegate.onVideoError(ERROR_ENCODING_STATUS);
                        } else {
                            mDelegate.onVideoError(ERROR_UNKNOWN);
                        }
                    } catch (Exception e) {
                        // This includes a null status, whose equals call throws here.
                        mDelegate.onVideoError(ERROR_UNKNOWN);
                    }
                }
            };

            mThread = new Thread(r);
            mThread.start();
        } else {
            mDelegate.onVideoStreaming(null, true);
        }
    }
    
    /**
     * 문자셋을 확인해가면서 파일을 읽는다
     * 
     * @param filePath
     * @return String
     */
    public String readFileAsStringGuessEncoding(String filePath) {
        String result = null;
        FileInputStream fis = null;
        DataInputStream dis = null;
        try {
            File file = new File(filePath);
            // The whole file is read into one array sized by File.length, so detection sees every
            // byte.
            byte[] data = new byte[(int)file.length()];
            fis = new FileInputStream(file);
            dis = new DataInputStream(fis);
            dis.readFully(data);

            CharsetDetector detector = new CharsetDetector();
            // ICU's detector returns its most confident charset guess, or null when it cannot
            // guess.
            CharsetMatch match = detector.setText(data).detect();
            if (match != null) {
                try {
                    result = new String(data, match.getName());
                } catch (UnsupportedEncodingException e) {
                }
            }
            if (result == null) {
                // Falls back to the platform default charset when no guess exists or the guessed
                // name is unsupported. If reading itself fails, the method returns null.
                result = new String(data);
            }
        } catch (Exception e) {
        } finally {
            if(dis != null){
                // Closing the DataInputStream also closes the wrapped FileInputStream.
                try{dis.close();}catch(IOException e){}
            }
        }
        return result;
    }

    /**
     * @brief video smi 파일의 정보를 받아옴
     * @param subtitleResponse
     */
    private void getSMIInfo(LGCSubtitleResponse subtitleResponse) {
        URL url = null;
        HttpURLConnection urlConnection = null;
        FileOutputStream fos = null;
        InputStream is = null;
        try {
            url = new URL(subtitleResponse.getUrl());
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();
            File cacheDir = new File(FilePathConstSet.getSMICachePath(mContext), "");
            File file = new File(FilePathConstSet.getSMICachePath(mContext),
                    subtitleResponse.getSubTitle());
            // The file name comes from the server response. The canonical check rejects names that
            // resolve outside the cache, for example through "..", before anything is created.
            if (!isInsideDirectory(cacheDir, file)) {
                throw new IOException("Subtitle path is outside the cache directory");
            }
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            // An existing file of the same name is replaced, so old subtitle bytes never mix with
            // the new download.
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            fos = new FileOutputStream(file);
            is = urlConnection.getInputStream();
            byte[] buffer = new byte[1024];
            int bufferLength = 0; // used to store a
                                  // temporary size of the buffer
            while ((bufferLength = is.read(buffer)) > 0) {
                fos.write(buffer, 0, bufferLength);
            }
            if (file.isFile() && file.canRead()) {
                mVideoSmiInfoList = new ArrayList<VideoSmiData>();
                String smiString = readFileAsStringGuessEncoding(file.toString());
                // Each match spans one SYNC tag plus the text up to the next SYNC tag or the end
                // of input, and DOTALL lets that text cross lines. For "<SYNC
                // Start=1500><P>Hi<SYNC Start=3000><P>Bye" the first match has group 1 "<P>Hi".
                Pattern pattern = Pattern.compile("<SYNC[^>]+?>(.+?)(?=$|<SYNC)", Pattern.DOTALL
                        | Pattern.CASE_INSENSITIVE);
                Matcher m = pattern.matcher(smiString);
                while (m.find()) {
                    String findGroup = m.group(0);
                    // Takes the text between the first "=" and the first ">" of the match: "<SYNC
                    // Start = 1500 >" gives " 1500 ". Spaces are then stripped to get 1500.
                    String subString = findGroup.substring(findGroup.indexOf("=") + 1,
                            findGroup.indexOf(">"));
                    // A non-numeric value throws into the outer catch, which ends the parse with
                    // no onVideoStart.
                    int time = Integer.parseInt(subString.replaceAll("\\p{Space}", ""));
                    // The time keeps the file's own units, and the caption text keeps its raw
                    // markup.
                    mVideoSmiInfoList.add(new VideoSmiData(time, m.group(1)));
                }
            }            
            // Also reached when the file is unreadable, in which case the list is null or left
            // over from an earlier call.
            mDelegate.onVideoStart(mVideoSmiInfoList);
        } catch (Exception e) {
        } finally {
            // The connection and both streams are released whether the download succeeds or not.
            if (urlConnection != null) urlConnection.disconnect();
            if (fos != null) {
                try {                            
                    fos.close();
                } catch (IOException e) {
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
    }
    
    private static boolean isInsideDirectory(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath();
        // The trailing separator stops a sibling such as "/c/smi2" from matching the directory
        // "/c/smi".
        if (!dirPath.endsWith(File.separator)) {
            dirPath = dirPath + File.separator;
        }
        // Canonical paths resolve ".." and symlinks first. For example, "/c/smi/../x.smi" becomes
        // "/c/x.smi" and is rejected.
        return file.getCanonicalPath().startsWith(dirPath);
    }

    /**
     * Streaming callbacks arrive on the worker thread on the server path, and on the caller's
     * thread for local files.
     */
    public interface VideoStreamingManagerDelegate{
        void onVideoStreaming(Uri video, boolean IsSubTitle);
        
        void onVideoStart(ArrayList<VideoSmiData> smiInfo);
        
        void onVideoError(int errorCode);
    }
}
