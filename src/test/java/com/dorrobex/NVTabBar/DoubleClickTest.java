/*
 * Taps a DoubleClickedText and a DoubleClickedImage through their window and counts their
 * OnCustomClickListener callbacks. A single tap should become a click only once 200 ms have
 * passed, and two taps 150 ms apart should become one double click. Neither callback should fire
 * while double-click handling is turned off. Time is moved forward on both the real clock and the
 * Robolectric main looper, because the views read one clock and post their work on the other.
 */
package com.dorrobex.NVTabBar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DoubleClickTest {

	/**
	 * Slot 0 counts clicks and slot 1 counts double clicks. check resets both before each round.
	 */
	private final int[] counts = new int[2];
	private final OnCustomClickListener listener = new OnCustomClickListener() {
		@Override
		public void onClick() {
			counts[0]++;
		}

		@Override
		public void onDoubleClick() {
			counts[1]++;
		}
	};

	/** A finger's tap: it reaches the view through the window, which sends the release only to a view that took the press. */
	private static void tap(View v) {
		int[] at = new int[2];
		// The point one pixel inside the view's top-left corner falls on the view, so the window
		// routes the press to it.
		v.getLocationInWindow(at);
		long t = SystemClock.uptimeMillis();
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + 1, at[1] + 1, 0));
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, at[0] + 1, at[1] + 1, 0));
	}

	/** The views time taps by the wall clock and post the click on the main looper's. */
	private static void idle(long ms) throws InterruptedException {
		// The sleep moves the clock the views read. idleFor then runs whatever they posted that is
		// now due.
		Thread.sleep(ms);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * After the last tap the round waits 199 ms and expects no click yet, then waits 1 ms more to
	 * reach 200 and expects the result. For two taps 150 apart, that is tap, wait 150, tap, wait
	 * 199, still 0 clicks, wait 1, then one double click. The closing 1000 ms wait keeps the next
	 * round's first tap from pairing with this round's last.
	 */
	private void check(View v, boolean enabled, int taps, long apart, int clicks, int doubles) throws InterruptedException {
		counts[0] = counts[1] = 0;
		for (int i = 0; i < taps; i++) {
			tap(v);
			idle(i < taps - 1 ? apart : 199);
		}
		assertEquals(0, counts[0]);
		idle(1);
		// With double-click handling off, the test expects neither callback at all.
		assertEquals(enabled ? clicks : 0, counts[0]);
		assertEquals(enabled ? doubles : 0, counts[1]);
		idle(1000);
	}

	@Test
	public void oneTapIsAClickAfter200msAndTwoTaps150msApartADoubleClick() throws InterruptedException {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		DoubleClickedText text = new DoubleClickedText(a);
		DoubleClickedImage image = new DoubleClickedImage(a);
		text.setOnCustomClickListener(listener);
		image.setOnCustomClickListener(listener);
		android.widget.LinearLayout shown = new android.widget.LinearLayout(a);
		shown.addView(text, 100, 100);
		shown.addView(image, 100, 100);
		a.setContentView(shown);
		// Lets the pending layout run so the views have window positions before the first tap.
		idle(0);
		for (boolean enabled : new boolean[] { true, false }) {
			for (View v : new View[] { text, image }) {
				if (v == text) text.setEnableDoubleClick(enabled);
				else image.setEnableDoubleClick(enabled);
				check(v, enabled, 1, 0, 1, 0);
				check(v, enabled, 2, 150, 0, 1);
			}
		}
	}
}
