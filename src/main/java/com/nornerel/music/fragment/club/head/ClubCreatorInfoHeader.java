/*
 * Editable header for the club's creator, covering name, description, logo and the verify switch.
 * Each accepted change is sent with Club.updateClub, using a RequestSubscriber from
 * submitUpdateClubInfoRequest. Name edits arrive from EditTextFragment as an EventBus
 * RequestEvent, and description edits through onActivityResult or the keyboard Done action. A logo
 * goes through the image picker, compression and an UpYun block upload, and the URL it returns is
 * what gets sent. A successful update posts UpdateClubInfoSuccessEvent and informs
 * ClubInfoFragment, while a failed verify toggle is flipped back using the verifyToggled and
 * revertingVerify flags.
 */
package com.nornerel.music.fragment.club.head;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lzy.imagepicker.bean.ImageItem;
import com.nornerel.music.R;
import com.nornerel.music.base.head.AbsBaseHeader;
import com.nornerel.music.cache.ConfigCache;
import com.nornerel.music.data.RequestResult;
import com.nornerel.music.data.base.RequestSubscriber;
import com.nornerel.music.data.entity.club.ClubEntity;
import com.nornerel.music.data.exception.ApiException;
import com.nornerel.music.domain.Club;
import com.nornerel.music.event.EditUpdateEvent;
import com.nornerel.music.event.UpdateClubInfoSuccessEvent;
import com.nornerel.music.fragment.EditTextFragment;
import com.nornerel.music.fragment.club.ClubInfoFragment;
import com.nornerel.music.helper.image.ImagePickerHelper;
import com.nornerel.music.helper.image.ImageUrlUtils;
import com.nornerel.music.helper.image.compress.RxImageCompress;
import com.nornerel.music.helper.rxjava.CropImageCompressSubscriber;
import com.nornerel.music.helper.rxjava.SubscriberUtils;
import com.nornerel.music.helper.upan.UPanHelper;
import com.nornerel.music.util.InputMethodUtils;
import com.nornerel.music.util.Logger;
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
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ClubCreatorInfoHeader extends AbsBaseHeader<ClubEntity> {

    @BindView(R.id.yi_club_name)
    TextView clubName;
    @BindView(R.id.yi_club_description)
    TextView clubDescription;
    @BindView(R.id.yi_switcher)
    SwitchButton switchButton;
    @BindView(R.id.yi_club_logo)
    SimpleDraweeView clubLogo;

    /**
     * One instance is reused for every pick; it holds the chosen logo's local path, its compressed
     * path and its uploaded URL.
     */
    private ImageItem pickImage = new ImageItem();

    // Set while a verify toggle awaits its reply, and while the switch is being put back.
    private boolean verifyToggled;
    private boolean revertingVerify;

    @Override
    public int inflateViewId() {
        return R.layout.head_club_info_edit;
    }

    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);
        // This pairs with the unregister in onDestroy; without it, onEventMainThread never
        // receives name edit requests.
        EventBus.getDefault().register(this);
    }

    static final String TAG = "ClubCreatorInfoHeader";

    @Override
    public void bindingData(ClubEntity clubEntity) {
        if (clubEntity == null) {
            return;
        }
        // Header data is stored only for a non-null entity, and every later
        // getHeaderData().getId() call relies on that.
        this.mHeadInfoResponse = clubEntity;
        clubName.setText(clubEntity.getName());
        clubDescription.setText(clubEntity.getDescription());
        clubLogo.setImageURI(Uri.parse(UPanHelper.getInstance().getUserAvatarUrl(clubEntity.getLogo())));

        // On a first bind the saved state is applied before any listener exists, so showing it
        // sends no update.
        switchButton.setCheckedImmediately(clubEntity.isVerify());
        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // A revert made from onError sets revertingVerify, so this listener does not send
                // a second update.
                if (revertingVerify) {
                    return;
                }
                // Marks the pending request as a switch change, so that a failure knows to flip
                // the switch back.
                verifyToggled = true;
                Club.updateClub(getHeaderData().getId(), null, null, null, b,
                        submitUpdateClubInfoRequest());
            }
        });

        clubDescription.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The soft keyboard sends Done with a null event, and a hardware key sends
                // ACTION_DOWN and then ACTION_UP; accepting only null or DOWN sends one request
                // per press.
                if (actionId == EditorInfo.IME_ACTION_DONE
                        && (event == null || event.getAction() == KeyEvent.ACTION_DOWN)) {
                    Club.updateClub(getHeaderData().getId(), null, null,
                            clubDescription.getText().toString(), switchButton.isChecked(),
                            submitUpdateClubInfoRequest());
                    return true;
                }
                return false;
            }
        });
    }

    @OnClick({R.id.yi_club_description, R.id.yi_club_logo, R.id.yi_club_name})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.yi_club_name:
                // The limit of 10 passed here matches the name length check in onEventMainThread.
                EditTextFragment.launch(getActivity(), R.id.yi_club_name, "圈子名称",
                        clubName.getHint().toString(), clubName.getText().toString(),
                        10, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE, true);
                break;
            case R.id.yi_club_description:
                // The limit of 100 passed here matches the description length check in
                // onActivityResult.
                EditTextFragment.launch(getActivity(), R.id.yi_club_description, "圈子介绍",
                        clubDescription.getHint().toString(), clubDescription.getText().toString(),
                        100, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                break;
            case R.id.yi_club_logo:
                // Asks for one cropped image; the chosen picture is shown at once from its local
                // path, then compressed and uploaded.
                ImagePickerHelper.getInstance().execute(getActivity(), 1,
                        ImagePickerHelper.PickerType.Crop, new ImagePickerHelper.OnPictureChooseCallback() {
                            @Override
                            public void onSuccess(ArrayList<ImageItem> imageItems) throws Exception {
                                // Any result other than exactly one item is ignored.
                                if (imageItems != null && imageItems.size() == 1) {
                                    pickImage.path = imageItems.get(0).path;
                                    clubLogo.setImageURI(Uri.parse(pickImage.path));
                                    RxImageCompress.getInstance().startCompress(getContext(), pickImage.path,
                                            getCropImageCompressSubscriber());
                                }
                            }

                            @Override
                            public void onError(Exception e) {
                                Logger.e(e.getMessage());
                                getFragment().toastMessage("获取图片失败");
                            }
                        });
                break;
        }
    }

    /**
     * Reused across picks until it unsubscribes, after which the getter replaces it.
     */
    private CropImageCompressSubscriber<String> cropImageCompressSubscriber;

    private CropImageCompressSubscriber<String> getCropImageCompressSubscriber() {
        // A finished or cancelled subscriber receives nothing more, so a fresh one is built in
        // that case.
        if (cropImageCompressSubscriber == null || cropImageCompressSubscriber.isUnsubscribed()) {
            cropImageCompressSubscriber = new CropImageCompressSubscriber<String>() {
                @Override
                public void onStart() {
                    // The screen is locked and the keyboard hidden while compression runs.
                    showLockLoading();
                    InputMethodUtils.hideMethod(getContext(), getContentView());
                }

                @Override
                public void onCompleted() {
                    super.onCompleted();
                    Logger.i(TAG, "处理完毕");

                    Map<String, Object> params = new HashMap<>();
                    // The braces in the save key are placeholders the storage service fills in,
                    // not literal path text.
                    params.put("save-key", "/image/{year}/{mon}/{day}/{random}{.suffix}");
                    params.put("bucket", ConfigCache.getInstance().getConfig().getBucket());

                    UpCompleteListener completeListener = new UpCompleteListener() {
                        @Override
                        public void onComplete(boolean isSuccess, String result) {
                            Log.e("upload success", isSuccess + ":" + result);
                            // On success, the url field of the JSON reply is sent as the new logo;
                            // on failure, the preview goes back to the saved logo.
                            if (isSuccess) {
                                JSONObject jsonObject = JSONObject.parseObject(result);
                                pickImage.url = jsonObject.getString("url");
                                Club.updateClub(getHeaderData().getId(), pickImage.url, null, null,
                                        switchButton.isChecked(), submitUpdateClubInfoRequest());
                            } else {
                                clubLogo.setImageURI(Uri.parse(UPanHelper.getInstance()
                                        .getUserAvatarUrl(getHeaderData().getLogo())));
                                getFragment().toastMessage("上传图片失败");
                            }
                        }
                    };

                    // ImageUrlUtils.getFilePath turns the picked path into the file handed to the
                    // upload.
                    File targetFile = new File(ImageUrlUtils.getFilePath(pickImage.path));
                    // The upload is signed with the configured secret key, and completeListener
                    // receives its outcome.
                    UploadManager.getInstance().blockUpload(targetFile, params,
                            ConfigCache.getInstance().getConfig().getSecretKey(),
                            completeListener, new UpProgressListener() {
                                @Override
                                public void onRequestProgress(long bytesWrite, long contentLength) {
                                    Logger.d(TAG, "图片正在上传:%d-%d", bytesWrite, contentLength);
                                }
                            });
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    Logger.i(TAG, e.getMessage());
                    // A compression failure only unlocks the screen; the preview keeps showing the
                    // picked image.
                    hideLockLoading();
                }

                @Override
                public void onSuccess(String result) {
                    Logger.i(TAG, "压缩成功");
                    // The compressed path is kept in miniPath and the screen is unlocked.
                    pickImage.miniPath = result;
                    hideLockLoading();
                }
            };
        }
        return cropImageCompressSubscriber;
    }


    private RequestSubscriber<RequestResult<Integer>> submitUpdateClubInfoRequest() {
        // The default form gives the shared subscriber, which shows toasts, hides the loading lock
        // and may revert the switch.
        return submitUpdateClubInfoRequest(null, false);
    }

    /**
     * Holds the latest subscriber, which is the only one onDestroy unsubscribes.
     */
    private RequestSubscriber<RequestResult<Integer>> submitUpdateClubInfoRequest;

    private RequestSubscriber<RequestResult<Integer>> submitUpdateClubInfoRequest(
            final String changeName, final boolean useForCallback) {
        // Callback requests always get a new subscriber tied to their name. Other calls reuse the
        // current subscriber while it is still subscribed, so overlapping updates share it.
        if (useForCallback || submitUpdateClubInfoRequest == null
                || submitUpdateClubInfoRequest.isUnsubscribed()) {
            submitUpdateClubInfoRequest = new RequestSubscriber<RequestResult<Integer>>() {

                @Override
                public void onBefore() {

                }

                @Override
                public void onAfter() {
                    // Callback requests skip the loading and toast handling, and report their
                    // outcome only through CallbackEvent.
                    if (!useForCallback) {
                        hideLockLoading();
                    }
                }

                @Override
                public void onError(ApiException error) {
                    if (!useForCallback) {
                        getFragment().toastMessage(error.getMessage());
                        // The flip is wrapped in revertingVerify so the listener ignores it; for
                        // example, turning verify on and then getting a failure sets it off again
                        // without a new request.
                        if (verifyToggled) {
                            verifyToggled = false;
                            revertingVerify = true;
                            switchButton.setChecked(!switchButton.isChecked());
                            revertingVerify = false;
                        }
                    }
                }

                @Override
                public void onComplete(RequestResult<Integer> data) {
                    if (useForCallback) {
                        // The raw result is posted before it is checked, so the receiver sees
                        // failures as well as successes.
                        EventBus.getDefault().post(new EditUpdateEvent.CallbackEvent(data));
                    }
                    // Success needs code 0 and a returned id equal to this club's id; any other
                    // result, null included, goes through onError.
                    if (data != null && data.getCode() == 0
                            && data.getData().intValue() == getHeaderData().getId()) {
                        verifyToggled = false;
                        EventBus.getDefault().post(new UpdateClubInfoSuccessEvent());
                        // Only the name path passes changeName, so the label and ClubInfoFragment
                        // get the new name only after the server accepts it.
                        if (changeName != null) {
                            clubName.setText(changeName);
                            ((ClubInfoFragment) getFragment()).onClubNameChanged(changeName);
                        }
                        ((ClubInfoFragment) getFragment()).onVerifyChanged(switchButton.isChecked());
                    } else {
                        onError(new ApiException(data));
                    }
                }

            };
        }
        return submitUpdateClubInfoRequest;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ImagePickerHelper.getInstance().onActivityResult(requestCode, resultCode, data);
        // ImagePickerHelper sees every result first. Only EditTextFragment.REQUEST_CODE with
        // RESULT_OK and non-null data continues here.
        if (requestCode == EditTextFragment.REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            Bundle bundle = data.getExtras();
            String result = bundle.getString("args.result");
            // Only the description id is handled; other ids and the default of 0 do nothing.
            switch (bundle.getInt("args.id", 0)) {
                case R.id.yi_club_description:
                    // Text longer than 100 characters is refused with a toast, and nothing is
                    // sent.
                    if (result.length() > 100) {
                        getFragment().toastMessage("圈子介绍不能超过100个字");
                        return;
                    }
                    clubDescription.setText(result);
                    // The label and the entity change before the request is sent, so they show the
                    // new text even if the request fails.
                    getHeaderData().setDescription(result);
                    Club.updateClub(getHeaderData().getId(), null, null, result,
                            switchButton.isChecked(), submitUpdateClubInfoRequest());
                    break;
            }
        }
    }

    private void showLockLoading() {
        // Both loading helpers do nothing when getFragment() returns null.
        if (getFragment() != null) {
            getFragment().showLockLoading();
        }
    }

    private void hideLockLoading() {
        if (getFragment() != null) {
            getFragment().hideLockLoading();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EditUpdateEvent.RequestEvent event) {
        if (event == null) {
            return;
        }
        Logger.i("EditTextFragment", "收到修改圈子请求通知");
        Bundle request = event.getRequest();
        if (request == null) {
            return;
        }
        // The request bundle carries the edited field's id under view_id and the new value under
        // text.
        int fieldId = request.getInt("view_id");
        String newValue = request.getString("text");
        switch (fieldId) {
            case R.id.yi_club_name:
                String errorMessage = null;
                // The checks run in order and keep the first message: empty, then longer than 10
                // characters, then any character that is not an ASCII letter, a digit or in the
                // CJK range. For example, "ab c" fails the last check because of the space.
                if (TextUtils.isEmpty(newValue)) {
                    errorMessage = "请填写圈子名称";
                }
                if (errorMessage == null && newValue.length() > 10) {
                    errorMessage = "圈子名称不能超过10个字";
                }
                if (errorMessage == null && !Pattern.compile("^[a-zA-Z0-9\u4e00-\u9fa5]+$")
                        .matcher(newValue).matches()) {
                    errorMessage = "名称只能由汉字、数字、英文字母组成";
                }
                if (errorMessage != null) {
                    // A rejected name goes back as a CallbackEvent carrying the message, and no
                    // request is sent.
                    EventBus.getDefault().post(new EditUpdateEvent.CallbackEvent(errorMessage));
                    return;
                }
                // Passing true gives this request its own subscriber, which reports through
                // CallbackEvent and updates the name label once the server accepts it.
                Club.updateClub(getHeaderData().getId(), null, newValue, null,
                        switchButton.isChecked(), submitUpdateClubInfoRequest(newValue, true));
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters from EventBus and cancels the update subscriber, the compression subscriber
        // and any block upload before the base teardown runs.
        EventBus.getDefault().unregister(this);
        SubscriberUtils.unSubscriber(submitUpdateClubInfoRequest, cropImageCompressSubscriber);
        UploadManager.getInstance().cancelUpload();
        super.onDestroy();
    }
}
