package com.nornerel.music.helper.image;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.Toast;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.loader.ImageLoader;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.utils.PermissionsHepler;
import com.lzy.imagepicker.view.CropImageView;
import com.nornerel.music.AppStructure;
import com.nornerel.music.R;
import com.nornerel.music.exceptions.NULLResponseException;
import com.nornerel.music.util.ArrayUtils;
import com.nornerel.music.util.Logger;

import java.util.ArrayList;

public class ImagePickerHelper {
    /**
     * Used both to start the grid and to match the result in onActivityResult.
     */
    public static final int REQUEST_CODE = 23;
    private static ImagePickerHelper mInstance;

    /**
     * Overwritten by every execute call, so results go only to the most recent caller's activity
     * and callback.
     */
    private Activity mActivity;
    private OnPictureChooseCallback mOnPictureChooseCallback;

    private ImagePickerHelper() {
    }

    /**
     * Lazily created. The lock is taken on ImagePicker.class.
     */
    public static ImagePickerHelper getInstance() {
        if (mInstance == null) {
            synchronized (ImagePicker.class) {
                if (mInstance == null) mInstance = new ImagePickerHelper();
            }
        }
        return mInstance;
    }


    /**
     * Multi-select without cropping. The focus box is a square of screen width minus 40 px, so a
     * 1080 px screen gives 1040 x 1040. A denied permission goes straight to this callback's
     * onError and never starts the grid.
     */
    public void execute(Activity activity, int selectLimit, OnPictureChooseCallback callback) {
        this.mActivity = activity;
        this.mOnPictureChooseCallback = callback;
        ImagePicker.getInstance().setImageLoader(new GlideImageLoader());    //设置图片加载器
        ImagePicker.getInstance().setFocusWidth(AppStructure.getInstance().getScreenWidth() - 40);   //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        ImagePicker.getInstance().setFocusHeight(AppStructure.getInstance().getScreenWidth() - 40);  //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        ImagePicker.getInstance().setSelectLimit(selectLimit);           // 选中数量限制
        ImagePicker.getInstance().setCrop(false);                          // 关闭裁剪
        ImagePicker.getInstance().setShowCamera(true);
        PermissionsHepler.getInstance(activity).performCodeWithPermission("读取图片",
                new PermissionsHepler.PermissionCallback() {
                    @Override
                    public void hasPermission() {
                        Intent intent = new Intent(mActivity, ImageGridActivity.class);
                        mActivity.startActivityForResult(intent, REQUEST_CODE);
                    }

                    @Override
                    public void noPermission(String permission) {
                        callback.onError(new Exception("用户禁止应用读取图片"));
                    }
                }, Manifest.permission.READ_EXTERNAL_STORAGE);

    }

    /**
     * Single-image crop with a fixed 160 x 160 px focus box in the given shape. Crop works only
     * when one image may be selected, so the limit is forced to 1.
     */
    public void execute(Activity activity, CropImageView.Style style, OnPictureChooseCallback callback) {
        this.mActivity = activity;
        this.mOnPictureChooseCallback = callback;
        ImagePicker.getInstance().setImageLoader(new GlideImageLoader());    //设置图片加载器
        ImagePicker.getInstance().setFocusWidth(160);   //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        ImagePicker.getInstance().setFocusHeight(160);  //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        ImagePicker.getInstance().setSelectLimit(1);           // 选中数量限制
        ImagePicker.getInstance().setStyle(style);           // 裁剪框的形状
        ImagePicker.getInstance().setCrop(true);                          // 允许裁剪（单选才有效）
        ImagePicker.getInstance().setShowCamera(true);

        PermissionsHepler.getInstance(activity).performCodeWithPermission("读取图片",
                new PermissionsHepler.PermissionCallback() {
                    @Override
                    public void hasPermission() {
                        Intent intent = new Intent(mActivity, ImageGridActivity.class);
                        mActivity.startActivityForResult(intent, REQUEST_CODE);
                    }

                    @Override
                    public void noPermission(String permission) {
                        callback.onError(new Exception("用户禁止应用读取图片"));
                    }
                }, Manifest.permission.READ_EXTERNAL_STORAGE);

    }

    /**
     * Runs the multi-select setup first, then replaces its crop flag according to pickerType.
     */
    public void execute(
            Activity activity,
            int selectLimit,
            PickerType pickerType,
            OnPictureChooseCallback callback) {
        execute(activity, selectLimit, callback);
        switch (pickerType) {
            case Crop:
                ImagePicker.getInstance().setCrop(true);
                break;
            case Normal:
                ImagePicker.getInstance().setCrop(false);
                break;
        }
    }

    /**
     * aspectRatio is height over width. With a 1080 px wide screen and ratio 0.5, height is (1080
     * - 40) * 0.5 = 520 and width is 520 / 0.5 = 1040. With ratio 2 on a 1920 px tall screen, 2080
     * is capped to 1920 and width becomes 960. Focus and output sizes both use these values.
     */
    public void execute(Activity activity, int selectLimit, float aspectRatio, OnPictureChooseCallback callback) {
        execute(activity, selectLimit, callback);
        // Zero is checked first so the divisions below never divide by it.
        if (aspectRatio != 0) {
            int height = (int) ((AppStructure.getInstance().getScreenWidth() - 40) * aspectRatio);
            if (height > AppStructure.getInstance().getScreenHeight()) {
                height = AppStructure.getInstance().getScreenHeight();
            }
            int width = (int) (height / aspectRatio);
            ImagePicker.getInstance().setFocusWidth(width);   //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
            ImagePicker.getInstance().setFocusHeight(height);  //裁剪框的高度。单位像素（圆形自动取宽高最小值）
            ImagePicker.getInstance().setOutPutX(width);//保存文件的宽度。单位像素
            ImagePicker.getInstance().setOutPutY(height);//保存文件的高度。单位像素
        } else {
            ImagePicker.getInstance().setCrop(false);                          // 关闭裁剪
        }
    }

    /**
     * Only RESULT_CODE_ITEMS is handled, so any other result code, such as a cancel, is ignored
     * silently. The toast appears only when that code comes with null data or a different request
     * code.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == REQUEST_CODE) {
                onSuccess((ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS));
            } else {
                Toast.makeText(getContext(), "没有数据", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void onSuccess(ArrayList<ImageItem> images) {
        if (ArrayUtils.isEmpty(images)) {
            onError(new NULLResponseException("The filePath is NULL!"));
        } else {
            try {
                for (ImageItem item : images) {// 转成file:///路径
                    item.path = "file:///" + item.path;
                }
                if (mOnPictureChooseCallback != null) {
                    mOnPictureChooseCallback.onSuccess(images);
                }
            } catch (Exception e) {
                onError(e);
            }
        }
    }

    /**
     * Does nothing when no callback is stored.
     */
    public void onError(Exception e) {
        if (mOnPictureChooseCallback != null) {
            mOnPictureChooseCallback.onError(e);
        }
    }

    public OnPictureChooseCallback getmOnPictureChooseCallback() {
        return mOnPictureChooseCallback;
    }

    public void setmOnPictureChooseCallback(OnPictureChooseCallback mOnPictureChooseCallback) {
        this.mOnPictureChooseCallback = mOnPictureChooseCallback;
    }

    /**
     * onSuccess may throw, and the helper's onSuccess turns that into an onError call.
     */
    public interface OnPictureChooseCallback {

        void onSuccess(ArrayList<ImageItem> images) throws Exception;

        void onError(Exception e);
    }


    /**
     * Adapts the picker library's ImageLoader to the Glide handler. The requested width and height
     * are not used, and the same default image is passed for both drawable arguments.
     */
    public static class GlideImageLoader implements ImageLoader {

        @Override
        public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
            // Logs each path the picker asks to show.
            Logger.e("IMAGE_PATH:%s", path);
            ImageLoadFactory.getInstance().getGlideLoadHandler().display(activity, path, imageView, R.mipmap.default_image
                    , R.mipmap.default_image);
        }

        @Override
        public void clearMemoryCache() {

        }

    }


    /**
     * type 0 is Crop and 1 is Normal.
     */
    public enum PickerType {
        Crop(0), Normal(1);
        public int type;

        PickerType(int type) {
            this.type = type;
        }

        /**
         * Only 0 maps to Crop, and every other int, including negatives, maps to Normal.
         */
        public static PickerType valueOf(int type) {
            switch (type) {
                case 0:
                    return Crop;
                default:
                    return Normal;
            }
        }
    }

    /**
     * Returns the activity from the last execute call, or null before any execute.
     */
    public Context getContext() {
        if (mActivity != null) {
            return mActivity;
        }
        return null;
    }
}
