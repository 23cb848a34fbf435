/*
 * Builds the player's alert dialogs, all titled the same. The three one-button notices go through
 * the private show helper. The mobile-data question wraps View click listeners with click so they
 * can serve as dialog button listeners.
 */
package com.bw.animeChild.ui.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * The player's dialogs.
 */
public class DialogUtil {

    /** Asks whether to go on over mobile data; the chosen button's view goes to its listener. */
    public static void showWifiDialog(Context context, View.OnClickListener go, View.OnClickListener stop) {
        // setCancelable(false) means Back or a touch outside cannot dismiss it, so the user must
        // press one of the two buttons.
        new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage("当前为移动网络，继续播放将消耗流量，是否继续？")
                .setPositiveButton("继续播放", click(go))
                .setNegativeButton("暂不播放", click(stop))
                .setCancelable(false)
                .show();
    }

    public static void showNoConnectDialog(Context context) {
        show(context, "网络未连接，请检查网络设置");
    }

    public static void showLoadErrorDialog(Context context) {
        show(context, "视频加载失败，请稍后重试");
    }

    public static void showNoNextDialog(Context context) {
        show(context, "已经是最后一集了");
    }

    private static void show(Context context, String message) {
        // A null listener on the positive button just dismisses the dialog when it is pressed.
        new AlertDialog.Builder(context).setTitle("提示").setMessage(message).setPositiveButton("确定", null).show();
    }

    private static DialogInterface.OnClickListener click(final View.OnClickListener listener) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the pressed button's id, such as BUTTON_POSITIVE, so getButton gives
                // the wrapped listener the real Button view.
                listener.onClick(((AlertDialog) dialog).getButton(which));
            }
        };
    }
}
