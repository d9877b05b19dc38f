/*
 * Collects a newly registered user's profile (avatar, name, gender, area, role and role-specific
 * fields) on a form screen and submits it. The launch overloads pack arguments into a Bundle that
 * parserParams reads back; initWidgets then defaults the role to hobbyist and, for a
 * social-platform login, prefills avatar, gender and name from the platform account. Row clicks
 * open chooser, editor or picker screens whose answers come back through onActivityResult or
 * EventBus events and update the shared fields selectRole, selectCity, examProvince, subjects and
 * avatar. submit validates per role and calls User.register, whose subscriber fetches the user
 * detail through userInfoHandler to cache the login and profile. EventBus registration in
 * layoutInit is paired with unregistering and request cancellation in onDestroy.
 */
package com.nornerel.music.fragment.user;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.lzy.imagepicker.bean.ImageItem;
import com.nornerel.music.R;
import com.nornerel.music.base.BaseResponse;
import com.nornerel.music.base.FragmentParameter;
import com.nornerel.music.base.RequestHandler;
import com.nornerel.music.base.fragment.AbsFragment;
import com.nornerel.music.beans.UserRole;
import com.nornerel.music.cache.AreaCache;
import com.nornerel.music.cache.Cache;
import com.nornerel.music.cache.ConfigCache;
import com.nornerel.music.cache.LoginCache;
import com.nornerel.music.cache.PropertyCache;
import com.nornerel.music.cache.UserInfoCache;
import com.nornerel.music.cache.exception.CacheException;
import com.nornerel.music.data.RequestResult;
import com.nornerel.music.data.base.RequestSubscriber;
import com.nornerel.music.data.exception.ApiException;
import com.nornerel.music.domain.User;
import com.nornerel.music.event.EditUpdateEvent;
import com.nornerel.music.event.WebResultEvent;
import com.nornerel.music.fragment.CommonChooseListFragment;
import com.nornerel.music.fragment.EditTextFragment;
import com.nornerel.music.fragment.FeedbackFragment;
import com.nornerel.music.helper.dao.City;
import com.nornerel.music.helper.dao.LoginInfo;
import com.nornerel.music.helper.dao.Province;
import com.nornerel.music.helper.dao.Roles;
import com.nornerel.music.helper.dao.UserBase;
import com.nornerel.music.helper.image.ImagePickerHelper;
import com.nornerel.music.helper.image.ImageUrlUtils;
import com.nornerel.music.helper.image.compress.ImageCompress;
import com.nornerel.music.helper.rxjava.SubscriberUtils;
import com.nornerel.music.helper.upan.Images;
import com.nornerel.music.helper.upan.UPanHelper;
import com.nornerel.music.network.Request_ykb;
import com.nornerel.music.network.ResponseEntity_New;
import com.nornerel.music.util.ArrayUtils;
import com.nornerel.music.util.Logger;
import com.nornerel.music.util.StorageUtils;
import com.nornerel.music.util.UIHelper;
import com.nornerel.sharesdk.SocialSDK;
import com.nornerel.sharesdk.model.SocialUser;
import com.nornerel.sharesdk.sso.SocialUserKeeper;
import com.upyun.library.common.UploadManager;
import com.upyun.library.listener.UpCompleteListener;
import com.upyun.library.listener.UpProgressListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the image picker callback, so avatar picks started from onClick come back into
 * onSuccess and onError below.
 */
public class RegisterFragment extends AbsFragment implements ImagePickerHelper.OnPictureChooseCallback {

    /**
     * Bundle keys written by the launch overloads and read back in parserParams; each launch
     * variant writes only some of them, and parserParams falls back to 0 or null for the rest.
     */
    static final String ARGS_ID = "args.register_user_id";
    static final String ARGS_LOGIN_TYPE = "args.login_type";
    static final String ARGS_HASH = "args.hash";
    static final String ARGS_LOGIN_PLATFORM = "args.login_platform";
    /**
     * Holds a nested bundle that is forwarded unchanged to the screen opened after a successful
     * registration.
     */
    static final String ARGS_BUNDLE = "args.data";

    /**
     * Id passed in at launch; used to look up the cached phone number and, when registration
     * answers code -2, to fetch that user's detail.
     */
    private int userId;
    /**
     * Zero means no follow-up screen is opened after success; any other value is handed to
     * UIHelper.openActivityByTypeWithData.
     */
    private int loginType;
    /**
     * When non-empty, a WebResultEvent keyed by this value is posted on a successful registration
     * and again when the screen finishes.
     */
    private String hash;
    /**
     * A value above zero hides the phone row and prefills fields from the social platform account
     * in initWidgets.
     */
    private int loginPlatform;
    private String avatar;
    /**
     * Set to HOBBYISTS by prepareData before any use, then replaced only by the role chooser
     * result in onActivityResult.
     */
    private UserRole selectRole;
    private String userPhone;
    /**
     * Stays null until an area is chosen; submit then sends 0 for both the province and city ids.
     */
    private City selectCity;
    private Province examProvince;
    /**
     * Majors split from the comma-joined chooser result; submit requires at least one for the
     * teacher role and joins them back with commas.
     */
    private String[] subjects;
    /**
     * Nested bundle from ARGS_BUNDLE, null when the launcher supplied none.
     */
    private Bundle args;

    @BindView(R.id.yi_avatar)
    SimpleDraweeView avatarImageView;

    @BindView(R.id.yi_name)
    TextView nameTextView;

    @BindView(R.id.yi_gender)
    TextView genderTextView;

    @BindView(R.id.yi_phone)
    TextView phoneTextView;

    @BindView(R.id.yi_area)
    TextView areaTextView;

    @BindView(R.id.yi_role)
    TextView roleTextView;

    @BindView(R.id.yi_teacher_subject)
    TextView teacherSubjectTextView;

    @BindView(R.id.yi_teacher_subject_container)
    RelativeLayout teacherSubjectContainer;

    @BindView(R.id.yi_teacher_employer)
    TextView teacherEmployerTextView;

    @BindView(R.id.yi_teacher_introduce)
    TextView teacherIntroduceTextView;

    @BindView(R.id.yi_employer_container)
    RelativeLayout employerContainer;

    @BindView(R.id.yi_phone_container)
    RelativeLayout phoneContainer;

    @BindView(R.id.yi_introduce_container)
    RelativeLayout introduceContainer;

    @BindView(R.id.yi_exam_province_container)
    RelativeLayout examProvinceContainer;

    @BindView(R.id.yi_exam_province)
    TextView examProvinceTextView;

    @BindView(R.id.yi_exam_year_container)
    RelativeLayout examYearContainer;

    @BindView(R.id.yi_exam_year)
    TextView examYearTextView;

    /**
     * Both subscribers are cached and reused until unsubscribed, and are released together in
     * onDestroy.
     */
    private RequestSubscriber<RequestResult<Boolean>> verifyUserNameRequestSubscriber;
    private RequestSubscriber<RequestResult<Integer>> registerUserRequestSubscriber;
    /**
     * Handle of the platform avatar download, kept so onDestroy can cancel it.
     */
    private RequestHandle avatarDownloadHandle;

    /**
     * Runs once the registration call succeeds. It marks the cached login as active (status 1,
     * login date now), stores the fetched profile, and overrides its avatar with the one picked
     * here, if any. It then opens the screen for a non-zero loginType, passing the nested
     * bundle, and closes the form.
     */
    private RequestHandler userInfoHandler = new RequestHandler() {
        @Override
        public void onSuccess(BaseResponse response) {
            // Dismisses the loading lock that the register subscriber showed in onBefore, before
            // any early return.
            hideLockLoading();
            if (null == response) {
                return;
            }
            // The response data is a JSON string, parsed with fastjson into the user info response
            // type.
            ResponseEntity_New.UserInfoResponse userInfoResponse = JSON.parseObject(response.getData(),
                    ResponseEntity_New.UserInfoResponse.class);
            // The cached LoginInfo is changed in place and passed back to doLogin, so it must
            // already exist from the earlier login step.
            LoginInfo loginInfo = LoginCache.getInstance().getLoginInfo();
            loginInfo.setStatus(1L);
            loginInfo.setLogin(true);
            loginInfo.setLoginDate(new Date());
            LoginCache.getInstance().doLogin(loginInfo);
            UserBase userBase = UserInfoCache.userBaseWrap(userInfoResponse);
            userBase.setAvatar(TextUtils.isEmpty(avatar) ? userBase.getAvatar() : avatar);
            UserInfoCache.getInstance().saveUserInfo(userBase);
            if (loginType != 0) {
                UIHelper.openActivityByTypeWithData(getContext(), loginType, args);
            }
            finish();
        }

        @Override
        public void onFailure(int statusCode, int responseCode, String responseMessage) {
            hideLockLoading();
            if (statusCode == 200 && responseCode != 0) {
                RegisterFragment.this.toastMessage("帐号异常，请重新登录!");
                finish();
            }
        }
    };

    /**
     * Shortest launch: no hash, so no WebResultEvent is posted, and no platform, so the phone row
     * is shown.
     */
    public static void launch(Context context, int userId,
                              int loginType) {
        FragmentParameter parameter = new FragmentParameter(RegisterFragment.class);
        Bundle bundle = new Bundle();
        bundle.putInt(ARGS_ID, userId);
        bundle.putInt(ARGS_LOGIN_TYPE, loginType);
        parameter.setParams(bundle);
        parameter.setPrepareLoading(false);
        parameter.setActionBarVisible(true);
        parameter.setEnableSwipeBack(true);
        UIHelper.jumpFragment(context, parameter);
    }

    /**
     * Adds the hash that keys the WebResultEvent posted on success and on finish.
     */
    public static void launch(Context context, int userId,
                              int loginType, String hash) {
        FragmentParameter parameter = new FragmentParameter(RegisterFragment.class);
        Bundle bundle = new Bundle();
        bundle.putInt(ARGS_ID, userId);
        bundle.putInt(ARGS_LOGIN_TYPE, loginType);
        bundle.putString(ARGS_HASH, hash);
        parameter.setParams(bundle);
        parameter.setPrepareLoading(false);
        parameter.setActionBarVisible(true);
        parameter.setEnableSwipeBack(true);
        UIHelper.jumpFragment(context, parameter);
    }

    /**
     * Adds the login platform; any value above zero makes initWidgets prefill from the social
     * account and hide the phone row.
     */
    public static void launch(Context context, int userId,
                              int loginType, String hash, int loginPlatform) {
        FragmentParameter parameter = new FragmentParameter(RegisterFragment.class);
        Bundle bundle = new Bundle();
        bundle.putInt(ARGS_ID, userId);
        bundle.putInt(ARGS_LOGIN_TYPE, loginType);
        bundle.putInt(ARGS_LOGIN_PLATFORM, loginPlatform);
        bundle.putString(ARGS_HASH, hash);
        parameter.setParams(bundle);
        parameter.setPrepareLoading(false);
        parameter.setActionBarVisible(true);
        parameter.setEnableSwipeBack(true);
        UIHelper.jumpFragment(context, parameter);
    }

    /**
     * The caller's bundle is nested under ARGS_BUNDLE only when non-null, so parserParams reads
     * null otherwise; like the other overloads, it turns off prepare loading and enables the
     * action bar and swipe-back.
     */
    public static void launch(Context context, int userId,
                              int loginType, String hash, Bundle bundle) {
        FragmentParameter parameter = new FragmentParameter(RegisterFragment.class);
        Bundle argBundle = new Bundle();
        argBundle.putInt(ARGS_ID, userId);
        argBundle.putInt(ARGS_LOGIN_TYPE, loginType);
        argBundle.putString(ARGS_HASH, hash);
        if (bundle != null) {
            argBundle.putBundle(ARGS_BUNDLE, bundle);
        }
        parameter.setParams(argBundle);
        parameter.setPrepareLoading(false);
        parameter.setActionBarVisible(true);
        parameter.setEnableSwipeBack(true);
        UIHelper.jumpFragment(context, parameter);
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
        super.layoutInit(inflater, savedInstanceState);
        setHomeAsUpEnabled(true);
        setTitle("完善个人信息");
        EventBus.getDefault().register(this);
    }

    @Override
    protected void parserParams(Bundle args) {
        super.parserParams(args);
        userId = args.getInt(ARGS_ID);
        try {
            userPhone = Cache.getInstance().getRegisterUserPhone(userId);
        } catch (CacheException e) {
            Logger.e("RegisterFragment", e.getMessage());
        }
        loginType = args.getInt(ARGS_LOGIN_TYPE, 0);
        hash = args.getString(ARGS_HASH);
        this.args = args.getBundle(ARGS_BUNDLE);
        loginPlatform = args.getInt(ARGS_LOGIN_PLATFORM, 0);
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_register;
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        prepareData();
        showHobbyistView();
        phoneTextView.setText(userPhone);
        roleTextView.setText(UserRole.getUserRoleName(selectRole.getValue()));
        // Gender starts as "男"; the platform branch below may switch it, and submit maps "男" to 1
        // and anything else to 2.
        genderTextView.setText("男");
        if (loginPlatform > 0) {
            phoneContainer.setVisibility(View.GONE);
            SocialUser socialUser = SocialSDK.getUser(getContext());
            if (null != socialUser) {
                if (!TextUtils.isEmpty(socialUser.getAvatar())) {
                    downloadPlatformAvatar(socialUser.getAvatar());
                }
                // Platform gender 2 maps to "女"; every other value, including unknown, maps to
                // "男".
                genderTextView.setText((socialUser.getGender() == 2) ? "女" : "男");
                // The platform name is prefilled only when it passes checkName, so an over-long
                // name or one with other characters leaves the name row empty.
                if (!TextUtils.isEmpty(socialUser.getName()) && TextUtils.isEmpty(checkName(socialUser.getName()))) {
                    nameTextView.setText(socialUser.getName());
                    // Checked against the server with isLogin true, so a taken name shows a toast
                    // instead of being posted to the edit screen.
                    User.verifyUserName(socialUser.getName(), verifyUserNameRequestSubscriber(true));
                }
                // Clears the stored social user once its fields are copied, so later reads return
                // nothing.
                SocialUserKeeper.clear(getContext());
            }
        } else {
            phoneContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fetches the social account's avatar into a temp file, shows it, then uploads it to the
     * storage bucket so avatar ends up holding the returned url. The loading lock shown here is
     * hidden on download failure or when the upload completes.
     */
    private void downloadPlatformAvatar(String url) {
        showLockLoading();
        AsyncHttpClient client = new AsyncHttpClient();
        // Up to 5 retries with a 60000 ms timeout, and a 300000 ms (five-minute) response timeout
        // for the download.
        client.setMaxRetriesAndTimeout(5, 60000);
        client.setResponseTimeout(300000);
        File file = StorageUtils.getTempFile(getContext());
        avatarDownloadHandle = client.get(getContext(), url, new FileAsyncHttpResponseHandler(file) {
            @Override
            public void onFailure(int httpStatusCode, Header[] headers, Throwable error, File response) {
                hideLockLoading();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, File response) {
                if (response != null && response.exists()) {
                    // The local file URI is stored first so the preview shows at once, and so
                    // submit has a value even before the upload finishes.
                    RegisterFragment.this.avatar = "file://" + response.getAbsolutePath();
                    avatarImageView.setImageURI(Uri.parse(RegisterFragment.this.avatar));

                    Map<String, Object> params = new HashMap<String, Object>();
                    // Path pattern sent to the upload service as the save key, with the date and
                    // random parts left as placeholders for the service to fill.
                    params.put("save-key", "/image/{year}/{mon}/{day}/{random}{.suffix}");
                    params.put("bucket", ConfigCache.getInstance().getConfig().getBucket());
                    UpCompleteListener completeListener = new UpCompleteListener() {
                        @Override
                        public void onComplete(boolean isSuccess, String result) {
                            hideLockLoading();
                            Log.e("upload success", isSuccess + ":" + result);
                            if (isSuccess) {
                                JSONObject jsonObject = JSONObject.parseObject(result);
                                RegisterFragment.this.avatar = jsonObject.getString("url");
                                // Warms Fresco's disk cache with the full avatar URL that
                                // UPanHelper builds from the returned path.
                                Fresco.getImagePipeline().prefetchToDiskCache(
                                        ImageRequest.fromUri(UPanHelper.getInstance().getUserAvatarUrl(RegisterFragment.this.avatar)), getContext());
                            }
                        }
                    };
                    // Bucket and secret key both come from the cached config, which must be loaded
                    // before this runs.
                    UploadManager.getInstance().blockUpload(response, params,
                            ConfigCache.getInstance().getConfig().getSecretKey(), completeListener, new UpProgressListener() {
                        @Override
                        public void onRequestProgress(long current, long total) {
                            Logger.d("RegisterFragment", "图片正在上传:%d-%d", current, total);
                        }
                    });
                }
            }
        });
    }

    private void prepareData() {
        // Every new form starts as a hobbyist, which needs none of the role-specific rows.
        selectRole = UserRole.HOBBYISTS;
    }

    /**
     * Exam role shows the exam province and year rows and hides the three teacher rows.
     */
    private void showExamView() {
        examProvinceContainer.setVisibility(View.VISIBLE);
        examYearContainer.setVisibility(View.VISIBLE);
        teacherSubjectContainer.setVisibility(View.GONE);
        employerContainer.setVisibility(View.GONE);
        introduceContainer.setVisibility(View.GONE);
    }

    /**
     * Teacher role shows employer, introduction and subject rows and hides the two exam rows.
     */
    private void showTeacherView() {
        employerContainer.setVisibility(View.VISIBLE);
        introduceContainer.setVisibility(View.VISIBLE);
        teacherSubjectContainer.setVisibility(View.VISIBLE);
        examProvinceContainer.setVisibility(View.GONE);
        examYearContainer.setVisibility(View.GONE);
    }

    /**
     * Hobbyist hides all five role-specific rows; initWidgets also calls it for the initial
     * layout.
     */
    private void showHobbyistView() {
        employerContainer.setVisibility(View.GONE);
        introduceContainer.setVisibility(View.GONE);
        examProvinceContainer.setVisibility(View.GONE);
        examYearContainer.setVisibility(View.GONE);
        teacherSubjectContainer.setVisibility(View.GONE);
    }

    @OnClick({R.id.yi_avatar_container, R.id.yi_name_container, R.id.yi_role_container, R.id.yi_apply_btn,
            R.id.yi_gender_container, R.id.yi_area_container, R.id.yi_teacher_subject_container, R.id.yi_employer_container,
            R.id.yi_introduce_container, R.id.yi_exam_province_container, R.id.yi_exam_year_container, R.id.yi_feedback})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.yi_feedback:
                FeedbackFragment.launch(getContext(), "#信息完善问题反馈");
                break;
            case R.id.yi_area_container:
                AreaChooseFragment.launch(getActivity());
                break;
            case R.id.yi_name_container:
                EditTextFragment.launch(getActivity(),
                        R.id.yi_name, "名字", nameTextView.getHint().toString(), nameTextView.getText().toString(), 10,
                        InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE, true);
                break;
            case R.id.yi_employer_container:
                EditTextFragment.launch(getActivity(),
                        R.id.yi_teacher_employer, "工作单位", teacherEmployerTextView.getHint().toString(), teacherEmployerTextView.getText().toString(),
                        50, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE, true);
                break;
            case R.id.yi_role_container:
                CommonChooseListFragment.launch(getActivity(), "选择身份", R.id.yi_role, getRoleString(),
                        UserRole.getUserRoleName(selectRole.getValue()));
                break;
            case R.id.yi_gender_container:
                CommonChooseListFragment.launch(getActivity(), "选择性别", R.id.yi_gender, new ArrayList<>(Arrays.asList("男", "女")),
                        genderTextView.getText().toString());
                break;
            case R.id.yi_avatar_container:
                // Asks for one image in crop mode; the result arrives in onSuccess through this
                // fragment as callback.
                ImagePickerHelper.getInstance().execute(getActivity(), 1,
                        ImagePickerHelper.PickerType.Crop, this);
                break;
            case R.id.yi_teacher_subject_container:
                // Passes the current majors as preselection, or null when none were picked yet.
                MajorChooseFragment.launch(getActivity(), subjects == null ? null : new ArrayList<>(Arrays.asList(subjects)));
                break;
            case R.id.yi_introduce_container:
                EditTextFragment.launch(getActivity(),
                        R.id.yi_teacher_introduce, "自我介绍", teacherIntroduceTextView.getHint().toString(), teacherIntroduceTextView.getText().toString(),
                        200, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                break;
            case R.id.yi_exam_province_container:
                CommonChooseListFragment.launch(getActivity(), "选择地区", R.id.yi_exam_province, getProvinceString(),
                        examProvinceTextView.getText().toString());
                break;
            case R.id.yi_exam_year_container:
                CommonChooseListFragment.launch(getActivity(), "选择报考年份", R.id.yi_exam_year, getExamYearString(),
                        examYearTextView.getText().toString());
                break;
            case R.id.yi_apply_btn:
                submit();
                break;
            default:
                break;
        }
    }

    private String checkName(String name) {
        String errorMessage = null;
        if (TextUtils.isEmpty(name)) {
            errorMessage = "请填写用户名称";
        }
        if (errorMessage == null && name.length() > 10) {
            errorMessage = "用户名称不能超过10个字";
        }
        if (errorMessage == null && !Pattern.compile("^[a-zA-Z0-9\u4e00-\u9fa5]+$").matcher(name).matches()) {
            errorMessage = "名称只能由汉字、数字、英文字母组成";
        }
        return errorMessage;
    }

    /**
     * The name is checked for every role before the role-specific checks, and each failure toasts
     * and returns without a request. All three register calls share the avatar fallback, gender
     * code and city ids; they differ in exam year, exam province and the three teacher strings,
     * which are 0 or null when unused.
     */
    private void submit() {
        String errorMessage = checkName(nameTextView.getText().toString());
        if (!TextUtils.isEmpty(errorMessage)) {
            toastMessage(errorMessage);
            return;
        }
        switch (selectRole) {
            case EXAMER:
                if (TextUtils.isEmpty(examYearTextView.getText().toString())) {
                    toastMessage("请选择高考年份");
                    return;
                }
                // Exam example: year text "2030" becomes 2030 through Integer.valueOf, and a
                // chosen exam province sends its pid, otherwise 0.
                User.register(
                        TextUtils.isEmpty(avatar) ? ConfigCache.getInstance().getConfig().getAvatar() : avatar,
                        nameTextView.getText().toString(),
                        selectRole.getValue(),
                        genderTextView.getText().toString().equalsIgnoreCase("男") ? 1 : 2,
                        selectCity == null ? 0 : selectCity.getPid().intValue(),
                        selectCity == null ? 0 : selectCity.getCid().intValue(),
                        Integer.valueOf(examYearTextView.getText().toString()),
                        examProvince != null ? examProvince.getPid().intValue() : 0,
                        null,
                        null,
                        null,
                        registerUserRequestSubscriber());
                break;
            case TEACHER:
                // Teacher checks run in this order: employer present, at least one major, employer
                // at most 50 characters, employer only CJK characters, introduction at most 200
                // characters.
                if (TextUtils.isEmpty(teacherEmployerTextView.getText().toString())) {
                    toastMessage("请填写工作单位");
                    return;
                }
                if (subjects == null || subjects.length == 0) {
                    toastMessage("请选择专业方向");
                    return;
                }
                if (teacherEmployerTextView.getText() != null && teacherEmployerTextView.getText().length() > 50) {
                    toastMessage("工作单位最多50个字");
                    return;
                }
                if (!Pattern.compile("^[\u4e00-\u9fa5]+$").matcher(teacherEmployerTextView.getText()).matches()) {
                    toastMessage("工作单位只能是汉字");
                    return;
                }
                if (teacherIntroduceTextView.getText() != null && teacherIntroduceTextView.getText().length() > 200) {
                    toastMessage("自我介绍最多200个字");
                    return;
                }
                // Majors are sent as one comma-joined string, e.g. ["A","B"] becomes "A,B".
                User.register(
                        TextUtils.isEmpty(avatar) ? ConfigCache.getInstance().getConfig().getAvatar() : avatar,
                        nameTextView.getText().toString(),
                        selectRole.getValue(),
                        genderTextView.getText().toString().equalsIgnoreCase("男") ? 1 : 2,
                        selectCity == null ? 0 : selectCity.getPid().intValue(),
                        selectCity == null ? 0 : selectCity.getCid().intValue(),
                        0,
                        0,
                        ArrayUtils.getString(subjects, ","),
                        teacherEmployerTextView.getText().toString(),
                        teacherIntroduceTextView.getText().toString(),
                        registerUserRequestSubscriber());
                break;
            case HOBBYISTS:
            default:
                // Hobbyists, and any role not matched above, send zeros for exam fields and nulls
                // for the teacher strings.
                User.register(
                        TextUtils.isEmpty(avatar) ? ConfigCache.getInstance().getConfig().getAvatar() : avatar,
                        nameTextView.getText().toString(),
                        selectRole.getValue(),
                        genderTextView.getText().toString().equalsIgnoreCase("男") ? 1 : 2,
                        selectCity == null ? 0 : selectCity.getPid().intValue(),
                        selectCity == null ? 0 : selectCity.getCid().intValue(),
                        0,
                        0,
                        null,
                        null,
                        null,
                        registerUserRequestSubscriber());
                break;
        }
    }

    /**
     * Role names in the order of the cached property list; the chosen name is turned back into a
     * role by UserRole.getUserRole in onActivityResult.
     */
    private ArrayList<String> getRoleString() {
        ArrayList<String> list = new ArrayList<>();
        List<Roles> rolesList = PropertyCache.getInstance().getRolesList();
        for (Roles roles : rolesList) {
            list.add(roles.getName());
        }

        return list;
    }

    /**
     * Province names from the area cache; the chosen name is resolved back through
     * getProvinceByName.
     */
    private ArrayList<String> getProvinceString() {
        ArrayList<String> list = new ArrayList<>();
        List<Province> provinces = AreaCache.getInstance().getProvinceList();
        for (Province province : provinces) {
            list.add(province.getName());
        }
        return list;
    }

    /**
     * Ten consecutive years from the current one: if the current year is Y, the list holds Y, Y+1,
     * … Y+9 as strings.
     */
    private ArrayList<String> getExamYearString() {
        ArrayList<String> list = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        for (int i = 0; i < 10; i++) {
            list.add(String.valueOf(calendar.get(Calendar.YEAR) + i));
        }
        return list;
    }

    @Override
    public void onSuccess(ArrayList<ImageItem> result) throws Exception {
        if (null == result || result.size() != 1) {
            return;
        }
        showLockLoading();
        // The picked image is compressed first, and the upload starts only from the compression
        // callback.
        ImageCompress.getInstance().startCompress(getActivity(), new Images(ImageUrlUtils.getFilePath(result.get(0).path), 0),
                new ImageCompress.ImageComplete() {
                    @Override
                    public void onStart() {
                        Logger.d("开始压缩图片");
                    }

                    @Override
                    public void onComplete(List<Images> list, long timeUse) {
                        // The loading lock is hidden on each early exit here, since no upload will
                        // follow to hide it.
                        if (null == list || list.size() != 1) {
                            hideLockLoading();
                            return;
                        }
                        File file = new File(ImageUrlUtils.getFilePath(list.get(0).path));
                        if (!file.exists()) {
                            hideLockLoading();
                            return;
                        }
                        // The preview URI is built from the compressed item's url, while the
                        // existence check above used its path.
                        RegisterFragment.this.avatar = "file://" + list.get(0).getUrl();
                        avatarImageView.setImageURI(Uri.parse(RegisterFragment.this.avatar));

                        Map<String, Object> params = new HashMap<String, Object>();
                        params.put("save-key", "/image/{year}/{mon}/{day}/{random}{.suffix}");
                        params.put("bucket", ConfigCache.getInstance().getConfig().getBucket());
                        UpCompleteListener completeListener = new UpCompleteListener() {
                            @Override
                            public void onComplete(boolean isSuccess, String result) {
                                hideLockLoading();
                                Log.e("upload success", isSuccess + ":" + result);
                                if (isSuccess) {
                                    JSONObject jsonObject = JSONObject.parseObject(result);
                                    RegisterFragment.this.avatar = jsonObject.getString("url");
                                }
                            }
                        };
                        UploadManager.getInstance().blockUpload(file, params,
                                ConfigCache.getInstance().getConfig().getSecretKey(), completeListener, new UpProgressListener() {
                            @Override
                            public void onRequestProgress(long current, long total) {
                                Logger.d("RegisterFragment", "图片正在上传:%d-%d", current, total);
                            }
                        });

                    }

                    @Override
                    public void onError(Exception e) {
                        hideLockLoading();
                        Logger.d(e.getMessage());
                    }

                    @Override
                    public void onCancel() {
                        Logger.d("取消图片处理");
                    }
                });
    }

    @Override
    public void onError(Exception e) {
        Logger.d(e.getMessage());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ImagePickerHelper.getInstance().onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // area chosen
            case 2126:
                if (null != data && data.getExtras() != null) {
                    // A missing "args_city" extra reads as 0, and the cache lookups run with that
                    // id.
                    int cid = data.getExtras().getInt("args_city");
                    selectCity = AreaCache.getInstance().getCityByCid(cid);
                    areaTextView.setText(AreaCache.getInstance().getAreaNameByCid(cid));
                }
                break;
            // majors chosen
            case 2123:
                if (null != data && data.getExtras() != null) {
                    String result = data.getExtras().getString("args_major");
                    // The comma-joined string is split into subjects and also shown as is, e.g.
                    // "A,B" sets subjects to ["A","B"].
                    subjects = ArrayUtils.getArray(result, ",");
                    teacherSubjectTextView.setText(result);
                }
                break;
            // item chosen from a common list
            case 1421:
                if (null != data && data.getExtras() != null) {
                    Bundle bundle = data.getExtras();
                    // The chooser answers with the id of the view to update, so one branch fills
                    // any TextView it was launched for; only the role and exam province ids need
                    // extra state updates.
                    int viewId = bundle.getInt("args.viewId");
                    String result = bundle.getString("args.result");
                    View view = findViewById(viewId);
                    if (view instanceof TextView) {
                        ((TextView) view).setText(result);
                    }
                    switch (viewId) {
                        case R.id.yi_role:
                            // The shown text is reset to the canonical role name, in case the
                            // chosen name differs from it.
                            selectRole = UserRole.getUserRole(result);
                            roleTextView.setText(UserRole.getUserRoleName(selectRole.getValue()));
                            switch (selectRole) {
                                case EXAMER:
                                    showExamView();
                                    // Switching to the exam role re-reads the exam province from
                                    // its current text, so a province picked before a role change
                                    // is kept.
                                    examProvince = AreaCache.getInstance().getProvinceByName(examProvinceTextView.getText().toString());
                                    break;
                                case TEACHER:
                                    showTeacherView();
                                    break;
                                case HOBBYISTS:
                                    showHobbyistView();
                                    break;
                            }
                            break;
                        case R.id.yi_exam_province:
                            examProvince = AreaCache.getInstance().getProvinceByName(result);
                            break;
                    }
                }
                break;
            // text edited
            case 2321:
                if (null != data && data.getExtras() != null) {
                    Bundle bundle = data.getExtras();
                    // Edited text is written straight to the target view; name and employer edits
                    // were already validated through onEventMainThread before the editor returned.
                    int viewId = bundle.getInt("args.id", 0);
                    String result = bundle.getString("args.result");
                    View view = findViewById(viewId);
                    if (view instanceof TextView) {
                        ((TextView) view).setText(result);
                    }
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EditUpdateEvent.RequestEvent event) {
        if (null != event) {
            Logger.i("EditTextFragment", "收到设置用户名称请求通知");
            Bundle data = event.getRequest();
            if (null != data) {
                int viewId = data.getInt("view_id");
                String value = data.getString("text");
                switch (viewId) {
                    case R.id.yi_name:
                        String errorMessage = checkName(value);
                        if (null != errorMessage) {
                            EventBus.getDefault().post(new EditUpdateEvent.CallbackEvent(errorMessage));
                        } else {
                            // isLogin false makes the subscriber post its result back to the edit
                            // screen instead of toasting.
                            User.verifyUserName(value, verifyUserNameRequestSubscriber(false));
                        }
                        break;
                    case R.id.yi_teacher_employer:
                        if (!Pattern.compile("^[\u4e00-\u9fa5]+$").matcher(value).matches()) {
                            EventBus.getDefault().post(new EditUpdateEvent.CallbackEvent("工作单位只能是汉字"));
                        } else {
                            RequestResult<Boolean> result = new RequestResult<>();
                            result.setCode(0);
                            EventBus.getDefault().post(new EditUpdateEvent.CallbackEvent(result));
                        }
                        break;
                }
            }
        }
    }

    /**
     * Returns the cached subscriber while it is still subscribed, and builds a new one only when
     * there is none or it was unsubscribed. isLogin is fixed when an instance is built, so a
     * reused instance keeps the flag it was built with.
     */
    private RequestSubscriber<RequestResult<Boolean>> verifyUserNameRequestSubscriber(final boolean isLogin) {
        if (null == verifyUserNameRequestSubscriber || verifyUserNameRequestSubscriber.isUnsubscribed()) {
            verifyUserNameRequestSubscriber = new RequestSubscriber<RequestResult<Boolean>>() {
                @Override
                public void onBefore() {

                }

                @Override
                public void onComplete(RequestResult<Boolean> requestResult) {
                    if (null != requestResult) {
                        // Code 0 with data false means the server found the name in use; it is
                        // rewritten to code -1 with a message so the edit screen sees a failure,
                        // e.g. {code 0, data false} becomes {code -1, "该名称已被使用"}.
                        if (requestResult.getCode() == 0 && !requestResult.getData()) {
                            requestResult.setCode(-1);
                            requestResult.setMessage("该名称已被使用");
                            if (isLogin) {
                                RegisterFragment.this.toastMessage(requestResult.getMessage());
                            }
                        }
                        // In the edit flow every non-null result is posted back, whether success
                        // or failure; in the prefill flow nothing is posted.
                        if (!isLogin) {
                            EventBus.getDefault().post(new EditUpdateEvent.CallbackEvent(requestResult));
                        }
                    }
                }

                @Override
                public void onError(ApiException e) {
                    if (null != e && e.getMessage() != null) {
                        RegisterFragment.this.toastMessage(e.getMessage());
                    }
                }

                @Override
                public void onAfter() {

                }
            };
        }
        return verifyUserNameRequestSubscriber;
    }

    /**
     * Built once and reused until unsubscribed; onBefore shows the loading lock that later paths
     * hide. Code 0 carries the new user id, and the detail is fetched only when it matches the
     * logged-in user. Code -2 fetches the detail for the launch userId. A null result just hides
     * the lock, and any other code is turned into an ApiException and handled by onError.
     */
    private RequestSubscriber<RequestResult<Integer>> registerUserRequestSubscriber() {
        if (null == registerUserRequestSubscriber || registerUserRequestSubscriber.isUnsubscribed()) {
            registerUserRequestSubscriber = new RequestSubscriber<RequestResult<Integer>>() {
                @Override
                public void onBefore() {
                    showLockLoading();
                }

                @Override
                public void onComplete(RequestResult<Integer> requestResult) {
                    if (requestResult != null && requestResult.getCode() == 0) {
                        long userId = requestResult.getData();
                        if (userId == LoginCache.getInstance().getLoginUserId()) {
                            if (!TextUtils.isEmpty(hash)) {
                                // Posts the hash as both fields to report success to whoever
                                // launched the form with that hash.
                                EventBus.getDefault().post(new WebResultEvent(hash, hash));
                            }
                            Request_ykb.getUserDetail("" + userId, userInfoHandler);
                        }
                    } else if (requestResult == null) {
                        hideLockLoading();
                    } else if (requestResult.getCode() == -2) {
                        // Uses the outer fragment's userId, not the id in the response.
                        Request_ykb.getUserDetail("" + RegisterFragment.this.userId, userInfoHandler);
                    } else {
                        onError(new ApiException(requestResult));
                    }
                }

                @Override
                public void onError(ApiException e) {
                    // Handles server errors and the non-zero codes rerouted from onComplete: it
                    // toasts and logs the message, then releases the loading lock.
                    RegisterFragment.this.toastMessage(e.getMessage());
                    Logger.e("RegisterFragment", e.getMessage());
                    hideLockLoading();
                }

                @Override
                public void onAfter() {

                }
            };

        }
        return registerUserRequestSubscriber;
    }

    @Override
    public void finish() {
        if (!TextUtils.isEmpty(hash)) {
            EventBus.getDefault().post(new WebResultEvent(hash, "cancel"));
        }
        super.finish();
    }

    @Override
    public void onDestroy() {
        SubscriberUtils.unSubscriber(verifyUserNameRequestSubscriber, registerUserRequestSubscriber);
        EventBus.getDefault().unregister(this);
        userInfoHandler.sendCancelMessage();
        if (avatarDownloadHandle != null) {
            avatarDownloadHandle.cancel(true);
        }
        UploadManager.getInstance().cancelUpload();
        super.onDestroy();
    }
}
