/* Stand-in for the MuPDF renderer (a renderer, not rebuilt; the PDF work is pdfbox-android's): shows one page of its adapter at a time, turned by a
 * horizontal fling or by its subclass, with the touch gestures routed to overridable methods.
 */
package com.artifex.mupdf;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * Shows one adapter view at a time, calling onUnsettle before removing the old one and onSettle
 * one UI pass after adding the new one, but only if it is still the shown view by then.
 */
public class ReaderView extends FrameLayout implements GestureDetector.OnGestureListener,
		ScaleGestureDetector.OnScaleGestureListener {

	private final GestureDetector gestures;
	private final ScaleGestureDetector scales;
	private Adapter adapter;
	private int current = -1;
	private View shown;

	public ReaderView(Context context) {
		super(context);
		gestures = new GestureDetector(context, this);
		scales = new ScaleGestureDetector(context, this);
	}

	public void setAdapter(Adapter adapter) {
		this.adapter = adapter;
		current = -1;
		setDisplayedViewIndex(0);
	}

	public Adapter getAdapter() {
		return adapter;
	}

	public int getDisplayedViewIndex() {
		return current;
	}

	public View getDisplayedView() {
		return shown;
	}

	public void setDisplayedViewIndex(int i) {
		if (adapter == null || i < 0 || i >= adapter.getCount() || i == current) return;
		if (shown != null) {
			onUnsettle(shown);
			removeView(shown);
		}
		current = i;
		final View v = adapter.getView(i, null, this);
		shown = v;
		addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		onChildSetup(i, v);
		onMoveToChild(i);
		post(new Runnable() {
			@Override
			public void run() {
				if (shown == v) onSettle(v);
			}
		});
	}

	public void moveToNext() {
		setDisplayedViewIndex(current + 1);
	}

	public void moveToPrevious() {
		setDisplayedViewIndex(current - 1);
	}

	protected void onChildSetup(int i, View v) {
	}

	protected void onMoveToChild(int i) {
	}

	protected void onSettle(View v) {
	}

	protected void onUnsettle(View v) {
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scales.onTouchEvent(event);
		gestures.onTouchEvent(event);
		return true;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * Drags do nothing in this stub, unlike MuPDF's ReaderView, which pans the page.
	 */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (Math.abs(velocityX) <= Math.abs(velocityY)) return false;
		if (velocityX < 0) moveToNext();
		else moveToPrevious();
		return true;
	}

	/**
	 * Pinches do nothing in this stub, unlike MuPDF's ReaderView, which zooms the page.
	 */
	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		return false;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
	}
}
