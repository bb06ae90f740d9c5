/*
 * Downloads a file the app cannot display into a cache folder while showing its name, size, type
 * icon and a percentage bar, then hands the local path to a delegate. setViewerData must be called
 * before the view is created, because onViewCreated reads the data right away. onCreateView builds
 * the task and the storage API, and onViewCreated starts the task. The background task fetches a
 * download URL, streams the file into the cache in 1 KB chunks and posts progress to the main
 * thread. CancelTask stops the loop between chunks.
 */
package com.lge.lgcloud.fragment.viewer;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lge.lgcloud.constSet.FilePathConstSet;
import com.lge.lgcloud.data.viewer.NotSupportViewerData;
import com.lge.lgcloud.fragment.BaseFragment;
import com.lge.lgcloud.nscreen.R;
import com.lge.lgcloud.sdk.Exception.ServerCheckException;
import com.lge.lgcloud.sdk.api.LGCStorageApi;
import com.lge.lgcloud.sdk.response.storage.LGCGetterResponse;
import com.lge.lgcloud.utils.LGCListUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class NotSupportProgressFragment extends BaseFragment {

    /**
     * Written by the background task and read in onPostExecute. It is null after a failure.
     */
    private String cacheFilePath;
    private TextView mFileName;
    private TextView mFileSize;
    private TextView mFileDownPercent;
    private ImageView mFileImage;
    private DownloadFileAsync mDownloadFileAsync;
    private ProgressBar mProgressBar;
    private LGCStorageApi mLGCStorageApi;
    private NotSupportProgressFragmentDelegate mDelegate;
    private NotSupportViewerData mNotSuppoertViewerData;

    public void setViewerData(NotSupportViewerData mNotSuppoertViewerData) {
        this.mNotSuppoertViewerData = mNotSuppoertViewerData;
    }

    public void setDelegate(NotSupportProgressFragmentDelegate mDelegate) {
        this.mDelegate = mDelegate;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mFileName.setText(mNotSuppoertViewerData.getTitle());
        // Integer division by 1024, so 5000 bytes shows as "4K" and anything under 1024 bytes as
        // "0K".
        mFileSize.setText(mNotSuppoertViewerData.getFileLength() / 1024 + "K");
        mFileImage.setImageResource(LGCListUtils.getDefaultListIconResId(mNotSuppoertViewerData.getFileType(), mNotSuppoertViewerData.getTitle()));
        // An AsyncTask can run only once, so the task created in onCreateView is started exactly
        // once per view.
        mDownloadFileAsync.execute();
    }

    /**
     * Asks the task to stop and interrupts its thread. The download loop checks isCancelled before
     * each read.
     */
    public void CancelTask() {
        if (mDownloadFileAsync != null && !mDownloadFileAsync.isCancelled()) {
            mDownloadFileAsync.cancel(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_notsupport_progress_view, null);
        mFileName = (TextView) view.findViewById(R.id.fragment_notsupport_progress_view_TextView_FileName);
        mFileSize = (TextView) view.findViewById(R.id.fragment_notsupport_progress_view_TextView_TotalSize);
        mFileDownPercent = (TextView) view.findViewById(R.id.fragment_notsupport_progress_view_TextView_BufferPercent);
        mFileImage = (ImageView) view.findViewById(R.id.fragment_notsupport_progress_view_ImageView_FileImage);
        mProgressBar = (ProgressBar) view.findViewById(R.id.fragment_notsupport_progress_view_ProgressBar);
        // The bar's range is 0 to 100, matching the percentage computed in the loop.
        mProgressBar.setMax(100);
        mDownloadFileAsync = new DownloadFileAsync();
        mLGCStorageApi = new LGCStorageApi(getActivity());
        return view;
    }

    public interface NotSupportProgressFragmentDelegate {

        public abstract void onProgressComplete(String cacheFilePath);
    }

    /**
     * Compares canonical paths, which resolves ".." and links. Adding a trailing separator first
     * stops "/cache/a" from matching "/cache/ab/file". A title such as "../x" resolves outside the
     * directory and returns false.
     */
    private static boolean isInsideDirectory(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath();
        if (!dirPath.endsWith(File.separator)) {
            dirPath = dirPath + File.separator;
        }
        return file.getCanonicalPath().startsWith(dirPath);
    }

    /**
     * Inner class, so it reads and writes the fragment's fields directly. Progress goes through a
     * main-thread Handler rather than publishProgress.
     */
    class DownloadFileAsync extends AsyncTask<Void, String, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... aurl) {

            int count;
            InputStream in = null;
            FileOutputStream out = null;
            try {

                // Blocks the worker thread while the storage API returns a download URL for the
                // file's path.
                LGCGetterResponse doGetterSync = mLGCStorageApi.getterSync(mNotSuppoertViewerData.getFilePath(), true);
                URL url = new URL(doGetterSync.getUrl());
                URLConnection conexion = url.openConnection();
                conexion.connect();
                // The content length is -1 when the server does not send it. In that case the
                // percentage below stays at 0.
                int lenghtOfFile = conexion.getContentLength();

                in = conexion.getInputStream();

                // The target is the file's title inside the not-supported cache directory. A title
                // that escapes that directory is rejected before any file is written.
                File cacheDir = new File(String.valueOf(FilePathConstSet.getNotSupportCachePath(getActivity())));
                File cacheFile = new File(cacheDir, mNotSuppoertViewerData.getTitle());
                if (!isInsideDirectory(cacheDir, cacheFile)) {
                    throw new IOException("Invalid file name: " + mNotSuppoertViewerData.getTitle());
                }
                // The path is recorded before writing starts. markFailed resets it to null if
                // anything later throws.
                cacheFilePath = cacheFile.getAbsolutePath();

                // Any earlier copy with the same name is deleted so the new download replaces it.
                if (cacheFile.exists()) {
                    cacheFile.delete();
                }

                out = new FileOutputStream(cacheFile);
                byte data[] = new byte[1024];

                long total = 0;
                int progress = 0;

                while (!isCancelled() && (count = in.read(data)) != -1) {
                    total += count;
                    // The multiplication is done in long, so it cannot overflow for large files.
                    // For example, 51200 of 102400 bytes gives 50.
                    final int progress_temp = lenghtOfFile > 0 ? (int) (total * 100 / lenghtOfFile) : 0;

                    // A new Handler and Runnable are posted for every chunk, because the views may
                    // only be touched on the main thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {

                        @Override
                        public void run() {
                            mFileDownPercent.setText(progress_temp + "%");
                            mProgressBar.setProgress(progress_temp);
                        }
                    });
                    Log.d("test", "test : " + progress_temp);

                    if (progress_temp % 10 == 0 && progress != progress_temp) {
                        progress = progress_temp;
                    }
                    out.write(data, 0, count);

                    // Stops once 100 percent is reached or the task is cancelled. Closing the
                    // stream again in finally has no further effect.
                    if (progress_temp == 100 || isCancelled()) {
                        out.close();
                        break;
                    }
                }
            } catch (InterruptedException e) {
                // Download failures are logged and clear the path; the delegate is still notified
                markFailed(e);
            } catch (ServerCheckException e) {
                markFailed(e);
            } catch (Exception e1) {
                markFailed(e1);
            } finally {
                // Both streams are closed on every path, and errors while closing are ignored.
                try {
                    if (in != null) {
                        in.close();
                    }
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {
                }
            }
            return null;
        }

        /**
         * All three catch branches use this helper. It clears only the path; any partially written
         * file stays on disk.
         */
        private void markFailed(Exception e) {
            Log.e("NotSupportProgress", "Download failed", e);
            cacheFilePath = null;
        }

        /**
         * Runs on the main thread after a completed run, even one that failed. After a cancel,
         * AsyncTask calls onCancelled instead, so the delegate is not notified. After a failure
         * cacheFilePath is null, and the delegate closes the screen.
         */
        protected void onPostExecute(Void unused) {

            // With no delegate set, the result is dropped.
            if (mDelegate != null) {
                mDelegate.onProgressComplete(cacheFilePath);
            }

        }

    }
}
