/*
 * Hosts the app's main screen: a sliding menu pane listing folder, favourites, photo, music,
 * video, download and upload history, and settings, beside a content frame that shows the fragment
 * for the chosen menu. The inner MenuAdapter owns the menu rows and all fragment switching. Each
 * selection funnels into openMenu, whether it comes from a row tap, the COMMAND_OPEN extra of a
 * launch or new intent, restored state, or a storage fragment's upload request. The last selected
 * tag is saved and restored across recreation. The pane's slide drives a dim overlay and the up
 * arrow, and back presses go to the current fragment before a double-press exit check.
 */
package com.lge.lgcloud.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SlidingPaneLayout;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.lge.lgcloud.data.MenuData;
import com.lge.lgcloud.fragment.BaseFragment;
import com.lge.lgcloud.fragment.BaseStorageListFragment;
import com.lge.lgcloud.fragment.history.DownloadHistoryFragment;
import com.lge.lgcloud.fragment.history.UploadHistoryFragment;
import com.lge.lgcloud.fragment.setting.SettingFragment;
import com.lge.lgcloud.fragment.storage.FavoritesStorageListFragment;
import com.lge.lgcloud.fragment.storage.FolderStorageListFragment;
import com.lge.lgcloud.fragment.storage.MovieStorageListFragment;
import com.lge.lgcloud.fragment.storage.MusicStorageListFragment;
import com.lge.lgcloud.fragment.storage.PhotoStorageListFragment;
import com.lge.lgcloud.nscreen.R;
import com.lge.lgcloud.sdk.api.LGCCommonApi;
import com.lge.lgcloud.view.MenuView;

import java.util.ArrayList;
import java.util.HashMap;

public class MainActivity extends BaseActionBarActivity {

	/**
	 * Intent extra key read in onCreate and onNewIntent; its int value is one of the OPEN_
	 * constants, and any other value, or no extra at all, opens the folder menu.
	 */
	public static final String COMMAND_OPEN = "COMMAND_OPEN";
	public static final int OPEN_NONE = 0;
	public static final int OPEN_DOWNLOAD = 1;
	public static final int OPEN_UPLOAD = 2;

	/**
	 * Menu tags double as fragment-manager tags and as MenuView tags, so a restored fragment is
	 * found again by the same string and a row tap maps straight to openMenu.
	 */
	public static final String TAG_UPLOAD_LIBRARY = "UPLOAD_LIBRARY";
	public static final String TAG_DOWNLOAD_LIBRARY = "DOWNLOAD_LIBRARY";
	public static final String TAG_FOLDER = "FOLDER";
	public static final String TAG_FAVORITE = "FAVORITE";
	public static final String TAG_PHOTO = "PHOTO";
	public static final String TAG_MUSIC = "MUSIC";
	public static final String TAG_VIDEO = "VIDEO";
	public static final String TAG_SETTING = "SETTING";

	private SlidingPaneLayout mSlidingPaneLayout;
	private MenuAdapter mMenuAdapter;

	/**
	 * Black background of the dim view; its alpha follows the pane slide.
	 */
	private ColorDrawable mCoverDimDrawable;

	/**
	 * True while the menu pane is open, and also set just before a home-button open begins; read
	 * back through isOpenSlideMenu.
	 */
	private boolean isStopRefeshView;

	/**
	 * Time of the last back press that showed the exit toast; it is 0 until the first one.
	 */
	private long mFirstBackPressTime;

	/**
	 * Tag last passed to openMenu, saved under "TAG" so the same menu reopens after recreation.
	 */
	private String mLastSelectedMenuTag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setTheme has to come before super.onCreate and setContentView so that views are inflated
		// with the action bar theme.
		setTheme(R.style.Theme_ActionBar);
		super.onCreate(savedInstanceState);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar));
		actionBar.setLogo(R.drawable.lg_cloud_bi);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayUseLogoEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);

		setContentView(R.layout.activity_main);

		ViewGroup menuLayout = (ViewGroup) this.findViewById(R.id.activity_main_LinearLayout_menu);
		mSlidingPaneLayout = (SlidingPaneLayout) this.findViewById(R.id.activity_main_SlidingPaneLayout);
		mSlidingPaneLayout.setPanelSlideListener(mPanelSlideListener);
		// Fully transparent fade colour, so the content panel is not tinted as the menu slides;
		// dimming is left to mCoverDimDrawable.
		mSlidingPaneLayout.setSliderFadeColor(0x00000000);
		mSlidingPaneLayout.setShadowResource(R.drawable.m_menu_shadow);

		mCoverDimDrawable = new ColorDrawable(0xFF000000);
		findViewById(R.id.activity_main_View_dim).setBackgroundDrawable(mCoverDimDrawable);

		// Menus must be added before any openMenu call, since openMenu looks the tag up in the
		// adapter's map. The addMenu order is also the row order, and only Settings passes true,
		// so it alone shows its end line.
		mMenuAdapter = new MenuAdapter(this, menuLayout, mSlidingPaneLayout, R.id.activity_main_FrameLayout_content);
		mMenuAdapter.addMenu(TAG_FOLDER, FolderStorageListFragment.class, null, R.drawable.m_menu_folder_icon,
				R.string.folder, false);
		mMenuAdapter.addMenu(TAG_FAVORITE, FavoritesStorageListFragment.class, null, R.drawable.m_menu_favorites_icon,
				R.string.favorites, false);
		mMenuAdapter.addMenu(TAG_PHOTO, PhotoStorageListFragment.class, null, R.drawable.m_menu_photo_icon,
				R.string.photo, false);
		mMenuAdapter.addMenu(TAG_MUSIC, MusicStorageListFragment.class, null, R.drawable.m_menu_music_icon,
				R.string.music, false);
		mMenuAdapter.addMenu(TAG_VIDEO, MovieStorageListFragment.class, null, R.drawable.m_menu_movie_icon,
				R.string.video, false);
		mMenuAdapter.addMenu(TAG_DOWNLOAD_LIBRARY, DownloadHistoryFragment.class, null, R.drawable.m_menu_download_icon,
				R.string.download_library, false);
		mMenuAdapter.addMenu(TAG_UPLOAD_LIBRARY, UploadHistoryFragment.class, null, R.drawable.m_menu_upload_icon,
				R.string.upload_library, false);
		mMenuAdapter.addMenu(TAG_SETTING, SettingFragment.class, null, R.drawable.m_menu_setting_icon,
				R.string.settings, true);

		// A missing extra yields OPEN_NONE, which falls to the default branch and opens the folder
		// list.
		int open = getIntent().getIntExtra(COMMAND_OPEN, OPEN_NONE);
		switch (open) {
		case OPEN_DOWNLOAD:
			mMenuAdapter.openMenu(TAG_DOWNLOAD_LIBRARY);
			break;

		case OPEN_UPLOAD:
			mMenuAdapter.openMenu(TAG_UPLOAD_LIBRARY);
			break;

		default:
			mMenuAdapter.openMenu(TAG_FOLDER);
			break;
		}

		LGCCommonApi commonApi = new LGCCommonApi(this);
		commonApi.setSubTitleParamsRtsAsync(-1, null);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Same mapping as in onCreate; calling openMenu on the menu already shown only closes the
		// pane.
		int open = intent.getIntExtra(COMMAND_OPEN, OPEN_NONE);
		switch (open) {
		case OPEN_DOWNLOAD:
			mMenuAdapter.openMenu(TAG_DOWNLOAD_LIBRARY);
			break;

		case OPEN_UPLOAD:
			mMenuAdapter.openMenu(TAG_UPLOAD_LIBRARY);
			break;

		default:
			mMenuAdapter.openMenu(TAG_FOLDER);
			break;
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		// Runs after onCreate has already opened the intent's menu, so the saved tag wins; a null
		// tag leaves that choice alone.
		final String savedTag = savedInstanceState.getString("TAG");
		if (mMenuAdapter != null && savedTag != null) {
			mMenuAdapter.openMenu(savedTag);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Save UI state changes to the savedInstanceState.
		// This bundle will be passed to onCreate if the process is
		// killed and restarted.
		outState.putString("TAG", mLastSelectedMenuTag);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onSessionTimeOut() {
		super.onSessionTimeOut();

		// Goes back to the splash screen in a new task and closes this screen.
		Intent callIntent = new Intent(this, SplashActivity.class);
		callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(callIntent);

		finish();
	}

	@Override
	protected void onTermsChanged() {
		super.onTermsChanged();

		// This activity is not finished, so it stays under the login screen.
		Intent callIntent = new Intent(this, LoginActivity.class);
		callIntent.putExtra("terms_changed", true);
		startActivity(callIntent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;

		// Key events go to the current menu's fragment first. The activity's own handling runs
		// either way, and the result stays true whenever the fragment reports it handled the key.
		if (mMenuAdapter.mLastMenu.fragment.onKeyDown(keyCode, event)) {
			super.onKeyDown(keyCode, event);
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	@Override
	public void onBackPressed() {
		// The double-press exit check runs only when the current fragment's onBackPressed returns
		// true; otherwise nothing more happens here.
		if (mMenuAdapter.onBackPressed()) {
			long time = System.currentTimeMillis();

			// Example: a press at 10000 ms that shows the toast, then another at 12000 ms, gives
			// 2000 < 3000 and sends the task to the back. A second press at 14000 ms would instead
			// show the toast again and restart the window. The first press always shows the toast,
			// because the stored time starts at 0.
			if (time - mFirstBackPressTime < 3000) {
				moveTaskToBack(true);
			} else {
				showToast(R.string.info_double_backpress);
				mFirstBackPressTime = time;
			}
		}
	}

	public boolean isOpenSlideMenu() {
		return isStopRefeshView;
	}

	private SlidingPaneLayout.PanelSlideListener mPanelSlideListener = new SlidingPaneLayout.PanelSlideListener() {
		@Override
		public void onPanelSlide(View panel, float slideOffset) {
			// Alpha is 255 at offset 0 (closed), 128 at 0.5 and 0 at 1 (fully open).
			mCoverDimDrawable.setAlpha(255 - (int) (255 * slideOffset));
		}

		@Override
		public void onPanelOpened(View panel) {
			// The up arrow is hidden while the menu is open and shown again when it closes.
			isStopRefeshView = true;
			getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		}

		@Override
		public void onPanelClosed(View panel) {
			isStopRefeshView = false;
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			// Home toggles the pane. The flag is set before openPane, so it is already true during
			// the slide, ahead of onPanelOpened.
			if (mSlidingPaneLayout.isOpen()) {
				mSlidingPaneLayout.closePane();
			} else {
				isStopRefeshView = true;
				mSlidingPaneLayout.openPane();
			}
			break;

		default:
			result = super.onOptionsItemSelected(item);
			break;
		}

		return result;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * This delegate is given only to storage fragments created or reattached in openMenu. An upload request
	 * switches to the upload history.
	 */
	private BaseStorageListFragment.BaseStorageListFragmentDelegate mStorageListFragmentDelegate = new BaseStorageListFragment.BaseStorageListFragmentDelegate() {

		@Override
		public void onUpload() {
			if (mMenuAdapter != null) {
				mMenuAdapter.openMenu(MainActivity.TAG_UPLOAD_LIBRARY);
			}
		}
	};

	/**
	 * Builds the menu rows, maps each tag to its MenuInfo and switches the content frame between
	 * menu fragments by detach and attach, so each menu's fragment is created at most once and
	 * keeps its state while hidden; mLastMenu is the menu currently attached.
	 */
	private class MenuAdapter {

		private final BaseActionBarActivity mActivity;
		private ViewGroup mMenuLayout;
		private final HashMap<String, MenuInfo> mMenuMap = new HashMap<String, MenuInfo>();
		private SlidingPaneLayout mLayout;
		private MenuInfo mLastMenu;
		private final int mContentLayoutId;
		private ArrayList<View> mMenuList = new ArrayList<View>();

		private final View.OnClickListener mMenuClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag is the menu tag set in addMenu.
				Object Obj = v.getTag();
				if (Obj != null)
					openMenu(Obj.toString());
			}
		};

		public MenuAdapter(BaseActionBarActivity activity, ViewGroup menuLayout, SlidingPaneLayout layout,
				int contentLayoutId) {
			mActivity = activity;
			mMenuLayout = menuLayout;
			mLayout = layout;
			mContentLayoutId = contentLayoutId;
		}

		public boolean onBackPressed() {
			// Returns false when nothing is open yet; otherwise the current fragment decides.
			return (mLastMenu != null && mLastMenu.fragment != null) ? mLastMenu.fragment.onBackPressed() : false;
		}

		public void addMenu(String _tag, Class<? extends BaseFragment> _class, Bundle _args, int iconResId,
				int titleResId, boolean isLastMenu) {
			MenuInfo menuInfo = new MenuInfo(_tag, _class, _args);
			// After a recreation, the fragment manager may already hold a fragment under this tag.
			// It is detached and its delegate cleared, and openMenu later reattaches it instead of
			// creating a new instance.
			menuInfo.fragment = (BaseFragment) mActivity.getSupportFragmentManager().findFragmentByTag(_tag);
			if (menuInfo.fragment != null && !menuInfo.fragment.isDetached()) {
				FragmentTransaction ft = mActivity.getSupportFragmentManager().beginTransaction();
				ft.detach(menuInfo.fragment);
				ft.commit();

				if (menuInfo.fragment instanceof BaseStorageListFragment) {
					((BaseStorageListFragment) menuInfo.fragment).setDelegate(null);
				}
			}

			// A duplicate tag replaces the earlier MenuInfo in the map, while both rows stay in
			// the layout.
			mMenuMap.put(_tag, menuInfo);

			MenuView menuView = new MenuView(mActivity);
			menuView.setMenuData(new MenuData(iconResId, titleResId));
			menuView.setTag(_tag);
			menuView.setOnClickListener(mMenuClickListener);
			menuView.setHiddenEndLine(!isLastMenu);
			mMenuList.add(menuView);
			mMenuLayout.addView(menuView);
		}

		public void openMenu(String tag) {
			// Stored before the lookup, so even an unknown tag is what gets saved.
			mLastSelectedMenuTag = tag;

			FragmentManager fm = mActivity.getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();

			MenuInfo newMenu = mMenuMap.get(tag);
			// Reopening the current menu skips the transaction and only closes the pane.
			if (newMenu != mLastMenu) {
				if (mLastMenu != null && mLastMenu.fragment != null) {
					ft.detach(mLastMenu.fragment);
				}

				if (newMenu != null) {
					// The first open of a menu creates its fragment from the class and arguments
					// and adds it under its tag; later opens reattach the kept instance.
					if (newMenu.fragment == null) {
						newMenu.fragment = (BaseFragment) Fragment.instantiate(mActivity, newMenu.clss.getName(),
								newMenu.args);

						// Storage fragments get the upload delegate each time they are shown,
						// because addMenu clears it on restored ones.
						if (newMenu.fragment instanceof BaseStorageListFragment) {
							((BaseStorageListFragment) newMenu.fragment)
									.setDelegate(MainActivity.this.mStorageListFragmentDelegate);
						}

						ft.add(mContentLayoutId, newMenu.fragment, newMenu.tag);
					} else {
						if (newMenu.fragment instanceof BaseStorageListFragment) {
							((BaseStorageListFragment) newMenu.fragment)
									.setDelegate(MainActivity.this.mStorageListFragmentDelegate);
						}

						ft.attach(newMenu.fragment);
					}
				}

				mLastMenu = newMenu;
				ft.commit();
				// Runs the commit immediately rather than on a later main-loop pass, so the
				// fragment is in place when openMenu returns.
				fm.executePendingTransactions();

				// Marks as selected only the rows whose tag matches, ignoring case.
				for (View view : mMenuList) {
					view.setSelected(tag.equalsIgnoreCase(view.getTag().toString()));
				}
			}

			// Closes the pane on every call, even when the menu did not change.
			mLayout.closePane();
		}

		private final class MenuInfo {
			private final String tag;
			private final Class<? extends BaseFragment> clss;
			private final Bundle args;
			/**
			 * Null until the menu is first opened or a restored fragment is found in addMenu.
			 */
			private BaseFragment fragment;

			MenuInfo(String _tag, Class<? extends BaseFragment> _class, Bundle _args) {
				tag = _tag;
				clss = _class;
				args = _args;
			}
		}
	}

}
