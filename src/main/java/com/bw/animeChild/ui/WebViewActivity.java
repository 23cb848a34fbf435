/*
 * Home screen that loads the URL in the launching Intent's data into a wrapped WebView, with an
 * optional banner ad from the application's welcome data. onCreate starts a version update check
 * and saves the current version through ShareUtil under two fixed keys. Every resume runs the
 * page's changeuser script. Back first walks the WebView history, then needs a second press within
 * one second to leave, and the banner opens its link in WebViewActivity2.
 */
package com.bw.animeChild.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import com.bw.animeChild.MyApplacation;
import com.bw.animeChild.ui.utils.ShareUtil;
import com.bw.animeChild.ui.utils.request.ARequestConstant;
import com.bw.animeChild.ui.view.MyWebView;
import com.bw.update.VersionUpdate;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

/**
 * 首页
 * 
 */
public class WebViewActivity extends Activity implements ARequestConstant {

	@ViewInject(R.id.mywebview)
	private MyWebView myWebView;
	@ViewInject(R.id.banner_img)
	private ImageView adImg;

	private WebView webView;
	/**
	 * Armed by the first back press at the end of history and cleared again one second later.
	 */
	private boolean isExit;// 是否退出

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		VersionUpdate.getInstance().update(this);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.home_2);
		ShareUtil.saveData(WebViewActivity.this, "dssef", "fr43",
				MyApplacation.getInstance().currentVersion + "");
		ViewUtils.inject(this);

        webView = myWebView.getWebView();

		// The launching Intent must carry a data URI, since getData is dereferenced directly.
		url = getIntent().getData().toString();
		webView.loadUrl(url);

		// The banner is hidden unless both the ad URL and image are non-empty, so clickBanner only
		// runs with a URL to open.
		if (TextUtils.isEmpty(MyApplacation.getInstance().welcome.adurl)
				|| TextUtils.isEmpty(MyApplacation.getInstance().welcome.adimage)) {
			adImg.setVisibility(View.GONE);
		} else {
			ImageLoader.getInstance()
					.displayImage(MyApplacation.getInstance().welcome.adimage,
							adImg, MyApplacation.getInstance().options);
		}
	}

	private String url;

	@Override
	protected void onPause() {
		super.onPause();

		webView.onPause();

		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		webView.onResume();
		// Runs the page's changeuser script each time the activity comes to the foreground.
		webView.loadUrl("javascript:changeuser()");

		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
        webView.destroy();

		myWebView.clearCache(getCacheDir(), System.currentTimeMillis());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back navigates inside the page while history exists; only at its start does the exit
            // check apply.
            if (webView.canGoBack()) {
                webView.goBack();
			} else {

				// A second press within one second passes to super and leaves; the first shows a
				// toast and the posted runnable disarms it after 1000 ms. Other keys go to super
				// as usual.
				if (isExit) {
					flag = super.onKeyDown(keyCode, event);
				} else {
					isExit = true;
					Toast.makeText(this, "再按一次退出" + getString(R.string.app_name),
							Toast.LENGTH_SHORT).show();

					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							isExit = false;
						}
					}, 1000);
				}
			}
		} else {
			flag = super.onKeyDown(keyCode, event);
		}

		return flag;
	}

	@OnClick(R.id.banner_img)
	public void clickBanner(View v) {
		Intent intent = new Intent(this, WebViewActivity2.class);
		// Opens the same ad URL checked in onCreate.
		intent.setData(Uri.parse(MyApplacation.getInstance().welcome.adurl));
		startActivity(intent);
	}
}
