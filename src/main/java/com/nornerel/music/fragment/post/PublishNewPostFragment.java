/*
 * Lets the user write a text post, optionally attach images, and publish it, then opens the
 * success screen. Picked images are compressed and appended to mUpload, the list also handed to
 * the grid adapter. A placeholder tile, addItem, sits at the end of that list while there is room
 * for more images, and tapping it opens the picker. Submitting validates the text, drops the
 * placeholder, uploads the images, then joins their URLs and sends the post request, whose handler
 * opens PublishSuccessFragment for a positive id. Upload errors, request failures and the back key
 * during loading all call addImageBtn to put the placeholder back so the user can edit and retry.
 */
package com.nornerel.music.fragment.post;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;
import com.lzy.imagepicker.bean.ImageItem;
import com.nornerel.music.R;
import com.nornerel.music.base.BaseResponse;
import com.nornerel.music.base.FragmentParameter;
import com.nornerel.music.base.RequestHandler;
import com.nornerel.music.base.ReuseActivityHelper;
import com.nornerel.music.cache.ConfigCache;
import com.nornerel.music.fragment.post.adapter.AddImageAdapter;
import com.nornerel.music.helper.image.ImagePickerHelper;
import com.nornerel.music.helper.image.ImageUrlUtils;
import com.nornerel.music.helper.image.compress.ImageCompress;
import com.nornerel.music.helper.upan.Images;
import com.nornerel.music.helper.upan.upload.UpanBucketException;
import com.nornerel.music.helper.upan.upload.UpanResult;
import com.nornerel.music.helper.upan.upload.UpanUploadManager;
import com.nornerel.music.helper.upan.upload.UploadCallback;
import com.nornerel.music.helper.upan.upload.UploadException;
import com.nornerel.music.network.Request_ykb;
import com.nornerel.music.util.InputMethodUtils;
import com.nornerel.music.util.Logger;
import com.nornerel.music.util.UIHelper;
import com.nornerel.music.view.MyGridView;
import com.nornerel.music.widget.MaterialLoadingDialog;
import com.nornerel.music.widget.MenuItem;
import com.nornerel.music.widget.TitleBar;
import com.umeng.analytics.MobclickAgent;
import com.upyun.library.listener.UpCompleteListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 发布文字或图文帖子
 */
public class PublishNewPostFragment extends ImageAddFragment implements AdapterView.OnItemClickListener,
        MaterialLoadingDialog.onKeyDownListener {

    /**
     * Grid adapter built over mUpload; addImageBtn and getUploadSize read its size and last item
     * to place the placeholder and count images.
     */
    private AddImageAdapter addImageAdapter;
    /**
     * Count of real images, without the placeholder, refreshed by addImageBtn; choosePicture asks
     * the picker for at most maxImageNum minus this many.
     */
    private int mImageNum;
    /**
     * Attached images, plus the placeholder while it is present; checkForUpload submits only when
     * every item in it is flagged acted.
     */
    private List<ImageItem> mUpload;
    /**
     * Upper limit on attached images, read from the cached config in initWidgets and also shown in
     * the tips text.
     */
    private int maxImageNum;

    @BindView(R.id.yi_publish_post_content)
    EditText postContent;

    @BindView(R.id.yi_publish_post_tips)
    TextView postTips;

    @BindView(R.id.yi_publish_post_grid)
    MyGridView postGrid;

    /**
     * Placeholder tile; it is always found by identity (==), so only this instance counts as the
     * add button.
     */
    public ImageItem addItem;
    /**
     * Display path given to the placeholder's miniPath.
     */
    public static final String addPhoto = "drawable://2131493208";

    /**
     * Receives the result of the post request sent by checkForUpload; both branches hide the
     * loading dialog first.
     */
    private RequestHandler submitHandler = new RequestHandler() {
        @Override
        public void onSuccess(BaseResponse response) {
            hideLockLoading();
            if (response == null) return;
            // The response data is read as the new post id; only an id above zero leads to the
            // success screen.
            int postId = Integer.valueOf(response.getData());
            if (postId > 0) {
                // Stays null for a text-only post, so the success screen gets no image list.
                ArrayList<String> uploadedImages = null;
                if (mUpload != null && mUpload.size() > 0) {
                    uploadedImages = new ArrayList<>();
                    for (ImageItem imageItem : mUpload) {
                        uploadedImages.add(imageItem.url);
                    }
                }
                PublishSuccessFragment.launch(getContext(), postId, postContent.getText()
                        .toString(), uploadedImages);


                // Closes the composer so that going back from the success screen does not return
                // to a submitted draft.
                finish();
            }
        }

        @Override
        public void onFailure(int code, int subCode, String message) {
            hideLockLoading();
            toastMessage(message);
            // submit removed the placeholder before uploading, so it is restored here for the user
            // to retry.
            addImageBtn();
        }
    };


    /**
     * Opens the composer with swipe-back disabled.
     */
    public static void launch(Context context) {
        FragmentParameter parameter = new FragmentParameter(PublishNewPostFragment.class);
        parameter.setActionBarVisible(true);
        parameter.setEnableSwipeBack(false);
        UIHelper.jumpFragment(context, parameter);
    }

    /**
     * Builds an Intent for the same screen instead of navigating, with swipe-back enabled.
     */
    public static Intent getLaunchIntent(Context context) {
        FragmentParameter parameter = new FragmentParameter(PublishNewPostFragment.class);
        parameter.setActionBarVisible(true);
        parameter.setEnableSwipeBack(true);
        return ReuseActivityHelper.builder(context).setFragmentParameter(parameter).build();
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
        super.layoutInit(inflater, savedInstanceState);
        setHasOptionsMenu(true);
        setHomeAsUpEnabled(true);
        setTitleColor(R.color.yc_white);
        setTitle("发表新帖");

        setTitleBarBackground(getColor(R.color.yc_title_bar_bg));
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_publish_new_post;
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        addItem = new ImageItem();
        addItem.miniPath = addPhoto;
        mUpload = new ArrayList<>();
        mUpload.add(addItem);
        addImageAdapter = new AddImageAdapter(PublishNewPostFragment.this, mUpload, R.layout
                .layout_add_image_item);
        postGrid.setAdapter(addImageAdapter);
        maxImageNum = ConfigCache.getInstance().getConfig().getPostImageCount();
        // The tips string is formatted with the image limit.
        postTips.setText(getString(R.string.upload_image_tips, maxImageNum));

        postGrid.setOnItemClickListener(this);
        postContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Logs an analytics event each time the text field gains focus.
                    MobclickAgent.onEvent(getContext(), "post_create_text_input");
                }
            }
        });

        // Routes key presses on the lock-loading dialog to onKeyDown, so back can cancel an upload
        // in progress.
        getLockLoading().setKeyDownListener(this);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ImageItem imageItem = addImageAdapter.getItem(position);
        // Only the placeholder reacts to taps; tapping an attached image does nothing here.
        if (imageItem == addItem) {
            MobclickAgent.onEvent(getContext(), "post_create_image_select");
            InputMethodUtils.hideMethod(getContext(), postContent);
            choosePicture();
        }

    }

    @Override
    public void onMenuClicked(TitleBar titleBar, MenuItem menuItem) {
        super.onMenuClicked(titleBar, menuItem);
        // button1 is the id given to the publish menu item in onCreateTitleBarMenu.
        if (menuItem.getId() == android.R.id.button1) {
            MobclickAgent.onEvent(getContext(), "post_create_submit");
            submit();
        }
    }


    /**
     * Validates the text, shows a blocking loading dialog, then either submits directly or uploads
     * the images first.
     */
    private void submit() {
        // Empty text stops here, before any loading is shown or the placeholder is removed.
        if (!checkContent()) return;
        showLockLoading("正在提交...");
        //异步上传

        if (mUpload != null && mUpload.size() > 0) {
            // Drops the placeholder so only real images are uploaded and joined into the URL list.
            // It is added back through addImageBtn when the upload or request fails or is cancelled.
            mUpload.remove(addItem);
        }
        // With the placeholder gone, an empty list means a text-only post, so no upload is needed.
        if (mUpload.size() == 0) {
            checkForUpload();
        } else {

            try {
                // On completion checkForUpload runs, which submits only if every image is flagged
                // acted.
                UpanUploadManager.getInstance().uploadImageList(mUpload, new UploadCallback<UpanResult>() {
                    @Override
                    public void onComplete(UpanResult upanResult) {
                        Logger.d(upanResult.toString());
                        checkForUpload();
                    }

                    @Override
                    public void onError(UploadException upanException) {
                        // An upload error hides the dialog, shows the message and restores the
                        // placeholder, leaving the images in place for a retry.
                        Logger.e(upanException.getMessage());
                        toastMessage(upanException.getMessage());
                        hideLockLoading();
                        addImageBtn();
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onAfter() {

                    }

                    @Override
                    public void onUploadProgress(long uploaded, long total) {

                    }
                });
            } catch (UpanBucketException e) {
                // The bucket exception is thrown synchronously when the upload starts and gets the
                // same recovery as an upload error.
                Logger.e(e.getMessage());
                toastMessage(e.getMessage());
                hideLockLoading();
                addImageBtn();
            }

        }
    }

    /**
     * Returns false without a message when the view is unbound; text made only of whitespace is
     * rejected as empty.
     */
    private boolean checkContent() {
        if (postContent == null) return false;
        String content = postContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            toastMessage("帖子内容不能为空!");
            return false;
        }
        return true;
    }

    /**
     * False if any item is not flagged acted, true for an empty list, and in either case the text
     * must also pass checkContent.
     */
    private boolean checkParams() {
        boolean result = true;
        if (mUpload != null && mUpload.size() > 0) {
            for (ImageItem imageItem : mUpload) {
                if (result && !imageItem.acted) {
                    result = false;
                }
            }
        }
        return result && checkContent();
    }

    private void checkForUpload() {
        if (!checkParams()) return;
        // Joins the URLs with commas; for URLs a and b the loop builds "a,b," and the trailing
        // comma is cut to give "a,b", while an empty list leaves "".
        String images = "";
        for (ImageItem imageItem : mUpload) {
            images += imageItem.url;
            images += ",";
        }
        if (images.length() > 1) {
            images = images.substring(0, images.length() - 1);
        }
        // Sends the trimmed text and the joined URLs, with an empty string as the third argument;
        // submitHandler receives the result.
        Request_ykb.submitNewReport(postContent.getText().toString().trim(), images, "", submitHandler);
    }

    private UpCompleteListener getCompleteListener(final int
                                                           position) {
        return new UpCompleteListener() {
            @Override
            public void onComplete(boolean isSuccess, String result) {
                if (isSuccess) {
                    JSONObject object = JSONObject.parseObject(result);
                    String url = object.getString("url");
                    ImageItem item = mUpload.get(position);
                    item.url = url;
                    item.acted = true;

                    checkForUpload();
                }
            }
        };
    }

    /**
     * Opens the picker for the remaining slots; with a limit of 9 and 3 images attached it allows
     * 6 more.
     */
    private void choosePicture() {
        InputMethodUtils.hideMethod(getContext(), getContainerView());
        ImagePickerHelper.getInstance()
                .execute(getActivity(), maxImageNum - mImageNum, new ImagePickerHelper
                        .OnPictureChooseCallback() {
                    @Override
                    public void onSuccess(ArrayList<ImageItem> imageItems) throws Exception {
                        // An empty result or one larger than the whole limit is ignored without
                        // any message.
                        if (imageItems != null && imageItems.size() > 0 &&
                                imageItems.size() <= maxImageNum) {
                            final List<Images> imagesList = new ArrayList<>();
                            // index grows only for kept items, so skipped null or pathless items
                            // leave no gaps in the numbering.
                            int index = 0;
                            for (ImageItem item : imageItems) {
                                if (item == null || TextUtils.isEmpty(item.path)) {
                                    continue;
                                }
                                // Each image is numbered by its position among the kept items.
                                imagesList.add(new Images(ImageUrlUtils.getFilePath(item.path), index++));
                            }
                            ImageCompress.getInstance().startCompress(getContext(), imagesList,
                                    new ImageCompress.ImageComplete() {

                                        @Override
                                        public void onStart() {
                                            showLockLoading("正在处理图片");
                                        }

                                        @Override
                                        public void onComplete(List<Images> result, long
                                                firstImageSize) {
                                            // New items are added only when every image came back
                                            // from compression; otherwise the batch is dropped and
                                            // only the dialog is hidden.
                                            if (result != null && result.size() ==
                                                    imagesList.size()) {
                                                for (Images images : result) {
                                                    ImageItem imageItem = new ImageItem();
                                                    // The thumbnail comes from the compressed image's
                                                    // URL and the upload path from its path.
                                                    imageItem.miniPath = ImageUrlUtils
                                                            .getFilePath(images.getUrl());
                                                    imageItem.path = images.getPath();
                                                    mUpload.add(imageItem);
                                                }
                                                // Moves the placeholder back to the end after the
                                                // new images and recounts mImageNum.
                                                addImageBtn();
                                            }
                                            hideLockLoading();
                                        }

                                        @Override
                                        public void onError(Exception e) {
                                            hideLockLoading();
                                            toastMessage("图片处理失败,请重新选择图片");
                                        }

                                        @Override
                                        public void onCancel() {
                                            hideLockLoading();
                                        }
                                    });
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        hideLockLoading();
                        toastMessage("图片处理失败,请重新选择图片");
                    }

                });

    }

    @Override
    public void onCreateTitleBarMenu(TitleBar titleBar, ViewGroup rightViewContainer) {
        super.onCreateTitleBarMenu(titleBar, rightViewContainer);
        // The label and id added here are what onMenuClicked matches to call submit.
        titleBar.add("发表", -1, android.R.id.button1);
    }

    @Override
    public void addImageBtn() {
        addImageAdapter.remove(addItem);
        if (addImageAdapter.size() >= 0 && addImageAdapter.size() < maxImageNum && addImageAdapter
                .getLastItem() != addItem) {
            addImageAdapter.add(addItem);
        }
        mImageNum = getUploadSize();
    }

    @Override
    public ImageItem getAddItem() {
        return addItem;
    }

    /**
     * Counts attached images, leaving out the placeholder when it is the last item.
     */
    private int getUploadSize() {
        if (addImageAdapter.getLastItem() == addItem) {
            return addImageAdapter.size() - 1;
        }
        return addImageAdapter.size();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results are passed on to the image picker helper so it can deliver picked
        // images to its callback.
        ImagePickerHelper.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        if (submitHandler != null) {
            submitHandler.sendCancelMessage();
        }
        try {
            UpanUploadManager.getInstance().cancel();
        } catch (UpanBucketException e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && getLockLoading().isShowing()) {
            try {
                UpanUploadManager.getInstance().cancel();
            } catch (UpanBucketException e) {
                e.printStackTrace();
            }
            if (submitHandler != null) {
                submitHandler.sendCancelMessage();
            }
            getLockLoading().dismiss();
            addImageBtn();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public String getDescription() {
        return "post_create";
    }
}
