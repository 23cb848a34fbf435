/*
 * Makes a MyWebView the whole content view and keeps its inner WebView. onBackPressed checks that
 * WebView's history before handing Back to the activity.
 */
package com.bw.animeChild.ui;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.bw.animeChild.ui.view.MyWebView;

/**
 * Shows the page at its Intent's data; back walks the page history, then closes.
 */
public class WebViewActivity2 extends Activity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyWebView myWebView = new MyWebView(this, null);
        setContentView(myWebView);
        webView = myWebView.getWebView();
        // toString is called on getData() directly, so the starting Intent must carry data.
        webView.loadUrl(getIntent().getData().toString());
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
