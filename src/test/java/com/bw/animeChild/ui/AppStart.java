package com.bw.animeChild.ui;

import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start, left out of the test run: mvn test -Dtest=AppStart
 * Starts the server stand-in and runs the app from MainActivity as Android would, printing each
 * activity it opens and each toast, with a PNG of each screen under target/screens. On the guide
 * pages it taps the last one, as a user would to go on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Host host = new Host(new File("target/screens"));
        host.launch(MainActivity.class, null);
        // Five seconds lets the start screen's timers run before checking which screen is up.
        host.run(5000);
        // The guide shows only on some starts, so the taps run only when it is on top.
        if (host.top() instanceof WelcomeActivity) {
            host.shoot(host.top());
            ViewPager pager = (ViewPager) host.top().findViewById(R.id.viewpager);
            // The button is on the last page, which must be current and laid out before the tap.
            pager.setCurrentItem(pager.getAdapter().getCount() - 1);
            host.run(1000);
            pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.wii_img).performClick();
            host.run(3000);
        }
        host.shoot(host.top());
        // Stops the server and clears the image loader for the next run.
        host.close();
    }
}
