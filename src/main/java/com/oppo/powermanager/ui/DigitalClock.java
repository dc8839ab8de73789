package com.oppo.powermanager.ui;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.TextView;

/** The clock of the simple home screen, in the phone's 12- or 24-hour format. */
public class DigitalClock extends TextView {

    public DigitalClock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void updateTime() {
        String format = DateFormat.is24HourFormat(getContext()) ? "HH:mm" : "h:mm a";
        setText(DateFormat.format(format, System.currentTimeMillis()));
    }
}
