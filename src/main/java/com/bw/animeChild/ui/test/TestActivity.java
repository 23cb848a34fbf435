/*
 * Test screen whose buttons, bound by xUtils ViewUtils.inject through @OnClick, try out user data
 * stored by ShareUtil, search and play history in the xUtils database held by MyApplacation,
 * third-party login and one-key sharing. The query helpers return JSON strings and return an empty
 * string when the database returns null or any step throws. The activity is its own
 * MyAuthListener: each login click builds a new ThirdPartyLogin, whose results arrive here on the
 * main thread and are wrapped by transformJson2String into a result-code and userInfo object.
 */
package com.bw.animeChild.ui.test;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.bw.animeChild.MyApplacation;
import com.bw.animeChild.bean.PlayBean;
import com.bw.animeChild.bean.SearchHistory;
import com.bw.animeChild.ui.R;
import com.bw.animeChild.ui.action.ThirdPartyLogin;
import com.bw.animeChild.ui.utils.ShareUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestActivity extends Activity implements ThirdPartyLogin.MyAuthListener {

	/**
	 * Replaced on every login click; only the latest request is kept.
	 */
	private ThirdPartyLogin thirdPartyLogin;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test);
		// Must follow setContentView so that the @OnClick ids resolve to views of the inflated
		// layout.
		ViewUtils.inject(this);
	}
	
	/**
	 * 
	 * @param userName
	 * @param pwd
	 * @param isVip
	 * <p>
	 *  保存用户信息
	 *  调用<code>ShareUtil</code>类中的saveUserName、saveUserPwd、saveVip三个静态方法进行用户信息的保存</p>
	 */
	public void saveUser(String userName, String pwd, boolean isVip) {
		ShareUtil.saveUserName(this, userName);
		ShareUtil.saveUserPwd(this, pwd);
		ShareUtil.saveVip(this, isVip);
	}
	
	/**
	 * <p>
	 *  获取用户信息
	 *  调用<code>ShareUtil</code>类中的getUserName、getUserPwd、isVip三个静态方法，以JSON字符串返回</p>
	 */
	public String getUserInfo() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("userName", ShareUtil.getUserName(this));
			jo.put("userPwd", ShareUtil.getUserPwd(this));
			jo.put("isVip", ShareUtil.isVip(this));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// If a put fails, the fields added before it are still returned.
		return jo.toString();
	}
	
	/**
	 * <p>
	 *  清除用户信息
	 *  调用<code>ShareUtil</code>类中的saveUserPwd静态方法将密码清空</p>
	 */
	public void clearUser() {
		ShareUtil.saveUserPwd(this, "");
	}
	
	/**
	 * 
	 * @param name
	 * <p>
	 *  保存搜素过的热词搜素
	 *  调用<code>SearchHistory</code>类中的public static void save(String name)</p>
	 *  静态方法进行用户搜索历史的保存
	 */
	public void saveSearchHistory(String name) {
		SearchHistory.save(name);
	}
	
	/**
	 * <p>
	 *  获取搜索热词
	 *  返回<code>SearchHistory</code>中的id,name，createTime组成的JSON数组</p>
	 */
	public String getSearchHistory() {
		try {
			List<SearchHistory> list = MyApplacation.getInstance().db.findAll(SearchHistory.class);
			// A null list gives "" while an empty list gives "[]", so callers may see either when
			// there is no history.
			if (null == list) return "";
			JSONArray array = new JSONArray();
			for (SearchHistory sh : list) {
				JSONObject j = new JSONObject();
				j.put("id", sh.getId());
				j.put("name", sh.getName());
				j.put("createTime", sh.getCreateTime());
				array.put(j);
			}
			return array.toString();
		} catch (Exception e) {
			return "";
		}
	}
	
	/**
	 * 
	 * @param id
	 * <p>
	 *  删除指定搜索热词
	 *  调用<code>SearchHistory</code>类中的id</p>
	 */
	public void delectSearchHistoryById(int id) {
		try {
			MyApplacation.getInstance().db.deleteById(SearchHistory.class, id);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * <p>
	 *  清除所有搜索历史记录</p>
	 */
	public void delectSearchHistory() {
		try {
			MyApplacation.getInstance().db.deleteAll(SearchHistory.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * <p>
	 *  获取播放历史
	 *  查询<code>PlayBean</code>中isHistory为1的记录，以JSON数组返回</p>
	 */
	public String getPlayHistory() {
		try {
			// Only PlayBean rows whose isHistory column equals 1 are returned.
			List<PlayBean> list = MyApplacation.getInstance().db.findAll(Selector.from(PlayBean.class).where("isHistory", "=", 1));
			if (null == list) return "";
			JSONArray array = new JSONArray();
			for (PlayBean bean : list) {
				JSONObject o = new JSONObject();
				o.put("id", bean.id);
				o.put("pid", bean.pid);
				o.put("name", bean.name);
				o.put("createTime", bean.createTime);
				// The bean's imgUrl is written under the key "img".
				o.put("img", bean.imgUrl);
				array.put(o);
			}
			return array.toString();
		} catch (Exception e) {
			return "";
		}
	}
	/**
	 * 
	 * @param id
	 * <p> 
	 *  删除指定播放历史
	 *  调用<code>PlayBean</code>类中的id清除指定播放历史</p>
	 */
	public void deletePlayHistoryById(int id) {
		try {
			MyApplacation.getInstance().db.deleteById(PlayBean.class, id);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 
	 * @param id 未使用
	 * <p>
	 *  删除所有<code>PlayBean</code>记录</p>
	 */
	public void deletePlayHistory(int id) {
		try {
			MyApplacation.getInstance().db.deleteAll(PlayBean.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	@OnClick(R.id.button1)
	public void click1(View v) {
		// Stores fixed demo values, including VIP status true.
		saveUser("demouser", "123", true);
	}
	
	@OnClick(R.id.button2)
	public void click2(View v) {
		// 日志中不输出密码
		try {
			// getUserInfo includes the password, so the string is parsed back and userPwd removed
			// before logging.
			JSONObject info = new JSONObject(getUserInfo());
			info.remove("userPwd");
			Log.i("TestTag", info.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@OnClick(R.id.button3)
	public void click3(View v) {
		clearUser();
	}
	
	@OnClick(R.id.button4)
	public void click4(View v) {
		saveSearchHistory("word");
	}
	
	@OnClick(R.id.button5)
	public void click5(View v) {
		// Logs either a JSON array or "" when the query returned null or failed.
		Log.i("TestTag", getSearchHistory());
	}
	
	@OnClick(R.id.button6)
	public void click6(View v) {
		delectSearchHistory();
	}

	@OnClick(R.id.button7)
	public void click7(View v) {
    }
	
	@OnClick(R.id.button8)
	public void click8(View v) {
	}
	
	@OnClick(R.id.btn_weibo_login)
	public void click9(View v) {
		// The activity passes itself as listener, so the outcome comes back through onAuthSucceed,
		// onAuthFailed or onAuthCancled.
		thirdPartyLogin = new ThirdPartyLogin(ThirdPartyLogin.SINAWEIBO_LOGIN, this);
		thirdPartyLogin.startLogin();
	}
	
	@OnClick(R.id.btn_qq_login)
	public void click10(View v) {
		thirdPartyLogin = new ThirdPartyLogin(ThirdPartyLogin.QQ_LOGIN, this);
		thirdPartyLogin.startLogin();
	}
	
	@OnClick(R.id.btn_share)
	public void click11(View v) {
        // Fills the same share fields as ThirdPartyShare.share but with fixed content, and adds a
        // background for the edit page.
        OnekeyShare oks = new OnekeyShare();

        // title标题
        oks.setTitle(getString(R.string.share));
        // 标题的链接
        oks.setTitleUrl("http://v.youku.com/v_show/id_XMTM2MDQ4NzY3Mg==.html");
        // 分享文本
        oks.setText("\u6211\u662f\u5206\u4eab\u6587\u672c,\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\uff0c\u6253\u6211\u554a\uff01\uff01\uff01\uff01http://v.youku.com/v_show/id_XMTM2MDQ4NzY3Mg==.html");
        // 图片的网络地址
        oks.setImageUrl("http://img5.duitang.com/uploads/blog/201402/08/20140208144313_AUaTv.thumb.224_0.jpeg");
        // 分享的链接
        oks.setUrl("http://v.youku.com/v_show/id_XMTM2MDQ4NzY3Mg==.html");
        // site是分享此内容的网站名称
        oks.setSite(getString(R.string.app_name));

        // 为EditPage设置一个背景的View
        View bgView = new View(this);
        bgView.setBackgroundColor(getResources().getColor(R.color.main_color));
        WindowManager wm = getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        // Sized to the full display in pixels, as read from the default display.
        bgView.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        oks.setEditPageBackground(bgView);

        // 启动分享GUI
        oks.show(this);
	}

	@Override
	public void onAuthSucceed(JSONObject userInfo) {
		// Success is both printed and shown as a toast; failure and cancel are only printed.
		System.out.println(transformJson2String(ThirdPartyLogin.THIRDPARTY_AUTH_SUCCESS, userInfo));
		Toast.makeText(this, transformJson2String(ThirdPartyLogin.THIRDPARTY_AUTH_SUCCESS, userInfo), Toast.LENGTH_LONG).show();
	}

	@Override
	public void onAuthFailed() {
		System.out.println(transformJson2String(ThirdPartyLogin.THIRDPARTY_AUTH_FAIL, null));
	}

	@Override
	public void onAuthCancled() {
		System.out.println(transformJson2String(ThirdPartyLogin.THIRDPARTY_AUTH_CANCLE, null));
	}
	
	/**
	 * Builds {"result": code, "userInfo": ...} with the user JSON on success and "" on failure or
	 * cancel, e.g. fail gives {"result":-1,"userInfo":""}; any other code returns "{}".
	 */
	private String transformJson2String(int result, JSONObject userInfo){
		JSONObject obj = new JSONObject();
		switch (result){
			case ThirdPartyLogin.THIRDPARTY_AUTH_SUCCESS:
				try {
					obj.put("result", ThirdPartyLogin.THIRDPARTY_AUTH_SUCCESS);
					obj.put("userInfo", userInfo);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case ThirdPartyLogin.THIRDPARTY_AUTH_FAIL:
				try {
					obj.put("result", ThirdPartyLogin.THIRDPARTY_AUTH_FAIL);
					obj.put("userInfo", "");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case ThirdPartyLogin.THIRDPARTY_AUTH_CANCLE:
				try {
					obj.put("result", ThirdPartyLogin.THIRDPARTY_AUTH_CANCLE);
					obj.put("userInfo", "");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
		}
		return obj.toString();
	}
}
