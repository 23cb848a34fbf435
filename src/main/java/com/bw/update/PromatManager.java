/*
 * Keeps one shared download progress dialog behind static methods. showLoadFileDialog creates and
 * shows it, showLoadingFileDialog updates its bar, and closeProgressDialog dismisses it and clears
 * the field. Updates and closes do nothing while no dialog exists.
 */
package com.bw.update;

import android.app.ProgressDialog;
import android.content.Context;

import com.bw.update.ui.DownLoadDialog;

public class PromatManager {
	private static DownLoadDialog progressDialog = null;

	// 显示加载框
	public static void showLoadFileDialog(Context context) {
		progressDialog = new DownLoadDialog(context);
		progressDialog.setTitle("更新提示");
		progressDialog.setMessage("正在更新中...");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// The dialog cannot be cancelled, so it stays on screen until closeProgressDialog runs.
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	public static void showLoadingFileDialog(int max, int progress) {
		if(progressDialog != null){
			progressDialog.setMax(max);
			progressDialog.setProgress(progress);
		}
	}

	/**
	 * 关闭进度条对话框 
	 */ 
	public static void closeProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog.cancel();
			// Clearing the field turns later progress updates into no-ops until a new dialog is
			// shown.
			progressDialog = null;
		}
	}
}
