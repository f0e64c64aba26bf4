package com.android.bookgarden.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.android.bookgarden.R;

/**
 * Binds FamilyEducationFundUI's views by id; each field must exist in the layout with the matching
 * type, or binding throws.
 */
public class FamilyEducationFundUI_ViewBinding implements Unbinder {

    private FamilyEducationFundUI target;

    @UiThread
    public FamilyEducationFundUI_ViewBinding(FamilyEducationFundUI target) {
        // Uses the window's decor view as the root, so all ids are searched in the whole activity
        // view tree.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FamilyEducationFundUI_ViewBinding(FamilyEducationFundUI target, View source) {
        this.target = target;

        target.close = Utils.findRequiredViewAsType(source, R.id.close, "field 'close'", ImageView.class);
        target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
        target.balanceTxt = Utils.findRequiredViewAsType(source, R.id.balance, "field 'balanceTxt'", TextView.class);
        target.scanBtn = Utils.findRequiredViewAsType(source, R.id.scan, "field 'scanBtn'", TextView.class);
        target.rechargeBtn = Utils.findRequiredViewAsType(source, R.id.recharge, "field 'rechargeBtn'", TextView.class);
        target.recordsBtn = Utils.findRequiredViewAsType(source, R.id.records_consumption, "field 'recordsBtn'", TextView.class);
        target.ritghIcon = Utils.findRequiredViewAsType(source, R.id.ritgh_icon, "field 'ritghIcon'", ImageView.class);
        target.ritghText = Utils.findRequiredViewAsType(source, R.id.ritgh_text, "field 'ritghText'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FamilyEducationFundUI target = this.target;
        // unbind may run once; a second call throws because target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clears the view references so the activity does not keep its views after unbinding.
        target.close = null;
        target.titleText = null;
        target.balanceTxt = null;
        target.scanBtn = null;
        target.rechargeBtn = null;
        target.recordsBtn = null;
        target.ritghIcon = null;
        target.ritghText = null;
    }
}
