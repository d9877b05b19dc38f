/*
 * Collects the profile a newly signed-in user must fill in before registering: name, gender, role,
 * home area, fields that depend on the role, and an optional avatar that is cropped, compressed
 * and uploaded. Each row either opens a dialog that writes straight into a String field, or starts
 * a child activity whose result onActivityResult copies into the same fields. The start button
 * checks the fields the chosen role needs and sends them through Request_ykb.register.
 * regResponseHandler checks the returned user id against the logged-in one and fetches the user
 * detail. userInfoHandler then completes the cached login, saves the user, may open a follow-up
 * screen, and finishes.
 */
package com.nornerel.music.activities.student;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.loopj.android.http.TextHttpResponseHandler;
import com.lzy.imagepicker.bean.ImageItem;
import com.nornerel.music.R;
import com.nornerel.music.activities.common.BaseActivity;
import com.nornerel.music.base.BaseResponse;
import com.nornerel.music.base.RequestHandler;
import com.nornerel.music.cache.AreaCache;
import com.nornerel.music.cache.ConfigCache;
import com.nornerel.music.cache.LoginCache;
import com.nornerel.music.cache.PropertyCache;
import com.nornerel.music.cache.UserInfoCache;
import com.nornerel.music.event.WebResultEvent;
import com.nornerel.music.helper.dao.City;
import com.nornerel.music.helper.dao.LoginInfo;
import com.nornerel.music.helper.dao.Province;
import com.nornerel.music.helper.dao.Roles;
import com.nornerel.music.helper.dao.UserBase;
import com.nornerel.music.helper.image.ImagePickerHelper;
import com.nornerel.music.helper.image.ImageUrlUtils;
import com.nornerel.music.helper.image.compress.ImageCompress;
import com.nornerel.music.helper.upan.Images;
import com.nornerel.music.network.Request_ykb;
import com.nornerel.music.network.ResponseEntity_New;
import com.nornerel.music.network.ShowHttpApi;
import com.nornerel.music.util.ArrayUtils;
import com.nornerel.music.util.GetAreaNameUtil;
import com.nornerel.music.util.Logger;
import com.nornerel.music.util.PreferenceUtil;
import com.nornerel.music.util.StringUtil;
import com.nornerel.music.util.UIHelper;
import com.nornerel.music.widget.MaterialLoadingDialog;
import com.umeng.analytics.MobclickAgent;
import com.upyun.library.common.UploadManager;
import com.upyun.library.listener.UpCompleteListener;
import com.upyun.library.listener.UpProgressListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;

/**
 * 完善个人信息界面
 */
public class PersonalInfoCompleteActivity extends BaseActivity implements ImagePickerHelper.OnPictureChooseCallback {

    @BindView(R.id.iv_settings)
    ImageView iv_settings;
    @BindView(R.id.iv_title_return)
    ImageView iv_title_return;

    @BindView(R.id.tv_settings)
    TextView tv_settings;
    @BindView(R.id.tv_title_name)
    TextView tv_title_name;

    @BindView(R.id.rl_to_user_info)
    RelativeLayout rl_to_user_info;
    @BindView(R.id.rl_my_name)
    RelativeLayout rl_my_name;
    @BindView(R.id.rl_my_phone)
    RelativeLayout rl_my_phone;
    @BindView(R.id.rl_my_role)
    RelativeLayout rl_my_role;
    @BindView(R.id.rl_my_sex)
    RelativeLayout rl_my_sex;
    @BindView(R.id.rl_area)
    RelativeLayout rl_area;
    @BindView(R.id.rl_exam_year)
    RelativeLayout rl_exam_year; // 高考年份选择框
    @BindView(R.id.rl_exam_area)
    RelativeLayout rl_exam_area;
    @BindView(R.id.rl_major)
    RelativeLayout rl_major;
    @BindView(R.id.rl_company)
    RelativeLayout rl_company;
    @BindView(R.id.rl_self_introduce)
    RelativeLayout rl_self_introduce;// 个人签名

    @BindView(R.id.v_exam_year_line)
    View v_exam_year_line; // 高考年份选择框
    @BindView(R.id.v_exam_area_line)
    View v_exam_area_line;
    @BindView(R.id.v_major_line)
    View v_major_line;
    @BindView(R.id.v_company_line)
    View v_company_line;

    @BindView(R.id.tv_phone_hint)
    TextView tv_phone_hint;
    @BindView(R.id.tv_my_name_hint)
    TextView tv_my_name_hint;
    @BindView(R.id.tv_my_role_hint)
    TextView tv_my_role_hint;
    @BindView(R.id.tv_exam_year_hint)
    TextView tv_exam_year_hint;
    @BindView(R.id.tv_exam_area_hint)
    TextView tv_exam_area_hint;
    @BindView(R.id.tv_area_hint)
    TextView tv_area_hint;
    @BindView(R.id.tv_major_hint)
    TextView tv_major_hint;
    @BindView(R.id.tv_company_hint)
    TextView tv_company_hint;
    @BindView(R.id.tv_self_introduce_hint) // 个人签名
            TextView tv_self_introduce_hint;

    @BindView(R.id.tv_my_sex_hint)
    TextView tv_my_sex_hint;

    @BindView(R.id.btn_start)
    Button btn_start;
    @BindView(R.id.sdv_user_face)
    SimpleDraweeView sdv_user_face;

    /**
     * Index 0 is male and index 1 is female; the dialog stores index + 1 as gender, so "男" maps to
     * "1" and "女" to "2", matching the default that initUI sets.
     */
    private String[] sexItems = {"男", "女"};
    /**
     * Holds the display names of the open roles only. roleIds at the same index holds that role's
     * rid as a string, so the two are filled together and always have equal length.
     */
    private String[] roleItems;
    private List<String> roleIds = new ArrayList<>();
    /**
     * Province names from AreaCache, read by the exam area dialog; the chosen name is turned back
     * into an id through GetAreaNameUtil before it is stored.
     */
    private String[] provinceItems;
    private String[] subjectsItems;

    /**
     * Request codes for startActivityForResult. onActivityResult accepts each one only together
     * with a result code one above it, for example 100 with 101 and 200 with 201.
     */
    public static final int MODIFY_PHONE_NUM_REQ = 100;
    public static final int MODIFY_NAME_REQ = 200;
    public static final int MODIFY_COMPANY_REQ = 300;
    public static final int MODIFY_SELF_INTRO_REQ = 400;
    public static final int AREA_REQUEST_CODE = 500;
    public static final int MODIFY_MAJOR = 600;

    /**
     * Stays null until ModifyNameActivity returns a name, and the start button refuses to register
     * while it is empty.
     */
    String name;
    private String localAvatar; // 压缩后头像的本地路径，存放到本地库
    /**
     * These hold the values sent to register. All start null except gender and avatar, which
     * initUI fills, and roleId, which the start button sets to "1" if no role was chosen. province
     * and city hold ids taken from the AreaCache city record, not names.
     */
    String
            avatar, // 上传成功的头像时返回的UpYun的存储路径（就是此字段）
            gender,
            roleId,
            province,
            city,
            examYear,
            employer,
            examProvince,
            subject,
            introduction;// 个人签名


    private View view;

    private MaterialLoadingDialog loadingDialog;

    /**
     * Read from the "login.type" extra and 0 when that extra is absent; 0 means no follow-up
     * activity opens after registration.
     */
    private int loginType;
    /**
     * Null when the "args.hash" extra is absent; the back arrow and a successful registration post
     * a WebResultEvent only when it is non-empty.
     */
    private String hash;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info_complete);
        ButterKnife.bind(this);
        // prepareData and initUI run before the intent extras are read; this order is harmless
        // because only click handlers and network callbacks use loginType and hash.
        prepareData();
        initUI();
        loginType = getIntent().getIntExtra("login.type", 0);
        hash = getIntent().getStringExtra("args.hash");
    }

    /**
     * Builds the arrays the choice dialogs show. Example: roles with rid 1 open, rid 2 closed and
     * rid 3 open give roleItems of the first and third names and roleIds ["1", "3"], so picking
     * the second row sets roleId to "3".
     */
    private void prepareData() {
        List<Roles> roleList = new ArrayList<>();
        for (Roles roles : PropertyCache.getInstance().getRolesList()) {
            if (roles.getOpen()) {
                roleList.add(roles);
                roleIds.add("" + roles.getRid());
            }
        }
        roleItems =new String[roleList.size()];
        for (int i = 0; i < roleList.size(); i++) {
            roleItems[i] = roleList.get(i).getName();
        }
        List<Province> provinceList = AreaCache.getInstance().getProvinceList();
        provinceItems = new String[provinceList.size()];
        for (int i = 0; i < provinceList.size(); i++) {
            provinceItems[i] = provinceList.get(i).getName();
        }
        // Built from the config's subjects string with "," as separator; only showMajorChoseDialog
        // reads it.
        subjectsItems = ArrayUtils.getArray(ConfigCache.getInstance().getConfig().getSubjects(), ",");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page statistics; this call is paired with the one in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Starts in the hobbyist layout: every role-specific row and its divider line is hidden until
     * showRoleChoseDialog shows the ones the chosen role needs.
     */
    private void initUI() {
        tv_title_name.setText("完善个人信息");
        iv_title_return.setVisibility(View.VISIBLE);
        iv_settings.setVisibility(View.GONE);
        tv_settings.setVisibility(View.GONE);
        rl_exam_year.setVisibility(View.GONE);
        rl_exam_area.setVisibility(View.GONE);
        rl_major.setVisibility(View.GONE);
        rl_company.setVisibility(View.GONE);
        rl_self_introduce.setVisibility(View.GONE);

        v_exam_year_line.setVisibility(View.GONE);
        v_exam_area_line.setVisibility(View.GONE);
        v_major_line.setVisibility(View.GONE);
        v_company_line.setVisibility(View.GONE);

        // 手机号
        tv_phone_hint.setText(PreferenceUtil.getUserPhone());
        // 默认男性
        tv_my_sex_hint.setText("男");
        gender = "1";

        // The default avatar is shown from the config prefix joined to its path, while avatar
        // keeps only the path. Registering without picking a picture therefore sends the
        // configured default, and a successful upload replaces it.
        sdv_user_face.setImageURI(Uri.parse(ConfigCache.getInstance().getConfig().getPrefix() + ConfigCache.getInstance().getConfig().getAvatar()));
        avatar = ConfigCache.getInstance().getConfig().getAvatar();
    }

    @Override
    @OnClick({R.id.rl_to_user_info, R.id.rl_my_name, R.id.rl_my_sex, R.id.iv_title_return,
            R.id.rl_my_role, R.id.rl_exam_year, R.id.rl_exam_area, R.id.btn_start, R.id.rl_area,
            R.id.rl_major, R.id.rl_company, R.id.rl_self_introduce})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_return:
                if (!TextUtils.isEmpty(hash)) {
                    // 用户在信息页点击返回箭头后按取消处理
                    EventBus.getDefault().post(new WebResultEvent(hash, "cancel"));
                }
                // Only this arrow posts the cancel event; the hardware back key in onKeyDown
                // closes the screen without it.
                finish();
                break;
            case R.id.rl_to_user_info:
                showHeadIconChoseDialog();
                break;
            case R.id.rl_my_name:
                // Passes the current name, or an empty string when none is set, with validate
                // false; the reply comes back in onActivityResult under MODIFY_NAME_REQ with
                // result code 201.
                Intent modifyNameIntent = new Intent(PersonalInfoCompleteActivity.this, ModifyNameActivity.class);
                modifyNameIntent.putExtra("default", StringUtil.trimToEmpty(name));
                modifyNameIntent.putExtra("validate", false);
                startActivityForResult(modifyNameIntent, MODIFY_NAME_REQ);
                break;
            case R.id.rl_my_sex:
                showSexChoseDialog();
                break;
            case R.id.rl_my_role:
                showRoleChoseDialog();
                break;
            case R.id.rl_area: // 地区选择
                // The area chooser returns a city name, which onActivityResult resolves to
                // province and city ids under AREA_REQUEST_CODE.
                Intent intent500 = new Intent(this, AreaChoseActivity.class);
                startActivityForResult(intent500, AREA_REQUEST_CODE);
                break;
            case R.id.rl_exam_year:
                showDatePicker();
                break;
            case R.id.rl_exam_area:
                showAreaChoseDialog();
                break;
            case R.id.rl_major:
                // The major row opens MajorChoseActivity; its reply writes subject under
                // MODIFY_MAJOR with result code 601.
                Intent majorIntent = new Intent(this, MajorChoseActivity.class);
                startActivityForResult(majorIntent, MODIFY_MAJOR);
                break;
            case R.id.rl_company:
                Intent companyIntent = new Intent(this, ModifyCompanyActivity.class);
                companyIntent.putExtra("default", StringUtil.trimToEmpty(employer));
                startActivityForResult(companyIntent, MODIFY_COMPANY_REQ);
                break;
            case R.id.rl_self_introduce:
                Intent introIntent = new Intent(this, ModifySelfIntroduceActivity.class);
                introIntent.putExtra("default", StringUtil.trimToEmpty(introduction));
                startActivityForResult(introIntent, MODIFY_SELF_INTRO_REQ);
                break;
            case R.id.btn_start:
                // Checks run in order and stop at the first missing field with a toast. A name is
                // always required. Role "2" also needs an exam year, and role "3" needs a subject
                // and then an employer. Province, city and the other optional fields may still be
                // null when sent.
                if (StringUtil.isEmpty(name)) {
                    toastShort("请输入名字");
                    return;
                }
                // With no role chosen the request goes out as role "1". The assignment keeps that
                // value for later taps, while the role hint text is left unchanged.
                if (roleId == null) roleId = "1";
                if (roleId.equals("2")) {
                    if (StringUtil.isEmpty(examYear)) {
                        toastShort("请选择考试年份");
                        return;
                    }
                } else if (roleId.equals("3")) {
                    if (StringUtil.isEmpty(subject)) {
                        toastShort("请选择专业方向");
                        return;
                    }
                    if (StringUtil.isEmpty(employer)) {
                        toastShort("请输入工作单位");
                        return;
                    }
                }
                // The reply arrives asynchronously in regResponseHandler; this method returns at
                // once.
                Request_ykb.register(avatar, name, roleId, gender, province, city, examYear,
                        examProvince, subject, employer, introduction, regResponseHandler);
                break;
        }
    }

    private void showHeadIconChoseDialog() {
        // 选择头像图片并裁剪
        ImagePickerHelper.getInstance().execute(this,
                1,
                ImagePickerHelper.PickerType.Crop,
                this);
    }

    private void showSexChoseDialog() {
        new AlertDialog.Builder(this).setTitle("选择性别").setItems(sexItems,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        tv_my_sex_hint.setText(sexItems[which]);
                        // Example: tapping "女" at index 1 stores gender "2".
                        gender = "" + (which + 1);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    private void showRoleChoseDialog() {

        // roleId is taken from roleIds by index, but row visibility is chosen by matching the
        // displayed name against three fixed labels. A role with any other name updates roleId and
        // the hint but leaves the rows as they were.
        new AlertDialog.Builder(this).setTitle("选择身份").setItems(roleItems,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        tv_my_role_hint.setText(roleItems[which]);
                        // roleId传值为1时，为爱好者，2为考生，3为教师
                        roleId = roleIds.get(which);
                        switch (roleItems[which]) {
                            case "爱好者": //爱好者身份没有更多选项，仅需要姓名、手机和性别即可
                                rl_exam_year.setVisibility(View.GONE);
                                rl_exam_area.setVisibility(View.GONE);
                                rl_major.setVisibility(View.GONE);
                                rl_company.setVisibility(View.GONE);
                                rl_self_introduce.setVisibility(View.GONE);

                                v_exam_year_line.setVisibility(View.GONE);
                                v_exam_area_line.setVisibility(View.GONE);
                                v_major_line.setVisibility(View.GONE);
                                v_company_line.setVisibility(View.GONE);
                                break;
                            case "考生": // 考生需要选择年份和地区
                                rl_exam_year.setVisibility(View.VISIBLE);
                                rl_exam_area.setVisibility(View.VISIBLE);
                                rl_major.setVisibility(View.GONE);
                                rl_company.setVisibility(View.GONE);
                                rl_self_introduce.setVisibility(View.GONE);

                                v_exam_year_line.setVisibility(View.VISIBLE);
                                v_exam_area_line.setVisibility(View.VISIBLE);
                                v_major_line.setVisibility(View.GONE);
                                v_company_line.setVisibility(View.GONE);
                                break;
                            case "教师": // 老师需要输入专业方向、工作单位、个人介绍
                                rl_exam_year.setVisibility(View.GONE);
                                rl_exam_area.setVisibility(View.GONE);
                                rl_major.setVisibility(View.VISIBLE);
                                rl_company.setVisibility(View.VISIBLE);
                                rl_self_introduce.setVisibility(View.VISIBLE);

                                v_exam_year_line.setVisibility(View.GONE);
                                v_exam_area_line.setVisibility(View.GONE);
                                v_major_line.setVisibility(View.VISIBLE);
                                v_company_line.setVisibility(View.VISIBLE);
                                break;
                        }
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * The hint shows the chosen province name, while examProvince stores the id that
     * GetAreaNameUtil returns for that name.
     */
    private void showAreaChoseDialog() {
        new AlertDialog.Builder(this).setTitle("选择地区").setItems(provinceItems,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        tv_exam_area_hint.setText(provinceItems[which]);
                        examProvince = GetAreaNameUtil.getProvinceId(provinceItems[which]);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Sets subject directly from the config list. The hint and the field always change together.
     */
    private void showMajorChoseDialog() {
        new AlertDialog.Builder(this).setTitle("专业方向").setItems(subjectsItems,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        tv_major_hint.setText(subjectsItems[which]);
                        subject = subjectsItems[which];
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Built on first use and then kept, so later taps show the same dialog with its last
     * selection; examYear is read only while the dialog is being built.
     */
    DatePickerDialog mDialog;

    private void showDatePicker() {
        if (mDialog == null) {
            Calendar nowDate = Calendar.getInstance();
            // choseDate starts at the current date and takes the stored exam year, when one
            // exists, so the picker opens on that year.
            Calendar choseDate = java.util.Calendar.getInstance();
            if (!TextUtils.isEmpty(examYear)) {
                choseDate.set(Calendar.YEAR, Integer.valueOf(examYear));  // 年
            }
            mDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    tv_exam_year_hint.setText(String.valueOf(year));
                    examYear = String.valueOf(year);
                }
            }, choseDate.get(java.util.Calendar.YEAR), 1, 1) {
                @Override
                public void onDateChanged(DatePicker view, int year, int month, int day) {
                    super.onDateChanged(view, year, month, day);
                    mDialog.setTitle("请选择高考年份");
                }
            };
            // Blocks focus on the picker's child views so its fields cannot take keyboard focus.
            mDialog.getDatePicker().setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            // The allowed range runs from now to ten years ahead. add changes nowDate only after
            // setMinDate has already used it, so one Calendar serves both bounds.
            mDialog.getDatePicker().setMinDate(nowDate.getTime().getTime());
            nowDate.add(Calendar.YEAR, 10);
            mDialog.getDatePicker().setMaxDate(nowDate.getTime().getTime());
            mDialog.setTitle("请选择高考年份");
            // 只保留年份选择，隐藏月和日
            try {
                ((ViewGroup) ((ViewGroup) mDialog.getDatePicker().getChildAt(
                        0)).getChildAt(0)).getChildAt(1).setVisibility(View.GONE);
                ((ViewGroup) ((ViewGroup) mDialog.getDatePicker().getChildAt(
                        0)).getChildAt(0)).getChildAt(2).setVisibility(View.GONE);
            } catch (Exception e) {
            }
        }
        mDialog.show();
    }

    /**
     * 头像修改
     */
    @Override
    public void onSuccess(ArrayList<ImageItem> data) throws Exception {
        // Only exactly one image is accepted; null, an empty list or several pictures are ignored
        // before the loading dialog appears.
        if (data == null || data.size() != 1) {
            return;
        }

        // The loading dialog stays up through compression and upload. Each way out below hides it:
        // an early return, a compression error or cancel, or the end of the upload.
        showLoadingDialog();

        Images temp = new Images(ImageUrlUtils.getFilePath(data.get(0).path), 0);

        ImageCompress.getInstance().startCompress(this, temp, new ImageCompress.ImageComplete() {
            @Override
            public void onStart() {
                Logger.d("开始压缩图片");
            }

            @Override
            public void onComplete(List<Images> image, long interval) {


                if (image == null || image.size() != 1) {
                    hideLoadingDialog();
                    return;
                }

                // The compressed file must exist before it is shown or uploaded; if it is missing,
                // the avatar stays as it was.
                File file = new File(ImageUrlUtils.getFilePath(image.get(0).path));
                if (!file.exists()) {
                    hideLoadingDialog();
                    return;
                }

                // 显示本地图片
                localAvatar = "file://" + image.get(0).getUrl();
                sdv_user_face.setImageURI(Uri.parse(localAvatar));

                // 上传云服务
                Map<String, Object> paramsMap = new HashMap<>();
                // save-key sets the storage path on UpYun from its placeholders for the date
                // parts, a random name and the file suffix; the bucket name comes from config.
                paramsMap.put("save-key", "/image/{year}/{mon}/{day}/{random}{.suffix}");
                paramsMap.put("bucket", ConfigCache.getInstance().getConfig().getBucket());

                UpCompleteListener completeListener = new UpCompleteListener() {
                    @Override
                    public void onComplete(boolean isSuccess, String result) {
                        // Runs when the upload ends, whether it succeeded or not. On success, the
                        // url field of the JSON result becomes avatar. On failure avatar keeps its
                        // earlier value, so registration sends the default or an earlier upload. A
                        // register tapped before this runs also sends the earlier value.
                        hideLoadingDialog();
                        Log.e("upload success", isSuccess + ":" + result);
                        if (isSuccess) {
                            JSONObject jsonObject = JSONObject.parseObject(result);
                            avatar = jsonObject.getString("url");

                        }
                    }
                };

                UploadManager uploadManager = UploadManager.getInstance();
                // The upload is signed with the config's secret key, and its progress goes only to
                // the log.
                uploadManager.blockUpload(file, paramsMap, ConfigCache.getInstance().getConfig().getSecretKey(), completeListener, new UpProgressListener() {
                    @Override
                    public void onRequestProgress(long bytesWrite, long contentLength) {
                        Logger.d("PersonalInfoCompleteActivity", "图片正在上传:%d-%d", bytesWrite, contentLength);
                    }
                });
            }

            @Override
            public void onError(Exception e) {
                hideLoadingDialog();
                Logger.d(e.getMessage());
            }

            @Override
            public void onCancel() {
                hideLoadingDialog();
                Logger.d("取消图片处理");
            }
        });
    }

    /**
     * Errors from the picker are only logged; the loading dialog has not been shown at that stage.
     */
    @Override
    public void onError(Exception e) {
        Logger.d(e.getMessage());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picker sees every result first, so its own request codes reach onSuccess. The checks
        // below then handle the child screens, each reading its value from the returned extras.
        ImagePickerHelper.getInstance().onActivityResult(requestCode, resultCode, data);

        if (requestCode == MODIFY_PHONE_NUM_REQ && resultCode == 101) {
            Bundle bundle = data.getExtras();
            String modifyPhoneNum = bundle.getString("phone");
            tv_phone_hint.setText(modifyPhoneNum);
        }
        if (requestCode == MODIFY_NAME_REQ && resultCode == 201) {
            Bundle bundle = data.getExtras();
            name = bundle.getString("name");
            tv_my_name_hint.setText(name);
        }
        if (requestCode == MODIFY_COMPANY_REQ && resultCode == 301) {
            Bundle bundle = data.getExtras();
            String companyName = bundle.getString("company");
            tv_company_hint.setText(companyName);
            employer = companyName;
        }
        if (requestCode == MODIFY_SELF_INTRO_REQ && resultCode == 401) {
            Bundle bundle = data.getExtras();
            String selfIntroStr = bundle.getString("self");
            tv_self_introduce_hint.setText(selfIntroStr);
            introduction = selfIntroStr;
        }
        if (requestCode == AREA_REQUEST_CODE && resultCode == 501) {
            Bundle bundle = data.getExtras();
            String cityName = bundle.getString("city");
            // The returned city name is resolved through AreaCache, and province and city store
            // that city's pid and cid. The hint is rebuilt from those ids, not from the returned
            // name.
            City city = AreaCache.getInstance().getCityByName(cityName);
            this.province = String.valueOf(city.getPid());
            this.city = String.valueOf(city.getCid());
            tv_area_hint.setText(GetAreaNameUtil.getAreaName(this.province, this.city));
        }
        if (requestCode == MODIFY_MAJOR && resultCode == 601) {
            Bundle bundle = data.getExtras();
            this.subject = bundle.getString("subject");
            tv_major_hint.setText(subject);
        }

        // The superclass gets the result last, after this screen has updated its fields.
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public String getDescription() {
        return "register_info";
    }

    private void showLoadingDialog() {
        // Created once with its message and reused by later uploads.
        if (loadingDialog == null) {
            loadingDialog = new MaterialLoadingDialog(this);
            loadingDialog.setText("正在更新用户数据");
        }
        loadingDialog.show();
    }

    private void hideLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            // hide keeps the dialog for reuse; onDestroy is where it is dismissed.
            loadingDialog.hide();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware back finishes at once and returns false for the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Before super.onDestroy, the dialog is dismissed and the shared UploadManager is asked to
        // cancel uploads in progress.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        UploadManager uploadManager = UploadManager.getInstance();
        uploadManager.cancelUpload();
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_info_complete;
    }

    /**
     * The second step after registration. It parses the user detail, marks the cached login as
     * complete (status 1, logged in, current time) and stores it again through doLogin. It then
     * saves the user with the local compressed avatar path in place of the returned one; that path
     * is null when no picture was picked.
     */
    private RequestHandler userInfoHandler = new RequestHandler() {
        @Override
        public void onSuccess(BaseResponse response) {
            if (response == null) {
                return;
            }

            ResponseEntity_New.UserInfoResponse info = JSON.parseObject(response.getData(), ResponseEntity_New.UserInfoResponse.class);

            LoginInfo loginInfo = LoginCache.getInstance().getLoginInfo();
            loginInfo.setStatus(1L);
            loginInfo.setLogin(true);
            loginInfo.setLoginDate(new Date());
            LoginCache.getInstance().doLogin(loginInfo);
            UserBase userBase = UserInfoCache.userBaseWrap(info);
            // 对于成功注册的用户更新头像路径
            userBase.setAvatar(localAvatar);
            UserInfoCache.getInstance().saveUserInfo(userBase);
            // loginType 0 means no follow-up screen; any other value is handed to UIHelper to open
            // one, and the activity closes in both cases.
            if (loginType != 0) {
                UIHelper.openActivityByType(PersonalInfoCompleteActivity.this, loginType);
            }
            finish();
        }

        @Override
        public void onFailure(int code, int status, String msg) {
            // A failed detail request shows the returned message and leaves this screen open.
            toastShort(msg);
        }
    };
    /**
     * The first step after the start button. An HTTP failure only logs the status and shows the
     * network error toast, leaving the form as it was.
     */
    private final TextHttpResponseHandler regResponseHandler = new TextHttpResponseHandler() {

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            Logger.i("Login.Fail:", "statusCode==" + statusCode);
            toastShort(R.string.net_error);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String res) {
            // "" + res turns a null body into the text "null" before it is passed to
            // ShowHttpApi.jsonTokener.
            String jsonString = ShowHttpApi.jsonTokener("" + res);
            // 返回数据 json格式
            JSONObject recordObj = new JSONObject();
            try {
                // The empty JSONObject created above is replaced here; if parsing throws, control
                // goes straight to the catch.
                recordObj = JSONObject.parseObject(jsonString);
                // A missing code makes getInteger return null and the unboxing throw, and
                // non-numeric data makes Long.valueOf throw; both land in the catch and show the
                // db_error toast.
                int code = recordObj.getInteger("code");
                String userId = recordObj.getString("data");
                Logger.e("solfege response",""+userId);
                Logger.i("PersonalInfoCompleteActivity", "code:" + code);
                // Code 0 means the user is registered and data carries the new user id. The next
                // step runs only when that id equals the logged-in user id; a different id ends
                // here with no message.
                if (code == 0) { // 注册成功
                   if (Long.valueOf(userId).longValue() == LoginCache.getInstance().getLoginUserId()) {
                       if (!TextUtils.isEmpty(hash)) {
                           // The web result is posted with hash as both key and value before the
                           // detail request starts, so it is sent even if that request later
                           // fails.
                           EventBus.getDefault().post(new WebResultEvent(hash, hash));
                       }
                       Request_ykb.getUserDetail(userId, userInfoHandler);
                   }
                } else {
                    // Any non-zero code shows the server's message field and keeps the screen open
                    // for another try.
                    toastShort(recordObj.getString("message"));
                }

            } catch (Exception e) {
                e.printStackTrace();
                toastShort(R.string.db_error);
            }
        }
    };
}
