package com.android.bookgarden.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.android.bookgarden.R;

public class TelLoginActivity_ViewBinding implements Unbinder {
  private TelLoginActivity target;

  @UiThread
  public TelLoginActivity_ViewBinding(TelLoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TelLoginActivity_ViewBinding(TelLoginActivity target, View source) {
    this.target = target;

    target.close = Utils.findRequiredViewAsType(source, R.id.close, "field 'close'", ImageView.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    target.ritghIcon = Utils.findRequiredViewAsType(source, R.id.ritgh_icon, "field 'ritghIcon'", ImageView.class);
    target.ritghText = Utils.findRequiredViewAsType(source, R.id.ritgh_text, "field 'ritghText'", TextView.class);
    target.telPhone = Utils.findRequiredViewAsType(source, R.id.telPhone, "field 'telPhone'", EditText.class);
    target.sendCode = Utils.findRequiredViewAsType(source, R.id.sendCode, "field 'sendCode'", TextView.class);
    target.smsCode = Utils.findRequiredViewAsType(source, R.id.msgCode, "field 'smsCode'", EditText.class);
    target.userXy = Utils.findRequiredViewAsType(source, R.id.userXy, "field 'userXy'", TextView.class);
    target.loinBut = Utils.findRequiredViewAsType(source, R.id.loinBut, "field 'loinBut'", TextView.class);
    target.passLogin = Utils.findRequiredViewAsType(source, R.id.passLogin, "field 'passLogin'", TextView.class);
    target.QQLogin = Utils.findRequiredViewAsType(source, R.id.QQLogin, "field 'QQLogin'", TextView.class);
    target.WeixinLogin = Utils.findRequiredViewAsType(source, R.id.WeixinLogin, "field 'WeixinLogin'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TelLoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.close = null;
    target.titleText = null;
    target.ritghIcon = null;
    target.ritghText = null;
    target.telPhone = null;
    target.sendCode = null;
    target.smsCode = null;
    target.userXy = null;
    target.loinBut = null;
    target.passLogin = null;
    target.QQLogin = null;
    target.WeixinLogin = null;
  }
}
