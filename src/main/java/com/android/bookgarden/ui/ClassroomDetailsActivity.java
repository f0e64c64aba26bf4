/*
 * Shows one classroom from the HomeDataBean passed under the intent extra "bean". It fills the
 * name, address and learner count, shows a banner of its image URLs loaded with Glide, and offers
 * two tabs. One tab is a KeTangFragment built from the course description, the other a
 * JiaoshiFragment built from the id. The heart icon sends an add-collection POST with code 1001,
 * using the token held by MainActivity, but only while the bean is not yet collected. The response
 * goes through returnData into the handler, which marks the bean collected and fills the heart on
 * code 200.
 */
package com.android.bookgarden.ui;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.android.bookgarden.MainActivity;
import com.android.bookgarden.R;
import com.android.bookgarden.base.BaseActivity;
import com.android.bookgarden.bean.DataBean;
import com.android.bookgarden.bean.HomeDataBean;
import com.android.bookgarden.constract.RealtConstract;
import com.android.bookgarden.network.HttpType;
import com.android.bookgarden.persenter.BasePersenter;
import com.android.bookgarden.tabfragment.JiaoshiFragment;
import com.android.bookgarden.tabfragment.KeTangFragment;
import com.android.bookgarden.utli.LogUtil;
import com.android.bookgarden.utli.Utlis;
import com.android.bookgarden.views.LoadingDialog;
import com.bumptech.glide.Glide;
import com.lzy.okgo.model.HttpHeaders;

import java.util.List;

/**
 * 课堂详情
 */
public class ClassroomDetailsActivity extends BaseActivity implements View.OnClickListener, RealtConstract.View {

    @BindView(R.id.close)
    ImageView close;
    @BindView(R.id.shareIcon)
    ImageView shareIcon;
    @BindView(R.id.ritgh_icon)
    ImageView ritghIcon;
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.kcjsText)
    TextView kcjsText;
    @BindView(R.id.jslbText)
    TextView jslbText;
    @BindView(R.id.view1)
    View view1;
    @BindView(R.id.view2)
    View view2;
    @BindView(R.id.fragment)
    FrameLayout fragment;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.locationCity)
    TextView locationCity;
    @BindView(R.id.mbgabanner)
    BGABanner mbgabanner;
    /**
     * fm and currentFragment are used together by showFragment. currentFragment is the one to hide
     * on the next switch.
     */
    private FragmentManager fm;
    private Fragment currentFragment;
    private KeTangFragment keTangFragment;
    private JiaoshiFragment jiaoshiFragment;
    /**
     * The bean received through the intent; the handler updates its collected flag after a
     * successful request.
     */
    private HomeDataBean bean;
    @BindView(R.id.recycler)
    RecyclerView recycler;
    private RealtConstract.Presenter presenter;
    List<String> images;
    @BindView(R.id.onlineNum)
    TextView onlineNum;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_classroom_details;
    }

    @Override
    protected void initView() {
        // The extra must hold the bean before the next lines, because the teacher fragment is
        // built from its id right away.
        bean = (HomeDataBean) getIntent().getSerializableExtra("bean");
        fm = getSupportFragmentManager();
        jiaoshiFragment = JiaoshiFragment.newInstance(bean.getId());
        presenter = new BasePersenter(this, this);
        titleText.setText("课堂详情");
        close.setOnClickListener(this);
        shareIcon.setOnClickListener(this);
        ritghIcon.setOnClickListener(this);
        kcjsText.setOnClickListener(this);
        jslbText.setOnClickListener(this);
        // Matches the label color to the first tab, which setSelected(0) at the end of initView
        // shows.
        kcjsText.setTextColor(getResources().getColor(R.color.grad_text));
        if (bean != null) {

            System.out.println(bean);

            // The course fragment exists only when a bean was received; it is the first one shown.
            keTangFragment = KeTangFragment.newInstance(bean.getCoursedesc());
            locationCity.setText("" + bean.getDetailaddr());
            name.setText("" + bean.getBusinessname());
            onlineNum.setText("" + bean.getLearnnum());
            // The heart's initial state comes from the bean's collected flag.
            if (bean.isIscollect()) {
                ritghIcon.setImageResource(R.mipmap.love_on);
            } else {
                ritghIcon.setImageResource(R.mipmap.love_off);
            }

        }
        // Banner data is set only when there is an image list; the adapter below then fills each
        // page from one URL.
        if (bean != null && bean.getImgurls() != null) {
            mbgabanner.setData(bean.getImgurls(), null);
        }

        mbgabanner.setAdapter(new BGABanner.Adapter<ImageView, String>() {
            @Override
            public void fillBannerItem(BGABanner banner, ImageView itemView, String model, int position) {
                // Each URL is center-cropped into the page, with a placeholder while it loads and
                // the launcher icon if loading fails.
                Glide.with(ClassroomDetailsActivity.this)
                        .load(model)
                        .placeholder(R.mipmap.pic)
                        .error(R.mipmap.ic_launcher)
                        .dontAnimate()
                        .centerCrop()
                        .into(itemView);
            }
        });
        // Shows the course tab at startup.
        setSelected(0);
    }

    @Override
    public void onRequestPermissions(String permission, boolean isGranted) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                finish();
                break;
            case R.id.ritgh_icon:
                //收藏
                if (!bean.isIscollect()) {
                    // Only uncollected beans trigger a request; tapping the heart again after a
                    // successful collect does nothing.
                    addColleciton();
                }
                break;
            case R.id.shareIcon:
                //分享
                startActivity(ShareActivity.class);
                break;
            case R.id.kcjsText:
                // Tab switch: the active label turns black and its underline becomes visible,
                // while the other label greys out.
                kcjsText.setTextColor(getResources().getColor(R.color.blak));
                jslbText.setTextColor(getResources().getColor(R.color.grad_text));
                view1.setVisibility(View.VISIBLE);
                view2.setVisibility(View.INVISIBLE);
                setSelected(0);
                break;
            case R.id.jslbText:
                kcjsText.setTextColor(getResources().getColor(R.color.grad_text));
                jslbText.setTextColor(getResources().getColor(R.color.blak));
                view2.setVisibility(View.VISIBLE);
                view1.setVisibility(View.INVISIBLE);
                setSelected(1);
                break;
        }
    }

    /**
     * Maps 0 to the course fragment and 1 to the teacher fragment; any other value changes
     * nothing.
     */
    private void setSelected(int i) {
        switch (i) {
            case 0:
                showFragment(keTangFragment);
                break;
            case 1:
                showFragment(jiaoshiFragment);
                break;
        }
    }

    /**
     * The first time a fragment is shown, it is added to the container and the current one is
     * hidden. After that it is only shown and hidden again, never removed, so each tab keeps its
     * state. For example, at start the course tab is added; tapping tab 1 hides the course tab and
     * adds the teacher tab; tapping tab 0 hides the teacher tab and shows the course tab.
     */
    private void showFragment(Fragment target) {
        FragmentTransaction transaction = fm.beginTransaction();
        if (!target.isAdded()) {
            if (currentFragment != null) {
                transaction.hide(currentFragment).add(R.id.fragment, target);
            } else {
                transaction.add(R.id.fragment, target);
            }
        } else {
            transaction.hide(currentFragment).show(target);
        }
        // currentFragment must be updated on every switch, because the next call hides whatever it
        // points to.
        currentFragment = target;
        transaction.commit();
    }

    @Override
    public void returnData(String data, int urlCode) {
        // Every response is logged; an empty body is dropped before reaching the handler.
        LogUtil.e("返回数据", "" + data);
        if (TextUtils.isEmpty(data)) {
            return;
        }
        handler.obtainMessage(urlCode, data).sendToTarget();
    }

    @Override
    public void LoadError(String errorMsg, int urlCode) {
        // Any failed request shows one generic toast and closes the dialog.
        showToast("请求失败");
        LoadingDialog.hideProgress();
    }

    private void addColleciton() {
        LoadingDialog.showMassge(this, "收藏中...");
        HttpHeaders headers = new HttpHeaders();
        // The token comes from MainActivity's static instance, not from Utlis.getHeadler as the
        // other screens use.
        headers.put("token", MainActivity.mainActivity.token);
        // The path carries the classroom id followed by "/1"; code 1001 routes the reply to the
        // handler.
        presenter.loadDataHeader(null, "", "https://api.service.example/api/v1/collection/add/" + bean.getId() + "/1",
                1001, headers, HttpType.POST);
    }

    /**
     * Runs on the thread that constructed the activity. The local DataBean named bean hides the
     * field, so the classroom is reached through ClassroomDetailsActivity.this.bean.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String data = (String) msg.obj;
            switch (msg.what) {
                case 1001:
                    // A parse failure or missing field is caught and turned into the generic
                    // failure toast.
                    try {
                        LoadingDialog.hideProgress();
                        DataBean bean = Utlis.getDataBean(data);
                        showToast("" + bean.getMessage());
                        if (bean.getCode() == 200) {
                            // Marking the bean collected makes later heart taps skip the request.
                            ClassroomDetailsActivity.this.bean.setIscollect(true);
                            ritghIcon.setImageResource(R.mipmap.love_on);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast("请求失败");
                    }

                    break;
            }
        }
    };
}
