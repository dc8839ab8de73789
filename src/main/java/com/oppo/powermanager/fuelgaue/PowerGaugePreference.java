/*
 * One list row for a BatterySipper. It shows that entry's share of total usage as a progress bar
 * and as formatted percentage text. setPercent computes both values and calls notifyChanged, which
 * makes the framework rebind the row through onBindView.
 */
package com.oppo.powermanager.fuelgaue;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.preference.Preference;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.oppo.powermanager.R;
import com.oppo.powermanager.data.BatterySipper;

import java.text.DecimalFormat;

public class PowerGaugePreference extends Preference {

    private static String TAG = "PowerGaugePreference";
    private int mProgress ;
    private CharSequence mProgressText;
    private BatterySipper mInfo;

    public PowerGaugePreference(Context context, Drawable icon, BatterySipper info) {
        super(context);



            setLayoutResource(R.layout.power_manager_drain_list_item);
                // A null icon becomes a transparent drawable, so rows without an icon still
                // reserve the same icon space.
                setIcon(icon == null ? new ColorDrawable(Color.TRANSPARENT) : icon);

        mInfo = info;
    }

    public void setPercent(double percentOfTotal) {
        // Scales the percentage by ten against a bar maximum of 1000, giving 0.1% steps. For
        // example, 7.56 becomes (int) 75.6 = 75, which truncates.
        mProgress = (int) (percentOfTotal *10);

        DecimalFormat mDecimalFormat = new DecimalFormat("0.00");
        // The text always has two decimals, so 7.5 is shown as "7.50" through the percentage
        // string resource.
        String percent = mDecimalFormat.format(percentOfTotal);
        mProgressText = getContext().getResources().getString(
                R.string.percentage, percent);
        notifyChanged();
    }

    BatterySipper getInfo() {
        return mInfo;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        ProgressBar progress = (ProgressBar) view.findViewById(android.R.id.progress);
        // A maximum of 1000 matches the times-ten scaling in setPercent, so 100% fills the bar.
        progress.setMax(1000);
        progress.setProgress(mProgress);
        TextView text1 = (TextView) view.findViewById(android.R.id.text1);
        text1.setText(mProgressText);
    }
}
