/*
 * Base for fragments that supply a layout id and an initView step. onCreateView inflates the
 * layout, binds the ButterKnife fields and then runs initView. Helpers start an activity with
 * optional extras and show short toasts.
 */
package com.android.bookgarden.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base fragment: inflates getLayoutId, binds views into unbinder, then calls initView.
 */
public abstract class BaseFragment extends Fragment {

    protected Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // Binding comes before initView so that subclasses can use their @BindView fields there.
        unbinder = ButterKnife.bind(this, view);
        initView();
        return view;
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    public void startActivity(Class<?> cls) {
        startActivity(cls, null);
    }

    public void startActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(getActivity(), cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    protected void showToast(String msg) {
        // The empty-string prefix makes a null message display as the text null instead of
        // throwing.
        Toast.makeText(getActivity(), "" + msg, Toast.LENGTH_SHORT).show();
    }
}
