/*
 * Creates and sets up MainActivity under Robolectric. It then checks that the application
 * singleton has its database and a currentVersion of 212, and that the screen contains
 * welcome_img.
 */
package com.bw.animeChild.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.ImageView;

import com.bw.animeChild.MyApplacation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appComesUpAndShowsTheStartImage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(MyApplacation.getInstance().db);
        assertEquals(212, MyApplacation.getInstance().currentVersion);
        // Casting null passes silently, so a missing view still reaches assertNotNull; a view of
        // another class would throw ClassCastException first.
        assertNotNull((ImageView) main.findViewById(R.id.welcome_img));
    }
}
