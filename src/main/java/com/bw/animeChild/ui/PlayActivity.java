/*
 * Plays one video described by a PlayBean from the launching Intent, with the item's detail page
 * in a web view beside it and a control bar over the video. onCreate loads the bean and merges it
 * with any stored record of the same pid. It then plays at once on Wi-Fi, or after a dialog on
 * mobile data. onPrepared resumes from the stored position and starts a one-second loop that keeps
 * the seek bar and time text current. The gesture listener's callbacks change volume, brightness
 * and full screen, the network broadcast can prompt on mobile data, and every onPause writes the
 * position back to the record.
 */
package com.bw.animeChild.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bw.animeChild.bean.PlayBean;
import com.bw.animeChild.ui.gesturelistener.PlayGestureListener;
import com.bw.animeChild.ui.utils.DialogUtil;
import com.bw.animeChild.ui.utils.NetWorkUtil;
import com.bw.animeChild.ui.utils.PlayUtils;
import com.bw.animeChild.ui.view.MyWebView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.VideoView;

/**
 * 播放Activity（支持滑动、手势操作）
 * 
 * 
 */
public class PlayActivity extends Activity implements PlayGestureListener.PlayOnGesture,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnBufferingUpdateListener, SeekBar.OnSeekBarChangeListener, MediaPlayer.OnInfoListener,
		MediaPlayer.OnSeekCompleteListener {
	/**
	 * Action of the broadcast the receiver in onCreate listens for; senders supply boolean extras
	 * isMobileConnect and isWIFIConnect, and a missing extra reads as false.
	 */
	public static final String ACTION = "com.bw.anime80.ui.playing";

	/**
	 * Shows the buffering percentage from onBufferingUpdate; its parent loadingLayout is shown and
	 * hidden by the buffering events in onInfo.
	 */
	@ViewInject(R.id.pm_percent)
	private TextView loadingPercent;
	@ViewInject(R.id.pm_progress_layout)
	private LinearLayout loadingLayout;

	/**
	 * Its visibility doubles as the full-screen flag: VISIBLE means normal mode and GONE means
	 * full screen, which onDoubleTap, fullScreen, onKeyDown and goback all test.
	 */
	@ViewInject(R.id.play_webview)
	private MyWebView myWebView;
	@ViewInject(R.id.video_view)
	private VideoView videoView;
	@ViewInject(R.id.pb_back)
	private ImageButton backBtn;
	@ViewInject(R.id.pb_title)
	private TextView title;
	/**
	 * Max is set to the duration in milliseconds in onPrepared, so a progress value is a
	 * millisecond position passed straight to seekTo.
	 */
	@ViewInject(R.id.pb_seekbar)
	private SeekBar progress;
	/**
	 * Shared percentage overlay for the volume and brightness gestures; onTouchEvent hides it
	 * again when the finger lifts.
	 */
	@ViewInject(R.id.pb_seekbar_text)
	private TextView seekBarText;
	@ViewInject(R.id.pb_time)
	private TextView timeTv;
	@ViewInject(R.id.pb_play_btn)
	private ImageButton playBtn;
	@ViewInject(R.id.pb_btns_layout)
	private RelativeLayout btnsLayout;
	@ViewInject(R.id.pb_next_btn)
	private ImageButton next;
	@ViewInject(R.id.pb_full_btn)
	private ImageButton fullBtn;
	/**
	 * Set once per onPrepared by PlayUtils.toStringLength; the timer appends it after the "/" in
	 * timeTv.
	 */
	private String videoLengthString;// 视频长度（显示）
	// 声音调节
	private AudioManager mAudioManager;
	// 最大声音
	private int maxVolume;
	/**
	 * Cached on the first brightness gesture and then changed in place, so later gestures build on
	 * the last value set.
	 */
	private WindowManager.LayoutParams lpa;// 屏幕亮度

	private boolean isNetWorkOk = true;// 网络是否可用
	/**
	 * Starts true; setNext changes it, and onCompletion and the next button only ask the page for
	 * another video while it is true.
	 */
	private boolean hasNext = true;// 是否有下一个视频
	/**
	 * Current play record: set by getPlayData or replaced by reload, updated with the position in
	 * onPauses, and set to null in onDestroy.
	 */
	private PlayBean bean;
	/**
	 * True only after the user declined mobile playback at start-up, so no video path was set; the
	 * next press of the play button must call play() rather than start().
	 */
	private boolean isNeedSetVideoPath = false;

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play_layout);
		ViewUtils.inject(this);

		// ViewUtils.inject on the line above must already have filled myWebView, or this call
		// fails.
		webView = myWebView.getWebView();

		// Fed from onTouchEvent; the listener receives this activity both as its Context and as
		// the PlayOnGesture target.
		mGestureDetector = new GestureDetector(this, new PlayGestureListener(
				this, this));

		// Makes the hardware volume keys adjust the same stream the volume gesture changes.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// On false getPlayData has already called finish, and none of the set-up below runs, so
		// mAudioManager stays null and the receiver is never registered.
		if (getPlayData(null)) {
			webView.loadUrl("http://203.0.113.10:8083/childserver/" + bean.detailUrl);

			// Wi-Fi plays at once, mobile data asks first, and no connection only shows a dialog
			// and leaves the player idle.
			if (NetWorkUtil.isWIFI(this)) {
				play();
			} else if (NetWorkUtil.isMobile(this)) {
				DialogUtil.showWifiDialog(this, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						play();
					}
				}, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Declining leaves the screen ready but idle: title shown, play icon,
						// loading hidden, the bar set to auto-hide, and the flag set so the play
						// button loads the path later.
						title.setText(bean.name);
						playBtn.setImageResource(R.drawable.btn_mini_play);
						loadingLayout.setVisibility(View.INVISIBLE);
						hideBtns();
						isNeedSetVideoPath = true;
					}
				});
			} else {
				DialogUtil.showNoConnectDialog(this);
			}

			mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			maxVolume = mAudioManager
					.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

			// 注册广播接收器
			IntentFilter filter = new IntentFilter();
			filter.addAction(ACTION);
			// Priority only orders receivers of ordered broadcasts; this puts the receiver first
			// for this action.
			filter.setPriority(Integer.MAX_VALUE);

			registerReceiver(receiver, filter);

			addListener();
		}
	}

	/**
	 * 添加监听器
	 */
	private void addListener() {
		// Every player callback comes back to this activity; they are wired only when onCreate
		// found playable data.
		videoView.setOnBufferingUpdateListener(this);
		videoView.setOnCompletionListener(this);
		videoView.setOnPreparedListener(this);
		videoView.setOnErrorListener(this);
		videoView.setOnInfoListener(this);
		videoView.setOnSeekCompleteListener(this);

		progress.setOnSeekBarChangeListener(this);
		// One listener serves both views and returns false, so the seek bar and the buttons still
		// get their own touch handling.
		progress.setOnTouchListener(onTouchListener);
		btnsLayout.setOnTouchListener(onTouchListener);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector gets the event first; if it reports the event as consumed, the show/hide
		// toggle below is skipped.
		if (mGestureDetector.onTouchEvent(event))
			return true;

		// A plain press toggles the control bar, and showing it also starts the three-second
		// auto-hide.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (btnsLayout.getVisibility() == View.INVISIBLE) {
				btnsLayout.setVisibility(View.VISIBLE);
				hideBtns();
			} else {
				btnsLayout.setVisibility(View.INVISIBLE);
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			seekBarText.setVisibility(View.GONE);
		}

		return super.onTouchEvent(event);
	}

	/**
	 * Setting the path makes the player prepare, which leads to onPrepared seeking to the saved
	 * position and starting the timer.
	 */
	private void play() {
		playBtn.setImageResource(R.drawable.btn_mini_pause);
		title.setText(bean.name);
		videoView.setVideoPath(bean.playUrl);
		videoView.requestFocus();
		videoView.setKeepScreenOn(true);
		hideBtns();
	}

	/**
	 * 获取播放数据
	 * 
	 * @param bean 为null时从Intent中读取
	 * @return 是否有可播放的数据
	 */
	private boolean getPlayData(PlayBean bean) {
		boolean flag = true;

		// 数据
		bean = bean == null ? (PlayBean) getIntent().getSerializableExtra(
				"playBean") : bean;
		if (bean == null || bean.playUrl == null) {
			Toast.makeText(this, "视频无法播放！！", Toast.LENGTH_SHORT).show();
			finish();
			flag = false;
		} else {
			// 判断详情地址是否变化
			if (this.bean == null || !this.bean.sid.equals(bean.sid))
				webView.loadUrl("http://203.0.113.10:8083/childserver/" + bean.detailUrl);
			// 当前播放记录
			this.bean = PlayBean.findByPid(bean.pid);

			// No stored record for this pid makes the incoming bean current and marks it as
			// history; otherwise the stored record keeps its own fields, such as position, and
			// only the listed fields are refreshed. Example: stored position 90000 plus a new
			// playUrl gives the new URL resumed at 90 s in onPrepared.
			if (this.bean == null) {
				this.bean = bean;
				this.bean.isHistory = true;
			} else {
				this.bean.playUrl = bean.playUrl;
				this.bean.detailUrl = bean.detailUrl;
				this.bean.imgUrl = bean.imgUrl;
				this.bean.name = bean.name;
				this.bean.isCollect = bean.isCollect;
				this.bean.isFree = bean.isFree;
				this.bean.payUrl = bean.payUrl;
			}
		}
		return flag;
	}

	@Override
	protected void onResume() {
		super.onResume();

		webView.onResume();

		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();

		videoView.setKeepScreenOn(false);

		webView.onPause();

		// Saving on every pause lets the next visit to the same pid resume here; exitTime holds
		// the same position formatted by PlayUtils.
		bean.position = videoView.getCurrentPosition();
		bean.exitTime = PlayUtils.toStringShow(bean.position);

		PlayBean.save(bean);

		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (videoView != null) {
			// Playback stops before bean is cleared; the timer runnable reads videoView until it
			// is removed below.
			videoView.stopPlayback();
		}
		bean = null;

		if (handler != null)
			handler.removeCallbacks(runnable);

		if (mAudioManager != null) // set only where the receiver is registered
			unregisterReceiver(receiver);

		webView.destroy();
		
		myWebView.clearCache(getCacheDir(), System.currentTimeMillis());
	}

	/**
	 * 设置全屏
	 */
	private void setFullScreen() {
		// 网页内容全屏显示
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// A GONE detail view is the marker every full-screen check reads; the layout call then
		// rescales the video to the landscape size.
		myWebView.setVisibility(View.GONE);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		videoView.setVideoLayout(VideoView.VIDEO_LAYOUT_SCALE, 0);
	}

	/**
	 * 退出全屏
	 */
	private void quitFullScreen() {
		// Removes FULLSCREEN by editing the current attributes in place, keeping every other
		// window flag.
		final WindowManager.LayoutParams attrs = getWindow().getAttributes();
		attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setAttributes(attrs);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

		myWebView.setVisibility(View.VISIBLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// Rescales the video again for the portrait size.
		videoView.setVideoLayout(VideoView.VIDEO_LAYOUT_SCALE, 0);
	}

	private GestureDetector mGestureDetector;

	@Override
	public void onDoubleTap() {
		// Same toggle as the full-screen button.
		if (myWebView.getVisibility() == View.VISIBLE) {
			setFullScreen();
		} else {
			quitFullScreen();
		}
	}

	@Override
	public void onLeftMove(int value) {
		// value is a percentage of the full volume range. Example: maxVolume 15, current 5, value
		// 20 gives 5 + 300/100 = 8 and shows 8*100/15 = 53%; value -50 gives 5 - 7 = -2, clamped
		// to 0%.
		int currentVolume = mAudioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);

		int setVolume = currentVolume + (maxVolume * value) / 100;
		int percent = setVolume * 100 / maxVolume;

		// The displayed percentage is clamped on its own, because it is computed before setVolume
		// is clamped.
		if (percent < 0) {
			percent = 0;
		}

		if (percent > 100) {
			percent = 100;
		}

		if (setVolume > maxVolume) {
			setVolume = maxVolume;
		}

		if (setVolume < 0) {
			setVolume = 0;
		}

		seekBarText.setVisibility(View.VISIBLE);
		seekBarText.setText(percent + "%");

		// Flag 0 shows no system volume UI; seekBarText is the only feedback.
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, setVolume, 0);
	}

	@Override
	public void onRightMove(int value) {
		// Converts the gesture value into a fraction of full brightness, for example 10 becomes
		// +0.1.
		onBrightnessSlide(value / 100f);
	}

	@Override
	public void onMiddleMove(int value) {
		if (value > 0) {
			Log.w("Kestrel", "快进");
		} else {
			Log.w("Kestrel", "快退");
		}

	}

	/**
	 * 屏幕亮度手势
	 * 
	 * @param percent
	 */
	private void onBrightnessSlide(float percent) {
		lpa = lpa == null ? getWindow().getAttributes() : lpa;

		float mBrightness = lpa.screenBrightness;
		// Example: the fallback 127 gives 127/255 ≈ 0.5.
		if (mBrightness < 0) // 窗口跟随系统亮度时从系统亮度开始
			mBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 127) / 255f;
		// Example: 0.5 + 0.1 = 0.6, shown as 60%.
		lpa.screenBrightness = mBrightness + percent;
		int num = (int) (lpa.screenBrightness * 100);

		// The shown number and the window value are clamped separately: a result of 0.005 shows 0%
		// while the window gets 0.01.
		if (num < 0) {
			num = 0;
		}
		if (num > 100) {
			num = 100;
		}

		seekBarText.setVisibility(View.VISIBLE);
		seekBarText.setText(num + "%");

		if (lpa.screenBrightness > 1.0f) {
			lpa.screenBrightness = 1.0f;
		} else if (lpa.screenBrightness < 0.01f) {
			lpa.screenBrightness = 0.01f;
		}

		getWindow().setAttributes(lpa);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In full screen, back leaves full screen; super is not called, so the activity stays
		// open.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& myWebView.getVisibility() == View.GONE) {
			quitFullScreen();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 网络状态变化
	 * 
	 * @param isMobileConnect 移动网络是否连接
	 * @param isWIFIConnect WIFI是否连接
	 */
	private void onNetWorkChange(boolean isMobileConnect, boolean isWIFIConnect) {
		// The network counts as usable when either link is up.
		isNetWorkOk = isMobileConnect || isWIFIConnect;
		// Only a mobile-only connection prompts: confirming calls play() to set the path again,
		// and cancelling pauses and shows the play icon.
		if (isMobileConnect && !isWIFIConnect) {
			DialogUtil.showWifiDialog(this, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					play();
				}
			}, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					videoView.pause();
					playBtn.setImageResource(R.drawable.btn_mini_play);
				}
			});
		}
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			onNetWorkChange(intent.getBooleanExtra("isMobileConnect", false),
					intent.getBooleanExtra("isWIFIConnect", false));
		}
	};
	/**
	 * A press on the button bar cancels the pending auto-hide so the bar stays while touched, and
	 * the release starts a new three-second countdown.
	 */
	private View.OnTouchListener onTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (v.getId() == R.id.pb_btns_layout && hideHandler != null) {
					hideHandler.removeCallbacks(hideRunnable);
				}
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				if (v.getId() == R.id.pb_btns_layout) {
					hideBtns();
				}
			}
			return false;
		}
	};

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		loadingPercent.setText("加载中..." + percent + "%");
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Returning true reports the error as handled after the dialog is shown.
		DialogUtil.showLoadErrorDialog(this);
		return true;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Resets the bar and time text before moving on.
		progress.setProgress(0);
		timeTv.setText("00:00/00:00");
		// With hasNext the detail page's nextplay script is asked to choose the next video;
		// otherwise a dialog says there is none.
		if (hasNext) {
			// 点击下一个
			myWebView.getWebView().loadUrl("javascript:nextplay()");
		} else {
			DialogUtil.showNoNextDialog(this);
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Duration is in milliseconds, matching the seek bar positions used by the timer and by
		// onStopTrackingTouch.
		progress.setMax((int) videoView.getDuration());
		videoLengthString = PlayUtils.toStringLength(videoView.getDuration());
		timeTv.setText("00:00/" + videoLengthString);

		// Resumes from the stored position; onSeekComplete then turns the timer updates on.
		videoView.seekTo(bean.position);
		videoView.setVideoLayout(VideoView.VIDEO_LAYOUT_SCALE, 0);

		initTimer();
	}

	/**
	 * 重载
	 * 
	 * @param playBean
	 */
	public void reload(PlayBean playBean) {
		// Reloads the detail page only when the series id changes; unlike getPlayData, the new
		// bean replaces the current one without being merged with a stored record.
		if (bean == null || !bean.sid.equals(playBean.sid))
			webView.loadUrl("http://203.0.113.10:8083/childserver/" + playBean.detailUrl);
		bean = playBean;
		play();
	}

	/**
	 * 暂停
	 */
	public void pause() {
		if (videoView.isPlaying())
			videoView.pause();
	}

	/**
	 * 设置是否有下一个视频
	 * 
	 * @param next
	 */
	public void setNext(boolean next) {
		hasNext = next;
	}

	@OnClick(R.id.pb_full_btn)
	public void fullScreen(View v) {
		if (myWebView.getVisibility() == View.VISIBLE) {
			setFullScreen();
		} else {
			quitFullScreen();
		}
	}

	@OnClick(R.id.pb_next_btn)
	public void next(View v) {
		if (hasNext) { // 点击下一个
			myWebView.getWebView().loadUrl("javascript:nextplay()");
		}
	}

	@OnClick(R.id.pb_play_btn)
	public void play(View v) {
		// Toggles play and pause; after a declined start the first press loads the path through
		// play() and clears the flag, so later presses only resume.
		if (videoView.isPlaying()) {
			videoView.pause();
			playBtn.setImageResource(R.drawable.btn_mini_play);
		} else {
			if (isNeedSetVideoPath) {
				this.play();
				isNeedSetVideoPath = false;
			} else {
				videoView.start();
			}
			playBtn.setImageResource(R.drawable.btn_mini_pause);
		}
	}

	@OnClick(R.id.pb_back)
	public void goback(View v) {
		if (myWebView.getVisibility() == View.GONE) {
			quitFullScreen();
		} else {
			finish();
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
	}

	/**
	 * Set by onStartTrackingTouch; onStopTrackingTouch only seeks while it is true.
	 */
	private boolean isManual;

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		isManual = true;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (isManual) {
			// Stops the timer moving the bar back to the old position while the seek runs;
			// onSeekComplete turns it on again.
			pauseTimer();
			videoView.seekTo(seekBar.getProgress());
			// If the path is still unset, the play icon stays because nothing is playing.
			if (!isNeedSetVideoPath)
				playBtn.setImageResource(R.drawable.btn_mini_pause);
		}
		isManual = false;
	}

	/**
	 * Shared by hideBtns and the touch listener so a press on the bar can cancel the pending hide.
	 */
	private Handler hideHandler;
	private Runnable hideRunnable;

	/**
	 * 隐藏控制按钮
	 */
	private void hideBtns() {
		// Cancels any earlier countdown so repeated calls restart it rather than stacking; nothing
		// is scheduled while the bar is already INVISIBLE.
		if (hideRunnable != null && hideHandler != null)
			hideHandler.removeCallbacks(hideRunnable);

		if (btnsLayout.getVisibility() != View.INVISIBLE) {
			hideHandler = hideHandler == null ? new Handler() : hideHandler;
			hideRunnable = new Runnable() {

				@Override
				public void run() {
					btnsLayout.setVisibility(View.INVISIBLE);
				}
			};
			// 3秒后自动隐藏
			hideHandler.postDelayed(hideRunnable, 3000);
		}
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		switch (what) {

		// Buffering start shows the loading layout and buffering end hides it.
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			// 加载中。。。
			loadingLayout.setVisibility(View.VISIBLE);
			break;

		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			// 加载结束
			loadingLayout.setVisibility(View.INVISIBLE);
			break;
		}
		return false;
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		// Runs after every seek, including the one in onPrepared, so timer updates resume.
		startTimer();
	}

	/**
	 * The runnable reposts itself every second until the activity is finishing; isTimerRun only
	 * gates the UI update, so the loop keeps running while updates are paused.
	 */
	private Handler handler;
	private Runnable runnable;
	private boolean isTimerRun;

	private void initTimer() {
		// The handler and runnable are created once and reused by later calls.
		handler = handler == null ? new Handler() : handler;
		runnable = runnable == null ? new Runnable() {

			@Override
			public void run() {
				if (isFinishing()) {
					return;
				}
				// Reposting before the update keeps the one-second cadence whatever the update
				// does.
				handler.postDelayed(this, 1000);
				if (isTimerRun) {
					progress.setProgress((int) videoView.getCurrentPosition());
					timeTv.setText(PlayUtils.toStringLength(videoView
							.getCurrentPosition()) + "/" + videoLengthString);
				}
			}
		} : runnable;

		startTimer();
		handler.post(runnable);
	}

	private void startTimer() {
		isTimerRun = true;
	}

	private void pauseTimer() {
		isTimerRun = false;
	}

	/**
	 * Returns null once onDestroy has cleared the bean.
	 */
	public String getPlayTitle() {
		return bean == null ? null : bean.name;
	}
}
