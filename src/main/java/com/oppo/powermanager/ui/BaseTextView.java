/*
 * Draws a red circle badge with a white count in the top right corner over the normal text, only
 * while the count passed to setNum is positive; setNum calls invalidate so the badge is redrawn
 * with the new number.
 */
package com.oppo.powermanager.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/** An app shortcut of the simple home screen, with its unread count in a badge. */
public class BaseTextView extends TextView {
    private int mNum;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BaseTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNum(int num) {
        mNum = num;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mNum > 0) {
            // The text size serves as the badge radius, so the badge scales with the label: text
            // size 20 puts the circle centre 20 px in from the right edge and 20 px down from the
            // top.
            float radius = getTextSize();
            float x = getWidth() - radius;
            mPaint.setColor(Color.RED);
            canvas.drawCircle(x, radius, radius, mPaint);
            mPaint.setColor(Color.WHITE);
            mPaint.setTextSize(radius);
            mPaint.setTextAlign(Paint.Align.CENTER);
            // A baseline at 1.35 radii places the digits roughly in the middle of the circle.
            canvas.drawText(String.valueOf(mNum), x, radius * 1.35f, mPaint);
        }
    }
}
