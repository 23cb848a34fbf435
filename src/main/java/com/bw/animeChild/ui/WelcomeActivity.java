/*
 * Shows the welcome images listed in a Welcome object from the launching Intent as ViewPager
 * pages, one inflated layout per list entry. Tapping the image on the last page sets RESULT_OK and
 * finishes. The offscreen limit equals the page count, so every page stays attached once created.
 * Back needs a second press within one second to leave.
 */
package com.bw.animeChild.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.bw.animeChild.MyApplacation;
import com.bw.animeChild.ui.utils.request.bean.Welcome;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 欢迎界面
 * 
 * 
 */
public class WelcomeActivity extends Activity {
	@ViewInject(R.id.viewpager)
	private ViewPager viewPager;

	private ArrayList<View> views;
	private Welcome welcome;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_layout);

		ViewUtils.inject(this);

		// May be null; getViews then builds no pages and the adapter reports zero.
		welcome = (Welcome) getIntent().getSerializableExtra("welcome");

		getViews();
		// The offscreen limit equals the page count, so the pager keeps every page attached after
		// creating it.
		viewPager.setOffscreenPageLimit(views.size());
		viewPager.setAdapter(new WelcomeAdapter());

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void getViews() {
		views = new ArrayList<View>();

		if (welcome != null && welcome.welcomelist != null) {
			for (int i = 0; i < welcome.welcomelist.size(); i++) {
				View layout = View.inflate(this, R.layout.welcome_img_item,
						null);
				ImageView v = (ImageView) layout.findViewById(R.id.wii_img);
				views.add(layout);
				// Each image URL is the shared imageurl prefix followed by the entry's path.
				ImageLoader.getInstance().displayImage(
						welcome.imageurl + welcome.welcomelist.get(i).path, v,
						MyApplacation.getInstance().options);

				// Only the last page closes the screen; with three entries that is index 2.
				if (i == welcome.welcomelist.size() - 1) {
					v.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							setResult(RESULT_OK);
							finish();
						}
					});
				}
			}
		}
	}

	class WelcomeAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return views == null ? 0 : views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are the views themselves, as instantiateItem returns the view it added.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Any exception from addView is ignored and the same view is still returned; position
			// is below the size from getCount, so the modulo leaves it unchanged.
			try {
				container.addView(views.get(position % views.size()));
			} catch (Exception e) {
			}
			return views.get(position % views.size()); 
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Other keys and a second back press within one second go to super; the first press shows
		// a toast and arms isExit for 1000 ms.
		if (isExit || keyCode != KeyEvent.KEYCODE_BACK) {
			flag = super.onKeyDown(keyCode, event);
		} else {
			isExit = true;
			Toast.makeText(this, "再按一次退出" + getString(R.string.app_name), Toast.LENGTH_SHORT)
					.show();

			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					isExit = false;
				}
			}, 1000);
		}
		return flag;
	}

	private boolean isExit;// 是否退出
}
