/*
 * Stand-in for the phone maker's framework widget com.oppo.widget.OppoOptionMenuBar:
 * a bottom bar that shows the items of a menu resource as buttons and tells its listener
 * which one was tapped.
 */
package com.oppo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

public class OppoOptionMenuBar extends LinearLayout {

    public interface OnOptionsItemSelectedListener {
        boolean onOptionsItemSelected(OppoMenuItem item);
    }

    private OnOptionsItemSelectedListener mListener;

    public OppoOptionMenuBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMenuItems(int menuRes) {
        removeAllViews();
        Menu menu = new PopupMenu(getContext(), this).getMenu();
        new MenuInflater(getContext()).inflate(menuRes, menu);
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            Button button = new Button(getContext());
            button.setId(item.getItemId());
            button.setText(item.getTitle());
            button.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onOptionsItemSelected(new OppoMenuItem(item));
                }
            });
            addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void setOnOptionsItemSelectedListener(OnOptionsItemSelectedListener listener) {
        mListener = listener;
    }
}
