/*
 * Drives the app's start in Robolectric. Each test gets a new Host in startServer, closed in
 * stopServer, launches MainActivity through it and polls with runUntil until a screen or an image
 * shows. Loaded images are told apart by the pixel that color reads. throughGuidePages walks past
 * the guide pages, and twoPressesWithinASecondLeave checks the back-key exit rule for any screen.
 * Some tests change what the server answers, through host.setting or a guide image's change time;
 * others take the server away, by closing the host or by pointing the app at a socket that never
 * replies.
 */
package com.bw.animeChild.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.bw.animeChild.ui.utils.request.ARequestConstant;
import com.bw.animeChild.ui.view.MyWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;

/** Start and splash, guide pages, home and the ad page, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplashTest {
    /**
     * Expected ARGB values of pixel (1,1) in the start image, the last guide page and the ad
     * image, as read by color.
     */
    private static final int START_IMAGE = 0xFFF5A623;
    private static final int LAST_GUIDE_IMAGE = 0xFF7ED321;
    private static final int AD_IMAGE = 0xFFD0021B;
    /**
     * Created anew before each test and closed after it; serverDownShowsTheFailureAndCloses closes
     * it early so that nothing answers.
     */
    private Host host;

    @Before
    public void startServer() throws Exception {
        host = new Host(null);
    }

    @After
    public void stopServer() {
        host.close();
    }

    /**
     * Reads pixel (1,1) of a bitmap drawable. Any other drawable, or none yet, gives 0, which
     * matches none of the expected values, so polling on it just waits until the image has loaded.
     */
    private static int color(ImageView view) {
        Drawable drawable = view.getDrawable();
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap().getPixel(1, 1) : 0;
    }

    /** Runs from MainActivity to the guide pages and taps the last one; returns the home page. */
    private WebViewActivity throughGuidePages() {
        // Asserting runUntil's result turns a timeout into a clear failure here, rather than a
        // failed cast or a null lookup below.
        assertTrue(host.runUntil(() -> host.top() instanceof WelcomeActivity, 5000));
        ViewPager pager = (ViewPager) host.top().findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        // The third page's image is taken from the pager's children, so all three pages must
        // already have views when the guide shows.
        ImageView last = (ImageView) pager.getChildAt(2).findViewById(R.id.wii_img);
        assertTrue(host.runUntil(() -> color(last) == LAST_GUIDE_IMAGE, 3000));
        // Clicking the last page's image is what leaves the guide, and the home page must be on
        // top within a second.
        last.performClick();
        assertTrue(host.runUntil(() -> host.top() instanceof WebViewActivity, 1000));
        return (WebViewActivity) host.top();
    }

    /** A press says how to leave; a second one a second later says it again, a third at once leaves. */
    private void twoPressesWithinASecondLeave(Activity activity) {
        Host.press(activity, KeyEvent.KEYCODE_BACK);
        assertEquals("再按一次退出少儿动画", ShadowToast.getTextOfLatestToast());
        // 1100 ms is past the one-second window, so the next press counts as a first press again
        // and only repeats the hint. The press right after it falls inside the window and finishes
        // the activity.
        host.run(1100);
        Host.press(activity, KeyEvent.KEYCODE_BACK);
        assertFalse(activity.isFinishing());
        Host.press(activity, KeyEvent.KEYCODE_BACK);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void firstRunShowsStartImageGuidePagesThenHomeWithTheAd() {
        MainActivity main = host.launch(MainActivity.class, null);
        // Waits for the start image, fetched from the server, to appear on the first screen.
        assertTrue(host.runUntil(() -> color((ImageView) main.findViewById(R.id.welcome_img)) == START_IMAGE, 5000));

        WebViewActivity home = throughGuidePages();
        // Leaving the guide pages also finishes the MainActivity that led to them.
        assertTrue(main.isFinishing());
        // The home page URL is a fixed address, unlike the ad page below, which sits under the
        // server property.
        assertEquals("http://203.0.113.10:8083/childserver/index.html", home.getIntent().getDataString());
        ImageView banner = (ImageView) home.findViewById(R.id.banner_img);
        assertTrue(host.runUntil(() -> color(banner) == AD_IMAGE, 3000));

        banner.performClick();
        // 100 ms lets the banner click's start of WebViewActivity2 run before the top activity is
        // read.
        host.run(100);
        WebViewActivity2 ad = (WebViewActivity2) host.top();
        String server = System.getProperty(ARequestConstant.SERVER_PROPERTY);
        assertEquals(server + "ad.html", ad.getIntent().getDataString());
        // The ad activity's content view holds the MyWebView as its first child, and the shadow
        // tracks the WebView inside it.
        WebView page = ((MyWebView) ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0)).getWebView();
        assertEquals(server + "ad.html", shadowOf(page).getLastLoadedUrl());
        // Two history entries make the first back press go back in the page instead of closing.
        // With one entry left, the second press finishes the activity.
        shadowOf(page).pushEntryToHistory("ad.html");
        shadowOf(page).pushEntryToHistory("more.html");
        Host.press(ad, KeyEvent.KEYCODE_BACK);
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        assertFalse(ad.isFinishing());
        Host.press(ad, KeyEvent.KEYCODE_BACK);
        assertTrue(ad.isFinishing());
    }

    @Test
    public void secondRunGoesHomeUntilTheServerChangesItsImages() {
        host.launch(MainActivity.class, null);
        WebViewActivity first = throughGuidePages();

        host.launch(MainActivity.class, null);
        // Waiting for either the guide or a new home page means a wrong turn to the guide fails at
        // once on the next assertion instead of timing out.
        assertTrue(host.runUntil(() -> host.top() instanceof WelcomeActivity || host.top() != first && host.top() instanceof WebViewActivity, 5000));
        assertTrue(host.top() instanceof WebViewActivity);

        // The server's updatetime is the newest change time among its images. Moving one guide
        // image a minute ahead makes the welcome data newer than on the earlier runs, and the
        // guide pages come back.
        new File(host.serverFiles, "images/guide/2.png").setLastModified(System.currentTimeMillis() + 60000);
        host.launch(MainActivity.class, null);
        throughGuidePages();
    }

    @Test
    public void welcomeDataWithoutAnAdHidesTheBanner() throws Exception {
        // With an empty adurl the welcome data carries an empty adurl and adimage, and the home
        // page hides the banner.
        host.setting("adurl", "");
        host.launch(MainActivity.class, null);
        assertEquals(View.GONE, throughGuidePages().findViewById(R.id.banner_img).getVisibility());
    }

    @Test
    public void aKeyPressedTwiceWithinASecondLeavesTheGuidePagesAndTheApp() {
        MainActivity main = host.launch(MainActivity.class, null);
        assertTrue(host.runUntil(() -> host.top() instanceof WelcomeActivity, 5000));
        WelcomeActivity guide = (WelcomeActivity) host.top();
        twoPressesWithinASecondLeave(guide);
        // The guide's exit reaches MainActivity too, which is finishing after a short run.
        host.run(100);
        assertTrue(main.isFinishing());
    }

    @Test
    public void serverDownShowsTheFailureAndCloses() {
        // Closing the host before launch leaves nothing to answer. The welcome request fails, the
        // failure toast shows and MainActivity closes within two seconds.
        host.close();
        MainActivity main = host.launch(MainActivity.class, null);
        assertTrue(host.runUntil(main::isFinishing, 2000));
        assertEquals("请求失败，请稍后重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noReplyInFiveSecondsShowsTheFailureAndCloses() throws Exception {
        // The socket is bound with a backlog but never accepts, so connections are made yet no
        // reply ever comes.
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            // Points the app's requests at the silent socket for this test.
            System.setProperty(ARequestConstant.SERVER_PROPERTY, "http://127.0.0.1:" + silent.getLocalPort() + "/childserver/");
            MainActivity main = host.launch(MainActivity.class, null);
            // At 4.8 s the request is still waiting, and by 5.2 s it has timed out and the
            // activity closes, which places the limit near five seconds.
            host.run(4800);
            assertFalse(main.isFinishing());
            assertTrue(host.runUntil(main::isFinishing, 400));
            assertEquals("请求失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        }
        host.run(200);
    }

    @Test
    public void backWalksTheHomePageHistoryThenTwoPressesWithinASecondLeave() {
        WebViewActivity home = host.openHome();
        WebView page = ((MyWebView) home.findViewById(R.id.mywebview)).getWebView();
        // Two entries give the page one step to go back. After that step, the home page follows
        // the same two-press exit rule as the guide.
        shadowOf(page).pushEntryToHistory("index.html");
        shadowOf(page).pushEntryToHistory("list.html");
        Host.press(home, KeyEvent.KEYCODE_BACK);
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        twoPressesWithinASecondLeave(home);
    }
}
