/*
 * Asks the server whether a newer app version exists, then drives the download and install. update
 * and manualUpdate store the Context and send a getVersion.do request that carries the channel and
 * version name, tagged with an auto or manual flag. The callback passes successful results to
 * doAppResult, which shows a forced or optional update dialog. Only manual checks report failures
 * or the up-to-date case by toast. Accepting an update installs a cached APK whose MD5 matches;
 * otherwise it downloads the APK to external storage, checks its MD5, and launches the installer.
 */
package com.bw.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.bw.update.model.Head;
import com.bw.update.model.Version;
import com.bw.update.model.VersionReq;
import com.bw.update.model.VersionRsp;
import com.bw.animeChild.ui.utils.request.ARequest;
import com.bw.animeChild.ui.utils.request.ARequestCallback;
import com.bw.animeChild.ui.utils.request.ARequestObject;
import com.bw.update.net.JsonUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public class VersionUpdate {
	/**
	 * Set by update or manualUpdate before each request. The callback, the dialogs and the
	 * installer all use the most recently set Context.
	 */
	private Context context;
	private static final String app_download_fold = "animeChild";// 程序的安装包存放在sd卡上的目录
	private static final String app_name_package = "animeChild";// 安装包的名称
	/**
	 * Created on the first getInstance call and shared after that.
	 */
	private static VersionUpdate instance;

	/**
	 * These equal Version.FORCE_UPDATE_TYPE and SELECTED_UPDATE_TYPE. doAppResult passes Version's
	 * values into dialog, which compares them against these, so the two sets must stay equal.
	 */
	private static final int FORCE_UPDATE_TYPE = 1;// 强制更新
	private static final int SELECTED_UPDATE_TYPE = 2;// 可选更新

	/**
	 * 自动更新的请求标志
	 */
	private static final int REQUEST_FLAG_AUTO_UPDATE = 1001;
	/**
	 * 手动更新的请求标志
	 */
	private static final int REQUEST_FLAG_MANUAL_UPDATE = 1002;
	 

	private VersionUpdate() {

	}

	public static VersionUpdate getInstance() {
		if (instance == null) {
			instance = new VersionUpdate();
		}
		return instance;
	}

	public void update(Context context) {
		this.context = context;
		doUpdateRequest(REQUEST_FLAG_AUTO_UPDATE);
	}

	public void manualUpdate(Context context) {
		this.context = context;
		doUpdateRequest(REQUEST_FLAG_MANUAL_UPDATE);
	}

	/**
	 * The response is parsed as VersionRsp. The flag is returned unchanged to aRequestCallback.
	 */
	private void doUpdateRequest(int requestFlag) {
		ARequestObject aRequestObject = new ARequestObject();
		aRequestObject.setCallback(aRequestCallback);
		aRequestObject.setClazz(VersionRsp.class);
		aRequestObject.setMethod("getVersion.do");
		aRequestObject.setFlag(requestFlag);

		VersionReq reqVo = new VersionReq();
		Head headVo = new Head();
		
		// Both values are read through context, so context must already be set, as update and
		// manualUpdate do.
		headVo.setChannelId(getChannel());
		headVo.setVersionId(getCurrentVersion());
		reqVo.setHead(headVo);
		aRequestObject.setReqContent(JsonUtil.obj2Str(reqVo));
		ARequest.request(aRequestObject);
	}

	private ARequestCallback aRequestCallback = new ARequestCallback() {

		@Override
		public void onSuccess(int reqFlag, Object rspJSON) {
			// Responses with another flag, or bodies of another type, are ignored.
			if ((REQUEST_FLAG_AUTO_UPDATE == reqFlag
					|| REQUEST_FLAG_MANUAL_UPDATE == reqFlag)
					&& (rspJSON instanceof VersionRsp)) {
				VersionRsp versionRsp = (VersionRsp) rspJSON;
				// A result code of 0 means the server answered normally. Any other code is shown
				// to the user only on manual checks.
				if(versionRsp.getResult() == 0 &&  versionRsp != null){
					doAppResult(versionRsp, reqFlag);
				} else if (reqFlag == REQUEST_FLAG_MANUAL_UPDATE) {
					Toast.makeText(context, "请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
				}
			}

		}

		@Override
		public void onFail(int reqFlag, String message) {
			if (reqFlag == REQUEST_FLAG_MANUAL_UPDATE) {
				Toast.makeText(context, "请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}

		}

		@Override
		public void onError(int reqFlag, String code) {
			if (reqFlag == REQUEST_FLAG_MANUAL_UPDATE) {
				Toast.makeText(context, "请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}

		}
	};

	/**
	 * Branches on the response's status, not on the Version's updateType. Status 3 means up to
	 * date, and any status other than 1, 2 or 3 does nothing.
	 */
	private void doAppResult(VersionRsp versionRsp, int reqFlag) {
		Version versionInfo = versionRsp.getVersion();

		if (Version.NOT_NEED_UPDATE == versionRsp.getStatus()) {
			if (reqFlag == REQUEST_FLAG_MANUAL_UPDATE) {
				Toast.makeText(context, "已经是最新版本", Toast.LENGTH_SHORT).show();
			}
		} else if (Version.FORCE_UPDATE_TYPE == versionRsp.getStatus()) {
			dialog(versionInfo.getLoadUrl(), versionInfo.getPrompt(),
					versionInfo.getMd5(), Version.FORCE_UPDATE_TYPE);
		} else if (Version.SELECTED_UPDATE_TYPE == versionRsp.getStatus()) {
			dialog(versionInfo.getLoadUrl(), versionInfo.getPrompt(),
					versionInfo.getMd5(), Version.SELECTED_UPDATE_TYPE);
		}
	}

	/**
	 * Returns early when the file does not exist. Otherwise it opens the system package installer
	 * on a file URI; FLAG_ACTIVITY_NEW_TASK lets startActivity work even when context is not an
	 * Activity.
	 */
	private void installAPK(File file) {
		if (file != null && file.exists() == false) {
			return;
		}
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setAction(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	/**
	 * isDownload is computed once, before the dialog shows, so the button acts on the cache state
	 * at that moment. Optional updates get a later button; forced updates get only the confirm
	 * button.
	 */
	protected void dialog(final String uri, String tips, final String md5,
			final int flag) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		final boolean isDownload = isDownload(md5);

		if (flag == SELECTED_UPDATE_TYPE) { // 选择更新
			builder.setTitle("提示");
			builder.setMessage(tips);
			builder.setPositiveButton("马上更新",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							if (isDownload) {
								installAPK(getAppFile());
							} else {
								downLoadApkFile(uri, md5);
							}
						}
					});
			builder.setNegativeButton("稍后更新",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (flag == SELECTED_UPDATE_TYPE) {
								dialog.dismiss();
							}

						}
					});
		} else if (flag == FORCE_UPDATE_TYPE) { // 强制更新
			builder.setTitle("提示：此版本需要强制升级");
			builder.setMessage(tips);
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							if (isDownload) {
								installAPK(getAppFile());
							} else {
								downLoadApkFile(uri, md5);
							}
						}
					});
		}
		// The dialog cannot be cancelled, so a forced update can only be left through its single
		// button.
		builder.setCancelable(false);
		builder.create().show();
	}

	/**
	 * Saves to the fixed path from getAppFile. The progress dialog opens in onStart, is updated in
	 * onLoading, and is closed on success, on an MD5 mismatch and on failure.
	 */
	private void downLoadApkFile(final String loadUrl, final String md5) {

		HttpUtils hu = new HttpUtils();
		final File saveFile = getAppFile();
		String saveFileStr = saveFile.getAbsolutePath();

		hu.download(loadUrl, saveFileStr, new RequestCallBack<File>() {

			@Override
			public void onStart() {
				super.onStart();

				PromatManager.showLoadFileDialog(context);
			}

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				// A file that does not match is deleted, so isDownload will not treat it as cached
				// next time.
				if (matchesMd5(saveFile, md5)) {
					installAPK(saveFile);
					PromatManager.closeProgressDialog();
				} else {
					saveFile.delete();
					PromatManager.closeProgressDialog();
					Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				PromatManager.closeProgressDialog();
				Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);

				// Byte counts are narrowed from long to int for the dialog's max and progress.
				PromatManager.showLoadingFileDialog((int) total, (int) current);
			}

		});
	}

	/**
	 * 获取渠道号
	 */
	private String getChannel() {
		// Reads the channel entry from the manifest meta-data. Any exception, including one caused
		// by a missing entry, is caught and the method returns null.
		String channel = null;
		try {
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			Object value = appInfo.metaData.get("UMENG_CHANNEL");
			channel = value.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return channel;
	}

	/**
	 * Returns the external storage root only while it is mounted; otherwise it returns null.
	 */
	private static String getSDcard() {
		String sDcard = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			sDcard = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
		}
		return sDcard;
	}

	/**
	 * 获取要存储的文件
	 */
	public static File getAppFile() {
		// mkdir creates only the last folder, directly under the storage root.
		File f = new File(getSDcard() + "/" + app_download_fold + "/");
		if (!f.exists()) {
			f.mkdir();
		}
		// For example, with a root of /sdcard this gives /sdcard/animeChild/animeChild.apk.
		return new File(f + "/" + app_name_package + ".apk");
	}

	private String getCurrentVersion() {
		String version = null;
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			// Sends versionName, the display string, not versionCode.
			version = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * 判断文件是否在本地了，md5值是否相同
	 */
	private boolean isDownload(String md5) {
		boolean flag = false;
		File file = getAppFile();
		// A null md5 always counts as not downloaded, which leads to a fresh download.
		if (md5 != null) {
			// 如果有这个文件，就与你传过来的md5进行对比
			if (matchesMd5(file, md5))
				flag = true;
		}
		return flag;
	}

	/**
	 * 判断文件的md5值与给定的md5值是否相同
	 */
	private boolean matchesMd5(File file, String md5) {
		// Compares the values as hexadecimal numbers rather than strings, because getFileMD5 drops
		// leading zeros and letter case may differ. For example, "0a1F" and "a1f" both parse to
		// 2591 and match. Text that is not hex throws NumberFormatException, which counts as no
		// match.
		String actual = getFileMD5(file);
		if (md5 == null || actual == null)
			return false;
		try {
			return new BigInteger(md5.trim(), 16).equals(new BigInteger(actual, 16));
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * 获取文件的md5值
	 */
	private String getFileMD5(File file) {
		if (file == null || !file.exists() || file.isDirectory())
			return null;
		String md5 = null;
		MessageDigest digest;
		FileInputStream in;
		// Reads in 1024-byte chunks, so the whole file is never held in memory.
		byte buffer[] = new byte[1024];
		int len;
		try {
			digest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			while ((len = in.read(buffer, 0, 1024)) != -1)
				digest.update(buffer, 0, len);
			in.close();
			// Signum 1 keeps the digest non-negative. toString(16) then gives lowercase hex
			// without leading zeros, which can be shorter than 32 characters.
			BigInteger bigInt = new BigInteger(1, digest.digest());
			md5 = bigInt.toString(16);
		} catch (Exception e) {
			// Any read or digest error leaves md5 null, and matchesMd5 treats that as a mismatch.
			e.printStackTrace();
		}
		return md5;
	}
}
