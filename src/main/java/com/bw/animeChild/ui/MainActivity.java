/*
 * Splash screen: it requests the Welcome data and waits at most five seconds for a reply. On
 * success it stores the Welcome in the application and shows its start image. After three seconds
 * it either opens the home page in WebViewActivity or, when the stored values don't match, first
 * shows WelcomeActivity. Failure, the timeout or any result other than RESULT_OK from the welcome
 * page closes the splash. All delayed work runs on one Handler, which is cleared in onDestroy.
 */
package com.bw.animeChild.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.Toast;

import com.bw.animeChild.MyApplacation;
import com.bw.animeChild.ui.utils.ShareUtil;
import com.bw.animeChild.ui.utils.request.ARequest;
import com.bw.animeChild.ui.utils.request.ARequestCallback;
import com.bw.animeChild.ui.utils.request.ARequestObject;
import com.bw.animeChild.ui.utils.request.bean.Welcome;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.analytics.MobclickAgent;

public class MainActivity extends Activity implements ARequestCallback {

    private Welcome welcome;
    private ImageView welcomeImg;
    private Handler handler;
    private Runnable runnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Initialized before a Welcome reply can call displayImage.
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this).build());
        welcomeImg = (ImageView) findViewById(R.id.welcome_img);
        handler = new Handler();
        // The timeout counts as a failure: it shows the toast and closes the splash.
        runnable = new Runnable() {
            @Override
            public void run() {
                onFail(0, "");
            }
        };
        requestWelcome();
    }

    private void requestWelcome() {
        ARequestObject request = new ARequestObject();
        request.setCallback(this);
        request.setClazz(Welcome.class);
        request.setMethod("Welcome.do");
        // onSuccess acts only on flag 0 with a Welcome result.
        request.setFlag(0);
        ARequest.request(request);
        // Five-second timeout; every reply cancels it.
        handler.postDelayed(runnable, 5000);
    }

    @Override
    public void onSuccess(int flag, Object result) {
        handler.removeCallbacks(runnable);
        // A reply after the timeout or after the user left finds the splash closed.
        if (isFinishing()) {
            return;
        }
        // Other flags or result types do nothing, and with the timeout removed the splash then
        // stays open.
        if (flag == 0 && result instanceof Welcome) {
            welcome = (Welcome) result;
            MyApplacation.getInstance().welcome = welcome;
            ImageLoader.getInstance().displayImage(welcome.getStartImgUrl(), welcomeImg, MyApplacation.getInstance().options);
            // The fast path needs both stored values to match. The saved string must equal the
            // current version code as text, and updatetime must equal the one saved when the
            // welcome page was last accepted. E.g. version 5 with stored "5" and equal update
            // times goes home after three seconds. A null updatetime always shows the welcome
            // page.
            if ((MyApplacation.getInstance().currentVersion + "").equals(ShareUtil.getData(MainActivity.this, "dssef", "fr43"))) {
                if (null != welcome.updatetime && welcome.updatetime.equals(ShareUtil.getData(MainActivity.this, "dssef", "d4221"))) {
                    toHome(true);
                } else {
                    toWelcomePage();
                }
            } else {
                toWelcomePage();
            }
        }
    }

    @Override
    public void onFail(int flag, String message) {
        handler.removeCallbacks(runnable);
        if (isFinishing()) {
            return;
        }
        Toast.makeText(this, "请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onError(int flag, String code) {
        // Errors share the failure path; the code goes into the message argument, which onFail
        // does not show.
        onFail(flag, code);
    }

    /**
     * With isDelay true the splash image stays visible three seconds first; false starts at once,
     * as when returning from the welcome page.
     */
    private void toHome(boolean isDelay) {
        final Intent intent = new Intent(MainActivity.this,WebViewActivity.class);
        Uri uri = Uri.parse("http://203.0.113.10:8083/childserver/index.html");
        intent.setData(uri);
        if (isDelay) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity(intent);
                    finish();
                }
            }, 3000);

        } else {
            startActivity(intent);
            finish();
        }
    }

    private void toWelcomePage() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(MainActivity.this, WelcomeActivity.class);
                intent.putExtra("welcome", welcome);
                // onActivityResult checks request code 10; the welcome page must return RESULT_OK
                // for the app to continue.
                startActivityForResult(intent, 10);
            }
        }, 3000);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            toHome(false);
            // With the update time saved after acceptance, the next launch with the same
            // updatetime skips the welcome page, as long as the version check also passes.
            ShareUtil.saveData(this, "dssef", "d4221", welcome.updatetime);
        }else{
            // Back press, a cancelled result or any other request code closes the splash.
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timeout and the delayed move on die with the splash.
        handler.removeCallbacksAndMessages(null);
    }
}
