package com.android.bookgarden.tabfragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.android.bookgarden.R;
import com.android.bookgarden.views.PagerSlidingTabStrip;

public class TestIndexFragment_ViewBinding implements Unbinder {
  private TestIndexFragment target;

  @UiThread
  public TestIndexFragment_ViewBinding(TestIndexFragment target, View source) {
    this.target = target;

    target.searchLayout = Utils.findRequiredViewAsType(source, R.id.searchLayout, "field 'searchLayout'", LinearLayout.class);
    target.myInterest = Utils.findRequiredViewAsType(source, R.id.myInterest, "field 'myInterest'", ImageView.class);
    target.mPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mPager'", ViewPager.class);
    target.mStrip = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mStrip'", PagerSlidingTabStrip.class);
      target.scanBut = Utils.findRequiredViewAsType(source, R.id.scanBut, "field 'scanBut'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TestIndexFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchLayout = null;
    target.myInterest = null;
    target.mPager = null;
    target.mStrip = null;
    target.scanBut = null;
  }
}
