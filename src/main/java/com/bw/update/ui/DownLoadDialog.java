/*
 * A ProgressDialog subclass that only passes its context to the parent constructor.
 */
package com.bw.update.ui;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 下载进度框
 */
public class DownLoadDialog extends ProgressDialog {

	public DownLoadDialog(Context context) {
		super(context);
	}
}
