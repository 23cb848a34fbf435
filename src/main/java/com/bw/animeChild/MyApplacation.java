/*
 * Sets up process-wide state when the app starts. It initializes the sharing and video libraries,
 * publishes itself as a static singleton, records the package version code and screen size, opens
 * the ORM database and builds the shared image display options. Other classes reach this state
 * through getInstance(), which returns null until onCreate has run.
 */
package com.bw.animeChild;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

import cn.sharesdk.framework.ShareSDK;

import com.bw.animeChild.ui.R;
import com.bw.animeChild.ui.utils.request.bean.Welcome;
import com.lidroid.xutils.DbUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import io.vov.vitamio.Vitamio;

public class MyApplacation extends Application {
    public int screenWidth;//屏幕宽
    public int screenHeight;//屏幕高
    /**
     * Opened by initDB during onCreate; PlayBean reads and writes through it.
     */
    public DbUtils db;
    private static MyApplacation sInstance;
    /**
     * Filled by the splash screen once the Welcome request succeeds; null before that.
     */
    public Welcome welcome;
    /**
     * Package version code, or 0 when the lookup fails; the splash compares it as text with a
     * stored value.
     */
    public int currentVersion;
    public DisplayImageOptions options;


    @Override
    public void onCreate() {
        super.onCreate();
        ShareSDK.initSDK(this);
        Vitamio.isInitialized(getApplicationContext());
        sInstance = this;
        currentVersion = getVersionCode();
        getScreenSize();
        initDB();
        // Used for image loads: images are cached on disc, and the welcome drawable stands in for
        // an empty URI or a failed load.
        options = new DisplayImageOptions.Builder()
                .cacheOnDisc()
                .showImageForEmptyUri(R.drawable.welcome)
                .showImageOnFail(R.drawable.welcome)
                .build();

    }

    private void initDB() {
        DbUtils.DaoConfig config = new DbUtils.DaoConfig(this);
        config.setDbName("anime80");
        config.setDbVersion(1);
        db = DbUtils.create(config);
    }

    public static MyApplacation getInstance() {
        return sInstance;
    }

    private void getScreenSize() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Pixel sizes read once at startup; nothing shown here refreshes them later.
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }


    /**
     * Reads the app's own package info; on NameNotFoundException it prints the trace and returns
     * 0.
     */
    public int getVersionCode() {
        int versionCode = 0;
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

}
