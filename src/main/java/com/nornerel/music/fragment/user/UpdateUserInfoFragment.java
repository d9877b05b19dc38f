/*
 * Edits the cached user's profile. It reads the cached user record, fills the rows, and shows or
 * hides them by role. Each changed field goes to the server through User.update. Rows open other
 * screens (text editor, choice list, area, major, image picker), and their answers come back to
 * onActivityResult by request code; each answer is compared with the shown text so unchanged
 * values are not sent. Name and employer input is also checked live through EventBus request
 * events, answered with CallbackEvent messages. Any completed update sets hasChanged, so finish
 * posts UserInfoChangedEvent; onDestroy undoes the EventBus registration, drops both request
 * subscribers and cancels any avatar upload.
 */
package com.nornerel.music.fragment.user;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.lzy.imagepicker.bean.ImageItem;
import com.nornerel.music.R;
import com.nornerel.music.base.FragmentParameter;
import com.nornerel.music.base.fragment.AbsFragment;
import com.nornerel.music.beans.UserInfoDetail;
import com.nornerel.music.beans.UserRole;
import com.nornerel.music.cache.AreaCache;
import com.nornerel.music.cache.Cache;
import com.nornerel.music.cache.ConfigCache;
import com.nornerel.music.cache.LoginCache;
import com.nornerel.music.cache.UserInfoCache;
import com.nornerel.music.cache.exception.CacheException;
import com.nornerel.music.data.RequestResult;
import com.nornerel.music.data.base.RequestSubscriber;
import com.nornerel.music.data.exception.ApiException;
import com.nornerel.music.domain.User;
import com.nornerel.music.event.EditUpdateEvent;
import com.nornerel.music.event.UpdateHotEventData;
import com.nornerel.music.event.UserInfoChangedEvent;
import com.nornerel.music.fragment.CommonChooseListFragment;
import com.nornerel.music.fragment.EditTextFragment;
import com.nornerel.music.helper.dao.City;
import com.nornerel.music.helper.dao.Province;
import com.nornerel.music.helper.dao.UserBase;
import com.nornerel.music.helper.image.ImagePickerHelper;
import com.nornerel.music.helper.image.ImageUrlUtils;
import com.nornerel.music.helper.image.compress.ImageCompress;
import com.nornerel.music.helper.rxjava.SubscriberUtils;
import com.nornerel.music.helper.upan.Images;
import com.nornerel.music.helper.upan.UPanHelper;
import com.nornerel.music.network.ResponseEntity_New;
import com.nornerel.music.util.ArrayUtils;
import com.nornerel.music.util.Logger;
import com.nornerel.music.util.UIHelper;
import com.nornerel.sharesdk.utils.SocialUtils;
import com.upyun.library.common.UploadManager;
import com.upyun.library.listener.UpCompleteListener;
import com.upyun.library.listener.UpProgressListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Also serves as the ImagePickerHelper callback: onSuccess and onError receive the picked avatar
 * image.
 */
public class UpdateUserInfoFragment extends AbsFragment implements ImagePickerHelper.OnPictureChooseCallback {

    static final String ARGS_ID = "args.user_id";

    /**
     * Passed as the request code in launch, so the opening activity receives this screen's result
     * under it.
     */
    public static final int REQUEST_CODE = 10391;

    @BindView(R.id.yi_gender_container)
    RelativeLayout genderContainer;

    @BindView(R.id.yi_employer_container)
    RelativeLayout employerContainer;

    @BindView(R.id.yi_subject_container)
    RelativeLayout subjectContainer;

    @BindView(R.id.yi_exam_province_container)
    RelativeLayout examProvinceContainer;

    @BindView(R.id.yi_exam_year_container)
    RelativeLayout examYearContainer;

    @BindView(R.id.yi_introduce_container)
    RelativeLayout introduceContainer;

    @BindView(R.id.yi_avatar)
    SimpleDraweeView avatarImageView;

    @BindView(R.id.yi_phone)
    TextView phoneTextView;

    @BindView(R.id.yi_name)
    TextView nameTextView;

    @BindView(R.id.yi_area)
    TextView areaTextView;

    @BindView(R.id.yi_role)
    TextView roleTextView;

    @BindView(R.id.yi_gender)
    TextView genderTextView;

    @BindView(R.id.yi_teacher_employer)
    TextView teacherEmployerTextView;

    @BindView(R.id.yi_teacher_introduce)
    TextView teacherIntroduceTextView;

    @BindView(R.id.yi_exam_province)
    TextView examProvinceTextView;

    @BindView(R.id.yi_exam_year)
    TextView examYearTextView;

    @BindView(R.id.yi_subject)
    TextView subjectTextView;

    @BindView(R.id.yi_role_switch_btn)
    FrameLayout roleSwitchBtn;

    @BindView(R.id.yi_role_switch_text)
    TextView roleSwitchText;

    @BindView(R.id.yi_phone_container)
    RelativeLayout phoneContainer;

    /**
     * Set once any profile update completes or the examer switch returns. finish reads it to
     * decide whether to announce a change.
     */
    private boolean hasChanged = false;

    /**
     * True when the user record lists at least one bound account; initWidgets then hides the phone
     * row.
     */
    private boolean hidePhone = false;

    private String avatar;

    /**
     * Exam province now shown. A new list choice is compared against its pid before anything is
     * saved.
     */
    private Province examProvince;

    /**
     * City now shown. An area result is only saved when its cid differs from this one, or when
     * this is still null.
     */
    private City selectCity;

    /**
     * Parsed from the cached role id. It picks the row layout and the role switch action, and it
     * is the first argument of every User.update call here.
     */
    private UserRole role;

    private UserBase userBase;

    /**
     * When true, onClick ignores most row taps and the teacher layout hides its extra views.
     */
    private boolean isVipTeacher = false;

    /**
     * Created on the first role switch tap by a non-VIP teacher and reused for every later tap.
     */
    private NoTitleConfirmDialog confirmDialog;

    /**
     * Current teacher subjects. They are passed to the major chooser as its preselection and
     * replaced by each accepted major result.
     */
    private String[] subjects;

    /**
     * Opens this screen for a result under REQUEST_CODE, with an empty argument bundle, no
     * preload, an action bar and swipe-back enabled.
     */
    public static void launch(Activity activity) {
        FragmentParameter parameter = new FragmentParameter(UpdateUserInfoFragment.class);
        parameter.setParams(new Bundle());
        parameter.setRequestCode(REQUEST_CODE);
        parameter.setPrepareLoading(false);
        parameter.setActionBarVisible(true);
        parameter.setEnableSwipeBack(true);
        UIHelper.jumpFragmentForResult(activity, parameter);
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
        super.layoutInit(inflater, savedInstanceState);
        setHomeAsUpEnabled(true);
        setTitle("编辑个人信息");
        // Paired with the unregister in onDestroy, so the live name and employer checks reach
        // onEventMainThread while the screen exists.
        EventBus.getDefault().register(this);
    }

    /**
     * Refills every row from the cache. It runs again after the examer switch returns OK, and each
     * call resets row visibility from the current role.
     */
    @Override
    protected void initWidgets() {
        super.initWidgets();
        // Must come first: every line below reads userBase, role or hidePhone, and prepareData
        // sets all of them.
        prepareData();
        if (hidePhone) {
            phoneContainer.setVisibility(View.GONE);
        } else {
            phoneContainer.setVisibility(View.VISIBLE);
        }
        // Applies the hobbyist layout as a base. The switch below replaces it for the other roles,
        // and a role not listed there keeps it.
        showHobbyistView();
        avatarImageView.setImageURI(UPanHelper.getInstance().getUserAvatarUrl(userBase.getAvatar()));
        phoneTextView.setText(userBase.getMobile());
        nameTextView.setText(userBase.getName());
        // The area text comes from AreaCache by city id, not from selectCity.
        areaTextView.setText(AreaCache.getInstance().getAreaNameByCid(userBase.getCityId()));
        roleTextView.setText(UserRole.getUserRoleName(role.getValue()));
        switch (role) {
        case HOBBYISTS:
            showHobbyistView();
            break;
        case TEACHER:
            showTeacherView();
            break;
        case EXAMER:
            showExamView();
            break;
        case COMPANY:
            showCompanyView();
            break;
        default:
            break;
        }
    }

    /**
     * Reloads userBase from UserInfoCache, then derives the phone visibility, current city, role
     * and VIP flag from it.
     */
    private void prepareData() {
        userBase = UserInfoCache.getInstance().getUserBase();
        if (!TextUtils.isEmpty(userBase.getAccount())) {
            // Users with bound third-party accounts don't see the phone row
            List<ResponseEntity_New.Account> accountList = JSON.parseArray(userBase.getAccount(), ResponseEntity_New.Account.class);
            // A null or empty parsed list counts as no bound account, the same as an empty account
            // string.
            if (accountList != null && !accountList.isEmpty()) {
                hidePhone = true;
            } else {
                hidePhone = false;
            }
        } else {
            hidePhone = false;
        }
        // May be null when AreaCache has no city for this id; a later area choice then always
        // saves.
        selectCity = AreaCache.getInstance().getCityByCid(userBase.getCityId());
        role = UserRole.valueOf(userBase.getRoleId());
        isVipTeacher = UserInfoCache.getInstance().isVipTeacher();
    }

    /**
     * Examer layout: gender plus exam province and year read from the extInfo JSON. Teacher rows
     * and the role switch button are hidden.
     */
    private void showExamView() {
        // Gender code 2 shows 女; any other code, including an unset one, shows 男. The other
        // layouts decode it the same way.
        genderTextView.setText(userBase.getGender() == 2 ? "女" : "男");
        UserInfoDetail.Examer examInfo = JSON.parseObject(userBase.getExtInfo(), UserInfoDetail.Examer.class);
        if (examInfo != null) {
            // A province id of zero or less, or one AreaCache can't find, leaves the province text
            // and examProvince unchanged.
            if (examInfo.getExamProvince() > 0) {
                examProvince = AreaCache.getInstance().getProvinceByPid(examInfo.getExamProvince());
                if (examProvince != null) {
                    examProvinceTextView.setText(examProvince.getName());
                }
            }
            examYearTextView.setText(String.valueOf(examInfo.getExamYear()));
        }
        genderContainer.setVisibility(View.VISIBLE);
        examProvinceContainer.setVisibility(View.VISIBLE);
        examYearContainer.setVisibility(View.VISIBLE);
        subjectContainer.setVisibility(View.GONE);
        employerContainer.setVisibility(View.GONE);
        introduceContainer.setVisibility(View.GONE);
        roleSwitchBtn.setVisibility(View.GONE);
    }

    /**
     * Teacher layout: gender, employer, introduction and subjects, all read from extInfo as a
     * Teacher object.
     */
    private void showTeacherView() {
        genderTextView.setText(userBase.getGender() == 2 ? "女" : "男");
        genderContainer.setVisibility(View.VISIBLE);
        UserInfoDetail.Teacher teacher = JSON.parseObject(userBase.getExtInfo(), UserInfoDetail.Teacher.class);
        if (teacher != null) {
            teacherEmployerTextView.setText(teacher.getEmployer());
            teacherIntroduceTextView.setText(teacher.getIntroduction());
            subjectTextView.setText(teacher.getSubject());
            // Kept so the major chooser can preselect the current subjects; it comes from
            // ArrayUtils.getArray with a comma separator.
            subjects = ArrayUtils.getArray(teacher.getSubject(), ",");
        }
        employerContainer.setVisibility(View.VISIBLE);
        introduceContainer.setVisibility(View.VISIBLE);
        subjectContainer.setVisibility(View.VISIBLE);
        examProvinceContainer.setVisibility(View.GONE);
        examYearContainer.setVisibility(View.GONE);
        // Only a non-VIP teacher gets the apply button. Otherwise the button and the views more_0
        // to more_10 are hidden, which matches onClick ignoring most row taps for VIP teachers.
        if (role == UserRole.TEACHER && !isVipTeacher) {
            roleSwitchText.setText("申请认证");
            roleSwitchText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.icon_vip), null, null, null);
            roleSwitchBtn.setBackground(getResources().getDrawable(R.drawable.small_round_gray_solid_btn));
            roleSwitchBtn.setVisibility(View.VISIBLE);
        } else {
            roleSwitchBtn.setVisibility(View.GONE);
            findViewById(R.id.more_0).setVisibility(View.GONE);
            findViewById(R.id.more_1).setVisibility(View.GONE);
            findViewById(R.id.more_2).setVisibility(View.GONE);
            findViewById(R.id.more_3).setVisibility(View.GONE);
            findViewById(R.id.more_4).setVisibility(View.GONE);
            findViewById(R.id.more_5).setVisibility(View.GONE);
            findViewById(R.id.more_6).setVisibility(View.GONE);
            findViewById(R.id.more_7).setVisibility(View.GONE);
            findViewById(R.id.more_8).setVisibility(View.GONE);
            findViewById(R.id.more_9).setVisibility(View.GONE);
            findViewById(R.id.more_10).setVisibility(View.GONE);
        }
    }

    /**
     * Base layout with only gender beyond the common rows. The role switch button stays visible so
     * a hobbyist can open the examer form.
     */
    private void showHobbyistView() {
        genderTextView.setText(userBase.getGender() == 2 ? "女" : "男");
        genderContainer.setVisibility(View.VISIBLE);
        employerContainer.setVisibility(View.GONE);
        introduceContainer.setVisibility(View.GONE);
        examProvinceContainer.setVisibility(View.GONE);
        examYearContainer.setVisibility(View.GONE);
        subjectContainer.setVisibility(View.GONE);
        roleSwitchBtn.setVisibility(View.VISIBLE);
    }

    /**
     * The company layout reads employer and introduction through the Teacher extInfo shape but has
     * no gender or subject row.
     */
    private void showCompanyView() {
        genderContainer.setVisibility(View.GONE);
        UserInfoDetail.Teacher teacher = JSON.parseObject(userBase.getExtInfo(), UserInfoDetail.Teacher.class);
        if (teacher != null) {
            teacherEmployerTextView.setText(teacher.getEmployer());
            teacherIntroduceTextView.setText(teacher.getIntroduction());
        }
        employerContainer.setVisibility(View.VISIBLE);
        introduceContainer.setVisibility(View.VISIBLE);
        subjectContainer.setVisibility(View.GONE);
        examProvinceContainer.setVisibility(View.GONE);
        examYearContainer.setVisibility(View.GONE);
        roleSwitchBtn.setVisibility(View.GONE);
    }

    @Override
    @OnClick(value = {R.id.yi_name_container, R.id.yi_gender_container, R.id.yi_employer_container, R.id.yi_introduce_container, R.id.yi_area_container, R.id.yi_avatar_container,
            R.id.yi_exam_province_container, R.id.yi_exam_year_container, R.id.yi_subject_container, R.id.yi_role_switch_btn, R.id.yi_apply_btn})
    public void onClick(View view) {
        // Each row opens its own editor or chooser and passes its text view id, so the answer can
        // be routed back in onActivityResult. VIP teachers can't edit name, gender, employer,
        // introduction, subjects, avatar or area. Exam province and year have no such guard.
        switch (view.getId()) {
        case R.id.yi_gender_container:
            if (isVipTeacher) {
                return;
            }
            // The shown gender is passed as the current choice.
            CommonChooseListFragment.launch(getActivity(), "选择性别", R.id.yi_gender, new ArrayList<String>(Arrays.asList("男", "女")), genderTextView.getText().toString());
            break;
        case R.id.yi_name_container:
            if (isVipTeacher) {
                return;
            }
            // The name editor allows 10 characters, the same limit checkName enforces.
            EditTextFragment.launch(getActivity(), R.id.yi_name, "名字", nameTextView.getHint().toString(), nameTextView.getText().toString(), 10,
                    EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_FLAG_MULTI_LINE, true);
            break;
        case R.id.yi_employer_container:
            if (isVipTeacher) {
                return;
            }
            EditTextFragment.launch(getActivity(), R.id.yi_teacher_employer, "工作单位", teacherEmployerTextView.getHint().toString(), teacherEmployerTextView.getText().toString(), 50,
                    EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_FLAG_MULTI_LINE, true);
            break;
        case R.id.yi_introduce_container:
            if (isVipTeacher) {
                return;
            }
            // The introduction editor allows 200 characters and, unlike the name and employer
            // editors, is launched without the trailing true argument.
            EditTextFragment.launch(getActivity(), R.id.yi_teacher_introduce, "自我介绍", teacherIntroduceTextView.getHint().toString(), teacherIntroduceTextView.getText().toString(), 200,
                    EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_FLAG_MULTI_LINE);
            break;
        case R.id.yi_exam_province_container:
            CommonChooseListFragment.launch(getActivity(), "选择地区", R.id.yi_exam_province, getProvinceString(), examProvinceTextView.getText().toString());
            break;
        case R.id.yi_exam_year_container:
            CommonChooseListFragment.launch(getActivity(), "选择报考年份", R.id.yi_exam_year, getExamYearString(), examYearTextView.getText().toString());
            break;
        case R.id.yi_subject_container:
            if (isVipTeacher) {
                return;
            }
            // A null subjects array sends no preselection.
            MajorChooseFragment.launch(getActivity(), subjects == null ? null : new ArrayList<String>(Arrays.asList(subjects)));
            break;
        case R.id.yi_avatar_container:
            if (isVipTeacher) {
                return;
            }
            // Asks for one cropped image; the result arrives in onSuccess.
            ImagePickerHelper.getInstance().execute(getActivity(), 1, ImagePickerHelper.PickerType.Crop, this);
            break;
        case R.id.yi_area_container:
            if (isVipTeacher) {
                return;
            }
            AreaChooseFragment.launch(getActivity());
            break;
        case R.id.yi_role_switch_btn:
            // Hobbyists go to the examer form, whose result returns under the role-switch code in
            // onActivityResult. Non-VIP teachers get the contact dialog, and other roles do
            // nothing.
            switch (role) {
            case HOBBYISTS:
                UpdateExamerFragment.launch(getActivity());
                break;
            case TEACHER:
                if (isVipTeacher) {
                    return;
                }
                // Built once, so the listener below always refers to the same dialog instance on
                // every show.
                if (confirmDialog == null) {
                    confirmDialog = new NoTitleConfirmDialog();
                    confirmDialog.setContent("请联系客服QQ提交申请资料");
                    confirmDialog.setOnActionClickListener(new NoTitleConfirmDialog.OnActionClickListener() {
                        @Override
                        public void onCancel() {
                            confirmDialog.dismissAllowingStateLoss();
                        }

                        @Override
                        public void onSubmit() {
                            // Without QQ installed, the dialog stays open and only a toast is
                            // shown.
                            if (SocialUtils.isInstalledQQ(getContext())) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=123456789")));
                                confirmDialog.dismissAllowingStateLoss();
                            } else {
                                toastMessage("您还没有安装手机QQ");
                            }
                        }
                    });
                }
                confirmDialog.show(getFragmentManager(), "confirm");
                break;
            default:
                break;
            }
            break;
        // This button signs the user out rather than applying edits.
        case R.id.yi_apply_btn:
            logout();
            break;
        default:
            break;
        }

    }

    /**
     * Returns null when the name is acceptable, else the first failing message. Each step only
     * runs while result is still null, so a null or empty name stops at the first message and
     * never reaches length() or the matcher. Example: "ab c" passes the first two checks but fails
     * the pattern on the space, giving the third message; an 11-character name gives the second.
     */
    private String checkName(String name) {
        String result = null;
        result = TextUtils.isEmpty(name) ? "请填写用户名称" : null;
        result = result == null && name.length() > 10 ? "用户名称不能超过10个字" : result;
        result = result == null && !Pattern.compile("^[a-zA-Z0-9\u4E00-\u9FA5]+$").matcher(name).matches() ? "名称只能由汉字、数字、英文字母组成" : result;
        return result;
    }

    /**
     * Clears this user's cached hot events, logs out, tells subscribers to refresh hot-event data,
     * then closes the screen. A cache failure is only printed, so logout still goes ahead.
     */
    private void logout() {
        try {
            // The long login id is cast to int for the cache call.
            Cache.getInstance().deleteHotEvents(getContext(), (int) LoginCache.getInstance().getLoginUserId());
        } catch (CacheException e) {
            e.printStackTrace();
        }
        LoginCache.getInstance().doLogout();
        EventBus.getDefault().post(new UpdateHotEventData());
        // finish also posts UserInfoChangedEvent if any update completed earlier.
        finish();
    }

    /**
     * Names come in the order AreaCache returns them. The chosen name is mapped back through
     * getProvinceByName in onActivityResult.
     */
    private ArrayList<String> getProvinceString() {
        ArrayList<String> provinceString = new ArrayList<>();
        List<Province> provinceList = AreaCache.getInstance().getProvinceList();
        for (Province province : provinceList) {
            provinceString.add(province.getName());
        }
        return provinceString;
    }

    /**
     * Ten years starting at the current one: if the calendar year is Y, the list holds Y through
     * Y+9.
     */
    private ArrayList<String> getExamYearString() {
        ArrayList<String> examYearString = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        for (int i = 0; i < 10; i++) {
            examYearString.add(String.valueOf(calendar.get(Calendar.YEAR) + i));
        }
        return examYearString;
    }

    /**
     * Compresses the picked image, previews the local file, uploads it, then saves the returned
     * url as the avatar. Any list that is not exactly one image is ignored before the loading
     * shows.
     */
    @Override
    public void onSuccess(ArrayList<ImageItem> images) throws Exception {
        if (images == null || images.size() != 1) {
            return;
        }
        // The lock loading stays up while compression and upload run. It is hidden in the upload
        // listener, or when compression gives no file.
        showLockLoading();
        ImageCompress.getInstance().startCompress(getActivity(), new Images(ImageUrlUtils.getFilePath(images.get(0).path), 0), new ImageCompress.ImageComplete() {
            @Override
            public void onStart() {
                Logger.d("开始压缩图片");
            }

            @Override
            public void onComplete(List<Images> imageList, long time) {
                // Compression must yield exactly one existing file. Otherwise loading is hidden
                // and nothing is uploaded.
                if (imageList == null || imageList.size() != 1) {
                    hideLockLoading();
                    return;
                }
                File imgFile = new File(ImageUrlUtils.getFilePath(imageList.get(0).path));
                if (!imgFile.exists()) {
                    hideLockLoading();
                    return;
                }
                // Shows the local file at once, before the upload finishes.
                avatar = "file://" + imageList.get(0).getUrl();
                avatarImageView.setImageURI(Uri.parse(avatar));
                Map<String, Object> parames = new HashMap<String, Object>();
                // The save-key path template is sent as is; the reply's url field carries the
                // stored path. The bucket comes from the app config.
                parames.put("save-key", "/image/{year}/{mon}/{day}/{random}{.suffix}");
                parames.put("bucket", ConfigCache.getInstance().getConfig().getBucket());
                UpCompleteListener listener = new UpCompleteListener() {
                    @Override
                    public void onComplete(boolean isSuccess, String result) {
                        // Runs on success and on failure. On failure only the loading goes away,
                        // and the local preview stays in place.
                        hideLockLoading();
                        Log.e("upload success", isSuccess + ":" + result);
                        if (isSuccess) {
                            JSONObject jsonObject = JSONObject.parseObject(result);
                            // Replaces the file URI with the uploaded path from the reply.
                            avatar = jsonObject.getString("url");
                            // Loads the full avatar url into Fresco's disk cache so later views
                            // can read the new image from disk.
                            Fresco.getImagePipeline().prefetchToDiskCache(ImageRequest.fromUri(UPanHelper.getInstance().getUserAvatarUrl(avatar)), getContext());
                            Logger.log("User.update::avatar", TextUtils.isEmpty(avatar) ? "avatar is null" : avatar);
                            // Only here does the profile change on the server, so a failed upload
                            // saves nothing.
                            User.update(role.getValue(), "avatar", avatar, updateUserInfoRequestSubscriber());
                        }
                    }
                };
                // Block upload signed with the config secret key; cancelUpload in onDestroy stops
                // it if the screen is destroyed first.
                UploadManager.getInstance().blockUpload(imgFile, parames, ConfigCache.getInstance().getConfig().getSecretKey(), listener, new UpProgressListener() {
                    @Override
                    public void onRequestProgress(long offset, long total) {
                        Logger.d("UpdateUserInfoFragment", "图片正在上传:%d-%d", offset, total);
                    }
                });
            }

            @Override
            public void onError(Exception e) {
                // A compression failure hides the loading and only logs the message.
                hideLockLoading();
                Logger.d(e.getMessage());
            }

            @Override
            public void onCancel() {
                Logger.d("取消图片处理");
            }
        });
    }

    /**
     * Picker errors are only logged. The loading has not been shown yet at this point, so there is
     * nothing to hide.
     */
    @Override
    public void onError(Exception e) {
        Logger.d(e.getMessage());
    }

    /**
     * Routes each returned result by request code. The picker helper sees every result first,
     * which is how crop results reach onSuccess. Each branch compares the answer with the shown
     * value, updates the text before the server replies, and calls User.update only on a change.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ImagePickerHelper.getInstance().onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        case 2321: // text edit result
            if (data != null && data.getExtras() != null) {
                Bundle bundle = data.getExtras();
                // The text editor returns its view id under args.id, while the list chooser below
                // uses args.viewId.
                int viewId = bundle.getInt("args.id", 0);
                String result = bundle.getString("args.result");
                switch (viewId) {
                case R.id.yi_name:
                    // An unchanged name is not saved. A null result fails checkName and is dropped.
                    if (nameTextView.getText().toString().equals(result)) {
                        break;
                    }
                    if (checkName(result) == null) {
                        // The text changes before the server answers; a failed update only shows a
                        // toast through the shared subscriber.
                        nameTextView.setText(result);
                        User.update(role.getValue(), "name", result, updateUserInfoRequestSubscriber());
                    }
                    break;
                case R.id.yi_teacher_employer:
                    // An employer value is saved only if it differs ignoring case and is 1 to 50
                    // characters long.
                    if (teacherEmployerTextView.getText().toString().equalsIgnoreCase(result) || result.length() <= 0 || result.length() > 50) {
                        break;
                    }
                    teacherEmployerTextView.setText(result);
                    User.update(role.getValue(), "employer", result, updateUserInfoRequestSubscriber());
                    break;
                case R.id.yi_teacher_introduce:
                    // An introduction may be empty but may not exceed 200 characters; the
                    // comparison is case-sensitive.
                    if (teacherIntroduceTextView.getText().toString().equals(result) || result.length() > 200) {
                        break;
                    }
                    teacherIntroduceTextView.setText(result);
                    User.update(role.getValue(), "introduction", result, updateUserInfoRequestSubscriber());
                    break;
                }
            }
            break;
        case 1421: // list choice result
            if (data != null && data.getExtras() != null) {
                Bundle extras = data.getExtras();
                int viewId = extras.getInt("args.viewId");
                String result = extras.getString("args.result");
                switch (viewId) {
                case R.id.yi_gender:
                    if (genderTextView.getText().toString().equalsIgnoreCase(result)) {
                        break;
                    }
                    genderTextView.setText(result);
                    // Sent as code 2 for 女 and 1 for anything else, matching how the layouts
                    // decode it.
                    User.update(role.getValue(), "gender", result.equalsIgnoreCase("女") ? "2" : "1", updateUserInfoRequestSubscriber());
                    break;
                case R.id.yi_exam_province:
                    Province province = AreaCache.getInstance().getProvinceByName(result);
                    // With a province already set, a name AreaCache can't resolve, or one with the
                    // same pid, is ignored. With none set yet, the result always goes on to be
                    // saved.
                    if ((province == null || examProvince == null || examProvince.getPid().intValue() == province.getPid().intValue()) && examProvince != null) {
                        break;
                    }
                    examProvince = province;
                    examProvinceTextView.setText(result);
                    User.update(role.getValue(), "examProvince", String.valueOf(examProvince.getPid()), updateUserInfoRequestSubscriber());
                    break;
                case R.id.yi_exam_year:
                    if (examYearTextView.getText().toString().equalsIgnoreCase(result)) {
                        break;
                    }
                    examYearTextView.setText(result);
                    User.update(role.getValue(), "examYear", result, updateUserInfoRequestSubscriber());
                    break;
                default:
                    break;
                }
            }
            break;
        case 2126: // area choice result
            if (data != null && data.getExtras() != null) {
                // A missing extra yields cid 0 from the Bundle default.
                int cid = data.getExtras().getInt("args_city");
                City currentCity = AreaCache.getInstance().getCityByCid(cid);
                boolean changed = false;
                // changed is true only when both cities are known and their cids differ. Example:
                // shown city cid 5 and chosen cid 7 saves; a chosen cid 5 returns early. If no
                // city was set before, the choice is saved regardless.
                if (currentCity != null && selectCity != null && selectCity.getCid().intValue() != currentCity.getCid().intValue()) {
                    changed = true;
                }
                if (!changed && selectCity != null) {
                    return;
                }
                selectCity = currentCity;
                areaTextView.setText(AreaCache.getInstance().getAreaNameByCid(cid));
                Map<String, String> map = new HashMap<>();
                // Province and city ids are sent together in one update.
                map.put("province", String.valueOf(selectCity.getPid()));
                map.put("city", String.valueOf(selectCity.getCid()));
                User.update(role.getValue(), map, updateUserInfoRequestSubscriber());
            }
            break;
        case 2123: // major choice result
            if (data != null && data.getExtras() != null) {
                String major = data.getExtras().getString("args_major");
                String[] majorArray = ArrayUtils.getArray(major, ",");
                // Skipped when nothing came back, when the split gives null, or when the text
                // equals the shown subjects ignoring case.
                if (major == null || majorArray == null || major.equalsIgnoreCase(subjectTextView.getText().toString())) {
                    return;
                }
                subjects = majorArray;
                subjectTextView.setText(major);
                User.update(role.getValue(), "subject", subjectTextView.getText().toString(), updateUserInfoRequestSubscriber());
            }
            break;
        case 10392: // role switched to examer
            // Marked changed even when the result is not OK, so leaving still posts
            // UserInfoChangedEvent.
            hasChanged = true;
            if (resultCode == Activity.RESULT_OK) {
                // OK reloads everything from the cache, so the new role's layout appears.
                initWidgets();
            }
            break;
        default:
            break;
        }
    }

    /**
     * Live checks requested by the editor. Each answer goes back as a CallbackEvent carrying
     * either a message string or a RequestResult.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EditUpdateEvent.RequestEvent event) {
        if (event != null) {
            Logger.i("UpdateUserInfoFragment", "收到更新用户名称请求通知");
            Bundle bundle = event.getRequest();
            if (bundle == null) {
                return;
            }
            int viewId = bundle.getInt("view_id");
            String text = bundle.getString("text");
            switch (viewId) {
            case R.id.yi_name:
                // Local rules run first; only a name that passes them is sent to the server for
                // the taken-name check.
                String checkName = checkName(text);
                if (checkName != null) {
                    EventBus.getDefault().post(new EditUpdateEvent.CallbackEvent(checkName));
                    break;
                }
                User.verifyUserName(text, verifyUserNameRequestSubscriber());
                break;
            case R.id.yi_teacher_employer:
                // The employer must be CJK characters only. Success is reported as a fresh
                // RequestResult with code 0.
                if (Pattern.compile("^[\u4e00-\u9fa5]+$").matcher(text).matches()) {
                    RequestResult<Boolean> requestResult = new RequestResult<>();
                    requestResult.setCode(0);
                    EventBus.getDefault().post(new EditUpdateEvent.CallbackEvent(requestResult));
                } else {
                    EventBus.getDefault().post(new EditUpdateEvent.CallbackEvent("工作单位只能是汉字"));
                }
                break;
            default:
                break;
            }
        }
    }

    /**
     * Reused while it stays subscribed; onDestroy unsubscribes it.
     */
    private RequestSubscriber<RequestResult<Boolean>> verifyUserNameRequestSubscriber;

    /**
     * Lazily builds the name-check subscriber, and builds a new one after the old one has been
     * unsubscribed.
     */
    private RequestSubscriber<RequestResult<Boolean>> verifyUserNameRequestSubscriber() {
        if (verifyUserNameRequestSubscriber == null || verifyUserNameRequestSubscriber.isUnsubscribed()) {
            verifyUserNameRequestSubscriber = new RequestSubscriber<RequestResult<Boolean>>() {

                @Override
                public void onBefore() {

                }

                @Override
                public void onAfter() {

                }

                @Override
                public void onComplete(RequestResult<Boolean> requestResult) {
                    if (requestResult != null) {
                        // A successful call whose data is false means the name is taken. The
                        // result is rewritten to code -1 with a message before the editor receives
                        // it.
                        if (requestResult.getCode() == 0 && !requestResult.getData()) {
                            requestResult.setCode(-1);
                            requestResult.setMessage("该名称已被使用");
                        }
                        EventBus.getDefault().post(new EditUpdateEvent.CallbackEvent(requestResult));
                    }
                }

                @Override
                public void onError(ApiException e) {

                }
            };
        }
        return verifyUserNameRequestSubscriber;
    }

    /**
     * Shared by every User.update call on this screen and unsubscribed in onDestroy.
     */
    private RequestSubscriber<RequestResult<Integer>> updateUserInfoRequestSubscriber;

    private RequestSubscriber<RequestResult<Integer>> updateUserInfoRequestSubscriber() {
        if (updateUserInfoRequestSubscriber == null || updateUserInfoRequestSubscriber.isUnsubscribed()) {
            updateUserInfoRequestSubscriber = new RequestSubscriber<RequestResult<Integer>>() {

                @Override
                public void onBefore() {

                }

                @Override
                public void onAfter() {

                }

                // Any completed call counts as a change, even one reporting an error code. A null
                // or non-zero result is then shown as a toast through onError.
                @Override
                public void onComplete(RequestResult<Integer> requestResult) {
                    if (!hasChanged) {
                        hasChanged = true;
                    }
                    if (requestResult == null || requestResult.getCode() != 0) {
                        onError(new ApiException(requestResult));
                    }
                }

                @Override
                public void onError(ApiException e) {
                    toastMessage(e.getMessage());
                    Logger.e("UpdateUserInfoFragment", e.getMessage());
                }
            };
        }
        return updateUserInfoRequestSubscriber;
    }

    /**
     * Posts the change event before closing, so subscribers hear of it while this screen still
     * exists.
     */
    @Override
    public void finish() {
        if (hasChanged) {
            EventBus.getDefault().post(new UserInfoChangedEvent());
        }
        super.finish();
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_update_user_info;
    }

    /**
     * Unregisters first so no event reaches a destroyed fragment, then drops both subscribers and
     * any running avatar upload.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        SubscriberUtils.unSubscriber(verifyUserNameRequestSubscriber, updateUserInfoRequestSubscriber);
        UploadManager.getInstance().cancelUpload();
        super.onDestroy();
    }

    @Override
    public String getDescription() {
        return "update_info";
    }
}
