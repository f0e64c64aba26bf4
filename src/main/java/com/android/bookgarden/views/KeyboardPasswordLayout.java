/*
 * Builds a twelve-key number pad in code, four rows of three, and forwards taps to a single
 * listener: digits go to inputPass with the key's text, and the delete key goes to deletePass.
 * setClickListener has to be called before any key is tapped.
 */
package com.android.bookgarden.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 数字密码键盘：1-9，0 和删除
 */
public class KeyboardPasswordLayout extends LinearLayout {
    /**
     * Index 9 is a blank spacer that gets no click handler, which leaves 0 in the middle of the
     * last row.
     */
    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "删除"};
    private KeyboardOnClickListener listener;

    public interface KeyboardOnClickListener {
        void inputPass(String number);

        void deletePass();
    }

    public KeyboardPasswordLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // 50 dp in pixels, e.g. 100 px at density 2.0.
        int height = (int) (50 * getResources().getDisplayMetrics().density);
        LinearLayout row = null;
        for (int i = 0; i < KEYS.length; i++) {
            // Each index divisible by 3 opens a new row, so indexes 0, 3, 6 and 9 start rows.
            if (i % 3 == 0) {
                row = new LinearLayout(context);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, height));
            }
            final String key = KEYS[i];
            TextView keyView = new TextView(context);
            keyView.setText(key);
            keyView.setTextSize(22);
            keyView.setTextColor(Color.BLACK);
            keyView.setGravity(Gravity.CENTER);
            if (!key.isEmpty()) {
                keyView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (key.equals("删除")) {
                            listener.deletePass();
                        } else {
                            listener.inputPass(key);
                        }
                    }
                });
            }
            row.addView(keyView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    public void setClickListener(KeyboardOnClickListener listener) {
        this.listener = listener;
    }
}
