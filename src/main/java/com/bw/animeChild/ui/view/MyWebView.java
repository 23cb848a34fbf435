package com.bw.animeChild.ui.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.bw.animeChild.bean.PlayBean;
import com.bw.animeChild.ui.PlayActivity;
import com.bw.animeChild.ui.action.ThirdPartyShare;
import com.google.gson.Gson;

import java.io.File;

/**
 * Holds one WebView with JavaScript on that opens links inside itself, and gives its pages the
 * bridge named "android" through which they drive the app.
 */
public class MyWebView extends FrameLayout {
    private final WebView webView;
    /**
     * Bridge calls arrive on a WebView thread, so their work is posted here to the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links in this view instead of handing them to a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        // Pages reach Bridge as window.android; only methods marked @JavascriptInterface are
        // visible to them.
        webView.addJavascriptInterface(new Bridge(), "android");
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * Deletes the files under dir last changed before time.
     */
    public void clearCache(File dir, long time) {
        File[] files = dir.listFiles();
        // listFiles gives null when dir is missing or not a directory; then nothing is deleted.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Directories are walked but kept, even when emptied.
                clearCache(file, time);
            } else if (file.lastModified() < time) {
                file.delete();
            }
        }
    }

    /** The player this view is in, or null. */
    private PlayActivity player() {
        // Only when the view's context is the player itself.
        return getContext() instanceof PlayActivity ? (PlayActivity) getContext() : null;
    }

    /**
     * What the pages call, from the WebView's own thread; each call reaches the app on the main thread.
     */
    public class Bridge {

        /** json is a PlayBean: the player plays it, opened here or reloaded in place. */
        @JavascriptInterface
        public void play(final String json) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Parsed here, after the hop, on the main thread.
                    PlayBean bean = new Gson().fromJson(json, PlayBean.class);
                    if (player() != null) {
                        // Inside the player the same activity reloads instead of stacking a second
                        // player.
                        player().reload(bean);
                    } else {
                        // The bean travels as an Intent extra, so PlayBean is Serializable or
                        // Parcelable.
                        getContext().startActivity(new Intent(getContext(), PlayActivity.class).putExtra("playBean", bean));
                    }
                }
            });
        }

        @JavascriptInterface
        public void setNext(final boolean next) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Outside the player this call does nothing.
                    if (player() != null) {
                        player().setNext(next);
                    }
                }
            });
        }

        @JavascriptInterface
        public void pause() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (player() != null) {
                        player().pause();
                    }
                }
            });
        }

        @JavascriptInterface
        public String getPlayTitle() {
            // Not posted, since the page waits for the value; it runs on the bridge's thread.
            return player() == null ? null : player().getPlayTitle();
        }

        @JavascriptInterface
        public void share(final String text, final String image, final String url) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Sharing starts on the main thread.
                    new ThirdPartyShare(text, image, url).share();
                }
            });
        }
    }
}
