/*
 * ImageView that tells single taps from double taps through a touch listener that every
 * constructor installs. When double click is enabled and a listener is set, each release is
 * compared with the last single tap. Within CommonUtils.CLICK_RESPONSE_TIME it calls onDoubleClick
 * at once; otherwise it posts a delayed onClick that runs only if no double tap arrives before the
 * delay ends.
 */
package com.dorrobex.NVTabBar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class DoubleClickedImage extends ImageView {

    private OnCustomClickListener mOnCustomClickListener;

    private boolean enableDoubleClick = false;

    public DoubleClickedImage(Context context) {
        super(context);
        registerClickListener();
    }

    public DoubleClickedImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        registerClickListener();
    }

    public DoubleClickedImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        registerClickListener();
    }

    public void setEnableDoubleClick(boolean enableDoubleClick) {
        this.enableDoubleClick = enableDoubleClick;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void registerClickListener() {
        setOnTouchListener(new View.OnTouchListener() {
            // Both fields belong to the listener instance and are shared between touches and the
            // posted Runnable.
            boolean isDoubleClick = false;
            // Starting at -1 makes the first release a single tap, because currClickTime minus -1
            // is far above 200.
            long firstClickTime = -1l;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (enableDoubleClick == false)
                    return false;

                // Consuming the down and move events keeps the gesture routed here, so the release
                // arrives.
                if (event.getAction() != MotionEvent.ACTION_UP) {
                    return true;
                }

                // With no listener set, the release is still consumed, so ImageView's own click
                // handling never sees it.
                if (mOnCustomClickListener == null) {
                    return true;
                }

                isDoubleClick = false;
                long currClickTime = System.currentTimeMillis();
                // Example: releases at 1000 ms and 1150 ms give 150 < 200, so this is a double
                // tap. The Runnable posted at 1000 runs at 1200, sees isDoubleClick true and skips
                // onClick.
                if (currClickTime - firstClickTime < CommonUtils.CLICK_RESPONSE_TIME) {
                    // 两次点击时间间隔小于延迟时间，作为双击事件
                    mOnCustomClickListener.onDoubleClick();
                    isDoubleClick = true;
                    // A double-tap release returns false, so ImageView's onTouchEvent also
                    // receives it.
                    return false;
                } else {
                    // 延迟时间内判断用户没有双击，作为单击事件
                    DoubleClickedImage.this.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isDoubleClick) {
                                mOnCustomClickListener.onClick();
                            }
                        }
                    }, CommonUtils.CLICK_RESPONSE_TIME);
                    firstClickTime = currClickTime;
                }
                return true;
            }
        });
    }

    public void setOnCustomClickListener(OnCustomClickListener listener) {
        this.mOnCustomClickListener = listener;
    }
}
