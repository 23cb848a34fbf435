/*
 * Exercises TestActivity's buttons and the methods its pages call, with a new activity built for
 * each test. Each click idles the main looper so that posted work finishes before the checks.
 * Results are read back through the activity's getters, which return JSON text, or through the
 * TestTag log, System.out or the latest toast. The sign-in test seeds ShareSDK's QQ store, the
 * phone-state permission and a device id before its second click.
 */
package com.bw.animeChild.ui.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.bw.animeChild.bean.PlayBean;
import com.bw.animeChild.ui.R;
import com.bw.animeChild.ui.action.ThirdPartyShare;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** The account screen's buttons and the methods its pages call. */
@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {
    private TestActivity screen;

    @Before
    public void open() {
        screen = Robolectric.buildActivity(TestActivity.class).setup().get();
    }

    /**
     * Clicks a view by id and idles the main looper so that anything the click posted has run.
     */
    private void click(int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void userInfoIsSavedReadBackWithoutThePasswordInTheLogAndThePasswordCleared() throws Exception {
        click(R.id.button1);
        // button1 stores the user info with the password 123.
        assertEquals("123", new JSONObject(screen.getUserInfo()).getString("userPwd"));
        click(R.id.button2);
        // button2 writes the user info as the first TestTag log entry, which must leave the
        // password out.
        JSONObject logged = new JSONObject(ShadowLog.getLogsForTag("TestTag").get(0).msg);
        assertEquals("demouser", logged.getString("userName"));
        assertTrue(logged.getBoolean("isVip"));
        assertFalse(logged.has("userPwd"));
        click(R.id.button3);
        // button3 clears the stored password to an empty string but keeps the key.
        assertEquals("", new JSONObject(screen.getUserInfo()).getString("userPwd"));
    }

    @Test
    public void aWordSearchedTwiceIsOneRowThatCanBeDeletedAlone() throws Exception {
        click(R.id.button4);
        String first = new JSONArray(screen.getSearchHistory()).getJSONObject(0).getString("createTime");
        // Makes the second save of the same word get a createTime that differs from the first.
        Thread.sleep(5);
        click(R.id.button4);
        click(R.id.button5);
        JSONArray words = new JSONArray(ShadowLog.getLogsForTag("TestTag").get(0).msg);
        // The same word saved twice stays one row with its time updated, not two rows.
        assertEquals(1, words.length());
        assertEquals("word", words.getJSONObject(0).getString("name"));
        assertTrue(Long.parseLong(words.getJSONObject(0).getString("createTime")) > Long.parseLong(first));

        screen.saveSearchHistory("cat");
        // Deleting by id removes only that row, so the newer word cat is left first.
        screen.delectSearchHistoryById(words.getJSONObject(0).getInt("id"));
        assertEquals("cat", new JSONArray(screen.getSearchHistory()).getJSONObject(0).getString("name"));
        // button6 clears the whole search history.
        click(R.id.button6);
        assertEquals("[]", screen.getSearchHistory());
    }

    @Test
    public void playHistoryListsThePlayedVideosAndDeletesThem() throws Exception {
        for (String pid : new String[]{"p1", "p2"}) {
            PlayBean bean = new PlayBean();
            bean.pid = pid;
            bean.name = "video " + pid;
            bean.isHistory = true;
            PlayBean.save(bean);
        }
        // Saving p1 again moves it ahead of p2, which was saved later, and adds no third row.
        PlayBean.save(PlayBean.findByPid("p1"));
        JSONArray history = new JSONArray(screen.getPlayHistory());
        assertEquals(2, history.length());
        assertEquals("video p1", history.getJSONObject(0).getString("name"));
        screen.deletePlayHistoryById(history.getJSONObject(0).getInt("id"));
        assertEquals("p2", new JSONArray(screen.getPlayHistory()).getJSONObject(0).getString("pid"));
        // deletePlayHistory with 0 leaves the list empty.
        screen.deletePlayHistory(0);
        assertEquals("[]", screen.getPlayHistory());
    }

    @Test
    public void signInFailsWithNobodySignedInAndGivesTheSignedInUser() throws Exception {
        // System.out is swapped for a buffer around the click and always restored, because the
        // Weibo result is printed, not logged.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            click(R.id.btn_weibo_login);
        } finally {
            System.setOut(out);
        }
        // With nobody signed in, the printed result is -1.
        assertEquals(-1, new JSONObject(printed.toString("UTF-8").trim()).getInt("result"));

        // The seeded QQ user, permission and device id come back in the reply as userId, userName
        // and imei, with thirdParty 2 for QQ.
        ShareSDK.getPlatform(QQ.NAME).getDb().putUser("u1", "小明", "http://127.0.0.1/u1.png");
        shadowOf(screen.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        shadowOf(screen.getSystemService(TelephonyManager.class)).setDeviceId("860000000000001");
        click(R.id.btn_qq_login);
        JSONObject user = new JSONObject(ShadowToast.getTextOfLatestToast()).getJSONObject("userInfo");
        assertEquals(2, user.getInt("thirdParty"));
        assertEquals("小明", user.getString("userName"));
        assertEquals("u1", user.getString("userId"));
        assertEquals("860000000000001", user.getString("imei"));
    }

    @Test
    public void shareOpensTheChooserWithTheTextAndTheLink() {
        click(R.id.btn_share);
        // The share starts a chooser, and the actual send intent is its EXTRA_INTENT.
        Intent send = shadowOf(screen.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://v.youku.com/v_show/id_XMTM2MDQ4NzY3Mg==.html"));

        new ThirdPartyShare("好看的动画", "http://127.0.0.1/a.png", "http://127.0.0.1/a.html").share();
        send = shadowOf(screen.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("分享", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // ThirdPartyShare joins the title and the link with nothing between them, under a fixed
        // subject.
        assertEquals("好看的动画http://127.0.0.1/a.html", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
