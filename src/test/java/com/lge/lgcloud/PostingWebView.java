package com.lge.lgcloud;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * The system web view's part for the app's web pages under Robolectric, whose web view keeps no
 * record of a POST: postUrl is taken as a load of the URL, and the body is kept.
 * Tests name it in @Config(shadows = PostingWebView.class).
 */
@Implements(WebView.class)
public class PostingWebView extends ShadowWebView {

    private byte[] mLastPostData;

    @Implementation
    protected void postUrl(String url, byte[] postData) {
        mLastPostData = postData;
        loadUrl(url);
    }

    public byte[] getLastPostData() {
        return mLastPostData;
    }
}
