package com.android.bookgarden.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.android.bookgarden.R;

/**
 * Binds FundPassWordActivity's ten views by id; a missing id or wrong view type throws when
 * binding.
 */
public class FundPassWordActivity_ViewBinding implements Unbinder {

    private FundPassWordActivity target;

    @UiThread
    public FundPassWordActivity_ViewBinding(FundPassWordActivity target) {
        // Searches from the decor view, so ids anywhere in the activity's window are found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FundPassWordActivity_ViewBinding(FundPassWordActivity target, View source) {
        this.target = target;

        target.close = Utils.findRequiredViewAsType(source, R.id.close, "field 'close'", ImageView.class);
        target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
        target.ritghIcon = Utils.findRequiredViewAsType(source, R.id.ritgh_icon, "field 'ritghIcon'", ImageView.class);
        target.ritghText = Utils.findRequiredViewAsType(source, R.id.ritgh_text, "field 'ritghText'", TextView.class);
        target.telPhone = Utils.findRequiredViewAsType(source, R.id.telPhone, "field 'telPhone'", EditText.class);
        target.sendCode = Utils.findRequiredViewAsType(source, R.id.sendCode, "field 'sendCode'", TextView.class);
        target.smsCode = Utils.findRequiredViewAsType(source, R.id.smsCode, "field 'smsCode'", EditText.class);
        target.passWord = Utils.findRequiredViewAsType(source, R.id.passWord, "field 'passWord'", EditText.class);
        target.lookPass = Utils.findRequiredViewAsType(source, R.id.lookPass, "field 'lookPass'", CheckBox.class);
        target.loinBut = Utils.findRequiredViewAsType(source, R.id.loinBut, "field 'loinBut'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FundPassWordActivity target = this.target;
        // Binding can be cleared only once; a repeated unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls every bound view so the activity keeps no view after unbind; any later access to
        // them throws a NullPointerException.
        target.close = null;
        target.titleText = null;
        target.ritghIcon = null;
        target.ritghText = null;
        target.telPhone = null;
        target.sendCode = null;
        target.smsCode = null;
        target.passWord = null;
        target.lookPass = null;
        target.loinBut = null;
    }
}
