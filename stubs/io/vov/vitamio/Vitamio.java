/*
 * Stand-in for Vitamio, a player and renderer that no registry serves and that is not rebuilt
 * here: playback is handed to Android's own android.media.MediaPlayer.
 */
package io.vov.vitamio;

import android.content.Context;

public class Vitamio {

    /** Android's player needs no native libraries unpacked, so it is always ready. */
    public static boolean isInitialized(Context context) {
        return true;
    }
}
