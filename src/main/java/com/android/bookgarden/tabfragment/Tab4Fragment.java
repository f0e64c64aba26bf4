/*
 * Profile tab that shows the signed-in user's nickname and avatar, and opens related screens from
 * a set of rows. initView wires every row to this fragment's onClick. setInfo reads the user from
 * MyApplication and the token from SpUtils, and runs on resume and whenever the tab is shown
 * again. Only the about row opens without the Utlis.isLogin check.
 */
package com.android.bookgarden.tabfragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.android.bookgarden.MyApplication;
import com.android.bookgarden.R;
import com.android.bookgarden.base.BaseFragment;
import com.android.bookgarden.bean.UserInfo;
import com.android.bookgarden.ui.AboutActivity;
import com.android.bookgarden.ui.CollectionActivity;
import com.android.bookgarden.ui.FamilyEducationFundUI;
import com.android.bookgarden.ui.FeedbackActivity;
import com.android.bookgarden.ui.LeanBookAcitity;
import com.android.bookgarden.ui.MsgNotifyListActivity;
import com.android.bookgarden.ui.MyCodeActivity;
import com.android.bookgarden.ui.PersonInfoActivity;
import com.android.bookgarden.utli.SpUtils;
import com.android.bookgarden.utli.Utlis;
import com.android.bookgarden.views.CircleImageView;
import com.bumptech.glide.Glide;

/**
 * 我的
 */
public class Tab4Fragment extends BaseFragment implements View.OnClickListener {
    @BindView(R.id.headLayout)
    LinearLayout headLayout;
    @BindView(R.id.headImg)
    CircleImageView headImg;
    @BindView(R.id.nickname)
    TextView nickname;
    @BindView(R.id.collectionLayout)
    RelativeLayout collectionLayout;
    @BindView(R.id.msgLayout)
    RelativeLayout msgLayout;
    @BindView(R.id.leanBookLayout)
    RelativeLayout leanBookLayout;
    @BindView(R.id.fundLayout)
    RelativeLayout fundLayout;
    @BindView(R.id.myCodeLayout)
    RelativeLayout myCodeLayout;
    @BindView(R.id.feedbackLayout)
    RelativeLayout feedbackLayout;
    @BindView(R.id.aboutLayout)
    RelativeLayout aboutLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab4;
    }

    @Override
    protected void initView() {
        headLayout.setOnClickListener(this);
        collectionLayout.setOnClickListener(this);
        msgLayout.setOnClickListener(this);
        leanBookLayout.setOnClickListener(this);
        fundLayout.setOnClickListener(this);
        myCodeLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes each time the fragment resumes, for example when coming back from a screen it
        // opened.
        setInfo();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // MainActivity 切换标签只是 hide/show，不走 onResume
        if (!hidden) {
            setInfo();
        }
    }

    private void setInfo() {
        // Read fresh on each call, so a sign-in or sign-out made elsewhere shows the next time
        // setInfo runs.
        UserInfo userInfo = MyApplication.getInstance().userInfo;
        String token = SpUtils.getInstance().getString(getActivity(), "token", "");
        // Needs both a non-empty token and a user object; if either is missing, the sign-in prompt
        // and default avatar are shown.
        if (TextUtils.isEmpty(token) || userInfo == null) {
            nickname.setText("登录/注册");
            headImg.setImageResource(R.mipmap.user_pic);
            return;
        }
        // The empty-string prefix makes a null nickname display as the text null.
        nickname.setText("" + userInfo.getNickname());
        // Placeholder and error both use the default avatar, so a slow or failed load shows the
        // same picture as the signed-out state.
        Glide.with(this).load("" + userInfo.getHeader()).placeholder(R.mipmap.user_pic)
                .error(R.mipmap.user_pic).dontAnimate().centerCrop().into(headImg);
    }

    @Override
    public void onClick(View v) {
        // 关于我们不需要登录，其余都要先有 token
        if (v.getId() == R.id.aboutLayout) {
            startActivity(AboutActivity.class);
            return;
        }
        // A true result from Utlis.isLogin ends the handler before any of the rows below opens.
        if (Utlis.isLogin(getActivity())) {
            return;
        }
        // Each remaining row id opens its own screen, and an id not listed does nothing.
        switch (v.getId()) {
            case R.id.headLayout:
                startActivity(PersonInfoActivity.class);
                break;
            case R.id.collectionLayout:
                startActivity(CollectionActivity.class);
                break;
            case R.id.msgLayout:
                startActivity(MsgNotifyListActivity.class);
                break;
            case R.id.leanBookLayout:
                startActivity(LeanBookAcitity.class);
                break;
            case R.id.fundLayout:
                startActivity(FamilyEducationFundUI.class);
                break;
            case R.id.myCodeLayout:
                startActivity(MyCodeActivity.class);
                break;
            case R.id.feedbackLayout:
                startActivity(FeedbackActivity.class);
                break;
        }
    }
}
