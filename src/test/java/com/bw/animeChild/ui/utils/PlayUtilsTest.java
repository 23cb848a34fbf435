/*
 * Checks PlayUtils' clock text. Milliseconds, with part seconds dropped, give mm:ss below an hour
 * and hh:mm:ss from one hour on, and toStringShow adds a prefix.
 */
package com.bw.animeChild.ui.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PlayUtilsTest {

    @Test
    public void theClockShowsMinutesAndSecondsAndHoursFromAnHourOn() {
        assertEquals("00:00", PlayUtils.toStringLength(999));
        assertEquals("59:59", PlayUtils.toStringLength(3599999));
        assertEquals("01:02:03", PlayUtils.toStringLength(3723000));
        assertEquals("观看至01:40", PlayUtils.toStringShow(100000));
    }
}
