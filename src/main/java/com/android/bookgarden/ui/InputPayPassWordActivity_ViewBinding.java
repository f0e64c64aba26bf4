package com.android.bookgarden.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.android.bookgarden.R;
import com.android.bookgarden.views.InputPassWordLinearLayout;
import com.android.bookgarden.views.KeyboardPasswordLayout;

public class InputPayPassWordActivity_ViewBinding implements Unbinder {
  private InputPayPassWordActivity target;

  @UiThread
  public InputPayPassWordActivity_ViewBinding(InputPayPassWordActivity target) {
    // Binds against the window's decor view, so the content view must be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InputPayPassWordActivity_ViewBinding(InputPayPassWordActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, naming the field in
    // the message.
    target.cancel = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'cancel'", TextView.class);
    target.passLine = Utils.findRequiredViewAsType(source, R.id.passLine, "field 'passLine'", InputPassWordLinearLayout.class);
    target.next = Utils.findRequiredViewAsType(source, R.id.next, "field 'next'", TextView.class);
    target.keyboard = Utils.findRequiredViewAsType(source, R.id.keyboard, "field 'keyboard'", KeyboardPasswordLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InputPayPassWordActivity target = this.target;
    // A second unbind throws rather than silently doing nothing, because target is nulled on the
    // first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cancel = null;
    target.passLine = null;
    target.next = null;
    target.keyboard = null;
  }
}
