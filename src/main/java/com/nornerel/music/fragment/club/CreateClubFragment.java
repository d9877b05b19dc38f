/*
 * Screen for creating a club: the user picks and crops a logo, edits the name and description in a
 * separate text-editing screen, sets a switch, and submits. Edited text comes back through
 * onActivityResult, keyed by the id of the view that opened the editor. On submit the fields are
 * validated. If a logo was picked, the image is compressed and uploaded, and the returned URL is
 * sent with the create request; otherwise the default logo URL from the cached config is sent.
 * Both subscribers are cached in fields so onDestroy can unsubscribe them, and onDestroy also
 * cancels any running upload.
 */
package com.nornerel.music.fragment.club;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lzy.imagepicker.bean.ImageItem;
import com.nornerel.music.R;
import com.nornerel.music.base.FragmentParameter;
import com.nornerel.music.base.fragment.AbsFragment;
import com.nornerel.music.cache.ConfigCache;
import com.nornerel.music.data.RequestResult;
import com.nornerel.music.data.base.RequestSubscriber;
import com.nornerel.music.data.exception.ApiException;
import com.nornerel.music.domain.Club;
import com.nornerel.music.event.CreateClubSuccessEvent;
import com.nornerel.music.fragment.EditTextFragment;
import com.nornerel.music.helper.image.ImagePickerHelper;
import com.nornerel.music.helper.image.ImageUrlUtils;
import com.nornerel.music.helper.image.compress.RxImageCompress;
import com.nornerel.music.helper.rxjava.CropImageCompressSubscriber;
import com.nornerel.music.helper.rxjava.SubscriberUtils;
import com.nornerel.music.util.InputMethodUtils;
import com.nornerel.music.util.Logger;
import com.nornerel.music.util.UIHelper;
import com.nornerel.music.widget.switchbutton.SwitchButton;
import com.upyun.library.common.UploadManager;
import com.upyun.library.listener.UpCompleteListener;
import com.upyun.library.listener.UpProgressListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

public class CreateClubFragment extends AbsFragment {

    static final String TAG = "CreateClubFragment";

    public static final int REQUEST_CODE = 3120;

    @BindView(R.id.yi_club_logo)
    SimpleDraweeView clubLogo;
    @BindView(R.id.yi_club_name)
    TextView clubName;
    @BindView(R.id.yi_club_description)
    TextView clubDescription;
    @BindView(R.id.yi_switcher)
    SwitchButton switchButton;

    /**
     * Holds the chosen image across the pick, compress and upload steps. The picker sets path, the
     * compressor sets miniPath, and the upload response sets url. An empty path at submit time
     * means no logo was picked.
     */
    private ImageItem pickImage = new ImageItem();

    /**
     * Both subscribers are created lazily by their getters and reused while still subscribed; they
     * are kept as fields so onDestroy can unsubscribe them.
     */
    private CropImageCompressSubscriber<String> cropImageCompressSubscriber;
    private RequestSubscriber<RequestResult<Integer>> submitCreateClubRequest;

    /**
     * Opens this screen through the shared fragment host with the action bar shown; no arguments
     * are passed.
     */
    public static void launch(Context context) {
        FragmentParameter param = new FragmentParameter(CreateClubFragment.class);
        param.setActionBarVisible(true);
        UIHelper.jumpFragment(context, param);
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_create_club;
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
        super.layoutInit(inflater, savedInstanceState);

        setHomeAsUpEnabled(true);
        setTitle("创建圈子");
    }

    @Override
    @OnClick({R.id.yi_club_logo, R.id.yi_club_name, R.id.yi_club_description, R.id.yi_submit})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.yi_club_logo:
                // Asks the helper for one cropped image; the callback fires only after
                // onActivityResult forwards the picker's result to the helper.
                ImagePickerHelper.getInstance()
                        .execute(getActivity(), 1, ImagePickerHelper.PickerType.Crop, new ImagePickerHelper.OnPictureChooseCallback() {
                            @Override
                            public void onSuccess(ArrayList<ImageItem> data) throws Exception {
                                // Any result other than exactly one item is ignored, which leaves
                                // the previous choice and its preview unchanged.
                                if (data != null && data.size() == 1) {
                                    pickImage.path = data.get(0).path;
                                    clubLogo.setImageURI(Uri.parse(pickImage.path));
                                }
                            }

                            @Override
                            public void onError(Exception e) {
                                toastMessage("获取图片失败");
                            }
                        });
                break;
            case R.id.yi_club_name:
                // Opens the shared editor with the current text and a 10-character limit. The view
                // id is passed so onActivityResult can tell which field the returned text belongs
                // to.
                EditTextFragment.launch(getActivity(), R.id.yi_club_name, "圈子名称", clubName.getHint().toString(),
                        clubName.getText().toString(), 10,
                        InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                break;
            case R.id.yi_club_description:
                // Same editor for the description, with a 100-character limit that matches the
                // check in checkParameters.
                EditTextFragment.launch(getActivity(), R.id.yi_club_description, "圈子介绍", clubDescription.getHint().toString(),
                        clubDescription.getText().toString(), 100,
                        InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                break;
            case R.id.yi_submit:
                submit();
                break;
        }
    }

    /**
     * Validates the form in order and stops at the first failure, showing that failure's toast.
     * For example, an empty name fails the first check and an 11-character name fails the length
     * check. "Club 1" fails the pattern because of the space, while "Club1" passes. The
     * description may be empty and is only length-checked.
     */
    private boolean checkParameters() {
        if (TextUtils.isEmpty(clubName.getText().toString())) {
            toastMessage("请填写圈子名称");
            return false;
        }
        if (clubName.length() > 10) {
            toastMessage("圈子名称不能超过10个字");
            return false;
        }
        // The name must be one or more ASCII letters, digits or CJK unified ideographs (U+4E00 to
        // U+9FA5); anything else, including spaces and punctuation, fails.
        Pattern pattern = Pattern.compile("^[a-zA-Z0-9\u4e00-\u9fa5]+$");
        if (!pattern.matcher(clubName.getText().toString()).matches()) {
            toastMessage("名称只能由汉字、数字、英文字母组成");
            return false;
        }
        if (clubDescription.length() > 100) {
            toastMessage("圈子介绍不能超过100个字");
            return false;
        }
        return true;
    }

    /**
     * Runs only when validation passes. The logo path decides the route: compress, upload and then
     * create, or create at once.
     */
    private void submit() {
        if (checkParameters()) {
            // 如果没有选择图片, 直接创建圈子
            if (!TextUtils.isEmpty(pickImage.path)) {
                // The loading lock shown in the compress subscriber's onStart is released by the
                // create request's onAfter, by onError if compression fails, or when the upload fails.
                RxImageCompress.getInstance()
                        .startCompress(getContext(), pickImage.path, getCropImageCompressSubscriber());
            } else {
                // Values are trimmed before sending, and the switch state is read at this moment
                // rather than tracked on change.
                Club.createClub(ConfigCache.getInstance().getConfig().getClubLogo(),
                        clubName.getText().toString().trim(),
                        clubDescription.getText().toString().trim(), switchButton.isChecked(),
                        getSubmitCreateClubRequest());
            }
        }
    }

    /**
     * Returns the cached compress subscriber, building a new one when none exists or the old one
     * has been unsubscribed, since an unsubscribed subscriber receives no further events. Its
     * callbacks drive the logo flow: onStart locks the screen, onSuccess records the compressed
     * file, onCompleted starts the upload, and onError unlocks.
     */
    private CropImageCompressSubscriber<String> getCropImageCompressSubscriber() {
        if (cropImageCompressSubscriber == null || cropImageCompressSubscriber.isUnsubscribed()) {
            cropImageCompressSubscriber = new CropImageCompressSubscriber<String>() {
                @Override
                public void onStart() {
                    // Locks the screen and hides the keyboard from whichever child of the
                    // container has focus before the work starts.
                    showLockLoading();
                    InputMethodUtils.hideMethod(getContext(), getContainerView().getFocusedChild());
                }

                @Override
                public void onCompleted() {
                    Logger.i(TAG, "处理完毕");

                    Map<String, Object> params = new HashMap<>();
                    // Upload parameters are a storage-key template with braced placeholders and
                    // the bucket name from the cached config.
                    params.put("save-key", "/image/{year}/{mon}/{day}/{random}{.suffix}");
                    params.put("bucket", ConfigCache.getInstance().getConfig().getBucket());

                    // On success, the response body is parsed as JSON and its url field becomes
                    // the club logo; the create request then runs, and its onAfter unlocks the
                    // screen. On failure, the lock is released here because no request follows.
                    UpCompleteListener listener = new UpCompleteListener() {
                        @Override
                        public void onComplete(boolean isSuccess, String response) {
                            Log.e("upload success", isSuccess + ":" + response);
                            if (isSuccess) {
                                JSONObject object = JSONObject.parseObject(response);
                                pickImage.url = object.getString("url");

                                Club.createClub(pickImage.url, clubName.getText().toString().trim(),
                                        clubDescription.getText().toString()
                                                .trim(), switchButton.isChecked(),
                                        getSubmitCreateClubRequest());
                            } else {
                                hideLockLoading();
                            }
                        }
                    };

                    // The uploaded file is resolved from the picked path through
                    // ImageUrlUtils.getFilePath.
                    File uploadFile = new File(ImageUrlUtils.getFilePath(pickImage.path));

                    // Uploads in blocks using the key from the cached config; progress is only
                    // logged.
                    UploadManager.getInstance()
                            .blockUpload(uploadFile, params, ConfigCache.getInstance()
                                    .getConfig()
                                    .getSecretKey(), listener, new UpProgressListener() {
                                @Override
                                public void onRequestProgress(long bytesWrite, long contentLength) {
                                    // 上传进度
                                    Logger.d(TAG, "图片正在上传:%d-%d", bytesWrite, contentLength);
                                }
                            });
                }

                @Override
                public void onError(Throwable e) {
                    Logger.i(TAG, e.getMessage());
                    // 图片处理失败
                    hideLockLoading();
                }

                @Override
                public void onSuccess(String filePath) {
                    Logger.i(TAG, "压缩成功");
                    // Records the compressed file's path; onCompleted follows and starts the
                    // upload.
                    pickImage.miniPath = filePath;
                }
            };
        }
        return cropImageCompressSubscriber;
    }

    /**
     * Returns the cached create-club subscriber, rebuilding it once it has been unsubscribed, in
     * the same way as the compress subscriber getter.
     */
    private RequestSubscriber<RequestResult<Integer>> getSubmitCreateClubRequest() {
        if (submitCreateClubRequest == null || submitCreateClubRequest.isUnsubscribed()) {
            submitCreateClubRequest = new RequestSubscriber<RequestResult<Integer>>() {

                @Override
                public void onBefore() {

                }

                @Override
                public void onError(ApiException e) {
                    Logger.i("RequestSubscriber", e.getMessage());
                    toastMessage(e.getMessage());
                }

                @Override
                public void onComplete(RequestResult<Integer> requestResult) {
                    // Success needs code 0 and a positive data value, so code 0 with data 0 counts
                    // as a failure. Anything else is passed to onError as an ApiException built
                    // from the result, and its message is shown as a toast.
                    if (requestResult != null && requestResult.getCode() == 0 && requestResult.getData() > 0) {
                        toastMessage("创建成功!");
                        // Notifies listeners of the new club before closing this screen.
                        EventBus.getDefault().post(new CreateClubSuccessEvent());
                        finish();
                    } else {
                        onError(new ApiException(requestResult));
                    }
                }

                @Override
                public void onAfter() {
                    // Runs after the request ends, whether it succeeded or failed, and releases
                    // the lock taken in the compress subscriber's onStart.
                    hideLockLoading();
                }
            };
        }
        return submitCreateClubRequest;
    }

    /**
     * Every result is forwarded to the image picker first, and then editor results are handled.
     * Only EditTextFragment.REQUEST_CODE with RESULT_OK and non-null data is read, and args.id
     * chooses which field receives args.result. An unknown id, or the default 0, changes nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ImagePickerHelper.getInstance()
                .onActivityResult(requestCode, resultCode, data);

        if (requestCode == EditTextFragment.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                String result = bundle.getString("args.result");
                int id = bundle.getInt("args.id", 0);
                switch (id) {
                    case R.id.yi_club_name:
                        clubName.setText(result);
                        break;
                    case R.id.yi_club_description:
                        clubDescription.setText(result);
                        break;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unsubscribes both cached subscribers and cancels any running upload before the base
        // teardown runs.
        SubscriberUtils.unSubscriber(submitCreateClubRequest, cropImageCompressSubscriber);
        UploadManager.getInstance()
                .cancelUpload();
        super.onDestroy();
    }

    @Override
    public String getDescription() {
        // Fixed name this screen reports through getDescription.
        return "group_create";
    }
}
