/*
 * Hosts the app's two bottom tabs and, on start, sends two requests: one for a list of SmsMode
 * records and one for the latest app version. Responses arrive in returnData, which posts them to
 * the handler under their urlCode, so parsing and UI work run in handleMessage on the main thread.
 * Code 1001 replaces the stored SmsMode table, and 1002 compares version codes and may open an
 * update dialog. The radio group drives showFragment, which keeps both fragments attached and only
 * hides and shows them. A second back press within two seconds ends the process.
 */
package com.android.bookgarden;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.android.bookgarden.base.BaseActivity;
import com.android.bookgarden.bean.DataBean;
import com.android.bookgarden.bean.HomeAdvBean;
import com.android.bookgarden.bean.SmsMode;
import com.android.bookgarden.bean.VersionBean;
import com.android.bookgarden.constract.RealtConstract;
import com.android.bookgarden.db.XutilsDataDao;
import com.android.bookgarden.network.HttpType;
import com.android.bookgarden.persenter.BasePersenter;
import com.android.bookgarden.tabfragment.Tab4Fragment;
import com.android.bookgarden.tabfragment.TestIndexFragment;
import com.android.bookgarden.utli.DownLoadApp;
import com.android.bookgarden.utli.JsonUitl;
import com.android.bookgarden.utli.LogUtil;
import com.android.bookgarden.utli.SpUtils;
import com.android.bookgarden.utli.Utlis;
import com.android.bookgarden.views.BaseDialog;
import com.android.bookgarden.views.LoadingDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MainActivity extends BaseActivity implements RealtConstract.View {
    /**
     * Set to the latest instance in init; nothing in this class clears it.
     */
    public static MainActivity mainActivity;
    @BindView(R.id.fragment)
    FrameLayout fragment;

    @BindView(R.id.tab1)
    RadioButton tab1;
    @BindView(R.id.tab4)
    RadioButton tab4;

    @BindView(R.id.mHomeRadioGroup)
    RadioGroup mHomeRadioGroup;
    private FragmentManager fm;

    private TestIndexFragment tab1Fragment;
    private Tab4Fragment tab4Fragment;

    private Fragment currentFragment;
    /**
     * Saved login token, an empty string when none is stored; read in init and again in every
     * onResume.
     */
    public String token;
    /**
     * Time of the last back press that showed the exit hint; it starts at 0, so the first press
     * shows the hint.
     */
    private long mExitTime;

    private List<SmsMode> modeList;
    private XutilsDataDao dataDao;

    private RealtConstract.Presenter presenter;

    private VersionBean versionBean;
    BaseDialog baseDialog;

    /**
     * Created with the activity on the main thread; msg.what carries the request's urlCode and
     * msg.obj the raw response string.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String data = (String) msg.obj;
            switch (msg.what) {
                case 1001:
                    // Request 1001: a null wrapper gets a failure toast and stops here.
                    final DataBean bean = Utlis.getDataBean(data);
                    if (bean == null) {
                        showToast("获取列表失败");
                        return;
                    }
                    if (bean.getCode() == 200) {
                        modeList = JsonUitl.stringToList(bean.getData(), SmsMode.class);
                        // Only a non-empty list replaces the stored table, deleting before
                        // inserting; an empty or null list leaves the stored rows untouched.
                        if (modeList != null && modeList.size() > 0) {
                            dataDao.deleteTable(SmsMode.class);
                            dataDao.insert(modeList);
                        } else return;
                    } else {
                        // Non-200 codes show the server's message; appending an empty string turns
                        // a null message into the text null instead of throwing.
                        showToast(bean.getMessage() + "");
                    }
                    break;
                case 1002:
                    final DataBean versionData = Utlis.getDataBean(data);
                    // Request 1002: on a null wrapper or a non-200 code the version check is
                    // skipped without any toast.
                    if (versionData == null) return;
                    if (versionData.getCode() == 200) {
                        versionBean = JsonUitl.stringToObject(versionData.getData(), VersionBean.class);
                        if (versionBean != null) {
                            int latestCode = versionBean.getVersioncode();
                            int installedCode = Utlis.getVersionCode(MainActivity.this);
                            // The dialog opens only when the server's code is strictly higher:
                            // latest 12 against installed 11 opens it, but 11 against 11 does not.
                            if (latestCode > installedCode) {
                                versionDialog();
                            }
                        }
                    }
                    break;
            }

        }

    };

    /**
     * Returns the list passed in through the adv intent extra; it is null if the extra was absent
     * or if init has not run yet.
     */
    public List<HomeAdvBean> getAdvData() {
        return advList;
    }

    private ArrayList<HomeAdvBean> advList;

    @Override
    protected void onResume() {
        super.onResume();
        // 从登录页回来时取新保存的 token
        token = SpUtils.getInstance().getString(this, "token", "");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void onRequestPermissions(String action, boolean isGrant) {
    }

    @Override
    protected void initView() {
        // The DAO must exist before the requests go out, because the 1001 handler case writes
        // through it.
        dataDao = XutilsDataDao.getInstance(this);
        presenter = new BasePersenter(this, this);
        // The cast selects the Map overload of loadData over the String one; a bare null would be
        // ambiguous between them.
        presenter.loadData((Map<String, String>) null, "", "https://api.readingroom.example/api/v1/sms/descsmskey", 1001);
        presenter.loadDataHeader(null, "", "https://api.readingroom.example/api/v1/version/latest/1", 1002, Utlis.getHeadler(this), HttpType.GET);
        init();
    }

    public void init() {
        advList = (ArrayList<HomeAdvBean>) getIntent().getSerializableExtra("adv");
        mainActivity = this;
        token = SpUtils.getInstance().getString(this, "token", "");
        setStates("#ffffff");
        fm = getSupportFragmentManager();
        tab1Fragment = new TestIndexFragment();
        tab4Fragment = new Tab4Fragment();
        // Adds the first tab's fragment and makes it the current one.
        setSelected(0);
        // The listener is attached only after this check, so checking tab1 here does not run
        // setSelected a second time.
        mHomeRadioGroup.check(R.id.tab1);
        mHomeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.tab1:
                        setSelected(0);
                        break;
                    case R.id.tab4:
                        setSelected(1);
                        break;
                }
            }
        });

    }

    /**
     * Maps a tab index to its fragment: 0 is the first tab and 1 the second; any other value does
     * nothing.
     */
    private void setSelected(int position) {
        switch (position) {
            case 0:
                showFragment(tab1Fragment);
                break;
            case 1:
                showFragment(tab4Fragment);
                break;
            default:
                break;
        }
    }

    /**
     * Fragments are never removed. The first time a fragment is shown it is added, hiding the
     * current one if there is one; afterwards it is only unhidden, so each tab keeps its state. In
     * the else branch currentFragment is non-null, because any added fragment became current when
     * it was added.
     */
    private void showFragment(Fragment fragment) {
        FragmentTransaction transaction = fm.beginTransaction();
        if (!fragment.isAdded()) {
            if (currentFragment != null) {
                transaction.hide(currentFragment).add(R.id.fragment, fragment);
            } else {
                transaction.add(R.id.fragment, fragment);
            }
        } else {
            transaction.hide(currentFragment).show(fragment);
        }
        currentFragment = fragment;
        transaction.commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Trace: a press at 10000 ms with mExitTime at 0 shows the hint and stores 10000. A
            // press at 11500, 1500 ms later, exits; a press at 12500 would show the hint again.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                System.exit(0);
            }
            // Back is always consumed here, so it never reaches the default handling in super.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void returnData(String data, int urlCode) {
        LogUtil.e("返回数据", "" + data);
        // An empty response returns here, so neither the progress dialog nor the handler is
        // touched.
        if (TextUtils.isEmpty(data)) return;
        LoadingDialog.hideProgress();
        // The urlCode becomes msg.what, which selects the case in handleMessage.
        handler.obtainMessage(urlCode, data).sendToTarget();
    }

    @Override
    public void LoadError(String error, int urlCode) {
        // Every request gets the same toast; error and urlCode are not shown.
        showToast("请求失败");
        LoadingDialog.hideProgress();
    }

    /**
     * Builds the update dialog from update_app_view. Confirm starts a download from versionBean's
     * path and shows its progress; cancel dismisses the dialog.
     */
    private void versionDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.update_app_view, null);
        TextView content = view.findViewById(R.id.content);
        TextView sure = view.findViewById(R.id.sure);
        TextView cancel = view.findViewById(R.id.cancel);
        if (versionBean != null) {
            content.setText(Html.fromHtml(versionBean.getContent()));
        }
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownLoadApp loadApp = new DownLoadApp(versionBean.getPath(), null, MainActivity.this);
                loadApp.showDownLoadProgress();
                loadApp.start();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baseDialog.dismiss();
            }
        });
        // baseDialog is assigned before the dialog can be clicked, so the cancel listener, which
        // reads the field at click time, finds it set.
        baseDialog = new BaseDialog(this, view);
        baseDialog.showDialog();
    }

}
