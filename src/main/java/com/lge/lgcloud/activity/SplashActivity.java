/*
 * Runs the launch flow. While the splash shows, it asks the server for its upgrade version,
 * compares it with the installed one, and then shows a forced or optional update dialog or moves
 * on. Moving on means intentProcess, which keeps any shared-file URIs from a SEND or SEND_MULTIPLE
 * intent and, once at least a second has passed since launch, opens the login screen for a result.
 * A successful login either opens the main screen or, for a share, binds the upload service,
 * queues the files outside the app's data directory and opens the main screen on its upload
 * history.
 */
package com.lge.lgcloud.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.View;

import com.lge.lgcloud.dialog.LGCloudDialog;
import com.lge.lgcloud.manager.UploadServiceManager;
import com.lge.lgcloud.nscreen.R;
import com.lge.lgcloud.sdk.api.LGCBaseApi;
import com.lge.lgcloud.sdk.api.LGCCommonApi;
import com.lge.lgcloud.sdk.response.common.LGCUpgradeResponse;
import com.lge.lgcloud.sdk.utils.Trace;
import com.lge.lgcloud.utils.FileUtils;
import com.lge.lgcloud.utils.VersionUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class SplashActivity extends BaseActivity {

	/**
	 * Minimum time in ms that the splash stays up before the login screen starts.
	 */
	private static final long SPLASH_DURATION = 1000;
	private static final int API_CHECK_UPDATE = 1;
	/**
	 * Request codes for onActivityResult; they are separate from the API tag above, so sharing the
	 * value 1 does not clash.
	 */
	private static final int REQUEST_LOGIN = 1;
	private static final int REQUEST_MARKET = 2;

	private LGCCommonApi mCommonApi;

	private View mProgressView;
	private long mLaunchTime;
	private Handler mHandler = new Handler();
	private boolean mFirstTime = true;
	private String mAction;
	/**
	 * Shared-file URIs filled by intentProcess and read by mBindRunnable after login.
	 */
	private ArrayList<Uri> mUriList;
	private UploadServiceManager mUploadServiceManager;

	/**
	 * Passed to UploadServiceManager.bindService; it queues each shared file, then unbinds and
	 * opens the upload history.
	 */
	private Runnable mBindRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				for (Uri uri : mUriList) {
					// A SEND intent without a stream leaves a null entry, which is skipped here.
					if (uri != null) {
						String uploadPath = FileUtils.getRealPathFromUri(SplashActivity.this, uri);
						// The canonical form resolves links and "..", so the data-directory check
						// below sees the real location.
						File uploadFile = new File(uploadPath).getCanonicalFile();
						if (isInAppDataDirectory(uploadFile)) {
							continue;
						}
						// Each file is queued under the remote root with its own name; for
						// example, a.jpg goes to "/a.jpg".
						mUploadServiceManager.add(uploadFile, "/" + uploadFile.getName(), 0);
					}
				}

				mUploadServiceManager.unbindService();
				startMainActivityWithUpload();
			} catch (Exception e) {
				mUploadServiceManager.unbindService();
				showToast(R.string.upload_fail);
				SplashActivity.this.finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setFinishWhenInvalidSession(false);

		setContentView(R.layout.activity_splash);

		mProgressView = findViewById(R.id.activity_splash_LGCloudProgressView);
		mProgressView.setVisibility(View.GONE);

		mLaunchTime = System.currentTimeMillis();

		mCommonApi = new LGCCommonApi(this);

		// All later navigation starts from the callbacks of this upgrade request.
		if (mFirstTime) {
			mFirstTime = false;

			mCommonApi.upgradeAsync(API_CHECK_UPDATE, mUpgradeDelegate);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Stores the new intent so that intentProcess, which reads getIntent(), acts on the latest
		// share.
		setIntent(intent);
	}

	@Override
	protected void onDestroy() {
		// Drops any pending delayed launch and cancels the upgrade request before the activity
		// goes away.
		mHandler.removeCallbacksAndMessages(null);
		mCommonApi.cancelRequest(API_CHECK_UPDATE);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case REQUEST_LOGIN:
			// After a successful login, a share intent goes through the upload service and any
			// other start opens the main screen; a cancelled login closes the splash.
			if (resultCode == RESULT_OK) {
				if (Intent.ACTION_SEND_MULTIPLE.equalsIgnoreCase(mAction)
						|| Intent.ACTION_SEND.equalsIgnoreCase(mAction)) {
					bindService();
				} else {
					startMainActivity();
				}
			} else {
				finish();
			}
			break;

		case REQUEST_MARKET:
			// Back from the store page, the flow continues with the current intent as if the
			// update had been skipped.
			intentProcess(getIntent());
			break;
		}
	}

	private void intentProcess(Intent intent) {
		// Each call starts a fresh URI list and upload manager, and every branch ends in the
		// delayed login start.
		mAction = intent.getAction();
		mUriList = new ArrayList<Uri>();
		mUploadServiceManager = new UploadServiceManager(this);

		if (Intent.ACTION_SEND.equalsIgnoreCase(mAction)) {
			Uri uri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
			mUriList.add(uri);
			startLoginActivityDelay();
		} else if (Intent.ACTION_SEND_MULTIPLE.equalsIgnoreCase(mAction)) {
			// A missing list leaves mUriList empty.
			ArrayList<Parcelable> uriList = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
			if (uriList != null) {
				for (Parcelable parcel : uriList) {
					Uri uri = (Uri) parcel;
					mUriList.add(uri);
				}
			}
			startLoginActivityDelay();
		} else {
			startLoginActivityDelay();
		}
	}

	private void startMainActivity() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	private void startMainActivityWithUpload() {
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra(MainActivity.COMMAND_OPEN, MainActivity.OPEN_UPLOAD);
		// SINGLE_TOP lets a MainActivity already at the top of its task take this intent through
		// onNewIntent, where OPEN_UPLOAD opens the upload history.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		finish();
	}

	private void startMarketActivity() {
		try {
			VersionUtils.startMarketActivity(this, REQUEST_MARKET);
		} catch (ActivityNotFoundException e) {
			// No app can open the store page, so the app goes on as after declining the update.
			intentProcess(getIntent());
		}
	}

	private void startMarketActivityForce() {
		// Unlike startMarketActivity, this catches no ActivityNotFoundException and passes -1
		// instead of REQUEST_MARKET.
		VersionUtils.startMarketActivity(this, -1);
	}

	private void startLoginActivityDelay() {
		startActivityDelay(LoginActivity.class, REQUEST_LOGIN);
	}

	private void startActivityDelay(final Class<?> activity, final int requestCode) {
		long diff = System.currentTimeMillis() - mLaunchTime;
		// Example: 300 ms after launch the delay is 700 ms; after 1500 ms it is 0, so the login
		// starts at once.
		long delay = Math.max(0, SPLASH_DURATION - diff);

		// Clears any earlier pending launch so that only the latest one runs.
		mHandler.removeCallbacksAndMessages(null);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Remove splash, and set empty view
				setContentView(new View(SplashActivity.this));

				Intent intent = new Intent(SplashActivity.this, activity);
				SplashActivity.this.startActivityForResult(intent, requestCode);
			}
		}, delay);
	}

	private void bindService() {
		mUploadServiceManager.bindService(mBindRunnable);
	}

	private boolean isInAppDataDirectory(File file) throws IOException {
		String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
		String path = file.getCanonicalPath();
		// The separator test keeps a sibling such as "/x/app2" from matching a data directory
		// "/x/app".
		return path.equals(dataDir) || path.startsWith(dataDir + File.separator);
	}

	private LGCBaseApi.LGCApiDelegate<LGCUpgradeResponse> mUpgradeDelegate = new LGCBaseApi.LGCApiDelegate<LGCUpgradeResponse>() {
		@Override
		public void onCanceled(int requestTag) {
		}

		@Override
		public void onResponse(int requestTag, final LGCUpgradeResponse response) {
			if (response.isSuccess()) {
				mProgressView.setVisibility(View.GONE);

				// 정상 케이스
				try {
					// Both versions drop every "b" and split on dots, and the second part is the
					// force-update number. Example: current 1.2.3 against server 1.3.0 gives 2 < 3
					// and the force dialog. Against server 1.2.5 the force numbers are equal, then
					// 123 < 125 gives the optional dialog. Equal versions go on with the intent.
					String currentVersionStr = VersionUtils.getVersionName(getApplicationContext()).replace("b", "");
					String serverVersionStr = response.getUpgradeVersion().replace("b", "");

					String[] currentVersionInfos = currentVersionStr.split("\\.");
					String[] serverVersionInfos = serverVersionStr.split("\\.");

					// 강제 업데이트 버전 비교
					int currentForceVersion = Integer.valueOf(currentVersionInfos[1]);
					int serverForceVersion = Integer.valueOf(serverVersionInfos[1]);

					if (currentForceVersion < serverForceVersion) {
						showDialogOneButton(R.string.message_update, R.string.positive_update, mForceUpdateDelegate,
								null);
					} else {
						int currentVersion = Integer.parseInt(currentVersionStr.replace(".", ""));
						int serverVersion = Integer.parseInt(serverVersionStr.replace(".", ""));
						if (serverVersion > currentVersion) {
							// 신규 업데이트
							showDialogTwoButton(R.string.message_update, R.string.positive_update,
									R.string.negative_update, mNormalUpdateDelegate, null);
						} else {
							intentProcess(getIntent());
						}
					}
				} catch (Exception e) {
					// A version string with fewer than two parts, or with non-numeric parts, lands
					// here; it is logged and the flow continues without an update prompt.
					Trace.Error(e.toString());
					intentProcess(getIntent());
				}
			} else {
				// A failed response takes the error path, which also continues without an update.
				this.onError(requestTag, new Exception(response.getMessage()));
			}
		}

		@Override
		public void onError(int requestTag, Exception e) {
			mProgressView.setVisibility(View.GONE);

			intentProcess(getIntent());
		}
	};

	private LGCloudDialog.LGCloudDialogDelegate mForceUpdateDelegate = new LGCloudDialog.LGCloudDialogDelegate() {
		@Override
		public void onClickPositiveButton(LGCloudDialog dialog) {
			// Nothing here continues the flow, so the force dialog offers only the store or
			// leaving.
			startMarketActivityForce();
		}

		@Override
		public void onClickNegativeButton(LGCloudDialog dialog) {
			// Declining a forced update closes the splash.
			SplashActivity.this.finish();
		}
	};

	private LGCloudDialog.LGCloudDialogDelegate mNormalUpdateDelegate = new LGCloudDialog.LGCloudDialogDelegate() {
		@Override
		public void onClickPositiveButton(LGCloudDialog dialog) {
			startMarketActivity();
		}

		@Override
		public void onClickNegativeButton(LGCloudDialog dialog) {
			// Declining an optional update continues as if none had been found.
			intentProcess(getIntent());
		}
	};
}
