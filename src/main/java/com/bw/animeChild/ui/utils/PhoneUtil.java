/*
 * Reads the device id from TelephonyManager on each call, with no caching.
 */
package com.bw.animeChild.ui.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

public class PhoneUtil {

    /** The device id, which needs READ_PHONE_STATE. */
    public static String getImei(Context context) {
        return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
    }
}
