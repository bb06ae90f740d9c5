/*
 * Builds the settings screen as three menu sections (member info, app info, other), each run by
 * its own SectionManager, and all three report clicks to one shared delegate that dispatches on
 * the menu ID. Most items open an activity. The two check items (auto login and video subtitles)
 * flip a stored preference and refresh their check mark. Logout first asks for confirmation in a
 * dialog, then sends an asynchronous logout request whose callbacks end the local session.
 * onResume re-reads the version name and both preferences so the rows match the stored values when
 * the screen comes back to the front.
 */
package com.lge.lgcloud.fragment.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lge.lgcloud.activity.setting.AutoUploadSettingActivity;
import com.lge.lgcloud.activity.setting.ChangePasswordActivity;
import com.lge.lgcloud.activity.setting.FAQCategoryActivity;
import com.lge.lgcloud.activity.setting.NoticesActivity;
import com.lge.lgcloud.activity.setting.UserInfoActivity;
import com.lge.lgcloud.activity.setting.VersionInfoActivity;
import com.lge.lgcloud.activity.term.PrivateInfoTermActivity;
import com.lge.lgcloud.activity.term.ServiceTermActivity;
import com.lge.lgcloud.dialog.LGCloudDialog;
import com.lge.lgcloud.fragment.BaseFragment;
import com.lge.lgcloud.manager.setting.SectionManager;
import com.lge.lgcloud.nscreen.R;
import com.lge.lgcloud.preference.LGCloudPreferences;
import com.lge.lgcloud.sdk.api.LGCBaseApi;
import com.lge.lgcloud.sdk.api.LGCMemberApi;
import com.lge.lgcloud.sdk.response.LGCResponse;
import com.lge.lgcloud.sdk.session.LGCSession;
import com.lge.lgcloud.utils.VersionUtils;
import com.lge.lgcloud.view.SortBarView;

public class SettingFragment extends BaseFragment {

    /**
     * Menu IDs given to the section managers and matched in mSectionManagerDelegate. They must
     * stay distinct across all three sections, because the click switch looks only at the ID and
     * never at which manager sent it. The class only compares them for equality, so the jump from
     * 9 to 16 has no effect here.
     */
    private static final int SETTING_VIEW_USER_INFO     = 1;
    private static final int SETTING_CHANGE_PASSWORD    = 2;
    private static final int SETTING_AUTO_LOGIN         = 3;
    private static final int SETTING_LOGOUT             = 4;
    private static final int SETTING_NOTICES            = 5;
    private static final int SETTING_FAQ                = 6;
    private static final int SETTING_VERSION_INFO       = 7;
    private static final int SETTING_SUBTITLE           = 8;
    private static final int SETTING_AUTO_UPLOAD		= 9;
    private static final int SETTING_SERVICE_TERM       = 16;
    private static final int SETTING_INFO_TERM          = 17;

    /**
     * Header bar, set up once in onViewCreated to show the settings title and icon with its sort
     * button hidden.
     */
    private SortBarView                     mSortBarView;

    private LGCloudPreferences              mPreferences;

    /**
     * Created in onViewCreated and used only for the logout request.
     */
    private LGCMemberApi                    mMemberApi;

    /**
     * Each manager owns one section container of the layout. All three are created in
     * onViewCreated and cleared in onDestroyView.
     */
    private SectionManager                  mMemberInfoSectionManager;
    private SectionManager                  mAppInfoSectionManager;
    private SectionManager                  mOtherSectionManager;

    /**
     * Root of the inflated layout, kept so onDestroyView can strip its children.
     */
    private ViewGroup                       mMainView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without a parent and returned, so the fragment framework attaches
        // it itself.
        return inflater.inflate(R.layout.fragment_setting, null);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        // The cast requires the root of fragment_setting to be a ViewGroup.
        mMainView = (ViewGroup) view;
        
        mSortBarView = (SortBarView) view.findViewById(R.id.fragment_setting_list_SortBarView);
        mSortBarView.setLeftText(getString(R.string.settings));
        mSortBarView.setSortButtonVisibility(View.INVISIBLE);
        mSortBarView.setLeftIconVisibility(View.VISIBLE);
        mSortBarView.setLeftIcon(R.drawable.c_icon_set);

        Context context = getActivity();
        // The API object is bound to the host activity as its Context.
        mMemberApi = new LGCMemberApi(context);
        
        // Each manager gets its container and a header title. Menus added below appear in the
        // order they are added.
        mMemberInfoSectionManager = new SectionManager(context, (ViewGroup) view.findViewById(R.id.fragment_setting_list_LinearLayout_memberInfo), getString(R.string.member_info));
        mAppInfoSectionManager = new SectionManager(context, (ViewGroup) view.findViewById(R.id.fragment_setting_list_LinearLayout_appInfo), getString(R.string.app_info));
        mOtherSectionManager = new SectionManager(context, (ViewGroup) view.findViewById(R.id.fragment_setting_list_LinearLayout_other), getString(R.string.other_settings));
        // All three sections share one delegate, which is why the menu IDs must not collide.
        mMemberInfoSectionManager.setDelegate(mSectionManagerDelegate);
        mAppInfoSectionManager.setDelegate(mSectionManagerDelegate);
        mOtherSectionManager.setDelegate(mSectionManagerDelegate);
        
        mPreferences = LGCloudPreferences.getInstance();
        mMemberInfoSectionManager.addTextMenu(SETTING_VIEW_USER_INFO, getString(R.string.user_info));
        mMemberInfoSectionManager.addTextMenu(SETTING_CHANGE_PASSWORD, getString(R.string.change_password));
        mMemberInfoSectionManager.addCheckMenu(SETTING_AUTO_LOGIN, getString(R.string.auto_login));
        // The check state is seeded from the stored preference, so the first display matches what
        // is saved.
        mMemberInfoSectionManager.updateChecked(SETTING_AUTO_LOGIN, mPreferences.isAutoLoginEnabled(context));
        mMemberInfoSectionManager.addTextMenu(SETTING_LOGOUT, getString(R.string.logout));
        
        mAppInfoSectionManager.addTextMenu(SETTING_NOTICES, getString(R.string.notice));
        mAppInfoSectionManager.addTextMenu(SETTING_FAQ, getString(R.string.faq));
        mAppInfoSectionManager.addTextMenu(SETTING_VERSION_INFO, getString(R.string.version_info));
        // The version row shows the app's version name as extra text next to its label.
        mAppInfoSectionManager.updateText(SETTING_VERSION_INFO, VersionUtils.getVersionName(context));
        
        mOtherSectionManager.addCheckMenu(SETTING_SUBTITLE, getString(R.string.video_subtitles_setting));
        mOtherSectionManager.updateChecked(SETTING_SUBTITLE, mPreferences.isSubtitleEnabled(context));
        mOtherSectionManager.addTextMenu(SETTING_AUTO_UPLOAD, getString(R.string.auto_upload));
        mOtherSectionManager.addTextMenu(SETTING_SERVICE_TERM, getString(R.string.term_of_service));
        mOtherSectionManager.addTextMenu(SETTING_INFO_TERM, getString(R.string.privacy_policy));
    }

    @Override
    public void onDestroyView() {

        // The inflated children are removed and the root reference is dropped before the managers
        // are cleared. super.onDestroyView runs last.
        mMainView.removeAllViews();
        mMainView = null;

        mMemberInfoSectionManager.clear();
        mAppInfoSectionManager.clear();
        mOtherSectionManager.clear();

        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The same three values set in onViewCreated are set again on every resume, so changes
        // saved while another screen was in front show up here.
        mAppInfoSectionManager.updateText(SETTING_VERSION_INFO, VersionUtils.getVersionName(getActivity()));
        mMemberInfoSectionManager.updateChecked(SETTING_AUTO_LOGIN, mPreferences.isAutoLoginEnabled(getActivity()));
        mOtherSectionManager.updateChecked(SETTING_SUBTITLE, mPreferences.isSubtitleEnabled(getActivity()));
    }
    
    /**
     * Delegate for the logout confirmation dialog. Confirming shows the progress dialog and starts
     * logoutAsync with request tag 0, reporting to mApiDelegate. Declining does nothing.
     */
    private LGCloudDialog.LGCloudDialogDelegate mLogoutDialogDelegate = new LGCloudDialog.LGCloudDialogDelegate() {
        @Override
        public void onClickPositiveButton(LGCloudDialog dialog) {
            showProgressDialog();
            mMemberApi.logoutAsync(0, mApiDelegate);
        }
        @Override
        public void onClickNegativeButton(LGCloudDialog dialog) {}
    };
        
    // The session is cleared and auto login turned off whatever the logout request's outcome
    private LGCBaseApi.LGCApiDelegate<LGCResponse> mApiDelegate = new LGCBaseApi.LGCApiDelegate<LGCResponse>() {
        @Override
        public void onResponse(int requestTag, LGCResponse response) throws Exception {
            // Closes the progress dialog opened when logout was confirmed. The two lines that
            // follow end the local session.
            dismissProgressDialog();
            Context context = getActivity();
            mPreferences.setAutoLoginEnabled(context, false);
            LGCSession.getInstance().clearSession(context);
        }

        @Override
        public void onError(int requestTag, Exception exception) { 
            // Same steps as onResponse, so a failed request still logs the user out locally.
            dismissProgressDialog();
            Context context = getActivity();
            mPreferences.setAutoLoginEnabled(context, false);
            LGCSession.getInstance().clearSession(context);
        }

        @Override
        public void onCanceled(int requestTag) {
            // A cancelled request is handled the same way as a completed one.
            dismissProgressDialog();
            Context context = getActivity();
            mPreferences.setAutoLoginEnabled(context, false);
            LGCSession.getInstance().clearSession(context);
        }
    };
    
    /**
     * Single click handler for all three sections, switching on the menu ID.
     */
    private SectionManager.SectionManagerDelegate mSectionManagerDelegate = new SectionManager.SectionManagerDelegate() {
        @Override
        public void onClickMenu(SectionManager manager, int menuId) {
            Context context = getActivity();
            switch (menuId) {
            case SETTING_VIEW_USER_INFO:
                Intent userintent = new Intent(context, UserInfoActivity.class);
                startActivity(userintent);
                break;
            case SETTING_CHANGE_PASSWORD:
                Intent passwordintent = new Intent(context, ChangePasswordActivity.class);
                startActivity(passwordintent);
                break;
            case SETTING_AUTO_LOGIN:
                // The new value comes from the stored preference, not from the row's current check
                // state. For example, stored true becomes false, false is written back, and the
                // row is unchecked.
                boolean autoLogin = !mPreferences.isAutoLoginEnabled(context);
                mPreferences.setAutoLoginEnabled(context, autoLogin);
                manager.updateChecked(menuId, autoLogin);
                break;
            case SETTING_LOGOUT:
                // A new dialog is built on each click and wired to mLogoutDialogDelegate. Nothing
                // is logged out until its positive button is pressed.
                LGCloudDialog dialog = new LGCloudDialog(context);
                dialog.setDelegate(mLogoutDialogDelegate);
                dialog.setMessage(getString(R.string.do_you_want_logout));
                dialog.show();
                break;
            case SETTING_NOTICES:
                Intent noticeintent = new Intent(context, NoticesActivity.class);
                startActivity(noticeintent);
                break;
            case SETTING_FAQ:
                Intent faqintent = new Intent(context, FAQCategoryActivity.class);
                startActivity(faqintent);
                break;
            case SETTING_VERSION_INFO:
                Intent versionintent = new Intent(context, VersionInfoActivity.class);
                startActivity(versionintent);
                break;
            case SETTING_SUBTITLE:
                // Same toggle pattern as auto login, applied to the subtitle preference.
                boolean subtitle = !mPreferences.isSubtitleEnabled(context);
                mPreferences.setSubtitleEnabled(context, subtitle);
                manager.updateChecked(menuId, subtitle);
                break;
            case SETTING_AUTO_UPLOAD:
                Intent autoIntent = new Intent(context, AutoUploadSettingActivity.class);
                startActivity(autoIntent);
                break;
            case SETTING_SERVICE_TERM:
                Intent termsintent = new Intent(context, ServiceTermActivity.class);
                startActivity(termsintent);
                break;
            case SETTING_INFO_TERM:
                Intent privateintent = new Intent(context, PrivateInfoTermActivity.class);
                startActivity(privateintent);
                break;
            // IDs not listed here are ignored.
            default:
                break;
            }
        }
    };
}
