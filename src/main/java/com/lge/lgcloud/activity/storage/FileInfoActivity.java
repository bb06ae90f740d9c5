/*
 * Shows details of one stored file: name, location, size and modification time. Resolution,
 * content type and runtime are added when present, along with a small preview image. onCreateEx
 * takes either an LGCListData or an ImageViewerData from the intent. List data wins, viewer data
 * is used only when it reports server storage, and with neither the activity finishes. Both init
 * paths append label and value rows through addContent in a fixed order. They then request a
 * 150x150 preview for images and videos, or an album cover for audio, and both delegates load the
 * returned URL into the icon view.
 */
package com.lge.lgcloud.activity.storage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lge.lgcloud.activity.BaseTopActionActivity;
import com.lge.lgcloud.data.viewer.AudioViewerData;
import com.lge.lgcloud.data.viewer.BaseViewerData;
import com.lge.lgcloud.data.viewer.ImageViewerData;
import com.lge.lgcloud.data.viewer.VideoViewerData;
import com.lge.lgcloud.downloader.FileInfoImageDownloader;
import com.lge.lgcloud.image.ImageUtil;
import com.lge.lgcloud.nscreen.R;
import com.lge.lgcloud.sdk.api.LGCBaseApi;
import com.lge.lgcloud.sdk.api.LGCStorageApi;
import com.lge.lgcloud.sdk.data.LGCListData;
import com.lge.lgcloud.sdk.response.storage.LGCCoverResponse;
import com.lge.lgcloud.sdk.response.storage.LGCPreviewResponse;
import com.lge.lgcloud.sdk.utils.StringUtils;
import com.lge.lgcloud.utils.FileUtils;
import com.lge.lgcloud.utils.LGCListUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Formatter;
import java.util.HashMap;

public class FileInfoActivity extends BaseTopActionActivity {

    private ViewGroup mContentsLayout;
    private ImageView mIconImageView;
    private ImageView mFrameImageView;

    private LGCListData mListData;
    private ImageViewerData mViewerData;

    private LGCStorageApi mStorageApi;

    @Override
    protected void onCreateEx(Bundle savedInstanceState) {
        super.onCreateEx(savedInstanceState);

        setContentView(R.layout.activity_file_info);
        mContentsLayout = (ViewGroup) findViewById(R.id.activity_file_info_LinearLayout_contents);

        Intent receivedIntent = getIntent();
        // getSerializableExtra returns null when the extra is absent, which the checks below rely
        // on to pick a path.
        mListData = (LGCListData) receivedIntent.getSerializableExtra(LGCListData.INTENT_FILTER);
        mViewerData = (ImageViewerData) receivedIntent.getSerializableExtra(ImageViewerData.INTENT_FILTER);
        setTitleText(getString(R.string.information));
        setHiddenTogglList(true);

        mIconImageView = (ImageView) findViewById(R.id.activity_file_info_ImageView);
        mFrameImageView = (ImageView) findViewById(R.id.activity_file_info_ImageView_frame);

        mStorageApi = new LGCStorageApi(this);

        // List data is checked first, so when both extras are present the viewer data is ignored.
        if (mListData != null) {
            initWithListData(mListData);
        } else if (mViewerData != null && mViewerData.isServerStorage()) {
            initWithViewerData(mViewerData);
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds one horizontal row: a bold black "name : " label and a grey value that takes the
     * remaining width. It appends the row to mContentsLayout, so rows appear in call order. The
     * padding values are pixels, as View.setPadding takes them.
     */
    private void addContent(String name, String value) {
        LinearLayout contentLayout = new LinearLayout(this);
        contentLayout.setGravity(Gravity.CENTER);
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        contentLayout.setBackgroundResource(R.drawable.info_list_bg);
        contentLayout.setPadding(17, 0, 17, 0);

        TextView nameTextView = new TextView(this);
        TextView valueTextView = new TextView(this);

        nameTextView.setPaintFlags(nameTextView.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
        nameTextView.setText(name + " : ");
        valueTextView.setText(value);

        nameTextView.setTextColor(Color.BLACK);
        valueTextView.setTextColor(Color.rgb(120, 120, 120));

        contentLayout.addView(nameTextView);
        contentLayout.addView(valueTextView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        mContentsLayout.addView(contentLayout, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Sets the type's default icon first so something is shown while the preview request runs, or
     * if it fails.
     */
    private void initWithListData(LGCListData listData) {
        mIconImageView.setImageResource(LGCListUtils.getDefaultInfoIconResId(listData));
        addContent(getString(R.string.name), LGCListUtils.getFileName(listData.getName(), true, false));
        // The location row shows the full stored name, while the name row above shows the name
        // derived from it.
        addContent(getString(R.string.location), listData.getName());
        addContent(getString(R.string.size), FileUtils.convertFileSizeFormat(listData.getFileSize()));
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm");
        // getModTime is read as milliseconds since the epoch, which is how Date takes it. The
        // result is formatted as year.month.day hours:minutes in the device's default time zone.
        addContent(getString(R.string.updated), sdf.format(new Date(listData.getModTime())));

        // The resolution and content-type rows are added only when their metadata values are
        // non-empty.
        String resolutaion = listData.getMetaValue("resolution");
        if (!StringUtils.isEmpty(resolutaion)) {
            addContent(getString(R.string.resolution), resolutaion);
        }

        String contentType = listData.getMetaValue("Content-Type");
        if (!StringUtils.isEmpty(contentType)) {
            addContent(getString(R.string.type), contentType);
        }

        // The runtime row is added only for a positive runtime, so files without duration metadata
        // get no runtime line.
        long runtime = LGCListUtils.getRuntime(listData);
        if (runtime > 0) {
            addContent(getString(R.string.runtime), humanDuration(runtime));
        }

        String storagePath = listData.getName();
        String viewerType = listData.getType();

        // The type is matched case-insensitively. Any other type sends no request and keeps the
        // default icon.
        if ("image".equalsIgnoreCase(viewerType)) {
            mStorageApi.getPreviewAsync(-1, storagePath, "150x150", mGetPreviewDelegate);
        } else if ("video".equalsIgnoreCase(viewerType)) {
            mStorageApi.getPreviewAsync(-1, storagePath, "150x150", mGetPreviewDelegate);
        } else if ("audio".equalsIgnoreCase(viewerType)) {
            mStorageApi.getAlbumCoverAsync(-1, storagePath, "150x150", mGetCoverDelegate);
        }
    }

    /**
     * Mirrors initWithListData for data that came from a viewer. It reads metadata from the
     * viewer's map and picks the request by the data's subclass instead of a type string.
     */
    private void initWithViewerData(BaseViewerData viewerData) {
        mIconImageView.setImageResource(LGCListUtils.getDefaultInfoIconResId(viewerData));
        addContent(getString(R.string.name), viewerData.getFileNameWithExtension());
        addContent(getString(R.string.location), viewerData.getFilePath());
        addContent(getString(R.string.size), FileUtils.convertFileSizeFormat(viewerData.getFileLength()));
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm");
        addContent(getString(R.string.updated), sdf.format(new Date(viewerData.getModTime())));

        HashMap<String, String> metaMap = viewerData.getMetaMap();

        String resolutaion = metaMap.get("resolution");
        if (!StringUtils.isEmpty(resolutaion)) {
            addContent(getString(R.string.resolution), resolutaion);
        }

        String contentType = metaMap.get("Content-Type");
        if (!StringUtils.isEmpty(contentType)) {
            addContent(getString(R.string.type), contentType);
        }

        long runtime = LGCListUtils.getRuntime(viewerData);
        if (runtime > 0) {
            addContent(getString(R.string.runtime), humanDuration(runtime));
        }

        FileInfoImageDownloader.getInstance();

        String storagePath = viewerData.getFilePath();
        // The subclass decides the request: image and video viewers ask for a preview, audio
        // viewers for a cover. Any other viewer type sends no request.
        if (viewerData instanceof ImageViewerData) {
            mStorageApi.getPreviewAsync(-1, storagePath, "150x150", mGetPreviewDelegate);
        } else if (viewerData instanceof VideoViewerData) {
            mStorageApi.getPreviewAsync(-1, storagePath, "150x150", mGetPreviewDelegate);
        } else if (viewerData instanceof AudioViewerData) {
            mStorageApi.getAlbumCoverAsync(-1, storagePath, "150x150", mGetCoverDelegate);
        }
    }

    /**
     * Shows the frame and sets an already decoded bitmap directly. The delegates below instead
     * load images from a URL.
     */
    private void setImage(Bitmap bitmap) {
        mFrameImageView.setVisibility(View.VISIBLE);
        mIconImageView.setImageBitmap(bitmap);
    }

    /**
     * Turns milliseconds into "HH:MM:SS". Leftover milliseconds are dropped, and hours are not
     * wrapped. E.g. 3,725,000 ms is 3725 s and 62 min, giving hour 1, minute 2, second 5, so
     * "01:02:05". %02d is only a minimum width, so 100 hours or more print three digits.
     */
    private String humanDuration(long duration) {
        Formatter formatter = new Formatter();
        int second, minute, hour, totalSecond, totalMinute;

        totalSecond = (int) (duration / 1000);
        totalMinute = totalSecond / 60;

        second = totalSecond % 60;
        minute = totalMinute % 60;
        hour = totalSecond / 3600;

        String humanDuration = formatter.format("%02d:%02d:%02d", hour, minute, second).toString();
        // The Formatter is closed once the string has been taken from it.
        formatter.close();

        return humanDuration;
    }

    /**
     * On a successful cover response, shows the frame and hands the cover URL to ImageUtil to load
     * into the icon view. Failures and cancels do nothing, so the default icon stays.
     */
    private LGCBaseApi.LGCApiDelegate<LGCCoverResponse> mGetCoverDelegate = new LGCBaseApi.LGCApiDelegate<LGCCoverResponse>() {

        @Override
        public void onResponse(int requestTag, LGCCoverResponse response) {
            if (response.isSuccess()) {
                mFrameImageView.setVisibility(View.VISIBLE);
                ImageUtil.displayImageLoad(response.getUrl(), mIconImageView);
            }
        }

        @Override
        public void onCanceled(int requestTag) {
        }

        @Override
        public void onError(int requestTag, Exception e) {
        }
    };

    /**
     * Same handling as the cover delegate, for image and video previews. An unsuccessful response
     * leaves the default icon in place.
     */
    private LGCBaseApi.LGCApiDelegate<LGCPreviewResponse> mGetPreviewDelegate = new LGCBaseApi.LGCApiDelegate<LGCPreviewResponse>() {

        @Override
        public void onResponse(int requestTag, LGCPreviewResponse response) {
            if (response.isSuccess()) {
                mFrameImageView.setVisibility(View.VISIBLE);
                ImageUtil.displayImageLoad(response.getUrl(), mIconImageView);
            }
        }

        @Override
        public void onCanceled(int requestTag) {
        }

        @Override
        public void onError(int requestTag, Exception e) {
        }
    };
}
