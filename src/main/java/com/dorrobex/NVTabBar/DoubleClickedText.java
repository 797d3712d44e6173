/*
 * TextView version of DoubleClickedImage. Each constructor installs a touch listener that, while
 * enabled and given a listener, turns each release into onDoubleClick or a delayed onClick, using
 * the CommonUtils.CLICK_RESPONSE_TIME window. Both setters are read on every touch, so they can be
 * called at any time after construction. Unlike the image version, this listener never consumes a
 * release: it returns false after a double tap, after a single tap and when no listener is set.
 */
package com.dorrobex.NVTabBar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * TextView version of the same tap timing. Once enabled it consumes the touch-down, so the
 * release reaches the view even when it is not clickable; TextView's own handling still sees the
 * release.
 */
public class DoubleClickedText extends TextView {

    private OnCustomClickListener mOnCustomClickListener;

    /**
     * Off by default. While it is false, every touch is left to TextView.
     */
    private boolean enableDoubleClick = false;

    public DoubleClickedText(Context context) {
        super(context);
        registerClickListener();
    }

    public DoubleClickedText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        registerClickListener();
    }

    public DoubleClickedText(Context context, AttributeSet attrs) {
        super(context, attrs);
        registerClickListener();
    }

    public void setEnableDoubleClick(boolean enableDoubleClick) {
        this.enableDoubleClick = enableDoubleClick;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void registerClickListener() {
        setOnTouchListener(new View.OnTouchListener() {
            boolean isDoubleClick = false;
            // Starting at -1 makes the first release a single tap.
            long firstClickTime = -1l;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (enableDoubleClick == false)
                    return false;

                if (event.getAction() != MotionEvent.ACTION_UP) {
                    return true;
                }

                if (mOnCustomClickListener == null) {
                    // With no listener set, the release goes to normal TextView handling, whereas
                    // the image version consumes it.
                    return false;
                }

                isDoubleClick = false;
                long currClickTime = System.currentTimeMillis();
                // Example: releases at 500 ms and 640 ms give 140 < 200, so this is a double tap.
                // The Runnable posted at 500 fires at 700 and skips onClick.
                if (currClickTime - firstClickTime < CommonUtils.CLICK_RESPONSE_TIME) {
                    // 两次点击时间间隔小于延迟时间，作为双击事件
                    mOnCustomClickListener.onDoubleClick();
                    isDoubleClick = true;
                } else {
                    // 延迟时间内判断用户没有双击，作为单击事件
                    DoubleClickedText.this.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The flag is read when the Runnable runs, not when it is posted.
                            if (!isDoubleClick) {
                                mOnCustomClickListener.onClick();
                            }
                        }
                    }, CommonUtils.CLICK_RESPONSE_TIME);
                    // Only single taps move the window start. A third release at 690 ms, after
                    // taps at 500 ms and 640 ms, gives 190 < 200 and also counts as a double tap.
                    firstClickTime = currClickTime;
                }
                return false;
            }
        });
    }

    public void setOnCustomClickListener(OnCustomClickListener onCustomClickListener) {
        mOnCustomClickListener = onCustomClickListener;
    }
}
