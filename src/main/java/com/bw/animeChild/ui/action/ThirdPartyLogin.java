/*
 * Signs the user in through ShareSDK with QQ or Sina Weibo and reports the outcome to a
 * MyAuthListener on the main thread. startLogin picks the platform from the code given to the
 * constructor. authorize either reuses a stored valid authorization that has a user id, or
 * registers this object as the platform's listener and requests user info, whose result returns
 * through onComplete, onError or onCancel. Every outcome is posted as a Message whose what field
 * holds one of the three result codes, and the main-looper Handler turns it into a listener call.
 * With the no-argument constructor the code stays 0, so startLogin does nothing.
 */
package com.bw.animeChild.ui.action;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import com.bw.animeChild.MyApplacation;
import com.bw.animeChild.ui.utils.PhoneUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdPartyLogin implements PlatformActionListener {

    /**
     * Result codes, used both as Message.what values and as the result reported to callers.
     */
    public static final int THIRDPARTY_AUTH_SUCCESS = 0;
    public static final int THIRDPARTY_AUTH_FAIL = -1;
    public static final int THIRDPARTY_AUTH_CANCLE = -2;

    /**
     * Platform codes passed to the constructor and copied into the user JSON as "thirdParty";
     * startLogin acts only on QQ_LOGIN and SINAWEIBO_LOGIN, and any other code falls through its
     * switch.
     */
    public static final int WEIXIN_LOGIN = 1;
    public static final int QQ_LOGIN = 2;
    public static final int SINAWEIBO_LOGIN = 3;

    private MyAuthListener myAuthListener;
    /**
     * Bound to the main Looper, so listener methods run on the UI thread whichever thread posts
     * the message.
     */
    private Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            // A what value other than the three result codes is ignored.
            switch (msg.what){
                case THIRDPARTY_AUTH_SUCCESS:
                    JSONObject object = (JSONObject) msg.obj;
                    // myAuthListener must be non-null here, which only the two-argument
                    // constructor ensures.
                    myAuthListener.onAuthSucceed(object);
                    break;
                case THIRDPARTY_AUTH_FAIL:
                    myAuthListener.onAuthFailed();
                    break;
                case THIRDPARTY_AUTH_CANCLE:
                    myAuthListener.onAuthCancled();
                    break;
            }
        }
    };
    private int thirdParty = 0;


    public ThirdPartyLogin(){

    }

    public ThirdPartyLogin(int thirdParty, MyAuthListener myAuthListener){
        this.thirdParty = thirdParty;
        this.myAuthListener = myAuthListener;
    }

    public void startLogin(){
        switch (thirdParty){
            case QQ_LOGIN:
                Platform qq = ShareSDK.getPlatform(QQ.NAME);
                authorize(qq);
                break;
            case SINAWEIBO_LOGIN:
                Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
                authorize(sina);
                break;
        }
    }

    private void authorize(Platform platform) {
        // Cached path: a valid stored authorization with a user id yields the user JSON straight
        // from PlatformDb and a success message, with no request to the platform.
        if (platform.isAuthValid()) {
            PlatformDb platformDb = platform.getDb();
            String userId = platformDb.getUserId();
            if (userId != null) {
                // 合成JSONObject，thirdParty是平台编号
                JSONObject object = new JSONObject();
                try {
                    object.put("thirdParty", thirdParty);
                    object.put("userName", platformDb.getUserName());
                    object.put("userId", userId);
                    object.put("userIcon", platformDb.getUserIcon());
                    object.put("imei", PhoneUtil.getImei(MyApplacation.getInstance().getApplicationContext()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Message message = handler.obtainMessage();
                message.what = THIRDPARTY_AUTH_SUCCESS;
                message.obj = object;
                handler.sendMessage(message);
                // Returning here keeps the request below from also running and reporting a second
                // success.
                return;
            }
        }
        // The listener is set before showUser so that the user-info result reaches the callbacks
        // below as action ACTION_USER_INFOR.
        platform.setPlatformActionListener(this);
        platform.showUser(null);
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        // Only an error on the user-info action counts as failure; errors on other actions are
        // just printed.
        if (action ==Platform.ACTION_USER_INFOR) {
            // 授权失败
            Message message = handler.obtainMessage();
            message.what = THIRDPARTY_AUTH_FAIL;
            handler.sendMessage(message);
        }
        t.printStackTrace();
    }

    @Override
    public void onComplete(Platform platform, int action,
                           HashMap<String, Object> res) {
        // The res map is not read; the fields come from PlatformDb as in the cached path, so both
        // paths produce the same JSON keys.
        if (action ==Platform.ACTION_USER_INFOR){
            PlatformDb platformDb = platform.getDb();
            // 合成JSONObject，thirdParty是平台编号
            JSONObject object = new JSONObject();
            try {
                object.put("thirdParty", thirdParty);
                object.put("userName", platformDb.getUserName());
                object.put("userId", platformDb.getUserId());
                object.put("userIcon", platformDb.getUserIcon());
                object.put("imei", PhoneUtil.getImei(MyApplacation.getInstance().getApplicationContext()));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Message message = handler.obtainMessage();
            message.what = THIRDPARTY_AUTH_SUCCESS;
            message.obj = object;
            handler.sendMessage(message);
        }
    }

    @Override
    public void onCancel(Platform platform, int action) {
        // As in onError, only cancelling the user-info action is reported.
        if (action ==Platform.ACTION_USER_INFOR){
            // 取消授权
            Message message = handler.obtainMessage();
            message.what = THIRDPARTY_AUTH_CANCLE;
            handler.sendMessage(message);
        }
    }

    /**
     * Callbacks arrive on the main thread; onAuthSucceed receives the thirdParty, userName,
     * userId, userIcon and imei JSON.
     */
    public interface MyAuthListener{
        void onAuthSucceed(JSONObject userInfo);
        void onAuthFailed();
        void onAuthCancled();
    }
}
