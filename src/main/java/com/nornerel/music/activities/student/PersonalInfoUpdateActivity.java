/*
 * Lets the logged-in user view and edit their profile one field at a time. prepareData loads the
 * cached UserBase and lookup arrays, then setViews fills the rows and shows or hides them by role.
 * Tapping a row opens a dialog, a date picker or a child activity, and each confirmed value is
 * sent on its own through Request_ykb.updateUserInfo together with roleId. After a save,
 * updateResponseHandler refetches the user's details and userDetailHandler stores them in
 * UserInfoCache and redraws the screen, so the views show what the server returned. A new avatar
 * is picked, compressed and uploaded to UpYun, and the URL it returns is then saved the same way.
 */
package com.nornerel.music.activities.student;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.loopj.android.http.RequestParams;
import com.lzy.imagepicker.bean.ImageItem;
import com.nornerel.music.R;
import com.nornerel.music.activities.common.BaseActivity;
import com.nornerel.music.base.BaseResponse;
import com.nornerel.music.base.RequestHandler;
import com.nornerel.music.beans.UserRole;
import com.nornerel.music.cache.AreaCache;
import com.nornerel.music.cache.ConfigCache;
import com.nornerel.music.cache.LoginCache;
import com.nornerel.music.cache.UserInfoCache;
import com.nornerel.music.helper.dao.City;
import com.nornerel.music.helper.dao.Province;
import com.nornerel.music.helper.dao.UserBase;
import com.nornerel.music.helper.image.ImagePickerHelper;
import com.nornerel.music.helper.image.ImageUrlUtils;
import com.nornerel.music.helper.image.compress.ImageCompress;
import com.nornerel.music.helper.upan.ImageSizeUtils;
import com.nornerel.music.helper.upan.Images;
import com.nornerel.music.network.Request_ykb;
import com.nornerel.music.network.ResponseEntity_New;
import com.nornerel.music.util.ArrayUtils;
import com.nornerel.music.util.GetAreaNameUtil;
import com.nornerel.music.util.Logger;
import com.nornerel.music.util.StringUtil;
import com.nornerel.music.widget.MaterialLoadingDialog;
import com.umeng.analytics.MobclickAgent;
import com.upyun.library.common.UploadManager;
import com.upyun.library.listener.UpCompleteListener;
import com.upyun.library.listener.UpProgressListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人信息更新
 */
@Deprecated
public class PersonalInfoUpdateActivity extends BaseActivity implements ImagePickerHelper.OnPictureChooseCallback {

    /**
     * Views bound by ButterKnife.bind in onCreate; each rl_ row is a tappable line, and its paired
     * tv_..._hint shows that field's current value.
     */
    @BindView(R.id.rl_to_user_info)
    RelativeLayout rl_to_user_info;
    @BindView(R.id.user_face_img)
    SimpleDraweeView user_face_img;
    @BindView(R.id.tv_my_role_hint)
    TextView tv_my_role_hint;
    @BindView(R.id.rl_my_role)
    RelativeLayout rl_my_role;
    @BindView(R.id.tv_my_name_hint)
    TextView tv_my_name_hint;
    @BindView(R.id.rl_my_name)
    RelativeLayout rl_my_name;
    @BindView(R.id.tv_my_sex_hint)
    TextView tv_my_sex_hint;
    @BindView(R.id.rl_my_sex)
    RelativeLayout rl_my_sex;
    @BindView(R.id.tv_phone_hint)
    TextView tv_phone_hint;
    @BindView(R.id.rl_my_phone)
    RelativeLayout rl_my_phone;
    @BindView(R.id.tv_exam_year_hint)
    TextView tv_exam_year_hint;
    @BindView(R.id.rl_exam_year)
    RelativeLayout rl_exam_year;
    @BindView(R.id.tv_exam_area_hint)
    TextView tv_exam_area_hint;
    @BindView(R.id.rl_exam_area)
    RelativeLayout rl_exam_area;
    @BindView(R.id.tv_company_hint)
    TextView tv_company_hint;
    @BindView(R.id.rl_company)
    RelativeLayout rl_company;
    @BindView(R.id.tv_major_hint)
    TextView tv_major_hint;
    @BindView(R.id.rl_major)
    RelativeLayout rl_major;
    @BindView(R.id.tv_self_introduce_hint)
    TextView tv_self_introduce_hint;
    @BindView(R.id.rl_self_introduce)
    RelativeLayout rl_self_introduce;
    @BindView(R.id.iv_title_return)
    ImageView iv_title_return;
    @BindView(R.id.tv_title_name)
    TextView tv_title_name;
    @BindView(R.id.iv_settings)
    ImageView iv_settings;
    @BindView(R.id.tv_settings)
    TextView tv_settings;
    @BindView(R.id.btn_start)
    Button btn_start;
    @BindView(R.id.tv_area_hint)
    TextView tv_area_hint;
    @BindView(R.id.rl_area)
    RelativeLayout rl_area;


    private View view;
    /**
     * Request codes for the child editors; onActivityResult only acts when an editor answers with
     * its request code plus one, for example 201 for MODIFY_NAME_REQ.
     */
    public static final int MODIFY_PHONE_NUM_REQ = 100;
    public static final int MODIFY_NAME_REQ = 200;
    public static final int MODIFY_COMPANY_REQ = 300;
    public static final int MODIFY_SELF_INTRO_REQ = 400;
    public static final int MODIFY_AREA = 500;
    public static final int MODIFY_MAJOR= 600;
    PopupWindow majorChosePop;
    /**
     * Major names split from the config's comma-separated subjects string in prepareData.
     */
    private String[] subjectsItems;
    /**
     * Index 0 and 1 become gender codes 1 and 2 in showSexChoseDialog, the same codes setViews
     * reads back from the user record.
     */
    private String[] sexItems = {"男", "女"};
    /**
     * Built once and then reused, so its starting year is fixed the first time it opens.
     */
    DatePickerDialog mDialog;
    /**
     * Set only from a teacher's level in setViews; when true, taps on the name, sex, area, company
     * and major rows do nothing.
     */
    boolean authenticate_teacher = false;
    private String localAvatar;
    private UserBase userInfo;
    private MaterialLoadingDialog loadingDialog;
    /**
     * Current field values, copied from the user record by setViews or taken from the latest edit,
     * and passed as defaults to the child editors.
     */
    String avatar;
    String employer;
    String name;
    String province;
    String[] provinces;
    String gender;
    String city;
    String subject;
    String introduction;


    /**
     * Shared by every field update. On success the response data holds a user id, and the full
     * profile is refetched only when that id is the logged-in user. A null response or a failure
     * hides the loading dialog at once, and a failure also shows the server's message.
     */
    private final RequestHandler updateResponseHandler = new RequestHandler() {

        @Override
        public void onSuccess(BaseResponse response) {
            if(response == null) {
                PersonalInfoUpdateActivity.this.hideLoadingDialog();
                return;
            }
            // The id arrives as a string, so "1024" is parsed to 1024 before it is compared with
            // the login id.
            long uid = Long.valueOf(response.getData());
            if (uid == LoginCache.getInstance().getLoginUserId()) {
                Request_ykb.getUserDetail(response.getData(), userDetailHandler);
            }

        }

        @Override
        public void onFailure(int serverCode, int failureCode, String msg) {
            PersonalInfoUpdateActivity.this.hideLoadingDialog();
            toastMessage(msg);
        }
    };

    /**
     * Role id sent with every update; setViews sets it, and initUI runs setViews before any row
     * can be tapped.
     */
    String roleId;
    String examProvince;
    String examYear;
    /**
     * Last step of each save: parses the detail JSON into UserInfoResponse, wraps it as a UserBase
     * and saves it to UserInfoCache so other readers of the cache see the change, then redraws
     * with setViews.
     */
    private final RequestHandler userDetailHandler = new RequestHandler() {

        @Override
        public void onSuccess(BaseResponse response) {
            // Hidden first so the dialog closes even when the response is null.
            PersonalInfoUpdateActivity.this.hideLoadingDialog();
            if(response == null)
                return;
            ResponseEntity_New.UserInfoResponse data = JSON.parseObject(response.getData(), ResponseEntity_New.UserInfoResponse.class);
            userInfo = UserInfoCache.userBaseWrap(data);
            UserInfoCache.getInstance().saveUserInfo(userInfo);
            setViews();
        }

        @Override
        public void onFailure(int serverCode, int failureCode, String msg) {
            PersonalInfoUpdateActivity.this.hideLoadingDialog();
            toastMessage(msg);
        }
    };


    /**
     * prepareData must run before initUI, because setViews reads userInfo and the dialogs read the
     * arrays prepareData builds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info_update);
        ButterKnife.bind(this);
        prepareData();
        initUI();
    }

    /**
     * Builds the province name array in AreaCache order, so a dialog index maps straight back to a
     * name; an empty list gives an empty dialog. A missing user or a non-positive id shows an
     * error and calls finish, but onCreate still goes on to initUI, where setViews returns early
     * if the user is null.
     */
    private void prepareData(){
        subjectsItems = ArrayUtils.getArray(ConfigCache.getInstance().getConfig().getSubjects(),",");
        List<Province> provinceList = AreaCache.getInstance().getProvinceList();
        provinces = new String[provinceList.size()];
        for (int i = 0; i < provinceList.size(); i++) {
            provinces[i] = provinceList.get(i).getName();
        }
        userInfo = UserInfoCache.getInstance().getUserBase();
        if(userInfo == null || userInfo.getUserId() <=0) {
            toastMessage("用户信息有误!");
            finish();
        }

    }


    /**
     * Reports this screen to Umeng analytics as page "mine_info"; onPause closes the same page
     * name, so the two calls stay paired.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("mine_info");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("mine_info");
    }

    /**
     * Hides every role-specific row first, so that setViews only has to show the rows the user's
     * role needs.
     */
    private void initUI() {
        tv_title_name.setText("编辑个人信息");
        iv_title_return.setVisibility(View.VISIBLE);
        iv_settings.setVisibility(View.GONE);
        tv_settings.setVisibility(View.GONE);
        rl_exam_year.setVisibility(View.GONE);
        rl_exam_area.setVisibility(View.GONE);
        rl_major.setVisibility(View.GONE);
        rl_company.setVisibility(View.GONE);
        rl_self_introduce.setVisibility(View.GONE);
        setViews();
    }

    /**
     * Routes row taps. Rows gated by authenticate_teacher ignore taps from a verified teacher,
     * while exam year, exam area and self-introduction stay editable. rl_my_phone is not in the
     * click list, so the phone row is display-only here.
     */
    @OnClick({R.id.btn_start,R.id.iv_title_return, R.id.rl_my_name, R.id.rl_exam_year, R.id.rl_exam_area, R.id.rl_company,
            R.id.rl_major, R.id.rl_self_introduce, R.id.rl_to_user_info,R.id.rl_my_sex,R.id.rl_area})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_return:
                finish();
                break;
            case R.id.rl_to_user_info:
                showHeadIconChoseDialog();
                break;
            case R.id.rl_my_name:
                if (!authenticate_teacher) {
                    Intent start_modify_name_intent = new Intent(this, ModifyNameActivity.class);
                    start_modify_name_intent.putExtra("default", name);
                    start_modify_name_intent.putExtra("validate", true);
                    startActivityForResult(start_modify_name_intent, MODIFY_NAME_REQ);
                }
                break;
            // Logs the user out through LoginCache and closes the screen.
            case R.id.btn_start:
                LoginCache.getInstance().doLogout();
                finish();
                break;
            case R.id.rl_my_sex:
                if (!authenticate_teacher) {
                    showSexChoseDialog();
                }
                break;
            case R.id.rl_exam_area:
                showAreaChoseDialog();
                break;
            case R.id.rl_exam_year:
                showDatePicker();
                break;
            case R.id.rl_area:
                if (!authenticate_teacher) {
                    Intent start_modify_area_intent = new Intent(this, AreaChoseActivity.class);
                    startActivityForResult(start_modify_area_intent, MODIFY_AREA);
                }
                break;
            case R.id.rl_company:
                if (!authenticate_teacher) {
                    Intent start_modify_company_intent = new Intent(this, ModifyCompanyActivity.class);
                    start_modify_company_intent.putExtra("default", StringUtil.trimToEmpty(employer));
                    startActivityForResult(start_modify_company_intent, MODIFY_COMPANY_REQ);
                }
                break;
            case R.id.rl_major:
                if (!authenticate_teacher) {
                    Intent start_major_intent = new Intent(this,MajorChoseActivity.class);
                    startActivityForResult(start_major_intent,MODIFY_MAJOR);
                }
                break;
            case R.id.rl_self_introduce:
                Intent start_modify_self_intro_intent = new Intent(this, ModifySelfIntroduceActivity.class);
                start_modify_self_intro_intent.putExtra("default", StringUtil.trimToEmpty(introduction));
                startActivityForResult(start_modify_self_intro_intent, MODIFY_SELF_INTRO_REQ);
                break;
        }
    }

    /**
     * Asks for one cropped image; the picker reports back through this activity's onSuccess or
     * onError callbacks.
     */
    private void showHeadIconChoseDialog() {
        ImagePickerHelper.getInstance().execute(this,1, ImagePickerHelper.PickerType.Crop,this);
    }

    /**
     * The item index becomes the gender code, so index 0 sends "1" and index 1 sends "2". The
     * label changes before the server replies, and this update shows no loading dialog.
     */
    private void showSexChoseDialog(){
          new AlertDialog.Builder(this)
                  .setTitle("选择性别")
                  .setItems(sexItems, new DialogInterface.OnClickListener() {
                      @Override
                      public void onClick(DialogInterface dialog, int which) {
                          tv_my_sex_hint.setText(sexItems[which]);
                          gender = ""+(which+1);
                          Request_ykb.updateUserInfo(roleId, "gender", gender, updateResponseHandler);
                      }
                  })
                  .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                      @Override
                      public void onClick(DialogInterface dialog, int which) {
                          dialog.dismiss();
                      }
                  })
                  .show();
    }

    /**
     * Sends the province id rather than its name: GetAreaNameUtil turns the chosen name into an
     * id. The label is updated before the request completes.
     */
    private void showAreaChoseDialog(){
        new AlertDialog.Builder(this)
                .setTitle("选择地区")
                .setItems(provinces, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        tv_exam_area_hint.setText(provinces[which]);
                        String provinceId = GetAreaNameUtil.getProvinceId(provinces[which]);
                        Request_ykb.updateUserInfo(roleId, "examProvince", provinceId, updateResponseHandler);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void showMajorChoseDialog() {
        new AlertDialog.Builder(this)
                .setTitle("专业方向")
                .setItems(subjectsItems, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        tv_major_hint.setText(subjectsItems[which]);
                        subject = subjectsItems[which];
                        Request_ykb.updateUserInfo(roleId, "subject", subject, updateResponseHandler);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    private void showMajorChosePop(){
        View root = LayoutInflater.from(this).inflate(R.layout.pop_major_chose, null);
        majorChosePop = new PopupWindow(root,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,true);
        majorChosePop.setBackgroundDrawable(new BitmapDrawable());
        root.measure(0,0);
        majorChosePop.showAtLocation((View) null,Gravity.CENTER,0,0);
    }

    /**
     * Builds the year-only picker on first use. It starts at examYear when one is known, otherwise
     * the current year, with month index 1 (February, because months count from zero) and day 1.
     * The allowed range runs from today to ten years ahead.
     */
    private void showDatePicker() {
        if (mDialog == null) {
            Calendar todayCalendar = Calendar.getInstance();
            Calendar calendar = Calendar.getInstance();
            if(!TextUtils.isEmpty(examYear))
                calendar.set(Calendar.YEAR,Integer.valueOf(examYear));
            mDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    // Only the year of the picked date is kept and sent as examYear.
                    tv_exam_year_hint.setText(String.valueOf(year));
                    examYear = String.valueOf(year);
                    Request_ykb.updateUserInfo(roleId, "examYear", examYear, updateResponseHandler);
                }
            },calendar.get(Calendar.YEAR), 1, 1) {
                // Puts the fixed prompt back as the title after each change the superclass
                // handles.
                @Override
                public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    super.onDateChanged(view, year, monthOfYear, dayOfMonth);
                    mDialog.setTitle("请选择高考年份");
                }
            };
            // Stops the picker's inner fields from taking focus, so a year cannot be typed in.
            mDialog.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
            mDialog.getDatePicker().setMinDate(todayCalendar.getTime().getTime());
            // The same Calendar gives both ends of the range: it is moved forward only after the
            // minimum is set, so it first yields today's date and then the same date ten years on.
            todayCalendar.add(Calendar.YEAR, 10);
            mDialog.getDatePicker().setMaxDate(todayCalendar.getTime().getTime());
            mDialog.setTitle("请选择高考年份");
            // Hide the month and day spinners so only the year can be picked
            try {
                ((ViewGroup) ((ViewGroup) mDialog.getDatePicker().getChildAt(0)).getChildAt(0)).getChildAt(1).setVisibility(View.GONE);
                ((ViewGroup) ((ViewGroup) mDialog.getDatePicker().getChildAt(0)).getChildAt(0)).getChildAt(2).setVisibility(View.GONE);
            }catch (Exception e){
            }
        }
        // Reopens the cached dialog, which keeps the date last picked.
        mDialog.show();
    }

    /**
     * Avatar pipeline, which needs exactly one picked image and otherwise does nothing. The
     * loading dialog opened here is closed by each failure branch below, or by userDetailHandler
     * once the upload and the profile update succeed.
     */
    @Override
    public void onSuccess(ArrayList<ImageItem> result) throws Exception {
        if(result == null || result.size()!=1)
            return;
        showLoadingDialog();
        ImageCompress.getInstance().startCompress(this, new Images(ImageUrlUtils.getFilePath(result.get(0).path),0), new ImageCompress.ImageComplete() {
            @Override
            public void onStart() {
                Logger.d("开始压缩图片");
            }

            @Override
            public void onComplete(List<Images> result, long wastetimes) {
                if (result == null || result.size() != 1) {
                    PersonalInfoUpdateActivity.this.hideLoadingDialog();
                    return;
                }
                // Checks that the compressed file exists on disk before it is shown or uploaded.
                File file = new File(ImageUrlUtils.getFilePath(result.get(0).path));
                if (!file.exists()) {
                    PersonalInfoUpdateActivity.this.hideLoadingDialog();
                    return;
                }

                localAvatar = "file://" + result.get(0).getUrl();
                user_face_img.setImageURI(Uri.parse(localAvatar));

                Map<String, Object> paramsMap = new HashMap<>();
                // save-key is the storage path template, whose braced parts are filled in on the
                // storage side; the bucket name comes from the app config.
                paramsMap.put("save-key", "/image/{year}/{mon}/{day}/{random}{.suffix}");
                paramsMap.put("bucket", ConfigCache.getInstance().getConfig().getBucket());
                UpCompleteListener completeListener = new UpCompleteListener() {
                    @Override
                    public void onComplete(boolean isSuccess, String result) {
                        Log.e("upload success", isSuccess + ":" + result);
                        // On success the body is JSON, and its "url" field is saved as the avatar
                        // through the same update path as any other field.
                        if (isSuccess) {
                            JSONObject json = JSONObject.parseObject(result);
                            avatar = json.getString("url");
                            Request_ykb.updateUserInfo(roleId, "avatar", avatar, updateResponseHandler);
                        } else {
                            PersonalInfoUpdateActivity.this.hideLoadingDialog();
                            toastMessage("头像上传失败");
                        }
                    }
                };
                UpProgressListener progressListener = new UpProgressListener() {
                    @Override
                    public void onRequestProgress(long bytesWrite, long contentLength) {
                        Logger.d("PersonalInfoUpdateActivity","图片正在上传:%d-%d",bytesWrite,contentLength);
                    }
                };
                // Starts the upload using the secret key from the app config; the two listeners
                // above receive progress and the final result.
                UploadManager.getInstance().blockUpload(file, paramsMap, ConfigCache.getInstance().getConfig().getSecretKey(), completeListener, progressListener);
            }

            @Override
            public void onError(Exception e) {
                Logger.d(e.getMessage());
                PersonalInfoUpdateActivity.this.hideLoadingDialog();
            }

            @Override
            public void onCancel() {
                Logger.d("取消图片处理");
                PersonalInfoUpdateActivity.this.hideLoadingDialog();
            }
        });
    }

    /**
     * Picker errors are only logged; no loading dialog is open at that stage, so there is nothing
     * to hide.
     */
    @Override
    public void onError(Exception e) {
        Logger.d(e.getMessage());
    }

    /**
     * Every result first goes to ImagePickerHelper, so picker results reach onSuccess or onError.
     * An editor's result is used only with its own code, such as 201 for a name; a cancel or any
     * other code leaves the field unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ImagePickerHelper.getInstance().onActivityResult(requestCode,resultCode,data);
        if (requestCode == MODIFY_NAME_REQ && resultCode == 201) {
            name = data.getExtras().getString("name");
            showLoadingDialog();
            Request_ykb.updateUserInfo(roleId, "name", name, updateResponseHandler);
        }
        if (requestCode == MODIFY_COMPANY_REQ && resultCode == 301) {
            employer = data.getExtras().getString("company");
            showLoadingDialog();
            Request_ykb.updateUserInfo(roleId, "employer", employer, updateResponseHandler);
        }
        if (requestCode == MODIFY_SELF_INTRO_REQ && resultCode == 401) {
            introduction = data.getExtras().getString("self");
            showLoadingDialog();
            Request_ykb.updateUserInfo(roleId, "introduction", introduction, updateResponseHandler);
        }
        // The city name is looked up in AreaCache to get its pid and cid, and both go in one
        // request as form params. For example, a city with pid 11 and cid 110 sends province=11
        // and city=110.
        if (requestCode == MODIFY_AREA && resultCode == 501) {
            String city = data.getExtras().getString("city");
            City mCity = AreaCache.getInstance().getCityByName(city);
            RequestParams params = new RequestParams();
            params.add("province", String.valueOf(mCity.getPid()));
            params.add("city", String.valueOf(mCity.getCid()));
            showLoadingDialog();
            Request_ykb.updateUserInfo(roleId, params, updateResponseHandler);
        }
        // Unlike the other editors, the major label is updated before the server replies.
        if(requestCode == MODIFY_MAJOR && resultCode == 601){
            subject = data.getExtras().getString("subject");
            tv_major_hint.setText(subject);
            showLoadingDialog();
            Request_ykb.updateUserInfo(roleId, "subject", subject, updateResponseHandler);
        }
    }


    /**
     * Prefers the local preview, so a just-uploaded avatar stays visible when setViews redraws.
     * Otherwise it joins the config prefix and the cached avatar path and passes the result
     * through ImageSizeUtils.getLogoUrl.
     */
    private void setUserAvatar() {
        if (localAvatar != null) {
            user_face_img.setImageURI(Uri.parse(localAvatar));
        } else {
            user_face_img.setImageURI(Uri.parse(ImageSizeUtils.getLogoUrl(ConfigCache.getInstance().getConfig().getPrefix()+UserInfoCache.getInstance().getUserBase().getAvatar())));
        }
    }


    /**
     * Fills the rows from userInfo and picks which rows to show by role. It also sets name and
     * roleId, which later updates rely on, and it runs again after each successful refetch.
     */
    private void setViews() {
        if (userInfo == null)
            return;
        setUserAvatar();
        tv_phone_hint.setText(userInfo.getMobile());
        tv_my_name_hint.setText(userInfo.getName());
        name = userInfo.getName();
        roleId = String.valueOf(userInfo.getRoleId());

        // Gender codes other than 1 and 2 leave the label as it was.
        switch (userInfo.getGender()){
            case 1:
                tv_my_sex_hint.setText("男");
                break;
            case 2:
                tv_my_sex_hint.setText("女");
                break;
        }

        switch (UserRole.valueOf(userInfo.getRoleId())) {
            case HOBBYISTS:
                rl_exam_year.setVisibility(View.GONE);
                rl_exam_area.setVisibility(View.GONE);
                rl_company.setVisibility(View.GONE);
                rl_major.setVisibility(View.GONE);
                rl_self_introduce.setVisibility(View.GONE);
                tv_my_role_hint.setText("爱好者");
                break;
            case EXAMER:
                // Exam details live in the extInfo JSON string. A null parse result leaves the
                // exam labels untouched, and examProvince is parsed as a numeric province id for
                // the name lookup.
                ResponseEntity_New.Examer examer = JSON.parseObject(userInfo.getExtInfo(), ResponseEntity_New.Examer.class);
                if (examer != null) {
                    tv_exam_year_hint.setText(examer.examYear);
                    examYear = examer.examYear;
                    province = AreaCache.getInstance().getProvinceNameById(Long.valueOf(examer.examProvince));
                    tv_exam_area_hint.setText(province);
                }
                rl_exam_year.setVisibility(View.VISIBLE);
                rl_exam_area.setVisibility(View.VISIBLE);
                rl_company.setVisibility(View.GONE);
                rl_major.setVisibility(View.GONE);
                rl_self_introduce.setVisibility(View.GONE);
                tv_my_role_hint.setText("考生");
                break;
            case TEACHER:
                // Reads the teacher fields and level from extInfo and keeps employer and
                // introduction as editor defaults; the teacher-only rows are shown whether or not
                // the parse succeeds.
                ResponseEntity_New.Teacher teacher = JSON.parseObject(userInfo.getExtInfo(), ResponseEntity_New.Teacher.class);
                if (teacher != null) {
                    tv_company_hint.setText(teacher.employer);
                    tv_major_hint.setText(teacher.subject);
                    tv_self_introduce_hint.setText(teacher.introduction);
                    introduction = teacher.introduction;
                    employer = teacher.employer;
                    // Level "1" means unverified and "2" means verified. Any other value, including
                    // a missing level, keeps the previous flag.
                    switch (teacher.level == null ? "" : teacher.level) {
                        case "1":
                            authenticate_teacher = false;
                            break;
                        case "2":
                            authenticate_teacher = true;
                            break;
                    }
                }

                rl_exam_year.setVisibility(View.GONE);
                rl_exam_area.setVisibility(View.GONE);
                rl_company.setVisibility(View.VISIBLE);
                rl_major.setVisibility(View.VISIBLE);
                rl_self_introduce.setVisibility(View.VISIBLE);
                tv_my_role_hint.setText("教师");
                break;
            // Organisation accounts also hide the sex row.
            case COMPANY:
                rl_exam_year.setVisibility(View.GONE);
                rl_exam_area.setVisibility(View.GONE);
                rl_company.setVisibility(View.GONE);
                rl_major.setVisibility(View.GONE);
                rl_self_introduce.setVisibility(View.GONE);
                rl_my_sex.setVisibility(View.GONE);
                tv_my_role_hint.setText("机构");
                break;
        }
        // The region label is looked up from the stored province and city ids, for every role.
        String area = AreaCache.getInstance().getAreaNameById(userInfo.getProvinceId(),userInfo.getCityId());
        tv_area_hint.setText(area);
    }

    /**
     * Builds the dialog once and reuses it across updates.
     */
    private void showLoadingDialog() {
        if(loadingDialog == null) {
            loadingDialog = new MaterialLoadingDialog(this);
            loadingDialog.setText("正在更新用户数据");
        }
        loadingDialog.show();
    }

    /**
     * Uses hide rather than dismiss so the same dialog can be shown again; onDestroy dismisses it
     * for good.
     */
    private void hideLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.hide();
        }
    }


    /**
     * Dismisses the loading dialog and stops any avatar upload still running when the screen
     * closes.
     */
    @Override
    protected void onDestroy() {
        if(loadingDialog!=null)
            loadingDialog.dismiss();
        UploadManager.getInstance().cancelUpload();
        super.onDestroy();
    }

    @Override
    public String getDescription() {
        return "update_info";
    }

    /**
     * Returns the same layout that onCreate sets.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_info_update;
    }
}
