/*
 * Screen where the user writes a question to a teacher, attaches up to a configured number of
 * pictures and submits it. Picked pictures are compressed and appended to mUpload, the list given
 * to the grid. A placeholder item serves as the add-picture tile and is kept last while there is
 * room. On submit the placeholder is removed and each picture is uploaded with a listener bound to
 * its index; the listener stores the returned url and marks the picture done. checkForUpload posts
 * the text with the comma-joined urls once every picture is done, and any failure restores the add
 * tile so the user can retry.
 */
package com.nornerel.music.fragment.post;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;
import com.lzy.imagepicker.bean.ImageItem;
import com.nornerel.music.R;
import com.nornerel.music.base.FragmentParameter;
import com.nornerel.music.cache.ConfigCache;
import com.nornerel.music.data.RequestResult;
import com.nornerel.music.data.base.RequestSubscriber;
import com.nornerel.music.data.exception.ApiException;
import com.nornerel.music.domain.Post;
import com.nornerel.music.fragment.post.adapter.AddImageAdapter;
import com.nornerel.music.fragment.user.UserAskListFragment;
import com.nornerel.music.helper.image.ImagePickerHelper;
import com.nornerel.music.helper.image.ImageUrlUtils;
import com.nornerel.music.helper.image.compress.ImageCompress;
import com.nornerel.music.helper.rxjava.SubscriberUtils;
import com.nornerel.music.helper.upan.Images;
import com.nornerel.music.util.InputMethodUtils;
import com.nornerel.music.util.UIHelper;
import com.nornerel.music.view.MyGridView;
import com.nornerel.music.view.fittext.FitEditText;
import com.nornerel.music.widget.MenuItem;
import com.nornerel.music.widget.TitleBar;
import com.upyun.library.common.UploadManager;
import com.upyun.library.listener.UpCompleteListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 提问专家
 */

public class AskTeacherFragment extends ImageAddFragment implements AdapterView.OnItemClickListener {

    /**
     * Marker path given to the placeholder's miniPath.
     */
    public static final String addPhoto = "drawable://2131493208";

    @BindView(R.id.yi_ask_content)
    FitEditText askContent;
    @BindView(R.id.yi_tips)
    TextView tips;
    @BindView(R.id.yi_grid)
    MyGridView grid;

    private int teacherId;
    private String teacherName;
    private static final String ARGS_ID = "args.teacher_id";
    private static final String ARGS_NAME = "args.teacher_name";


    /**
     * Upper limit on attached pictures, taken from the cached config. mImageNum is the number
     * already attached, and the gap between the two is how many pictures the picker may return.
     */
    private int maxImageNum;
    private int mImageNum;
    private AddImageAdapter addImageAdapter;
    /**
     * Placeholder for the add tile. onItemClick, addImageBtn and getUploadSize all find it by
     * reference.
     */
    public ImageItem addItem;
    /**
     * List handed to the grid adapter at creation. It holds the picked pictures plus, outside of
     * submit, the placeholder.
     */
    private List<ImageItem> mUpload;

    /**
     * Opens this screen through the fragment host with the teacher id and name as arguments, a
     * visible action bar and swipe-back turned off.
     */
    public static void launch(Context context, int teacherId, String teacherName) {
        FragmentParameter parameter = new FragmentParameter(AskTeacherFragment.class);
        Bundle bundle = new Bundle();
        bundle.putInt(ARGS_ID, teacherId);
        bundle.putString(ARGS_NAME, teacherName);
        parameter.setParams(bundle);
        parameter.setActionBarVisible(true);
        parameter.setEnableSwipeBack(false);
        UIHelper.jumpFragment(context, parameter);
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
        super.layoutInit(inflater, savedInstanceState);
        setHasOptionsMenu(true);
        setHomeAsUpEnabled(true);
        setTitle("提问咨询");
    }

    @Override
    protected void parserParams(Bundle savedInstanceState) {
        super.parserParams(savedInstanceState);
        // Reads the keys that launch writes. A missing id reads as 0, which skips the @name prefix
        // in initWidgets.
        teacherId = savedInstanceState.getInt(ARGS_ID);
        teacherName = savedInstanceState.getString(ARGS_NAME);
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        // The fixed "@name：" prefix at position 0 and the 2000 limit are set only when a teacher
        // is given.
        if (teacherId > 0 && !TextUtils.isEmpty(teacherName)) {
            askContent.setMaxCount(2000);
            askContent.setFixedText(String.format("@%s：", teacherName), 0);
        }
        // The grid starts with just the placeholder, so the user first sees only the add tile.
        addItem = new ImageItem();
        addItem.miniPath = addPhoto;
        mUpload = new ArrayList<>();
        mUpload.add(addItem);
        addImageAdapter = new AddImageAdapter(this, mUpload, R.layout.layout_add_image_item);
        grid.setAdapter(addImageAdapter);

        maxImageNum = ConfigCache.getInstance().getConfig().getPostImageCount();
        tips.setText(getString(R.string.upload_image_tips, maxImageNum));

        grid.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ImageItem item = addImageAdapter.getItem(position);
        // Only the add tile responds; taps on picked pictures do nothing here.
        if (item == addItem) {
            //选择照片
            InputMethodUtils.hideMethod(getContext(), askContent);
            choosePicture();
        }
    }

    @Override
    public void onMenuClicked(TitleBar titleBar, MenuItem item) {
        super.onMenuClicked(titleBar, item);
        // button1 is the id given to the 提交 entry in onCreateTitleBarMenu.
        if (item.getId() == android.R.id.button1) {
            submit();
        }
    }

    private void submit() {
        if (!checkContent()) return;
        showLockLoading("正在提交...");
        //先判断是否有新增的需要上传的图片
        if (mUpload != null && mUpload.size() > 0) {
            //如果 mUpload 已经有数据,则去掉
            mUpload.remove(addItem);
        }

        //如果上传的图片列表为空,则直接上传问题字段,否则去上传图片
        if (mUpload.size() == 0) {
            // With no pictures, checkParams passes at once and the question is posted with an
            // empty image string.
            checkForUpload();
        } else {
            Map<String, Object> upan_params = new HashMap<>();
            // Template path for the stored picture. The bucket and the secret key come from the
            // cached config.
            upan_params.put("save-key",
                    "/image/{year}/{mon}/{day}/{random}{.suffix}"); // 自定义保存到服务器图片space的 key
            upan_params.put("bucket",
                    ConfigCache.getInstance().getConfig().getBucket());  //又拍云图片空间 space

            for (int i = 0; i < mUpload.size(); i++) {
                // acted is cleared before the upload starts, so checkParams waits for it. The
                // listener is bound to index i, so the result lands on the matching item.
                File file = new File(ImageUrlUtils.getFilePath(mUpload.get(i).path));
                mUpload.get(i).acted = false;
                if (file.exists()) {
                    UploadManager.getInstance().blockUpload(file, upan_params,
                            ConfigCache.getInstance().getConfig().getSecretKey(), getCompleteListener(i), null);
                } else {
                    // A missing file stops the loop and puts the add tile back so the user can
                    // choose again.
                    hideLockLoading();
                    toastMessage("图片不存在,请重新选择图片");
                    addImageBtn();
                    return;
                }
            }
        }
    }

    /**
     * 确认输入内容无误
     *
     * @return
     */
    private boolean checkContent() {
        // Views that are not bound make submission fail quietly.
        if (askContent == null) return false;
        if (TextUtils.isEmpty(askContent.getTextContent())) {
            toastMessage("内容不能为空!");
            return false;
        }
        return true;
    }

    /**
     * 确认信息填写无误,可提交
     *
     * @return
     */
    private boolean checkParams() {
        // True only if every item in mUpload has acted set; an empty list counts as done.
        boolean imageDown = true;
        if (mUpload != null && mUpload.size() > 0) {
            for (ImageItem item : mUpload) {
                imageDown = (imageDown) && (item.acted);
            }
        }
        return imageDown && checkContent();
    }

    /**
     * 所有图片上传完成后,校验信息无误提交
     */
    private void checkForUpload() {
        // Called once directly from submit and once for each finished upload. Only the call after
        // the last upload gets past checkParams.
        if (!checkParams()) return;
        String imgArry = "";
        // Joins the urls with commas and drops the trailing comma; for example, urls a and b give
        // "a,b".
        for (ImageItem item : mUpload) {
            imgArry += item.url;
            imgArry += ",";
        }
        if (imgArry.length() > 1) {
            imgArry = imgArry.substring(0, imgArry.length() - 1);
        }

        Post.askTeacher(askContent.getTextContent(), imgArry, teacherId, getRequestSubscriber());
    }

    @Override
    public void onCreateTitleBarMenu(TitleBar titleBar, ViewGroup menuGroup) {
        super.onCreateTitleBarMenu(titleBar, menuGroup);
        titleBar.add("提交", -1, android.R.id.button1);
    }


    private RequestSubscriber<RequestResult<Integer>> requestSubscriber;

    /**
     * The same subscriber is reused until it is unsubscribed, then a new one is built.
     */
    private RequestSubscriber<RequestResult<Integer>> getRequestSubscriber() {
        if (requestSubscriber == null || requestSubscriber.isUnsubscribed()) {
            requestSubscriber = new RequestSubscriber<RequestResult<Integer>>() {
                @Override
                public void onBefore() {

                }

                @Override
                public void onAfter() {

                }

                @Override
                public void onError(ApiException e) {
                    if (e != null && !TextUtils.isEmpty(e.getMessage())) {
                        toastMessage(e.getMessage());
                    }
                    hideLockLoading();
                    // Restores the add tile that submit removed, so the user can edit and submit
                    // again.
                    addImageBtn();
                }

                @Override
                public void onComplete(RequestResult<Integer> integerRequestResult) {
                    // Code 0 means success: the screen opens this teacher's ask list and closes.
                    // Any other result, including null, is passed to onError.
                    if (integerRequestResult != null && integerRequestResult.getCode() == 0) {
                        toastMessage("提交成功");
                        UserAskListFragment.launch(getContext(), teacherId);
                        finish();
                    } else {
                        onError(new ApiException(integerRequestResult));
                    }
                }
            };
        }
        return requestSubscriber;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ImagePickerHelper.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribes the post request and cancels running uploads when the screen is destroyed.
        SubscriberUtils.unSubscriber(requestSubscriber);
        UploadManager.getInstance().cancelUpload();
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_ask_teacher;
    }

    /**
     * 图片上传完成回调
     *
     * @return
     */
    private UpCompleteListener getCompleteListener(final int position) {
        return new UpCompleteListener() {
            @Override
            public void onComplete(boolean isSuccess, String result) {
                // result is parsed as JSON, and its url field is stored on the item at the bound
                // position, which is then marked done.
                if (isSuccess) {
                    JSONObject json = JSONObject.parseObject(result);
                    String url = json.getString("url");
                    ImageItem image = mUpload.get(position);
                    image.url = url;
                    image.acted = true;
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
        InputMethodUtils.hideMethod(getContext(), getContainerView());
        // The picker is limited to the free slots, maxImageNum minus mImageNum; for example, 9
        // allowed with 3 attached lets 6 more be chosen.
        ImagePickerHelper.getInstance().execute(getActivity(), (maxImageNum - mImageNum), new ImagePickerHelper.OnPictureChooseCallback() {
            @Override
            public void onSuccess(ArrayList<ImageItem> images) throws Exception {
                // An empty result, or more than maxImageNum pictures, is dropped without a
                // message.
                if (images == null || images.size() <= 0 || images.size() > maxImageNum)
                    return;
                final List<Images> compressList = new ArrayList<>();
                int i = 0;
                for (ImageItem image : images) {
                    if (image != null && !TextUtils.isEmpty(image.path)) {
                        // Entries without a path are skipped, and i counts only the entries that
                        // are kept.
                        compressList.add(new Images(ImageUrlUtils.getFilePath(image.path), i++));
                    }
                }
                ImageCompress.getInstance().startCompress(getContext(), compressList, new ImageCompress.ImageComplete() {
                    @Override
                    public void onStart() {
                        showLockLoading("正在处理图片");
                    }

                    @Override
                    public void onComplete(List<Images> newList, long time) {
                        // New items are appended only if every picture came back from compression.
                        // Each item takes its preview path from getUrl and its upload path from
                        // getPath.
                        if (newList != null && newList.size() == compressList.size()) {
                            for (Images image : newList) {
                                ImageItem item = new ImageItem();
                                item.miniPath = ImageUrlUtils.getFilePath(image.getUrl());
                                item.path = image.getPath();
                                mUpload.add(item);
                            }
                            addImageBtn();
                        }
                        // The loader is hidden in both cases; a partial result adds nothing.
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

            @Override
            public void onError(Exception e) {
                hideLockLoading();
                toastMessage("图片处理失败,请重新选择图片");
            }
        });
    }

    @Override
    public void addImageBtn() {
        // Removing and re-adding keeps the placeholder last. It comes back only while there are
        // fewer than maxImageNum items, so with 9 allowed and 9 pictures no add tile shows.
        addImageAdapter.remove(addItem);
        if (addImageAdapter.size() >= 0 && addImageAdapter.size() < maxImageNum
                && addImageAdapter.getLastItem() != addItem) {
            addImageAdapter.add(addItem);
        }
        // mImageNum is recomputed here; choosePicture reads it.
        mImageNum = getUploadSize();
    }

    @Override
    public ImageItem getAddItem() {
        return addItem;
    }

    /**
     * 统计需要上传的图片数量
     *
     * @return
     */
    private int getUploadSize() {
        //如果最后一个元素是添加图片,则减去一个数量
        if (addImageAdapter.getLastItem() == addItem) {
            // For example, three pictures followed by the add tile give a size of 4 and a count of
            // 3.
            return addImageAdapter.size() - 1;
        } else {
            return addImageAdapter.size();
        }
    }
}
