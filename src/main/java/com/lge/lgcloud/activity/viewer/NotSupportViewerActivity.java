/*
 * Reads a NotSupportViewerData from the launching intent, shows its title, and asks the package
 * manager whether any app can view its Content-Type. If one can, it adds a progress fragment;
 * otherwise it adds a fragment tagged "SHARE". The progress fragment reports a file path back
 * through mDelegate, which opens that file with an ACTION_VIEW intent and closes this screen.
 * onDestroy cancels the progress fragment's task.
 */
package com.lge.lgcloud.activity.viewer;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.webkit.MimeTypeMap;

import com.lge.lgcloud.activity.BaseTopActionActivity;
import com.lge.lgcloud.data.viewer.NotSupportViewerData;
import com.lge.lgcloud.fragment.viewer.NotSupportCompleteFragment;
import com.lge.lgcloud.fragment.viewer.NotSupportProgressFragment;
import com.lge.lgcloud.nscreen.R;
import com.lge.lgcloud.utils.LGCListUtils;

import java.io.File;
import java.util.List;

public class NotSupportViewerActivity extends BaseTopActionActivity {
	private NotSupportViewerData mNotSupportViewerData;
	private FragmentTransaction mFragmentTranscation;
	private FragmentManager mFragmentManger;
	private NotSupportProgressFragment mSupportProgressFragment;
	private NotSupportCompleteFragment mSupportCompleteFragment;

	@Override
	protected void onCreateEx(Bundle savedInstaceState) {
		super.onCreateEx(savedInstaceState);

		setContentView(R.layout.activity_notsupport_viewer);

		Intent receivedIntent = getIntent();

		// The extra must be present, because its title and meta map are used right away with no
		// null check.
		mNotSupportViewerData = (NotSupportViewerData) receivedIntent
				.getSerializableExtra(NotSupportViewerData.INTENT_FILTER);
		setHiddenTogglList(true);

		setTitleText(mNotSupportViewerData.getTitle());

		mFragmentManger = getSupportFragmentManager();
		mFragmentTranscation = mFragmentManger.beginTransaction();
		mSupportProgressFragment = new NotSupportProgressFragment();

		mSupportProgressFragment.setViewerData(mNotSupportViewerData);
		// The MIME type from the item's metadata drives the probe below; a null value leaves the
		// probe intent without a type.
		String ContentType = (String) mNotSupportViewerData.getMetaMap().get(
				"Content-Type");

		// Check whether any installed app can view this content type
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		// setFlags replaces the whole flag set, so only FLAG_ACTIVITY_CLEAR_TOP remains on this
		// probe intent.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setType(ContentType);

		List<ResolveInfo> list = getPackageManager().queryIntentActivities(
				intent, 0);
		// One or more matching activities means the file can be handed off, so the progress
		// fragment is shown. With none, only the share fragment is added.
		if (list.size() > 0) {
			mFragmentTranscation.add(
					R.id.activity_notsupport_viewer_FrameLayout,
					mSupportProgressFragment, "PROGRESS");
		} else {
			mSupportCompleteFragment = new NotSupportCompleteFragment();

			mFragmentTranscation.add(
					R.id.activity_notsupport_viewer_FrameLayout,
					mSupportCompleteFragment, "SHARE");
		}
		

		// The delegate is attached in both branches, because the progress fragment is always
		// created, even when it is not added.
		mSupportProgressFragment.setDelegate(mDelegate);
		mFragmentTranscation.commit();

	}

	NotSupportProgressFragment.NotSupportProgressFragmentDelegate mDelegate = new NotSupportProgressFragment.NotSupportProgressFragmentDelegate() {

		@Override
		public void onProgressComplete(String filePath) {
			// A download that failed or was refused leaves no path: the screen closes.
			if (filePath == null) {
				finish();
				return;
			}
			File file = new File(filePath);
			String mimeType = null;
			// A missing file leaves mimeType null, yet the view intent is still sent with a file
			// URI.
			if (file.exists()) {
				MimeTypeMap mtm = MimeTypeMap.getSingleton();

				// Only the extension lookup sees the lowercased path; the File above keeps the
				// original case. For example "/x/A.JPG" looks up "jpg", which MimeTypeMap maps to
				// "image/jpeg".
				filePath = filePath.toLowerCase();
				String extension = LGCListUtils.getExtension(filePath, false)
						.replace(".", "");

				mimeType = mtm.getMimeTypeFromExtension(extension.toLowerCase());
			} 
			Intent intent = new Intent();

			intent.setAction(Intent.ACTION_VIEW);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setDataAndType(Uri.fromFile(file), mimeType);

			// The screen closes in both outcomes, whether a viewer was started or none was found.
			try {

				startActivity(intent);
				finish();
			} catch (ActivityNotFoundException e) {

				finish();
			}
		}

	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Safe to call in both branches, since the progress fragment is created before the branch.
		mSupportProgressFragment.CancelTask();
	}

}
