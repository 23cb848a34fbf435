/* Stand-in for Umeng's MobclickAgent, an analytics service that is not rebuilt here: it records nothing. */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
