/*
 * Shows the auto-upload settings screen and keeps it in step with the stored auto-upload
 * preferences. Two SectionManager sections hold menu rows keyed by the integer ids below.
 * refresh() reads every value from the AutoUploadPreferences singleton and pushes it into those
 * rows. Each row click first writes the preference, then calls refresh() and broadcasts
 * "ACTION_SET_SETTING", so the preferences stay the single source of truth. onCreateEx must add
 * all rows and seed a missing custom start date before its first refresh(), because refresh()
 * updates those rows and formats that date.
 */
package com.lge.lgcloud.activity.setting;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import com.lge.lgcloud.activity.BaseTopActionActivity;
import com.lge.lgcloud.dialog.AutoUploadPowerOptionListDialog;
import com.lge.lgcloud.dialog.AutoUploadStartOptionListDialog;
import com.lge.lgcloud.dialog.AutoUploadTargetOptionListDialog;
import com.lge.lgcloud.manager.setting.SectionManager;
import com.lge.lgcloud.nscreen.R;
import com.lge.lgcloud.preference.AutoUploadPreferences;
import com.lge.lgcloud.sdk.utils.Trace;
import com.lge.lgcloud.view.SortBarView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * SimpleDateFormat is built without an explicit locale in both refresh() and writeLog(), so this
 * lint warning is suppressed for the whole class.
 */
@SuppressLint("SimpleDateFormat")
public class AutoUploadSettingActivity extends BaseTopActionActivity {
	/**
	 * The ids must be unique across both sections, because one delegate serves both managers and
	 * dispatches on the id alone.
	 */
	private static final int SETTING_AUTO_UPLOAD_ENABLED = 1;
	private static final int SETTING_ONLY_WIFI = 2;
	private static final int SETTING_POWER_OPTION = 3;
	private static final int SETTING_TARGET_OPTION = 4;
	private static final int SETTING_START_OPTION = 5;
	private static final int SETTING_CUSTOM_DATE = 6;

	private SortBarView mSortBarView;

	private SectionManager mAutoSelectSectionManager;
	private SectionManager mAutoOptionSectionManager;

	private AutoUploadPreferences mPreferences;

	@Override
	protected void onCreateEx(Bundle savedInstaceState) {
		super.onCreateEx(savedInstaceState);

		setContentView(R.layout.activity_setting_autoupload);

		setHiddenTogglList(true);
		//SortBar
		setTitleText(getString(R.string.auto_upload));

		mSortBarView = (SortBarView) findViewById(R.id.fragment_setting_autoupload_SortBarView);
		mSortBarView.setLeftText(getString(R.string.settings));
		mSortBarView.setSortButtonVisibility(View.INVISIBLE);
		mSortBarView.setLeftIconVisibility(View.VISIBLE);
		mSortBarView.setLeftIcon(R.drawable.c_icon_set);

		// Each SectionManager fills the given container with its rows, under the given section
		// title.
		mAutoSelectSectionManager = new SectionManager(this, (ViewGroup) findViewById(R.id.fragment_setting_autoupload_LinearLayout_autoUpload), getString(R.string.autoupload_select));
		mAutoOptionSectionManager = new SectionManager(this, (ViewGroup) findViewById(R.id.fragment_setting_autoupload_LinearLayout_option), getString(R.string.autoupload_option));

		// Both sections share one delegate, so onClickMenu ignores which manager reported the
		// click.
		mAutoSelectSectionManager.setDelegate(mSectionManagerDelegate);
		mAutoOptionSectionManager.setDelegate(mSectionManagerDelegate);

		mPreferences = AutoUploadPreferences.getInstance();

		//makeButton
		mAutoSelectSectionManager.addCheckMenu(SETTING_AUTO_UPLOAD_ENABLED, getString(R.string.autoupload_enable));

		mAutoOptionSectionManager.addCheckMenu(SETTING_ONLY_WIFI, getString(R.string.autoupload_only_wifi));
		// The Wi-Fi row's subtext is set only here; refresh() changes its check state but never
		// its subtext.
		mAutoOptionSectionManager.updateSubtext(SETTING_ONLY_WIFI, getString(R.string.autoupload_only_wifi_desc));
		mAutoOptionSectionManager.addTextMenu(SETTING_POWER_OPTION, getString(R.string.power_option));
		mAutoOptionSectionManager.addTextMenu(SETTING_TARGET_OPTION, getString(R.string.autoupload_target));
		mAutoOptionSectionManager.addTextMenu(SETTING_START_OPTION, getString(R.string.autoupload_start_date));
		mAutoOptionSectionManager.addTextMenu(SETTING_CUSTOM_DATE, getString(R.string.autoupload_start_date_custom));

		// -1 marks "no custom date stored". It is seeded with local midnight of today so that
		// refresh() always formats a real day; for example, a launch at 14:35:10.250 stores today
		// at 00:00:00.000.
		if (mPreferences.getStartCustomDate(AutoUploadSettingActivity.this) == -1) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis());
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);

			long startDate = calendar.getTimeInMillis();
			writeLog(startDate);
			mPreferences.setStartCustomDate(this, startDate);
		}

		// Runs after every row exists, because refresh() updates rows by id.
		refresh();
	}

	/**
	 * Rebuilds every row's check state, subtext and enabled state from the stored preferences. It
	 * is called after each change so the screen never drifts from what is saved.
	 */
	private void refresh() {
		boolean enabled = mPreferences.isAutoUploadEnabled(this);

		mAutoSelectSectionManager.updateChecked(SETTING_AUTO_UPLOAD_ENABLED, enabled);

		mAutoOptionSectionManager.updateChecked(SETTING_ONLY_WIFI, mPreferences.isOnlyWifi(this));
		// Codes 1, 2 and 3 each select a subtext string; any other stored value leaves the row's
		// subtext as it was. The same holds for the target and start switches below.
		switch (mPreferences.getPowerOption(this)) {
			case 1 :
				mAutoOptionSectionManager.updateSubtext(SETTING_POWER_OPTION, getString(R.string.power_option_connected));
				break;
			case 2 :
				mAutoOptionSectionManager.updateSubtext(SETTING_POWER_OPTION, getString(R.string.power_option_25perent));
				break;
			case 3 :
				mAutoOptionSectionManager.updateSubtext(SETTING_POWER_OPTION, getString(R.string.power_option_no_limit));
				break;
		}

		switch (mPreferences.getTargetOption(this)) {
			case 1 :
				mAutoOptionSectionManager.updateSubtext(SETTING_TARGET_OPTION, getString(R.string.autoupload_target_both));
				break;
			case 2 :
				mAutoOptionSectionManager.updateSubtext(SETTING_TARGET_OPTION, getString(R.string.autoupload_target_photo));
				break;
			case 3 :
				mAutoOptionSectionManager.updateSubtext(SETTING_TARGET_OPTION, getString(R.string.autoupload_target_video));
				break;
		}

		// The start option is kept in a local because it is also needed below to decide whether
		// the custom date row is enabled.
		int startOpiton = mPreferences.getStartOption(this);
		switch (startOpiton) {
			case 1 :
				mAutoOptionSectionManager.updateSubtext(SETTING_START_OPTION, getString(R.string.autoupload_start_date_now));
				break;
			case 2 :
				mAutoOptionSectionManager.updateSubtext(SETTING_START_OPTION, getString(R.string.autoupload_start_date_all));
				break;
			case 3 :
				mAutoOptionSectionManager.updateSubtext(SETTING_START_OPTION, getString(R.string.autoupload_start_date_custom));
				break;
		}

		// Only the day is shown. The stored custom date is always midnight, so dropping the time
		// loses nothing.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		mAutoOptionSectionManager.updateSubtext(SETTING_CUSTOM_DATE, format.format(new Date(mPreferences.getStartCustomDate(this))));

		// Turning auto upload off greys out every option row. The enable row itself sits in the
		// other section and stays usable.
		if (enabled) {
			mAutoOptionSectionManager.enableMenu(SETTING_ONLY_WIFI, true);
			mAutoOptionSectionManager.enableMenu(SETTING_POWER_OPTION, true);
			mAutoOptionSectionManager.enableMenu(SETTING_TARGET_OPTION, true);
			mAutoOptionSectionManager.enableMenu(SETTING_START_OPTION, true);
			// The custom date row is editable only when the start option is 3. For example, with
			// auto upload on and start option 1, it stays disabled.
			mAutoOptionSectionManager.enableMenu(SETTING_CUSTOM_DATE, (3 == startOpiton) ? true : false);
		} else {
			mAutoOptionSectionManager.enableMenu(SETTING_ONLY_WIFI, false);
			mAutoOptionSectionManager.enableMenu(SETTING_POWER_OPTION, false);
			mAutoOptionSectionManager.enableMenu(SETTING_TARGET_OPTION, false);
			mAutoOptionSectionManager.enableMenu(SETTING_START_OPTION, false);
			mAutoOptionSectionManager.enableMenu(SETTING_CUSTOM_DATE, false);
		}

	}

	/**
	 * Handles every row tap. Toggles act at once, while list options and the date open a dialog
	 * whose callback does the write.
	 */
	private SectionManager.SectionManagerDelegate mSectionManagerDelegate = new SectionManager.SectionManagerDelegate() {

		@Override
		public void onClickMenu(SectionManager sectionManager, int id) {

			final Context context = AutoUploadSettingActivity.this;

			switch(id) {

				case SETTING_AUTO_UPLOAD_ENABLED :
					// The new value is the stored one inverted, not read from the row's checkbox,
					// so a tap always flips the saved state.
					boolean isChecked = !mPreferences.isAutoUploadEnabled(context);
					mPreferences.setAutoUploadEnabled(context, isChecked);
					refresh();
					// Broadcasts only after the preference is written, so anything reacting to it
					// reads the new value.
					sendBroadcast();
					break;

				case SETTING_ONLY_WIFI :
					isChecked = !mPreferences.isOnlyWifi(context);
					mPreferences.setOnlyWifi(context, isChecked);
					refresh();
					sendBroadcast();
					break;

				case SETTING_POWER_OPTION :
					// A fresh dialog is made on each tap. Choosing the option already stored
					// writes nothing and sends no refresh or broadcast.
					final AutoUploadPowerOptionListDialog powerDialog = new AutoUploadPowerOptionListDialog(AutoUploadSettingActivity.this);
					powerDialog.setDelegate(new AutoUploadPowerOptionListDialog.PowerOptionDelegate() {
						@Override
						public void onSelectedOption(int option) {
							int preOption = mPreferences.getPowerOption(context);
							if (preOption != option) {
								mPreferences.setPowerOption(context, option);
								refresh();
								sendBroadcast();
							}
						}
					});

					powerDialog.show();
					break;
				case SETTING_TARGET_OPTION :
					final AutoUploadTargetOptionListDialog targetDialog = new AutoUploadTargetOptionListDialog(AutoUploadSettingActivity.this);
					targetDialog.setDelegate(new AutoUploadTargetOptionListDialog.TargetOptionDelegate() {
						@Override
						public void onSelectedOption(int option) {
							int preOption = mPreferences.getTargetOption(context);
							if(preOption != option) {
								mPreferences.setTargetOption(context, option);
								refresh();
								sendBroadcast();
							}
						}
					});
					targetDialog.show();
					break;
				case SETTING_START_OPTION :
					final AutoUploadStartOptionListDialog startDialog = new AutoUploadStartOptionListDialog(AutoUploadSettingActivity.this);
					startDialog.setDelegate(new AutoUploadStartOptionListDialog.StartOptionDelegate() {
						@Override
						public void onSelectedOption(int option) {
							// Choosing option 1 records the current time on every pick, even when
							// 1 was already the stored option.
							if (1 == option) {
								mPreferences.setNowDate(context, System.currentTimeMillis());
							}

							int preOption = mPreferences.getStartOption(context);
							if(preOption != option) {
								mPreferences.setStartOption(context, option);
								refresh();
								sendBroadcast();
							} else {
								// Re-picking option 1 still broadcasts, because its recorded time
								// has just changed. It skips refresh() because the subtext would
								// not change.
								if (1 == option) {
									sendBroadcast();
								}

							}
						}
					});
					startDialog.show();
					break;
				case SETTING_CUSTOM_DATE :
					// Pre-fills the picker with the stored custom date. Calendar.MONTH is
					// zero-based like the picker's month, so it passes through unchanged.
					Calendar calendar = Calendar.getInstance();
					calendar.setTimeInMillis(mPreferences.getStartCustomDate(context));
					int year = calendar.get(Calendar.YEAR);
					int month = calendar.get(Calendar.MONTH);
					int day = calendar.get(Calendar.DAY_OF_MONTH);

					DatePickerDialog dialog = new DatePickerDialog(AutoUploadSettingActivity.this, new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
							// cal.set(year, month, day) keeps the current time of day, so the
							// fields below reset it to midnight. For example, monthOfYear 0 with
							// dayOfMonth 15 stores January 15 at 00:00:00.000 local time.
							Calendar cal = Calendar.getInstance();
							cal.set(year, monthOfYear, dayOfMonth);
							cal.set(Calendar.HOUR_OF_DAY, 0);
							cal.set(Calendar.MINUTE, 0);
							cal.set(Calendar.SECOND, 0);
							cal.set(Calendar.MILLISECOND, 0);
							long startDate = cal.getTimeInMillis();

							mPreferences.setStartCustomDate(context, startDate);
							writeLog(startDate);
							refresh();
							sendBroadcast();
						}
					}, year, month, day);
					dialog.show();
					break;
			}
		}
	};

	/**
	 * A no-argument wrapper that sends a bare "ACTION_SET_SETTING" intent, with no extras, through
	 * the Activity's sendBroadcast(Intent).
	 */
	private void sendBroadcast() {
		Intent intent = new Intent("ACTION_SET_SETTING");
		sendBroadcast(intent);
	}

	/**
	 * Logs the full date and time through Trace.Debug, so the midnight reset can be checked.
	 */
	private void writeLog(long startDate) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Trace.Debug("Time: " + format.format(new Date(startDate)));
	}
}
