/*
 * Turns touch gestures on a playback screen into PlayOnGesture callbacks: vertical drags along the
 * left or right edge, horizontal flings across the middle, and double taps. onScroll reads the
 * display size on every call and stores the width, the height and a threshold of one 25th of the
 * height in fields that onFling then tests against. Before any scroll the height is 0, so
 * onFling's area test cannot pass and no fling is reported.
 */
package com.bw.animeChild.ui.gesturelistener;

import android.app.Activity;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class PlayGestureListener extends GestureDetector.SimpleOnGestureListener {

	private PlayOnGesture onGestureListener;
	private int windowWidth;
	private int windowHeight;
	private Activity context;
	/**
	 * Static, so the threshold set by one instance's onScroll is shared by all instances.
	 */
	private static int OFFSET = 0;

	// 接口
	public interface PlayOnGesture {
		void onRightMove(int Y);
		void onLeftMove(int Y);
		void onMiddleMove(int X);
		void onDoubleTap();
	}

	public PlayGestureListener(PlayOnGesture onGestureListener, Activity context) {
		this.onGestureListener = onGestureListener;
		this.context = context;
	}

	public void setOnGestureListener(PlayOnGesture onGestureListener) {
		this.onGestureListener = onGestureListener;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		if (onGestureListener != null) {
			onGestureListener.onDoubleTap();
			return true;
		} else {
			return super.onDoubleTap(e);
		}
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		if (onGestureListener == null) {
			return super.onScroll(e1, e2, distanceX, distanceY);
		} else {
			float oldX = e1.getX();
			float oldY = e1.getY();
			int x = (int) e2.getX();
			int y = (int) e2.getY();
			Display disp = context.getWindowManager().getDefaultDisplay();
			windowWidth = disp.getWidth();
			windowHeight = disp.getHeight();
			OFFSET = windowHeight/25;
			// Distances are measured from the gesture's start point, not from the last event, so
			// small vertical drift near the start is ignored.
			if (Math.abs(y - oldY) < OFFSET ) {
				return super.onScroll(e1, e2, distanceX, distanceY);
			} else {
				// The start X picks the zone: the left sixth of the width, the right sixth, or a
				// middle strip that gets no scroll callback.
				if (oldX < windowWidth / 6) {
					// Upward drags are positive, and a full-height drag gives 20; with height
					// 1000, start y 800 and current y 550, (800-550)*20/1000 = 5. The value is
					// cumulative and is sent again on each scroll event.
					onGestureListener.onLeftMove((int)((oldY - y)*20/windowHeight));
				} else if (oldX > windowWidth * 5 / 6) {
					onGestureListener.onRightMove((int)((oldY - y)*20/windowHeight));
				}
			}
			// Returns the superclass result (false) in every case.
			return super.onScroll(e1, e2, distanceX, distanceY);
		}
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// The fling must start inside the middle band, between one fifth and four fifths of the
		// height and one sixth and five sixths of the width, and move horizontally by more than
		// the threshold.
		if(onGestureListener != null && e1.getY()>windowHeight/5 && e1.getY()<windowHeight*4/5 && e1.getX()>windowWidth/6 && e1.getX()<windowWidth*5/6 && Math.abs(e1.getX()-e2.getX())>OFFSET) {
			// Raw horizontal pixel distance, positive for a rightward fling.
			onGestureListener.onMiddleMove((int) (e2.getX() - e1.getX()));
		}
		return super.onFling(e1, e2, velocityX, velocityY);
	}
}
