/*
 * Draws a battery outline with a fill and a percentage, and animates the fill when the level
 * changes. startLevelAnimation registers for the sticky ACTION_BATTERY_CHANGED broadcast; each
 * broadcast with a new percentage starts a one-second animation from 0 up to that level, which
 * updates mShownLevel and redraws. clearUp cancels the animation and unregisters, and the
 * mRegistered flag lets either call be repeated without registering or unregistering twice.
 */
package com.oppo.powermanager.ui;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.BatteryManager;
import android.util.AttributeSet;
import android.view.View;

/** Shows the battery level read from the battery broadcast, filling up to each new level. */
public class BatteryLevelView extends View {
    public int mLastLevel = -1;
    private int mShownLevel;
    private boolean mRegistered;
    private ValueAnimator mAnimator;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final BroadcastReceiver mBatteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Converts to a percentage with integer division: level 45 on scale 50 gives 90.
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100
                    / intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            // mLastLevel starts at -1, so the first broadcast always animates, while a repeated
            // percentage is ignored.
            if (level != mLastLevel) {
                mLastLevel = level;
                if (mAnimator != null) {
                    // The running animation is cancelled so that two animators do not both write
                    // mShownLevel.
                    mAnimator.cancel();
                }
                mAnimator = ValueAnimator.ofInt(0, level).setDuration(1000);
                mAnimator.addUpdateListener(animation -> {
                    mShownLevel = (Integer) animation.getAnimatedValue();
                    invalidate();
                });
                mAnimator.start();
            }
        }
    };

    public BatteryLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startLevelAnimation() {
        if (!mRegistered) {
            mRegistered = true;
            // the sticky battery broadcast comes at once, and each change after it
            getContext().registerReceiver(mBatteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        }
    }

    public void clearUp() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        if (mRegistered) {
            mRegistered = false;
            getContext().unregisterReceiver(mBatteryReceiver);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Layout in tenths of the height: the body runs from 1 to 7 units down and is 6 units
        // wide, and the text baseline sits at 9.5 units.
        float unit = getHeight() / 10f;
        float left = getWidth() / 2f - 3 * unit;
        float right = getWidth() / 2f + 3 * unit;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(unit / 4);
        mPaint.setColor(Color.GRAY);
        canvas.drawRect(left, unit, right, 7 * unit, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        // The fill turns red at 20 percent and below.
        mPaint.setColor(mShownLevel > 20 ? Color.rgb(0x2e, 0x9d, 0x4f) : Color.RED);
        // The fill's top moves down by the empty share: at 64 percent and a height of 100 px, top
        // = 10 + 60 * 36 / 100 = 31.6.
        canvas.drawRect(left, unit + 6 * unit * (100 - mShownLevel) / 100, right, 7 * unit, mPaint);
        mPaint.setColor(Color.DKGRAY);
        mPaint.setTextSize(2 * unit);
        mPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(mShownLevel + "%", getWidth() / 2f, 9.5f * unit, mPaint);
    }
}
