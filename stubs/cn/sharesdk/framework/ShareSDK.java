/*
 * Stand-in for ShareSDK, the sign-in and share service, which no registry serves and which is
 * not rebuilt here: it keeps one Platform per name, and nobody is signed in to any of them.
 */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {
    private static final Map<String, Platform> platforms = new HashMap<String, Platform>();

    /** A new process starts with nobody signed in. */
    public static synchronized void initSDK(Context context) {
        platforms.clear();
    }

    public static synchronized Platform getPlatform(String name) {
        Platform platform = platforms.get(name);
        if (platform == null) {
            platform = new Platform(name);
            platforms.put(name, platform);
        }
        return platform;
    }
}
