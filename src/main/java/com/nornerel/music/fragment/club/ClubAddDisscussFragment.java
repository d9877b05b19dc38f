/*
 * Lets a user write a text post for a club, attach up to a configured number of compressed images,
 * upload each image to cloud storage and then submit the text with the returned image URLs.
 * mUpload holds the chosen images plus the placeholder addItem, whose tile opens the picker;
 * submit removes the placeholder so list positions line up with the upload listeners. Each
 * finished upload marks its item acted and calls checkForUpload, which sends the post only once
 * every item is acted. A failure at any stage hides the loading lock, shows a toast and calls
 * addImageBtn to bring back the placeholder so the user can retry.
 */
package com.nornerel.music.fragment.club;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.nornerel.music.base.FragmentParameter;
import com.nornerel.music.base.ReuseActivityHelper;
import com.nornerel.music.cache.ConfigCache;
import com.nornerel.music.data.RequestResult;
import com.nornerel.music.data.base.RequestSubscriber;
import com.nornerel.music.data.exception.ApiException;
import com.nornerel.music.domain.Club;
import com.nornerel.music.event.PublishClubPostSuccessEvent;
import com.nornerel.music.fragment.post.ImageAddFragment;
import com.nornerel.music.fragment.post.adapter.AddImageAdapter;
import com.nornerel.music.helper.image.ImagePickerHelper;
import com.nornerel.music.helper.image.ImageUrlUtils;
import com.nornerel.music.helper.image.compress.ImageCompress;
import com.nornerel.music.helper.rxjava.SubscriberUtils;
import com.nornerel.music.helper.upan.Images;
import com.nornerel.music.util.InputMethodUtils;
import com.nornerel.music.util.UIHelper;
import com.nornerel.music.view.MyGridView;
import com.nornerel.music.widget.MenuItem;
import com.nornerel.music.widget.TitleBar;
import com.upyun.library.common.UploadManager;
import com.upyun.library.listener.UpCompleteListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 说两句
 */
public class ClubAddDisscussFragment extends ImageAddFragment implements AdapterView.OnItemClickListener {

    /**
     * Bundle key for the club id; launch and getLaunchIntent write it and parserParams reads it.
     */
    public static final String ARGS_ID = "args.club_id";
    /**
     * Image source for the placeholder tile; it is set as addItem's miniPath, and submit removes
     * the tile carrying it before any upload starts.
     */
    public static final String addPhoto = "drawable://2131493208";
    @BindView(R.id.yi_publish_post_content)
    EditText postContent;
    @BindView(R.id.yi_publish_post_tips)
    TextView postTips;
    @BindView(R.id.yi_publish_post_grid)
    MyGridView postGrid;
    /**
     * Stays 0 when the argument is missing.
     */
    private int clubId;
    private AddImageAdapter addImageAdapter;
    /**
     * Chosen images in display order, with addItem trailing while more may be added; upload
     * listeners index into this list by position, so it must not be reordered while uploads run.
     */
    private List<ImageItem> mUpload;
    /**
     * Compared by identity in onItemClick, addImageBtn and getUploadSize, so it must stay the same
     * instance.
     */
    public ImageItem addItem;
    /**
     * Limit from remote config; choosePicture asks the picker for maxImageNum - mImageNum more,
     * e.g. 9 - 3 = 6.
     */
    private int maxImageNum;
    private int mImageNum;
    /**
     * Cached so a running submit request is reused rather than duplicated, and so onDestroy can
     * unsubscribe it.
     */
    private RequestSubscriber<RequestResult<Integer>> requestResultRequestSubscriber;


    public static void launch(Context context, int clubId) {
        FragmentParameter fragmentParameter = new FragmentParameter(ClubAddDisscussFragment.class);
        Bundle bundle = new Bundle();
        bundle.putInt(ARGS_ID, clubId);
        fragmentParameter.setParams(bundle);
        fragmentParameter.setActionBarVisible(true);
        UIHelper.jumpFragment(context, fragmentParameter);
    }

    /**
     * Same parameters as launch, but returns the Intent instead of opening the page.
     */
    public static Intent getLaunchIntent(Context context, int clubId) {
        FragmentParameter fragmentParameter = new FragmentParameter(ClubAddDisscussFragment.class);
        Bundle bundle = new Bundle();
        bundle.putInt(ARGS_ID, clubId);
        fragmentParameter.setParams(bundle);
        fragmentParameter.setActionBarVisible(true);
        return ReuseActivityHelper.builder(context).setFragmentParameter(fragmentParameter).build();
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
        super.layoutInit(inflater, savedInstanceState);
        setHasOptionsMenu(true);
        setHomeAsUpEnabled(true);
        setTitleColor(R.color.yc_white);
        setTitle("发表新帖");
        this.setTitleBarBackground(getColor(R.color.yc_title_bar_bg));
    }

    @Override
    protected void parserParams(Bundle bundle) {
        super.parserParams(bundle);
        clubId = bundle.getInt(ARGS_ID, 0);
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        // The placeholder starts as the only item, so the grid first shows just the add tile.
        addItem = new com.lzy.imagepicker.bean.ImageItem();
        addItem.miniPath = addPhoto;
        mUpload = new ArrayList<>();
        mUpload.add(addItem);
        addImageAdapter = new AddImageAdapter(this, mUpload, R.layout.layout_add_image_item);
        postGrid.setAdapter(addImageAdapter);
        // The tips text shows the same limit that the picker and addImageBtn enforce.
        maxImageNum = ConfigCache.getInstance().getConfig().getPostImageCount();
        postTips.setText(getString(R.string.upload_image_tips, maxImageNum));
        postGrid.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the placeholder tile opens the picker; taps on chosen images are ignored here.
        if (addImageAdapter.getItem(position) == addItem) {
            InputMethodUtils.hideMethod(getContext(), postContent);
            choosePicture();
        }
    }

    @Override
    public void onMenuClicked(TitleBar titleBar, MenuItem menuItem) {
        super.onMenuClicked(titleBar, menuItem);
        // button1 is the id given to the "发表" menu entry in onCreateTitleBarMenu.
        if (menuItem.getId() == android.R.id.button1) {
            submit();
        }
    }

    private void submit() {
        if (!checkContent()) {
            return;
        }
        showLockLoading("正在提交...");
        if (mUpload != null && mUpload.size() > 0) {
            // Dropping the placeholder first leaves only real images, so size 0 means a text-only
            // post and each index i matches getCompleteListener(i).
            mUpload.remove(addItem);
        }
        // With no images the post goes straight to checkForUpload, where the empty list passes
        // checkParams.
        if (mUpload.size() == 0) {
            checkForUpload();
        } else {
            Map<String, Object> params = new HashMap<>();
            // Upload options: the save-key pattern lets the storage service name the file by date
            // and a random part, and bucket comes from remote config.
            params.put("save-key", "/image/{year}/{mon}/{day}/{random}{.suffix}");
            params.put("bucket", ConfigCache.getInstance().getConfig().getBucket());
            for (int i = 0; i < mUpload.size(); i++) {
                File file = new File(ImageUrlUtils.getFilePath(mUpload.get(i).path));
                // Resetting acted makes a retry after a failed attempt wait for every image again.
                mUpload.get(i).acted = false;
                // A missing file ends the submit, removes the lock and restores the placeholder so
                // the user can pick again.
                if (file.exists()) {
                    UploadManager.getInstance().blockUpload(file, params,
                            ConfigCache.getInstance().getConfig().getSecretKey(),
                            getCompleteListener(i), null);
                } else {
                    hideLockLoading();
                    toastMessage("图片不存在,请重新选择图片");
                    addImageBtn();
                    return;
                }
            }
        }
    }

    private boolean checkContent() {
        if (TextUtils.isEmpty(postContent.getText())) {
            toastMessage("内容不能为空!");
            return false;
        }
        return true;
    }

    /**
     * True only when every item in mUpload has acted set and the text is non-empty; a null or
     * empty list skips the image check. It runs after each upload, so it stays false until the
     * last one finishes.
     */
    private boolean checkParams() {
        boolean flag = true;
        if (mUpload != null && mUpload.size() > 0) {
            for (ImageItem imageItem : mUpload) {
                if (!flag || !imageItem.acted) {
                    flag = false;
                    break;
                }
            }
        }
        return flag && checkContent();
    }

    private void checkForUpload() {

        if (!checkParams()) {
            return;
        }
        // Joins the uploaded URLs with commas, e.g. two images give "a,b," and the last comma is
        // cut to leave "a,b"; with no images the string stays empty.
        String imageIds = "";
        for (ImageItem item : mUpload) {
            imageIds += item.url;
            imageIds += ",";
        }

        if (imageIds.length() > 1) {
            imageIds = imageIds.substring(0, imageIds.length() - 1);
        }

        Club.submitClubDiscuss(clubId, postContent.getText().toString(), imageIds, submitRequestResultRequestSubscriber());
    }

    private RequestSubscriber<RequestResult<Integer>> submitRequestResultRequestSubscriber() {
        // Builds a new subscriber for the first request or after the previous one finished or was
        // unsubscribed; otherwise the existing one is returned.
        if (requestResultRequestSubscriber == null || requestResultRequestSubscriber.isUnsubscribed()) {
            requestResultRequestSubscriber = new RequestSubscriber<RequestResult<Integer>>() {
                @Override
                public void onBefore() {

                }

                @Override
                public void onComplete(RequestResult<Integer> result) {
                    // Success needs code 0 and a positive returned value; the page is closed and
                    // listeners are told a post was published. Any other result, including null,
                    // goes to onError.
                    if (result != null && result.getCode() == 0) {
                        if (result.getData() > 0) {
                            finish();
                            EventBus.getDefault().post(new PublishClubPostSuccessEvent());
                            return;
                        }
                    }
                    onError(new ApiException(result));
                }

                @Override
                public void onError(ApiException apiErrors) {
                    toastMessage(apiErrors.getMessage());
                    // Restores the placeholder, which submit removed, so images can be changed
                    // before a retry.
                    addImageBtn();
                }

                @Override
                public void onAfter() {
                    hideLockLoading();
                }
            };
        }
        return requestResultRequestSubscriber;
    }


    /**
     * Listener for the image at position: on success it stores the returned url in that item,
     * marks it acted and tries the final submit, so whichever upload finishes last sends the post.
     */
    private UpCompleteListener getCompleteListener(final int position) {
        return new UpCompleteListener() {
            @Override
            public void onComplete(boolean isComplete, String result) {
                if (isComplete) {
                    // The upload response is JSON text whose url field is the stored image
                    // address.
                    JSONObject jsonObject = JSONObject.parseObject(result);
                    String path = jsonObject.getString("url");
                    ImageItem item = mUpload.get(position);
                    item.url = path;
                    item.acted = true;
                    checkForUpload();
                } else {
                    hideLockLoading();
                    toastMessage("图片上传失败,请重试");
                    addImageBtn();
                }
            }
        };
    }

    private void choosePicture() {
        // Hides the keyboard for the whole page, not just the text box, before the picker opens.
        InputMethodUtils.hideMethod(getContext(), getContainerView());
        ImagePickerHelper.getInstance().execute(getActivity(), maxImageNum - mImageNum,
                new ImagePickerHelper.OnPictureChooseCallback() {
                    @Override
                    public void onSuccess(ArrayList<ImageItem> imageItems) throws Exception {
                        if (imageItems != null && imageItems.size() > 0) {
                            // A selection larger than the whole limit is dropped without a
                            // message.
                            if (imageItems.size() > maxImageNum) {
                                return;
                            }
                            final List<Images> imagesList = new ArrayList<>();
                            // Indices count only kept items, so a null or path-less item leaves no
                            // gap.
                            int index = 0;
                            for (ImageItem item : imageItems) {
                                if (item != null && !TextUtils.isEmpty(item.path)) {
                                    imagesList.add(new Images(ImageUrlUtils.getFilePath(item.path), index++));
                                }
                            }
                            ImageCompress.getInstance().startCompress(getContext(), imagesList, new ImageCompress.ImageComplete() {
                                @Override
                                public void onStart() {
                                    showLockLoading("正在处理图片");
                                }

                                @Override
                                public void onComplete(List<Images> images, long cost) {

                                    // Compressed images are added only when every one came back; a
                                    // partial result adds nothing, but the lock is removed either
                                    // way.
                                    if (images != null && images.size() == imagesList.size()) {
                                        for (Images image : images) {
                                            com.lzy.imagepicker.bean.ImageItem item = new com.lzy.imagepicker.bean.ImageItem();
                                            item.miniPath = ImageUrlUtils.getFilePath(image.getUrl());
                                            // submit later uploads from path, while miniPath is
                                            // what the grid shows.
                                            item.path = image.getPath();
                                            mUpload.add(item);
                                        }
                                        // Moves the placeholder back to the end after the new
                                        // images and recounts mImageNum.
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
                }
        );
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_publish_new_post;
    }

    @Override
    public void onCreateTitleBarMenu(TitleBar titleBar, ViewGroup group) {
        super.onCreateTitleBarMenu(titleBar, group);
        titleBar.add("发表", -1, android.R.id.button1);
    }

    @Override
    public void addImageBtn() {
        // Removing and re-adding keeps the placeholder last; it stays off once the grid holds
        // maxImageNum images, e.g. with a limit of 9 and nine images no add tile shows.
        addImageAdapter.remove(addItem);
        if (addImageAdapter.size() >= 0 && addImageAdapter.size() < maxImageNum) {
            if (addImageAdapter.getLastItem() != addItem) {
                addImageAdapter.add(addItem);
            }
        }
        // Keeps mImageNum in step with the grid so the next picker call asks for the right
        // remainder.
        mImageNum = getUploadSize();
    }

    @Override
    public ImageItem getAddItem() {
        return addItem;
    }

    /**
     * Counts real images in the adapter, leaving out a trailing placeholder.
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
        // Passes activity results on to ImagePickerHelper, which handles the picker that
        // choosePicture opened.
        ImagePickerHelper.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // Drops the pending submit subscription and any running uploads along with the page.
        super.onDestroy();
        SubscriberUtils.unSubscriber(requestResultRequestSubscriber);
        UploadManager.getInstance().cancelUpload();
    }
}
