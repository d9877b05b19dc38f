/*
 * Shows the profile page in one of two modes: completing details after the first login, or
 * updating them later. launch puts the mode into the arguments and opens this fragment with the
 * action bar shown. layoutInit reads the mode back, sets the title and up button, and in update
 * mode loads the cached user and their role. An avatar goes from the cropping image picker to
 * compression and then to a block upload configured from ConfigCache. A lock loading overlay
 * covers compression and upload.
 */
package com.nornerel.music.fragment.user;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;

import com.alibaba.fastjson.JSONObject;
import com.lzy.imagepicker.bean.ImageItem;
import com.nornerel.music.R;
import com.nornerel.music.base.FragmentParameter;
import com.nornerel.music.base.fragment.AbsFragment;
import com.nornerel.music.beans.UserRole;
import com.nornerel.music.cache.ConfigCache;
import com.nornerel.music.cache.UserInfoCache;
import com.nornerel.music.helper.dao.UserBase;
import com.nornerel.music.helper.image.ImagePickerHelper;
import com.nornerel.music.helper.image.ImageUrlUtils;
import com.nornerel.music.helper.image.compress.ImageCompress;
import com.nornerel.music.helper.upan.Images;
import com.nornerel.music.util.Logger;
import com.nornerel.music.util.UIHelper;
import com.upyun.library.common.UploadManager;
import com.upyun.library.listener.UpCompleteListener;
import com.upyun.library.listener.UpProgressListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 功能描述： 个人信息页面，用于首次登录时完善信息或更新信息
 */
public class UserInfoUpdateFragment extends AbsFragment implements ImagePickerHelper.OnPictureChooseCallback {
    /*
   模式
   */
    public static final String ARGS_MODE = "args.mode";
    /*
    表示首次登录时，完善信息
     */
    public static final int MODE_IMPROVE_INFO = 1;
    /*
    表示更新信息
     */
    public static final int MODE_UPDATE_INFO = 2;
    /*
    表示当前页面模式
     */
    private int mode = 0;


    //static

    public static void launch(Context context, int mode) {
        // The mode should be MODE_IMPROVE_INFO or MODE_UPDATE_INFO; any other value acts as
        // improve mode, because only MODE_UPDATE_INFO is checked.
        FragmentParameter param = new FragmentParameter(UserInfoUpdateFragment.class);
        Bundle bundle = new Bundle();
        bundle.putInt(ARGS_MODE, mode);
        param.setParams(bundle);
        param.setActionBarVisible(true);
        UIHelper.jumpFragment(context, param);
    }

    //field 私有变量
    /**
     * 用户信息
     */
    private UserBase userInfo;
    /**
     * Set only in update mode, from the cached user's role id; stays null in improve mode.
     */
    private UserRole role;

    //override 覆盖方法

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceSate) {
        super.layoutInit(inflater, savedInstanceSate);
        Bundle args = getArguments();
        if (args != null) {
            // When the argument is missing, the current value 0 is kept, and that counts as
            // improve mode.
            mode = args.getInt(ARGS_MODE, mode);
        }
        setHomeAsUpEnabled(isUpdateMode());
        setHasOptionsMenu(false);
        setTitleColor(R.color.yc_white);
        setTitle(isUpdateMode() ? "更新个人资料" : "完善个人资料");
        setTitleBarBackground(getColor(R.color.yc_title_bar_bg));
        if (isUpdateMode()) {
            // Update mode needs a cached, logged-in user; without one, paramtersError is raised
            // with a not-logged-in message and the role lookup is skipped.
            userInfo = UserInfoCache.getInstance().getUserBase();
            if (userInfo == null) {
                paramtersError("用户未登陆");
                return;
            }
            role = UserRole.valueOf(userInfo.getRoleId().intValue());
        }

    }

    /*
    设置布局文件
     */
    @Override
    protected int getContentView() {
        return R.layout.fragment_user_info_update;
    }

    /**
     * Only MODE_UPDATE_INFO returns true; 0, MODE_IMPROVE_INFO or any other value returns false.
     */
    private boolean isUpdateMode() {
        return this.mode == MODE_UPDATE_INFO;
    }

    /**
     * 弹出头像选择对话框
     */
    private void showHeadIconChoseDialog() {
        // Asks for a single image in crop mode and passes this fragment as the callback; the
        // picker's activity result reaches the helper through onActivityResult below.
        ImagePickerHelper.getInstance()
                .execute(getActivity(), 1, ImagePickerHelper.PickerType.Crop, this);
    }

    /**
     * 弹出性别选择对话框
     */
    private void showGenderChoseDialog() {
        String[] genders = {"男", "女"};

        new AlertDialog.Builder(getContext()).setTitle("选择性别").setItems(genders, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }


    @Override
    public void onSuccess(ArrayList<ImageItem> filePath) throws Exception {
        // Only a result of exactly one image is handled; a null, empty or multi-image result is
        // ignored and no loading is shown.
        if (filePath != null && filePath.size() == 1) {
            // From here the loading overlay must be hidden in every compression outcome: complete,
            // error or cancel, or, after an upload starts, in its completion listener.
            showLockLoading();
            ImageCompress.getInstance().startCompress(getContext(),
                    new Images(ImageUrlUtils.getFilePath(filePath.get(0).path), 0),
                    new ImageCompress.ImageComplete() {
                        @Override
                        public void onStart() {
                            Logger.d("开始压缩图片");
                        }

                        @Override
                        public void onComplete(List<Images> info, long time) {
                            // Compression must report exactly one image. The file uploaded is the
                            // picked one, resolved again from its path and checked to exist first.
                            // The lock loading is hidden when the upload ends, or here when nothing
                            // is uploaded.
                            if (info != null && info.size() == 1) {
                                File imgFile = new File(ImageUrlUtils.getFilePath(filePath.get(0).path));
                                if (imgFile.exists()) {

                                    Map<String, Object> picParamsMap = new HashMap<>();
                                    // The save key is a path template whose placeholders for date,
                                    // a random part and the file suffix are filled in by the
                                    // upload service, giving each upload its own dated key.
                                    picParamsMap.put("save-key",
                                            "/image/{year}/{mon}/{day}/{random}{.suffix}");
                                    // The bucket here and the secret key below both come from the
                                    // cached config, so that config must be loaded before an
                                    // upload starts.
                                    picParamsMap.put("bucket", ConfigCache.getInstance().getConfig().getBucket());
                                    UpCompleteListener unitCompleteListener = new UpCompleteListener() {
                                        @Override
                                        public void onComplete(boolean isSuccess, String result) {
                                            // Hidden before the result is checked, so the overlay
                                            // goes away on both success and failure.
                                            hideLockLoading();
                                            Log.e("upload success", isSuccess + ":" + result);
                                            if (isSuccess) {
                                                // A successful result is parsed as JSON and its path
                                                // field is read.
                                                JSONObject.parseObject(result).getString("path");
                                            }

                                        }
                                    };
                                    // Uploads the file in blocks using the secret key; the
                                    // completion listener gets the outcome and the progress
                                    // listener logs bytes sent against the total.
                                    UploadManager.getInstance()
                                            .blockUpload(imgFile,
                                                    picParamsMap,
                                                    ConfigCache.getInstance().getConfig().getSecretKey(),
                                                    unitCompleteListener,
                                                    new UpProgressListener() {
                                                        @Override
                                                        public void onRequestProgress(long current, long total) {
                                                            Logger.d("UserInfoUpdateFragment", "图片正在上传:%d-%d", current, total);
                                                        }
                                                    });
                                    // Returning here keeps the overlay shown until the upload
                                    // completion listener hides it.
                                    return;
                                }
                            }
                            // Reached when compression reported anything other than one image or
                            // the file no longer exists, so no upload runs.
                            hideLockLoading();
                        }

                        // Compression errors and cancellations both end the busy state without
                        // uploading.
                        @Override
                        public void onError(Exception error) {
                            hideLockLoading();
                            Logger.d(error.getMessage());
                        }

                        @Override
                        public void onCancel() {
                            hideLockLoading();
                            Logger.d("取消图片处理");
                        }
                    });
        }
    }

    /**
     * Picker failures are only logged; no overlay has been shown yet, so none needs hiding.
     */
    @Override
    public void onError(Exception error) {
        Logger.d(error.getMessage());
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding lets the picker helper started in showHeadIconChoseDialog receive its
        // activity result.
        ImagePickerHelper.getInstance().onActivityResult(requestCode, resultCode, data);
    }


}
