/*
 * Shows a full-screen WebView under the top action bar of BaseTopActionActivity, with a centered
 * progress view drawn over it. Subclasses supply the path, the parameter string and the title.
 * onCreateEx builds the views and then posts a task that picks the country and language from
 * intent extras, falls back to session values when they are empty, and posts to the configured
 * mobile web host. The WebViewClient shows and hides the progress view and closes the screen on
 * load errors. The WebChromeClient turns JavaScript alerts into a one-button dialog whose OK
 * closes the activity.
 */
package com.lge.lgcloud.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.lge.lgcloud.dialog.LGCloudDialog;
import com.lge.lgcloud.nscreen.R;
import com.lge.lgcloud.sdk.config.LGCConfig;
import com.lge.lgcloud.sdk.session.LGCSession;
import com.lge.lgcloud.sdk.utils.StringUtils;
import com.lge.lgcloud.sdk.utils.Trace;
import com.lge.lgcloud.view.LGCloudProgressView;

import org.apache.http.util.EncodingUtils;

public abstract class BaseWebViewActivity extends BaseTopActionActivity
{
    private WebView mWebView;
    private LGCloudProgressView mProgressView;
    /**
     * Created on the thread that builds the activity, so posted tasks run on that thread's looper
     * after onCreate returns.
     */
    private Handler mHandler = new Handler();

    /** INTENT_FILTER_COUNTRY - Intent 에 넘어오는 해당 데이터는 URL Param에 전달된다. */
    public static final String INTENT_FILTER_COUNTRY = "INTENT_FILTER_COUNTRY";
    /** INTENT_FILTER_LANGUAGE - Intent 에 넘어오는 해당 데이터는 URL Param에 전달된다. */
    public static final String INTENT_FILTER_LANGUAGE = "INTENT_FILTER_LANGUAGE";
    
    @Override
    protected void onCreateEx(Bundle savedInstaceState)
    {
        super.onCreateEx(savedInstaceState);
        
        FrameLayout frameLayout = new FrameLayout(this);
        // Resolves to BaseTopActionActivity's override, so the frame is added below the top bar
        // with MATCH_PARENT size. The keyboard layout listener stays on the base layout's root.
        setContentView(frameLayout);
        mWebView = new WebView(this);
        // Clearing with disk files included means each screen starts without cached pages.
        mWebView.clearCache(true);
        mWebView.setBackgroundColor(Color.rgb(245, 245, 245));
        mWebView.setWebViewClient(mWebViewClient);
        mWebView.setWebChromeClient(mWebChromeClient);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        
        WebSettings setting = mWebView.getSettings();
        setting.setJavaScriptEnabled(true);
        setting.setJavaScriptCanOpenWindowsAutomatically(true);
        // Overview mode together with the wide viewport zooms the page out to fit the screen
        // width.
        setting.setLoadWithOverviewMode(true);
        setting.setUseWideViewPort(true);
        setting.setLightTouchEnabled(false);
        
        frameLayout.addView(mWebView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        
        mProgressView = new LGCloudProgressView(this);
        // The FrameLayout draws this later child on top of the WebView, centered by
        // Gravity.CENTER.
        frameLayout.addView(mProgressView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        setTitleText(getTitleText());
        setHiddenLeftBack(false);
        setHiddenTogglList(true);
        setHiddenRightBack(true);
        
        // Deferred so the load starts only after creation finishes. onDestroy removes this task if
        // it has not run yet.
        mHandler.post(new Runnable() {
            
            @Override
            public void run()
            {
                Context context = BaseWebViewActivity.this;
                Intent intent = getIntent();
                String country = intent.getStringExtra(INTENT_FILTER_COUNTRY);
                String language = intent.getStringExtra(INTENT_FILTER_LANGUAGE);
                
                LGCSession session = LGCSession.getInstance();
    
                // Intent extras take precedence. A null or empty extra falls back to the session,
                // and the resulting country also selects the host below.
                if (StringUtils.isEmpty(country))
                {
                    country = session.getCountryCode(context);
                }
                
                if (StringUtils.isEmpty(language))
                {
                    language = session.getLanguageCode();
                }
                
                String params = getParams(country, language);
                
                LGCConfig lgcConfig = LGCConfig.getInstance(context);
                String host = lgcConfig.getMobileWebHost(context, country);
                
                Trace.Error("LoadURL: " + host);
                Trace.Error("params: " + params);
                
                // The same params string is sent twice: as the query string after host plus
                // getLoadUrl(), and as the POST body bytes.
                mWebView.postUrl(host + getLoadUrl() + "?" + params, EncodingUtils.getBytes(params, "BASE64"));
            }
        });
    }
    
    @Override
    protected void onDestroy()
    {
        // The base onDestroy runs first, dismissing dialogs and unregistering receivers, before
        // the WebView is torn down here.
        super.onDestroy();
        
        // Drops a pending load task so it cannot reach the WebView after destroy.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Detaching both clients before destroy stops callbacks into this activity, such as
        // progress-view updates or finish().
        mWebView.setWebViewClient(null);
        mWebView.setWebChromeClient(null);
        mWebView.stopLoading();
        mWebView.destroy();
    }
    
    /**
     * WebView Client: 실제 웹 컨텐츠에 대한 요청 및 Error Handling 하는 구현부
     */
    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // Every navigation stays in this same WebView. Returning true marks the URL as handled
            // so the WebView does not load it again.
            view.loadUrl(url);
            mProgressView.setVisibility(View.VISIBLE);
            return true;
        }
        
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            super.onPageStarted(view, url, favicon);
            mProgressView.setVisibility(View.VISIBLE);
        }
        
        @Override
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);
            // Paired with onPageStarted: the progress view is visible only while a page loads.
            mProgressView.setVisibility(View.GONE);
        }
        
        @Override
        public void onReceivedError(WebView view, int errorCode,
                        String description, String failingUrl)
        {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Any reported load error closes the screen after a network toast, instead of leaving
            // an error page shown.
            showToast(R.string.unstable_network);
            finish();
        }
        
    };
    
    /**
     * Web Chrome Client: Javascript 및 WebView 자체의 Resource 관리 구현부
     */
    private WebChromeClient mWebChromeClient = new WebChromeClient()
    {
        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                        final JsResult result)
        {
            super.onJsAlert(view, url, message, result);
            
            // A dialog is shown only if the activity is not finishing. Either way the alert is
            // reported as handled by the true return.
            if (!isFinishing())
            {
                LGCloudDialog.LGCloudDialogDelegate delegate = new LGCloudDialog.LGCloudDialogDelegate() {
                    @Override
                    public void onClickPositiveButton(LGCloudDialog dialog)
                    {
                        // The JavaScript alert is confirmed only on OK, and the screen then
                        // closes.
                        result.confirm();
                        finish();
                    }

                    @Override
                    public void onClickNegativeButton(LGCloudDialog dialog)
                    {
                        // nothing
                    }
                };
                // Goes through BaseActivity, so this dialog replaces mDialog and is dismissed in
                // onDestroy. No object is attached.
                showDialogOneButton(message, getString(android.R.string.ok), delegate, null);
            }
            return true;
        }
        
        // Left empty: loading state is driven only by page start and finish.
        @Override
        public void onProgressChanged(WebView view, int newProgress)
        {
        }

    };


    /**
     * WebView 에서 처리할 URL 을 반환하는 메소드
     * @return 호출할 URL
     */
    protected abstract String getLoadUrl();
    
    /**
     * WebView 에서 Post 방식으로 전달할 Parameter를 반환하는 메소드
     * @param ISO_Country 국가 코드
     * @param ISO_Language 언어 코드
     * @return Post Param
     */
    protected abstract String getParams(String ISO_Country, String ISO_Language);
    
    /**
     * Title 문자열을 반환하는 메소드
     * @return title string.
     */
    protected abstract String getTitleText();
}
