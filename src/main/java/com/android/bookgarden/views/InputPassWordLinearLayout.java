/*
 * Builds six bordered text cells of equal width when constructed and shows one dot per entered
 * digit; the caller passes the whole entered list each time, and setPass redraws every cell from
 * it.
 */
package com.android.bookgarden.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 六格密码框：每输入一位显示一个圆点
 */
public class InputPassWordLinearLayout extends LinearLayout {

    public InputPassWordLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < 6; i++) {
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setTextSize(20);
            cell.setTextColor(Color.BLACK);
            GradientDrawable border = new GradientDrawable();
            border.setStroke(1, Color.GRAY);
            cell.setBackground(border);
            // Width 0 with weight 1 splits the row equally among the six cells.
            addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    public void setPass(List<String> pass) {
        // A null list clears every cell; e.g. three entries fill cells 0 to 2 and blank 3 to 5,
        // and more than six fill all.
        int size = pass == null ? 0 : pass.size();
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setText(i < size ? "●" : "");
        }
    }
}
