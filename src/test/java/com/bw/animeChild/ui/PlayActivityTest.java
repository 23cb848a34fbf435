/*
 * Tests PlayActivity under Robolectric. Before each test, startServer creates a Host without
 * screenshots, which copies the server files, starts the test server and points the app at it. It
 * also makes WiFi the only connection and registers three media entries with ShadowMediaPlayer.
 * Most tests open the home WebViewActivity, call its page bridge's play with hand-built PlayBean
 * JSON, and advance the clock until the player is on top. They then check views, bridge answers,
 * last loaded URLs, dialogs and toasts. After each test, stopServer closes the Host.
 */
package com.bw.animeChild.ui;

import static android.net.ConnectivityManager.TYPE_MOBILE;
import static android.net.ConnectivityManager.TYPE_WIFI;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bw.animeChild.bean.PlayBean;
import com.bw.animeChild.ui.view.MyWebView;

import io.vov.vitamio.widget.VideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The player, started by the pages' bridge as the app does, with Robolectric's media player as the device's. */
@RunWith(RobolectricTestRunner.class)
public class PlayActivityTest {
    /**
     * These addresses serve only as keys for the media infos registered in startServer;
     * ShadowMediaPlayer plays them from those infos.
     */
    private static final String LONG_VIDEO = "http://127.0.0.1/long.mp4";
    private static final String SHORT_VIDEO = "http://127.0.0.1/short.mp4";
    private static final String BROKEN_VIDEO = "http://127.0.0.1/broken.mp4";
    private Host host;

    @Before
    public void startServer() throws Exception {
        host = new Host(null);
        // Rewrites the server's version line in server.properties to the app's own version name.
        host.setting("version", BuildConfig.VERSION_NAME);
        network(TYPE_WIFI);
        // LONG_VIDEO lasts 100000 ms, shown as 01:40, with no preparation delay. It stalls for 300
        // ms of buffering once playback reaches 1000 ms.
        ShadowMediaPlayer.MediaInfo buffering = new ShadowMediaPlayer.MediaInfo(100000, 0);
        buffering.scheduleBufferUnderrunAtOffset(1000, 300);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(LONG_VIDEO), buffering);
        // SHORT_VIDEO ends after 2000 ms, soon enough for a test to reach its completion within a
        // 3000 ms wait.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SHORT_VIDEO), new ShadowMediaPlayer.MediaInfo(2000, 0));
        ShadowMediaPlayer.MediaInfo broken = new ShadowMediaPlayer.MediaInfo(100000, 0);
        // BROKEN_VIDEO reports MEDIA_ERROR_UNKNOWN 500 ms into playback, long before its end.
        broken.scheduleErrorAtOffset(500, android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(BROKEN_VIDEO), broken);
    }

    @After
    public void stopServer() {
        host.close();
    }

    /** The device's network: only the given type connected, or none. */
    private static void network(int connected) {
        ShadowConnectivityManager manager = shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class));
        // The active network is cleared first, so a type matching neither WiFi nor mobile, such as
        // -1, leaves none active.
        manager.setActiveNetworkInfo(null);
        for (int type : new int[]{TYPE_WIFI, TYPE_MOBILE}) {
            boolean on = type == connected;
            // Both types get a NetworkInfo, connected or disconnected. For example,
            // network(TYPE_MOBILE) leaves WiFi DISCONNECTED and mobile CONNECTED and active.
            NetworkInfo info = ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, true, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
            manager.setNetworkInfo(type, info);
            if (on) {
                manager.setActiveNetworkInfo(info);
            }
        }
    }

    /**
     * Builds the JSON by string concatenation with no escaping, so the values must not contain
     * quotes. For pid p1 the detailUrl is detail.do?pid=p1.
     */
    private static String video(String pid, String name, String url) {
        return "{\"pid\":\"" + pid + "\",\"sid\":\"s1\",\"name\":\"" + name + "\",\"detailUrl\":\"detail.do?pid=" + pid + "\",\"playUrl\":\"" + url + "\"}";
    }

    /**
     * Views with these ids are MyWebView wrappers; the shadow state the tests read belongs to the
     * WebView inside.
     */
    private static WebView page(Activity activity, int id) {
        return ((MyWebView) activity.findViewById(id)).getWebView();
    }

    private static MyWebView.Bridge bridge(Activity activity, int id) {
        // Fetches the object that the page sees as "android", so a test calls it just as page
        // JavaScript would.
        return (MyWebView.Bridge) shadowOf(page(activity, id)).getJavascriptInterface("android");
    }

    /** The home page's play(json), as a page calls it; returns the player it opens. */
    private PlayActivity play(String json) {
        // Each call opens a new home screen on top of Host's stack.
        WebViewActivity home = host.openHome();
        bridge(home, R.id.mywebview).play(json);
        // Bridge calls post to the main looper, so nothing happens until runUntil advances the
        // clock; the player must be on top within 1000 ms.
        assertTrue(host.runUntil(() -> host.top() instanceof PlayActivity, 1000));
        return (PlayActivity) host.top();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int icon(ImageButton button) {
        // The resource id the button's current drawable was created from, compared with R.drawable
        // ids below.
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void thePagesPlayOpensThePlayerThatPlaysPausesSeeksAndRunsTheClock() {
        PlayActivity player = play(video("p1", "小熊", LONG_VIDEO));
        VideoView video = (VideoView) player.findViewById(R.id.video_view);
        // Preparation and start run through posted callbacks, so the clock must run before
        // isPlaying turns true.
        assertTrue(host.runUntil(video::isPlaying, 1000));
        assertEquals("小熊", text(player, R.id.pb_title));
        assertEquals("小熊", bridge(player, R.id.play_webview).getPlayTitle());
        // The detail page loaded is the server base joined to the bean's relative detailUrl.
        assertEquals("http://203.0.113.10:8083/childserver/detail.do?pid=p1", shadowOf(page(player, R.id.play_webview)).getLastLoadedUrl());
        host.run(2500);
        // After about 2.5 s of clock, including the 300 ms stall at 1000 ms, the position reads
        // 00:01 or 00:02 against the 100000 ms length.
        assertTrue(text(player, R.id.pb_time).matches("00:0[12]/01:40"));
        // pm_progress_layout is INVISIBLE again once the stall is over.
        assertEquals(View.INVISIBLE, player.findViewById(R.id.pm_progress_layout).getVisibility());

        ImageButton playButton = (ImageButton) player.findViewById(R.id.pb_play_btn);
        // Each click toggles playback and swaps the icon: btn_mini_play while paused,
        // btn_mini_pause while playing.
        playButton.performClick();
        assertFalse(video.isPlaying());
        assertEquals(R.drawable.btn_mini_play, icon(playButton));
        playButton.performClick();
        assertTrue(video.isPlaying());
        assertEquals(R.drawable.btn_mini_pause, icon(playButton));

        SeekBar seekBar = (SeekBar) player.findViewById(R.id.pb_seekbar);
        // The tracking calls around setProgress stand for a user drag. A progress of 60000 lands
        // at one minute, so after 1100 ms the time starts with 01:0.
        player.onStartTrackingTouch(seekBar);
        seekBar.setProgress(60000);
        player.onStopTrackingTouch(seekBar);
        host.run(1100);
        assertTrue(text(player, R.id.pb_time).startsWith("01:0"));

        bridge(player, R.id.play_webview).pause();
        // pause from the page is posted to the main looper, so 20 ms of clock is enough for it to
        // take effect.
        host.run(20);
        assertFalse(video.isPlaying());
    }

    @Test
    public void nextAndThePagesPlayReloadInPlaceAndFullScreenComesAndGoes() {
        PlayActivity player = play(video("p1", "小熊", LONG_VIDEO));
        // Next does not start a video itself; it asks the detail page for the next episode by
        // loading javascript:nextplay().
        player.findViewById(R.id.pb_next_btn).performClick();
        assertEquals("javascript:nextplay()", shadowOf(page(player, R.id.play_webview)).getLastLoadedUrl());
        // The page answers through the player's own bridge, which reloads in place: the same
        // activity stays on top with the new title.
        bridge(player, R.id.play_webview).play(video("p2", "小兔", SHORT_VIDEO));
        host.run(100);
        assertSame(player, host.top());
        assertEquals("小兔", text(player, R.id.pb_title));

        View detail = player.findViewById(R.id.play_webview);
        // Full screen hides the detail page and requests landscape.
        player.findViewById(R.id.pb_full_btn).performClick();
        assertEquals(View.GONE, detail.getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        // In full screen, Back leaves full screen rather than finishing the player.
        Host.press(player, KeyEvent.KEYCODE_BACK);
        assertEquals(View.VISIBLE, detail.getVisibility());
        assertFalse(player.isFinishing());
        // A double tap toggles full screen in both directions.
        player.onDoubleTap();
        assertEquals(View.GONE, detail.getVisibility());
        player.onDoubleTap();
        assertEquals(View.VISIBLE, detail.getVisibility());
    }

    @Test
    public void leavingStoresPositionAndHistoryAndTheSameVideoResumesThere() {
        PlayActivity player = play(video("p1", "小熊", LONG_VIDEO));
        host.run(3000);
        // Back finishes the player; Host then closes it and resumes the home screen under it.
        Host.press(player, KeyEvent.KEYCODE_BACK);
        host.run(100);
        PlayBean stored = PlayBean.findByPid("p1");
        assertTrue(stored.isHistory);
        // After 3000 ms of clock, including the stall, the stored position is at least 2000 ms.
        assertTrue(stored.position >= 2000);

        // host.top() is the home screen again, so playing the same pid opens a fresh player.
        bridge(host.top(), R.id.mywebview).play(video("p1", "小熊", LONG_VIDEO));
        assertTrue(host.runUntil(() -> host.top() instanceof PlayActivity, 1000));
        VideoView video = (VideoView) host.top().findViewById(R.id.video_view);
        // The new player resumes at the stored position rather than at zero.
        assertTrue(host.runUntil(() -> video.getCurrentPosition() >= stored.position, 1000));
    }

    @Test
    public void theEndLoadsTheNextVideoOrSaysThereIsNoneAndAnErrorSaysSo() {
        PlayActivity player = play(video("p2", "小兔", SHORT_VIDEO));
        WebView detail = page(player, R.id.play_webview);
        // SHORT_VIDEO ends at 2000 ms, and the player then asks the page for the next episode.
        assertTrue(host.runUntil(() -> "javascript:nextplay()".equals(shadowOf(detail).getLastLoadedUrl()), 3000));

        // Once the page reports no next episode, reaching the end shows the last-episode dialog
        // instead.
        bridge(player, R.id.play_webview).setNext(false);
        bridge(player, R.id.play_webview).play(video("p2", "小兔", SHORT_VIDEO));
        assertTrue(host.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 3000));
        assertEquals("已经是最后一集了", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        bridge(player, R.id.play_webview).play(video("p3", "小猫", BROKEN_VIDEO));
        host.run(1000);
        // The error at 500 ms shows the load-error dialog. All shown dialogs are searched, so a
        // dialog shown after it does not hide the match.
        assertTrue(ShadowDialog.getShownDialogs().stream()
                .anyMatch(d -> "视频加载失败，请稍后重试".equals(shadowOf((AlertDialog) d).getMessage().toString())));
    }

    @Test
    public void mobileDataAsksFirstAndAChangeToItWhilePlayingAsksAgain() {
        // With mobile data as the only connection, the player must ask before playing.
        network(TYPE_MOBILE);
        PlayActivity player = play(video("p1", "小熊", LONG_VIDEO));
        VideoView video = (VideoView) player.findViewById(R.id.video_view);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("当前为移动网络，继续播放将消耗流量，是否继续？", shadowOf(ask).getMessage());
        host.run(200);
        // Nothing plays while the question is open, even after 200 ms.
        assertFalse(video.isPlaying());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(host.runUntil(video::isPlaying, 1000));

        // A connectivity broadcast while still on mobile data raises a fresh question.
        player.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        host.run(100);
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(ask, again);
        // Choosing not to play stops the video and switches the button to the play icon.
        again.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        host.run(100);
        assertFalse(video.isPlaying());
        assertEquals(R.drawable.btn_mini_play, icon((ImageButton) player.findViewById(R.id.pb_play_btn)));
    }

    @Test
    public void withNoNetworkThePlayerSaysSo() {
        // -1 matches neither type, so no network is active and the player shows the no-connection
        // dialog.
        network(-1);
        play(video("p1", "小熊", LONG_VIDEO));
        assertEquals("网络未连接，请检查网络设置", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void aVideoWithoutAnAddressSaysItCannotPlayAndCloses() {
        // This bean has only a pid and no play address.
        PlayBean bean = new PlayBean();
        bean.pid = "p4";
        ActivityController<PlayActivity> controller = Robolectric.buildActivity(PlayActivity.class,
                new Intent().putExtra("playBean", bean)).create();
        // create alone already finishes the activity and shows the toast; the controller is built
        // here rather than through Host.
        assertTrue(controller.get().isFinishing());
        assertEquals("视频无法播放！！", ShadowToast.getTextOfLatestToast());
        // Host does not track this controller, so the test destroys it itself.
        controller.destroy();
    }

    @Test
    public void draggingTheLeftEdgeSetsTheVolumeAndTheRightEdgeTheBrightness() {
        PlayActivity player = play(video("p1", "小熊", LONG_VIDEO));
        AudioManager audio = player.getSystemService(AudioManager.class);
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        // x = 5 is at the left edge; an upward drag there raises the music stream volume and shows
        // a percentage.
        drag(player, 5);
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > volume);
        assertTrue(text(player, R.id.pb_seekbar_text).endsWith("%"));
        // Brightness starts at the system value 102 of 255, which is 0.4.
        Settings.System.putInt(player.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 102);
        drag(player, 315);
        // -1 is the window's default of following the system brightness, so any brightness the
        // drag sets differs from it.
        assertNotEquals(-1f, player.getWindow().getAttributes().screenBrightness, 0f);
        // A drag at x = 315, on the right side, must set the window brightness above 0.4.
        assertTrue(player.getWindow().getAttributes().screenBrightness > 102 / 255f);
    }

    /** An upward drag at x, from the lower to the upper part of the screen. */
    private static void drag(Activity activity, float x) {
        // Every event shares the down time t; moving from y 400 to y 100 gives a 300-pixel rise at
        // a fixed x.
        long t = SystemClock.uptimeMillis();
        activity.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 400, 0));
        activity.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, 100, 0));
        activity.onTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, 100, 0));
    }
}
