/*
 * Shows and edits the signed-in user's profile from the shared MyApplication userInfo, which a
 * code 1001 request loads on creation. Gender and birthday edits post requests with codes 1002 and
 * 1003. A new avatar goes through a storage permission check, picking or camera capture, cropping,
 * a multipart upload in saveHead, and then a code 1004 request. Every presenter reply reaches
 * returnData, which forwards it through handler to be dispatched by code. Successful edits trigger
 * a fresh 1001 fetch, whose result replaces userInfo, is stored under "userinfo" and is redrawn by
 * setInfo.
 */
package com.android.bookgarden.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.android.bookgarden.MainActivity;
import com.android.bookgarden.MyApplication;
import com.android.bookgarden.R;
import com.android.bookgarden.apis.Apis;
import com.android.bookgarden.base.BaseActivity;
import com.android.bookgarden.bean.DataBean;
import com.android.bookgarden.bean.UserInfo;
import com.android.bookgarden.constract.RealtConstract;
import com.android.bookgarden.network.HttpType;
import com.android.bookgarden.persenter.BasePersenter;
import com.android.bookgarden.utli.ImageUtlis;
import com.android.bookgarden.utli.IntentUtil;
import com.android.bookgarden.utli.JsonUitl;
import com.android.bookgarden.utli.LogUtil;
import com.android.bookgarden.utli.SpUtils;
import com.android.bookgarden.utli.UriUtil;
import com.android.bookgarden.utli.Utlis;
import com.android.bookgarden.views.CircleImageView;
import com.android.bookgarden.views.LoadingDialog;
import com.android.bookgarden.views.SelectPicDialog;
import com.bumptech.glide.Glide;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.feezu.liuli.timeselector.TimeSelector;

public class PersonInfoActivity extends BaseActivity implements View.OnClickListener, SelectPicDialog.DialogCallBack, RealtConstract.View{
    /**
     * These are request codes for onActivityResult. The camera permission request uses the
     * separate code 10001.
     */
    private static final int REQUEST_PICK_PICTURE = 10002;
    private static final int REQUEST_TAKE_PHOTO = 10003;
    private static final int REQUEST_CROP_IMAGE = 10004;
    /**
     * Shared by openCamera and both onActivityResult branches: capture and pick both target the
     * same tmp.jpeg file, and avatarUri is the URI the crop branch later reads back.
     */
    private File avatarFile;
    private Uri avatarUri;

    @BindView(R.id.headImg)
    CircleImageView headImg;
    @BindView(R.id.nicknameLayout)
    RelativeLayout nicknameLayout;
    @BindView(R.id.sexLayout)
    RelativeLayout sexLayout;
    @BindView(R.id.birthdayLayout)
    RelativeLayout birthdayLayout;
    @BindView(R.id.cityLayout)
    RelativeLayout cityLayout;
    @BindView(R.id.changeLoginPass)
    RelativeLayout changeLoginPass;
    @BindView(R.id.payPassLayout)
    RelativeLayout payPassLayout;
    @BindView(R.id.close)
    ImageView close;
    @BindView(R.id.exit)
    TextView exit;
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.ritgh_text)
    TextView ritghText;
    @BindView(R.id.ritgh_icon)
    ImageView ritghIcon;
    @BindView(R.id.nickname)
    TextView nickname;
    @BindView(R.id.sex)
    TextView sex;
    @BindView(R.id.city)
    TextView city;
    @BindView(R.id.birthday)
    TextView birthday;

    private SelectPicDialog selectPicDialog;
    private SelectPicDialog selectSexDialog;
    private RealtConstract.Presenter presenter;
    private TimeSelector timeSelector;
    /**
     * Set to this in initView, so other code can reach the running instance.
     */
    public static  PersonInfoActivity personInfoActivity;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_info;
    }

    @Override
    protected void initView() {
        personInfoActivity=this;
        // Passing this as the view routes replies back into returnData and LoadError.
        presenter=new BasePersenter(this,this);
        titleText.setText("修改个人资料");
        close.setOnClickListener(this);
        cityLayout.setOnClickListener(this);
        changeLoginPass.setOnClickListener(this);
        birthdayLayout.setOnClickListener(this);
        headImg.setOnClickListener(this);
        nicknameLayout.setOnClickListener(this);
        payPassLayout.setOnClickListener(this);
        sexLayout.setOnClickListener(this);
        exit.setOnClickListener(this);

        timeSelector=new TimeSelector(this, new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {
                // The first ten characters of the picked time, its yyyy-MM-dd part, are both shown
                // and sent as the birthday with code 1003.
                birthday.setText(time.substring(0,10));
                Map<String, String> map=new HashMap<>();
                map.put("birthday",time.substring(0,10));
                LoadingDialog.showMassge(PersonInfoActivity.this,"修改中...");
                presenter.loadDataGetHeader(map,"", "https://api.app-backend.example/api/v1/user/updatebirthday",1003, Utlis.getHeadler(PersonInfoActivity.this));
            }
        },"1766-10-30 11:00",new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));

        timeSelector.setMode(TimeSelector.MODE.YMD);

        // The loading dialog opened here is closed either in handler case 1001 or in LoadError.
        LoadingDialog.showMassge(this,"获取信息...");
        presenter.loadDataHeader(null,"","https://api.app-backend.example/api/v1/user/userinfo",1001, Utlis.getHeadler(this), HttpType.GET);
    }

    @Override
    public void onRequestPermissions(String name, boolean isSucess) {
        // Reached after the storage permission check started by a tap on the avatar. Only a
        // granted result opens the picture source dialog; a refusal does nothing here.
        if (isSucess){
            setSelImg();
        }
    }

    @Override
    protected void onResume() {
        // Rereads the shared userInfo every time this screen comes back to the front, so values
        // changed while a screen opened from onClick was showing appear here.
        super.onResume();
        setInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.headImg:
                // Storage access is requested first, and the outcome arrives in
                // onRequestPermissions under the tag "1".
                checkSelfPermissions("1",new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE});
                break;
            case R.id.nicknameLayout:
                startActivity(EditNicknameUI.class);
                break;
            case R.id.sexLayout:
                setSex();
                break;
            case R.id.birthdayLayout:
                timeSelector.show();
                break;
            case R.id.cityLayout:
                startActivity(InputCityActivity.class);
                break;
            case R.id.changeLoginPass:
                startActivity(ChangePassActivity.class);
                break;
            case R.id.payPassLayout:
                startActivity(InputPayPassWordActivity.class);
                break;
            case R.id.exit:
                MyApplication.getInstance().userInfo=null;
                SpUtils.getInstance().save(this,"token","");
                MainActivity.mainActivity.token="";
                finish();
                break;
            case R.id.close:
                finish();
                break;
        }
    }

    private void setSelImg(){
        // The layout is inflated on every call, but only the first call uses it; later calls reuse
        // the dialog built then.
        View view= LayoutInflater.from(this).inflate(R.layout.send_circle_select,null);
        if (selectPicDialog==null) {
            selectPicDialog = new SelectPicDialog(this, R.style.CustomDialog, view, new SelectPicDialog.DialogCallBack() {
                @Override
                public void selectPic(int postion) {
                    // Position 1 opens the gallery picker. Any other position uses the camera, or
                    // asks for CAMERA with request code 10001 when it is not yet granted; the
                    // answer comes back in onRequestPermissionsResult.
                    if (postion == 1) {

                        Intent pickingPictureIntent = IntentUtil.getIntentOfPickingPicture();
                        // With no app to handle the intent nothing starts, and no result ever
                        // comes back.
                        if (pickingPictureIntent.resolveActivity(getPackageManager()) != null) {
                            startActivityForResult(pickingPictureIntent, REQUEST_PICK_PICTURE);
                        }
                    } else {
                        if (UriUtil.checkPermissionGranted(PersonInfoActivity.this, Manifest.permission.CAMERA)) {
                            openCamera();
                        } else if (UriUtil.requireSDKInt(Build.VERSION_CODES.M)) {
                            //requires permissions request for android 6.0 or above.
                            requestPermissions(new String[]{Manifest.permission.CAMERA}, 10001);
                        } else {
                            Toast.makeText(PersonInfoActivity.this, "请开启相机权限", Toast.LENGTH_SHORT).show();
                        }
                    }
                    // The dialog closes after every choice, including when the camera branch only
                    // shows a toast.
                    selectPicDialog.dismiss();
                }
            });
        }
        selectPicDialog.show();
    }
    private void setSex(){
        // The dialog is built on first use and then reused, so later taps run the same callback.
        if (selectSexDialog==null){
            View view= LayoutInflater.from(this).inflate(R.layout.select_sex_dialog,null);
            selectSexDialog=new SelectPicDialog(this, R.style.CustomDialog, view, new SelectPicDialog.DialogCallBack() {
                @Override
                public void selectPic(int postion) {
                    if (postion==1){
                        sex.setText("男");
                    }else {
                        sex.setText("女");
                    }
                    selectSexDialog.dismiss();
                    Map<String,String> map=new HashMap<>();
                    // The gender code is read back from the label just set: the position-1 label
                    // sends "1" and the other sends "0", the same values setInfo maps from
                    // getGender().
                    if (sex.getText().toString().equals("男")){
                        map.put("gender","1");
                    }else {
                        map.put("gender","0");
                    }
                    LoadingDialog.showMassge(PersonInfoActivity.this,"修改中...");
                    presenter.loadDataGetHeader(map,"","https://api.app-backend.example/api/v1/user/updategender",1002, Utlis.getHeadler(PersonInfoActivity.this));
                }
            });
        }
        selectSexDialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the camera request 10001 is handled here. A granted first result opens the camera;
        // anything else, including an empty result array, shows the refusal toast.
        switch (requestCode) {
            case 10001:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                } else {
                    Toast.makeText(this, "相机权限已被拒绝", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
    /**
     * Starts the cropper on sourceUri; the REQUEST_CROP_IMAGE branch then reads the cropped
     * picture from avatarUri.
     */
    private void cropImage(Uri sourceUri) {
        Intent croppingImageIntent = IntentUtil.getIntentOfCroppingImage(this, sourceUri);
        if (croppingImageIntent.resolveActivity(this.getPackageManager()) != null) {
            this.startActivityForResult(croppingImageIntent, REQUEST_CROP_IMAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result is ignored for all three requests.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_TAKE_PHOTO) {
                // The camera app wrote the photo into avatarFile through the FileProvider URI
                // passed in openCamera, and that file's content URI becomes the crop source.
                avatarUri = UriUtil.getUriFromFileProvider(avatarFile);
                cropImage(avatarUri);
            } else if (requestCode == REQUEST_PICK_PICTURE) {
                if (data != null && data.getData() != null) {
                    // The picked image is copied into the same tmp.jpeg the camera uses, so both
                    // sources reach the cropper in the same way.
                    String mTempPhotoPath = Environment.getExternalStorageDirectory() + File.separator + "tmp.jpeg";
                    avatarFile = new File(mTempPhotoPath);
                    avatarUri = UriUtil.copy(this, data.getData(), avatarFile);
                    cropImage(avatarUri);
                }

            } else if (requestCode == REQUEST_CROP_IMAGE) {
                //获取裁剪后的图片保存至本地
                try {
                    // An IOException here is only printed, so the avatar stays unchanged and
                    // nothing is uploaded.
                    InputStream cropStream = this.getContentResolver().openInputStream(avatarUri);
                    Bitmap cropBitmap = BitmapFactory.decodeStream(cropStream);
                    cropStream.close();
                    ImageUtlis.saveImg(cropBitmap,"head.png",this);
                    headImg.setImageBitmap(cropBitmap);
                    // The uploaded file is head.png inside a fixed folder under the
                    // EXTERNAL_STORAGE directory. saveHead posts it and, on success, chains the
                    // code 1004 request.
                    String sdcardPath=System.getenv("EXTERNAL_STORAGE");
                    String headPath=sdcardPath+"/邻家学苑/head.png";
                    saveHead("https://manager.app-backend.example/upload/uploadimg/header/false",new File(headPath),this);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    private void openCamera() {
        if (hasCamera()) {
            Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            String mTempPhotoPath = Environment.getExternalStorageDirectory() + File.separator + "tmp.jpeg";
            avatarFile = new File(mTempPhotoPath);
            // The authority is the package name plus ".file_provider". FileProvider throws if no
            // provider is declared with that authority.
            Uri fileUri = FileProvider.getUriForFile(this,getApplicationContext().getPackageName()+
                    ".file_provider",avatarFile);
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            startActivityForResult(captureIntent, REQUEST_TAKE_PHOTO);
        }
    }
    public boolean hasCamera() {
        PackageManager packageManager = getPackageManager();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // An empty list makes openCamera return without doing anything.
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }


    @Override
    public void selectPic(int postion) {

    }

    @Override
    public void returnData(String data, int urlCode) {
        // Empty replies are dropped. The rest are posted to handler with the request code as what,
        // so each reply runs on the UI thread where the activity created handler.
        if (TextUtils.isEmpty(data)){
            return;
        }
        handler.obtainMessage(urlCode,data).sendToTarget();

    }

    @Override
    public void LoadError(String error, int urlCode) {
        // Any failed request, whatever its code, shows the same toast and closes the loading
        // dialog.
        showToast("请求失败");
        LoadingDialog.hideProgress();
    }

    private void setInfo(){
        // Nothing is shown until userInfo has been loaded.
        if (MyApplication.getInstance().userInfo==null){
           return;
        }
        nickname.setText(""+MyApplication.getInstance().userInfo.getNickname());
        // Codes 0 and 1 choose the two labels, and 3 sets only a hint. Any other value leaves the
        // current text as it is.
        if (MyApplication.getInstance().userInfo.getGender()==0){
            sex.setText("女");
        }else if (MyApplication.getInstance().userInfo.getGender()==1){
            sex.setText("男");
        }else if (MyApplication.getInstance().userInfo.getGender()==3){
            sex.setHint("未设置");
        }
        // fulladdr is treated as a comma-separated list, and only its last part is shown, so
        // "A,B,C" shows "C". A null or empty value leaves the city text unchanged.
        String cityStr=(String) MyApplication.getInstance().userInfo.getFulladdr();
        if (!TextUtils.isEmpty(cityStr)){
            String[] strings=cityStr.split(",");
            if (strings.length>0){
                city.setText(strings[strings.length-1]);
            }
        }
        // Prefixing with "" turns a null header into the text "null" instead of passing null. The
        // user_pic image serves as both placeholder and error image.
        Glide.with(this).load(""+MyApplication.getInstance().userInfo.getHeader()).placeholder(R.mipmap.user_pic)
                .error(R.mipmap.user_pic).dontAnimate().centerCrop()
                .into(headImg);
        // The birthday is handled last because its null check returns early, and every field above
        // has already been filled by then.
        if (MyApplication.getInstance().userInfo.getBirthday()==null){
            return;
        }
        System.out.println(MyApplication.getInstance().userInfo);
        // The stored timestamp is converted to a date string, and only its first ten characters
        // are shown.
        String birthStr= Utlis.stampToDate(MyApplication.getInstance().userInfo.getBirthday());
        birthday.setText(""+birthStr.substring(0,10));
    }

    /**
     * Codes used: 1001 is user info, 1002 gender, 1003 birthday and 1004 avatar URL.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String data=(String)msg.obj;
            switch (msg.what){
                case 1001:
                    LoadingDialog.hideProgress();
                    if (TextUtils.isEmpty(data)){
                        return;
                    }
                    DataBean dataBean= Utlis.getDataBean(data);
                    // Only code 200 replaces the shared userInfo, stores the raw data under
                    // "userinfo" and redraws the screen. Other codes show the server message and
                    // keep the old data.
                    if (dataBean.getCode()==200){
                        MyApplication.getInstance().userInfo=JsonUitl.stringToObject(dataBean.getData(),UserInfo.class);
                        SpUtils.getInstance().save(PersonInfoActivity.this,"userinfo",""+dataBean.getData());
                        setInfo();
                    }else {
                        showToast(dataBean.getMessage());
                    }
                    break;
                case 1002:
                case 1003:
                case 1004:
                    LoadingDialog.hideProgress();
                    DataBean updateBean=Utlis.getDataBean(data);
                    showToast(updateBean.getMessage());
                    // 性别、生日、头像改好后重新取用户信息，此页和“我的”才显示新值
                    if (updateBean.getCode()==200){
                        presenter.loadDataHeader(null,"",Apis.GET_USERINFO,1001, Utlis.getHeadler(PersonInfoActivity.this), HttpType.GET);
                    }
                    break;
            }

        }
    };

    /**
     * Posts the file as the multipart field "uploadimg", with the auth headers and the context as
     * the request tag. On code 200 the response data is sent as headerurl with code 1004, whose
     * handler later fetches user info again. Other codes and transport errors show a toast and
     * close the loading dialog.
     */
    public void saveHead(String url, File file, final Context context){
        OkGo.<String>post(url)
                .headers(Utlis.getHeadler(context))
                .tag(context)
                .params("uploadimg",file)
                .isMultipart(true)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtil.e("返回数据---",""+response.body());
                        DataBean dataBean=Utlis.getDataBean(response.body());
                        if (dataBean.getCode()==200){
                            Map<String, String> map=new HashMap<>();
                            map.put("headerurl",dataBean.getData());
                            presenter.loadDataGetHeader(map,"", "https://api.app-backend.example/api/v1/user/updateheaderurl",1004, Utlis.getHeadler(PersonInfoActivity.this));
                        }else {
                            showToast(dataBean.getMessage());
                            LoadingDialog.hideProgress();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        LogUtil.e("上传失败---",""+response.body());
                        showToast("上传失败");
                        LoadingDialog.hideProgress();
                    }
                });
    }
}
