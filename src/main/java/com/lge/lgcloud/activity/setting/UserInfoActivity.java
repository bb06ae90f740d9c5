/*
 * Shows the signed-in member's profile fields and a breakdown of their cloud storage use.
 * onCreateEx binds the views and then starts two independent async requests, one for the profile
 * and one for storage info, each answered by its own delegate. Each delegate hides only its own
 * progress view, whether the request succeeds or fails, so the two halves of the screen fill in
 * separately and in either order. The storage delegate sets the section bar's maximum to the
 * total, then adds one row view and one bar section per returned item, with drawables looked up by
 * item index.
 */
package com.lge.lgcloud.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lge.lgcloud.activity.BaseTopActionActivity;
import com.lge.lgcloud.nscreen.R;
import com.lge.lgcloud.sdk.api.LGCBaseApi;
import com.lge.lgcloud.sdk.api.LGCMemberApi;
import com.lge.lgcloud.sdk.api.LGCStorageApi;
import com.lge.lgcloud.sdk.data.LGCStorageInfoData;
import com.lge.lgcloud.sdk.response.member.LGCProfileResponse;
import com.lge.lgcloud.sdk.response.storage.LGCStorageInfoResponse;
import com.lge.lgcloud.utils.FileUtils;
import com.lge.lgcloud.view.LGCloudProgressView;
import com.lge.lgcloud.view.SectionProgressBar;
import com.lge.lgcloud.view.SettingStorageView;

public class UserInfoActivity extends BaseTopActionActivity {
    
    private TextView mIdTextView;
    private TextView mSecondaryEmailTextView;
    private TextView mGradeTextView;
    private TextView mPhoneTextView;
    private TextView mStorageSizeTextView;
    
    private LGCloudProgressView mUserInfoProgressView;
    private LGCloudProgressView mStorageInfoProgressView;
    private SectionProgressBar mSectionProgressBar;
    private ViewGroup mStorageInfoLayout;
    
    private LGCMemberApi mMemberApi;
    private LGCStorageApi mStorageApi;

    /**
     * Fills the profile text views on success. A failed response is routed to onError, so the
     * spinner is hidden in both cases and the fields keep their layout text.
     */
    private LGCBaseApi.LGCApiDelegate<LGCProfileResponse> mProfileDelegate = new LGCBaseApi.LGCApiDelegate<LGCProfileResponse>() {

        @Override
        public void onResponse(int requestTag, LGCProfileResponse response) {
            if (response.isSuccess()) {
                String accountType = response.getAccountType(); 
                String phone = response.getMblPhn(); 
                String id = response.getMbrId(); 
                String secondaryEmail = response.getEmailAddr();
                
                mUserInfoProgressView.setVisibility(View.GONE);
                mIdTextView.setText(id);
                mSecondaryEmailTextView.setText(secondaryEmail);
                mGradeTextView.setText(accountType.toUpperCase());
                mPhoneTextView.setText(phone);
            } else {
                onError(requestTag, new Exception(response.getMessage()));
            }
        }

        @Override
        public void onError(int requestTag, Exception e) {
            // Hiding the spinner is the only error handling, so the error itself is not shown to
            // the user.
            mUserInfoProgressView.setVisibility(View.GONE);
        }

        @Override
        public void onCanceled(int requestTag) {
            
        }
    };
    
    private LGCBaseApi.LGCApiDelegate<LGCStorageInfoResponse> mStorageInfoDelegate = new LGCBaseApi.LGCApiDelegate<LGCStorageInfoResponse>() {

        @Override
        public void onResponse(int requestTag, LGCStorageInfoResponse response) {
            if (response.isSuccess()) {
                mStorageInfoProgressView.setVisibility(View.GONE);
                
                // Both sizes are multiplied by 1024 before use, so every byte figure below is
                // scaled the same way; e.g. available 3000 and used 1000 give a total of
                // 4,096,000.
                long available = response.getAvailableSize();
                long used = response.getUsedSize();
                long total = (available + used) * 1024;
                String totalFormat = FileUtils.convertFileSizeFormat(total);
                mStorageSizeTextView.setText(" (" + totalFormat + ")");
                String packageName = getPackageName();
                int length = response.length();
                
                // The bar maximum is the total, so each section's progress is drawn as a share of
                // available plus used space.
                mSectionProgressBar.setProgressMax(total);
                // Running sum of item sizes seen so far. It includes the current item before the
                // favorites check below, so the etc remainder also subtracts the favorites item's
                // own size.
                long etcized = 0;
                for (int i = 0; i < length; i++) {
                    LGCStorageInfoData data = response.getItem(i);
                    String name = data.getName();
                    long size = 0;
                    
                    try {
                        // A size that is not numeric throws NumberFormatException, which
                        // Long.parseLong also throws for null. Either way size stays 0 and the row
                        // is still added.
                        size = Long.parseLong(data.getMetaValue("size"));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    
                    etcized += size;
                    
                    // Drawable names are built from the 1-based item index, so item 0 uses
                    // "set_info_progress_bar_1". getIdentifier returns 0 when no drawable has that
                    // name.
                    int progressDrawableId = getResources().getIdentifier("set_info_progress_bar_" + (i + 1), "drawable", packageName);
                    int iconResId = getResources().getIdentifier("set_info_title_" + (i + 1), "drawable", packageName);
                    
                    SettingStorageView storageView = new SettingStorageView(UserInfoActivity.this);
                    // Each row is appended to whatever the layout already holds, in response
                    // order, and the bar section is given the same index.
                    mStorageInfoLayout.addView(storageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    mSectionProgressBar.addSection(i, progressDrawableId);
                    storageView.setIcon(iconResId);

                    // The item named favorites, in any letter case, is shown as "etc" with the
                    // used space not taken by the items before it. E.g. used 1000 gives 1,024,000;
                    // earlier items of 900,000 plus this item's 24,000 leave 100,000.
                    if (name.equalsIgnoreCase("favorites")) {    // etc
                        long etcLength = used * 1024 - etcized;
                        // Clamped so that item sizes adding up to more than the used space give an
                        // empty section rather than a negative one.
                        etcLength = Math.max(0, etcLength);
                        mSectionProgressBar.setProgress(i, etcLength);
                        
                        storageView.setName("etc");
                        storageView.setSize(etcLength);
                    } else {
                        mSectionProgressBar.setProgress(i, size);
                        
                        storageView.setName(name);
                        storageView.setSize(size);
                    }
                }
            } else {
                onError(requestTag, new Exception(response.getMessage()));
            }
        }

        @Override
        public void onError(int requestTag, Exception e) {
            mStorageInfoProgressView.setVisibility(View.GONE);
        }

        @Override
        public void onCanceled(int requestTag) {
            
        }
    };
    
    @Override
    protected void onCreateEx(Bundle savedInstaceState) {
        super.onCreateEx(savedInstaceState);
        
        setContentView(R.layout.activity_user_info);

        setTitleText(getString(R.string.user_info));
        setHiddenLeftBack(false);
        setHiddenTogglList(true);
        setHiddenRightBack(true);
        
        mIdTextView = (TextView) findViewById(R.id.activity_user_info_TextView_valueId);
        mSecondaryEmailTextView = (TextView) findViewById(R.id.activity_user_info_TextView_valueSecondaryEmail);
        mPhoneTextView = (TextView) findViewById(R.id.activity_user_info_TextView_valuePhone);
        mGradeTextView = (TextView) findViewById(R.id.activity_user_info_TextView_valueGrade);
        mStorageSizeTextView = (TextView) findViewById(R.id.activity_user_info_TextView_valueStorageSize);
        mUserInfoProgressView = (LGCloudProgressView) findViewById(R.id.activity_user_info_LGCloudProgressView_userInfo);
        mStorageInfoProgressView = (LGCloudProgressView) findViewById(R.id.activity_user_info_LGCloudProgressView_storageInfo);
        mSectionProgressBar = (SectionProgressBar) findViewById(R.id.activity_user_info_SectionProgressBar);
        mStorageInfoLayout = (ViewGroup) findViewById(R.id.activity_user_info_LinearLayout_storageInfo);
        
        mMemberApi = new LGCMemberApi(this);
        mStorageApi = new LGCStorageApi(this);
        
        // Both requests use tag 1. The delegates ignore the tag, so each result is told apart only
        // by which delegate receives it.
        mMemberApi.getProfileAsync(1, mProfileDelegate);
        mStorageApi.getStorageInfoAsync(1, mStorageInfoDelegate);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
