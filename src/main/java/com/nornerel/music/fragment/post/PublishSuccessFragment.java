/*
 * Shows a just-published post: its text, its uploaded images in a nine-image grid, and share
 * options for its id. launch packs the id, text and image URLs into a Bundle; parserParams turns
 * each URL into an ImageInfo; initWidgets then fills the views. Three buttons lead home, to a
 * fresh composer or to the user's post list, each closing this screen, and activity results are
 * passed to the share view.
 */
package com.nornerel.music.fragment.post;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.nornerel.music.R;
import com.nornerel.music.activities.MainActivity;
import com.nornerel.music.activities.MainTab;
import com.nornerel.music.base.FragmentParameter;
import com.nornerel.music.base.fragment.AbsFragment;
import com.nornerel.music.event.ChangeTabEvent;
import com.nornerel.music.fragment.user.MyPostListFragment;
import com.nornerel.music.helper.share.FetchShareDataUtil;
import com.nornerel.music.helper.share.ShareView;
import com.nornerel.music.util.UIHelper;
import com.nornerel.music.widget.ninegrid.ImageInfo;
import com.nornerel.music.widget.ninegrid.NineGridView;
import com.nornerel.music.widget.ninegrid.preview.NineGridViewClickAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 发布帖子成功页面
 */
public class PublishSuccessFragment extends AbsFragment {

    /**
     * Bundle keys written by launch and read back by parserParams.
     */
    public static final String ARGS_POST_ID = "args.post.id";
    public static final String ARGS_POST_CONTENT = "args.post.content";
    public static final String ARGS_POST_IMAGES = "args.post.images";

    /**
     * Post id used by the share view; it is 0 if the Bundle lacks the key, since that is the
     * getInt default.
     */
    private int id;
    private String postContent; //帖子内容
    private int imageSize; //图片数量
    /**
     * Filled by parserParams before initWidgets hands it to the grid; stays empty for a text-only
     * post.
     */
    private List<ImageInfo> imageInfoList = new ArrayList<>();

    @BindView(R.id.yi_publish_content)
    TextView content;

    @BindView(R.id.yi_publish_image_grid)
    NineGridView imageGrid;

    @BindView(R.id.yi_share_view)
    ShareView shareView;

    public static void launch(Context context, int id, String postContent, ArrayList<String> images) {
        FragmentParameter parameter = new FragmentParameter(PublishSuccessFragment.class);
        Bundle bundle = new Bundle();
        bundle.putInt(ARGS_POST_ID, id);
        bundle.putString(ARGS_POST_CONTENT, postContent);
        // The key is left out when there are no images, so parserParams gets null back and leaves
        // the list empty.
        if (images != null) {
            bundle.putStringArrayList(ARGS_POST_IMAGES, images);
        }
        parameter.setParams(bundle);
        parameter.setActionBarVisible(true);
        parameter.setEnableSwipeBack(true);
        UIHelper.jumpFragment(context, parameter);
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
        super.layoutInit(inflater, savedInstanceState);
        // No up arrow; the screen is left through its three buttons.
        setHomeAsUpEnabled(false);
        setTitleColor(R.color.yc_white);
        setTitle("发表成功");
        setTitleBarBackground(getColor(R.color.yc_title_bar_bg));
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_publish_text_img_post_success;
    }

    @Override
    protected void parserParams(Bundle bundle) {
        super.parserParams(bundle);
        if (bundle != null) {
            id = bundle.getInt(ARGS_POST_ID);
            postContent = bundle.getString(ARGS_POST_CONTENT);
            List<String> uploadImages = bundle.getStringArrayList(ARGS_POST_IMAGES);
            if (uploadImages != null) {
                for (String image : uploadImages) {
                    ImageInfo imageInfo = new ImageInfo();
                    // The same URL serves as both thumbnail and full-size image.
                    imageInfo.setThumbnailUrl(image);
                    imageInfo.setBigImageUrl(image);
                    imageInfoList.add(imageInfo);
                }
            }
        }
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        // Empty text leaves the label as the layout defines it.
        if (!TextUtils.isEmpty(postContent)) {
            content.setText(postContent);
        }
        imageGrid.setAdapter(new NineGridViewClickAdapter(getContext(), imageInfoList));
        // The share view is set up to share this post by its id.
        shareView.initData(getActivity(), FetchShareDataUtil.ShareType.POST, id);
    }

    @Override
    @OnClick({R.id.yi_back, R.id.yi_post_continue, R.id.yi_my_topic})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.yi_back: //返回首页
                MobclickAgent.onEvent(getContext(), "post_success_home");
                Intent intent = new Intent(getContext(), MainActivity.class);
                // With CLEAR_TOP, activities above an existing MainActivity in the task are
                // closed, so home comes back on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                getContext().startActivity(intent);
                finish();
                // After returning home, subscribers to this event are asked to switch to the main
                // tab.
                EventBus.getDefault().post(new ChangeTabEvent(MainTab.MAIN.getIndex()));
                break;
            case R.id.yi_post_continue: //继续发帖
                MobclickAgent.onEvent(getContext(), "post_success_retry");
                // Opens a new composer, which starts with an empty draft, and closes this screen.
                PublishNewPostFragment.launch(getContext());
                finish();
                break;
            case R.id.yi_my_topic:
                MobclickAgent.onEvent(getContext(), "post_success_my_post");
                // Opens the user's post list and closes this screen.
                MyPostListFragment.launch(getContext());
                finish();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results are forwarded so the share view can complete a share it started.
        shareView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public String getDescription() {
        return "post_create_success";
    }
}
