package com.bw.animeChild.ui.utils;

import java.util.Locale;

/**
 * Play times as text.
 */
public class PlayUtils {

    /** "mm:ss", or "hh:mm:ss" from an hour on. */
    public static String toStringLength(long ms) {
        // Milliseconds are cut to whole seconds: 1999 ms shows as 00:01.
        long seconds = ms / 1000;
        if (seconds >= 3600) {
            // 3725000 ms gives 01:02:05; 100000 ms takes the short form below as 01:40. Locale.US
            // keeps ASCII digits.
            return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** Where the viewer stopped, as the play history shows it. */
    public static String toStringShow(long ms) {
        return "观看至" + toStringLength(ms);
    }
}
