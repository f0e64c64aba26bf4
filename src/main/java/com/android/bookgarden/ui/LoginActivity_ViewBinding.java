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

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    target.close = Utils.findRequiredViewAsType(source, R.id.close, "field 'close'", ImageView.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    target.ritghIcon = Utils.findRequiredViewAsType(source, R.id.ritgh_icon, "field 'ritghIcon'", ImageView.class);
    target.ritghText = Utils.findRequiredViewAsType(source, R.id.ritgh_text, "field 'ritghText'", TextView.class);
    target.telPhone = Utils.findRequiredViewAsType(source, R.id.telPhone, "field 'telPhone'", EditText.class);
    target.passWord = Utils.findRequiredViewAsType(source, R.id.passWord, "field 'passWord'", EditText.class);
    target.lookPass = Utils.findRequiredViewAsType(source, R.id.lookPass, "field 'lookPass'", CheckBox.class);
    target.userXy = Utils.findRequiredViewAsType(source, R.id.userXy, "field 'userXy'", TextView.class);
    target.loinBut = Utils.findRequiredViewAsType(source, R.id.loinBut, "field 'loinBut'", TextView.class);
    target.phoneLogin = Utils.findRequiredViewAsType(source, R.id.phoneLogin, "field 'phoneLogin'", TextView.class);
    target.goRegister = Utils.findRequiredViewAsType(source, R.id.goRegister, "field 'goRegister'", TextView.class);
    target.QQLogin = Utils.findRequiredViewAsType(source, R.id.QQLogin, "field 'QQLogin'", TextView.class);
    target.WeixinLogin = Utils.findRequiredViewAsType(source, R.id.WeixinLogin, "field 'WeixinLogin'", TextView.class);
    target.fundPass = Utils.findRequiredViewAsType(source, R.id.fundPass, "field 'fundPass'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.close = null;
    target.titleText = null;
    target.ritghIcon = null;
    target.ritghText = null;
    target.telPhone = null;
    target.passWord = null;
    target.lookPass = null;
    target.userXy = null;
    target.loinBut = null;
    target.phoneLogin = null;
    target.goRegister = null;
    target.QQLogin = null;
    target.WeixinLogin = null;
    target.fundPass = null;
  }
}
