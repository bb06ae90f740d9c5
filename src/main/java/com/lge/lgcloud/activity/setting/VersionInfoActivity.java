/*
 * Shows the installed version name and checks the server for a newer release. onCreateEx fills the
 * version label and starts one async upgrade request. Its delegate hides the progress view and
 * reveals the update button only when the server version compares higher. Tapping that button
 * opens this package's store page through a market URI.
 */
package com.lge.lgcloud.activity.setting;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lge.lgcloud.activity.BaseTopActionActivity;
import com.lge.lgcloud.nscreen.R;
import com.lge.lgcloud.sdk.api.LGCBaseApi;
import com.lge.lgcloud.sdk.api.LGCCommonApi;
import com.lge.lgcloud.sdk.response.common.LGCUpgradeResponse;
import com.lge.lgcloud.utils.VersionUtils;
import com.lge.lgcloud.view.LGCloudProgressView;

public class VersionInfoActivity extends BaseTopActionActivity {
    
    private LGCCommonApi mCommonApi;
    
    private LGCloudProgressView mProgressView;
    private Button mUpdateButton;
    
    /**
     * Dispatches on the clicked view's id. The update button is the only view this activity
     * registers it on.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.activity_version_info_Button_update : {
                    Intent marketLaunch = new Intent(Intent.ACTION_VIEW);
                    // The market scheme URI names this app's own package, so the store opens on
                    // its listing.
                    marketLaunch.setData(Uri.parse("market://details?id=" + getPackageName()));
                    try {
                        startActivity(marketLaunch);
                    } catch (ActivityNotFoundException e) {
                        // No app can open the store page; stay on this screen.
                    }
                    break;
                }
            }
        }
    };
    
    private LGCBaseApi.LGCApiDelegate<LGCUpgradeResponse> mUpgradeDelegate = new LGCBaseApi.LGCApiDelegate<LGCUpgradeResponse>() {

        // On success the spinner is hidden before the version check, so it disappears even when
        // parsing fails. A failed response is routed to onError instead.
        @Override
        public void onResponse(int requestTag, LGCUpgradeResponse response) {
            if (response.isSuccess()) {
                mProgressView.setVisibility(View.GONE);
                
                try {
                    // Versions are compared by stripping the dots and parsing what is left as an
                    // integer. E.g. a local "1.2.3" becomes 123 and a server "1.3.0" becomes 130.
                    // Since 130 > 123, the button is shown.
                    int localVersion = Integer.parseInt(VersionUtils.getVersionName(getApplicationContext()).replace(".", ""));
                    int upgradevesion = Integer.parseInt(response.getUpgradeVersion().replace(".", ""));
                    
                    if (upgradevesion > localVersion) {
                        mUpdateButton.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                onError(requestTag, new Exception(response.getMessage()));
            }
        }

        @Override
        public void onError(int requestTag, Exception e) {
            // Hiding the spinner is the only reaction to a failed or erroring check. The update
            // button is not touched.
            mProgressView.setVisibility(View.GONE);
        }

        @Override
        public void onCanceled(int requestTag) {
            
        }
    };
    
    @Override
    protected void onCreateEx(Bundle savedInstaceState) {
        super.onCreateEx(savedInstaceState);
        
        setContentView(R.layout.activity_version_info);

        setTitleText(getString(R.string.version_info));
        setHiddenLeftBack(false);
        setHiddenTogglList(true);
        setHiddenRightBack(true);
        
        TextView versionNameTextView = (TextView) findViewById(R.id.activity_version_info_TextView_version);
        
        versionNameTextView.setText("Version " + VersionUtils.getVersionName(this));
        
        mUpdateButton = (Button) findViewById(R.id.activity_version_info_Button_update);
        mProgressView = (LGCloudProgressView) findViewById(R.id.activity_version_info_LGCloudProgressView);
        
        mUpdateButton.setOnClickListener(mClickListener);
        
        mCommonApi = new LGCCommonApi(this);
        
        // Tag 1 is passed to the upgrade request, but the delegate never reads it.
        mCommonApi.upgradeAsync(1, mUpgradeDelegate);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
