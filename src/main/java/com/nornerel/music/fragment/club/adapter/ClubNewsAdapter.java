/*
 * Renders a club activity feed in which each item's type picks the layout and the click action.
 * convert binds the posting user first, then branches on the type. Type 3 is a post with text, an
 * image grid and extra text, and a tap opens the post detail. Type 1 is a task notice with HTML
 * text; a tap parses the task from the item's extras JSON and opens a screen chosen by the member
 * role and the task type. Any other type gets a blanked row, and every row's club name links to
 * that club's home page.
 */
package com.nornerel.music.fragment.club.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.nornerel.music.AppStructure;
import com.nornerel.music.R;
import com.nornerel.music.base.SingleClickListener;
import com.nornerel.music.base.adapter.QuickAdapter;
import com.nornerel.music.base.inter.IViewHolder;
import com.nornerel.music.cache.ConfigCache;
import com.nornerel.music.data.entity.club.ClubNews;
import com.nornerel.music.data.entity.club.ClubTask;
import com.nornerel.music.data.entity.club.ClubUserRole;
import com.nornerel.music.data.entity.club.TrainingTaskType;
import com.nornerel.music.data.entity.common.HotEvent;
import com.nornerel.music.fragment.club.ClubHomeFragment;
import com.nornerel.music.fragment.club.audition.ClubMemberTrainingFragment;
import com.nornerel.music.fragment.club.solfege.ClubMemberTrackTrainingFragment;
import com.nornerel.music.fragment.club.solfege.ClubTaskDetailFragment;
import com.nornerel.music.helper.upan.UPanHelper;
import com.nornerel.music.model.user.UserItem;
import com.nornerel.music.util.ArrayUtils;
import com.nornerel.music.util.HotEventUtil;
import com.nornerel.music.util.PostUtils;
import com.nornerel.music.util.UserUtils;
import com.nornerel.music.widget.listitem.UserListItemView;
import com.nornerel.music.widget.ninegrid.ImageInfo;
import com.nornerel.music.widget.ninegrid.NineGridView;
import com.nornerel.music.widget.ninegrid.preview.NineGridViewClickAdapter;

import java.util.ArrayList;
import java.util.List;

public class ClubNewsAdapter extends QuickAdapter<ClubNews> {

    public ClubNewsAdapter(Context context, List<ClubNews> data, int resId, Object... extras) {
        super(context, data, resId, extras);
    }

    @Override
    public void convert(IViewHolder holder, final ClubNews item, int position) {
        UserListItemView userView = (UserListItemView) holder.getView(R.id.yi_user);
        // Following is turned off for the user header in this feed.
        userView.setEnableFollow(false);
        userView.bindData(UserItem.parseBeans(item.getUser()));
        userView.setOnUserAvatarClickListener(new UserListItemView.OnUserAvatarClickListener() {
            @Override
            public void onUserClick() {
                UserUtils.openUCenter(getContext(), item.getUser().getUserInfo());
            }
        });
        // Rows are recycled, so every branch sets the text, the visibility of the comment and
        // image views, and the row click listener, leaving nothing over from a previous item.
        switch (item.getType()) {
            case 3:
                holder.setText(R.id.yi_text, item.getText());
                holder.setVisibility(R.id.yi_images, View.VISIBLE);
                NineGridView ninegrid = (NineGridView) holder.getView(R.id.yi_images);
                // Image names arrive as one comma-separated string; a missing or empty list hides
                // the grid.
                String[] images = ArrayUtils.getArray(item.getImages(), ",");
                if (images == null || images.length == 0) {
                    ninegrid.setVisibility(View.GONE);
                } else {
                    ninegrid.setVisibility(View.VISIBLE);
                    // Each thumbnail gets a third of the screen width minus 50 dp of margins: on a
                    // 1080 px screen at density 3, (1080 − 150) / 3 = 310 px.
                    int singleSize = (int) (((AppStructure.getInstance().getScreenWidth() - 50 * AppStructure.getInstance()
                            .getScreenDensity())) / 3);
                    ninegrid.setSingleImageRatio(1.0f);
                    ninegrid.setSingleImageSize(singleSize);
                    ArrayList<ImageInfo> imageInfo = new ArrayList<>();
                    if (images != null) {
                        for (int i = 0; i < images.length; i++) {
                            ImageInfo info = new ImageInfo();
                            // The full image URL is the configured prefix plus the stored name,
                            // while the thumbnail and large URLs come from UPanHelper; the
                            // thumbnail is a square of singleSize.
                            info.setOriginUrl(ConfigCache.getInstance().getConfig().getPrefix() + images[i]);
                            info.setThumbnailUrl(UPanHelper.getInstance().getSquareSizeUrl(images[i], singleSize));
                            info.setBigImageUrl(UPanHelper.getInstance().getOriginUrl(images[i]));
                            imageInfo.add(info);
                        }
                    }
                    ninegrid.setAdapter(new NineGridViewClickAdapter(getContext(), imageInfo));
                }
                holder.setVisibility(R.id.yi_cmt, View.VISIBLE);
                holder.setText(R.id.yi_cmt, item.getExtras());
                holder.getConvertView().setOnClickListener(new SingleClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item.getType() == 3) {
                            PostUtils.showPostDetail(getContext(), item.getId(), PostUtils.POST_TYPE_NORMAL);
                        }
                    }
                }));
                break;
            case 1:
                // Task notices carry HTML in their text, so it is rendered through Html.fromHtml.
                holder.setText(R.id.yi_text, Html.fromHtml(item.getText()));
                holder.setVisibility(R.id.yi_cmt, View.GONE);
                holder.setVisibility(R.id.yi_images, View.GONE);
                holder.getConvertView().setOnClickListener(new SingleClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // extras holds the task as JSON; fastjson maps it onto ClubTask when the
                        // row is tapped, not at bind time.
                        ClubTask solfegeTask = JSON.parseObject(item.getExtras(), ClubTask.class);
                        TrainingTaskType taskType = TrainingTaskType.getTypeOf(solfegeTask.getType());
                        // Creator, admin and expert members first clear any pending hot event of
                        // type 32 for this club and task, then open the task detail for both
                        // solfege and audition tasks. Plain members go to the training screen that
                        // matches the task type.
                        switch (ClubUserRole.valueOf(item.getMemberType())) {
                            case CREATOR:
                            case ADMIN:
                            case EXPERT:
                                HotEvent hotEvent = HotEventUtil.getHotEvent(getContext(), 32,
                                        item.getGroup().getId(), solfegeTask.getId());
                                if (hotEvent != null) {
                                    HotEventUtil.confirmHotEvent(getContext(), hotEvent);
                                }
                                switch (taskType) {
                                    case SOLFEGE:
                                    case AUDITION:
                                        ClubTaskDetailFragment.launch(getContext(), solfegeTask);
                                        break;
                                }
                                break;
                            case MEMBER:
                                // For plain members, solfege opens the track training screen and
                                // audition opens the other training screen; other task types do
                                // nothing.
                                switch (taskType) {
                                    case SOLFEGE:
                                        ClubMemberTrackTrainingFragment.launch(getContext(), solfegeTask);
                                        break;
                                    case AUDITION:
                                        ClubMemberTrainingFragment.launch(getContext(), solfegeTask);
                                        break;
                                }
                                break;
                        }
                    }
                }));
                break;
            default:
                holder.setText(R.id.yi_text, "");
                holder.setVisibility(R.id.yi_cmt, View.GONE);
                holder.setVisibility(R.id.yi_images, View.GONE);
                // Clearing the listener stops a recycled row from keeping a previous item's click
                // action.
                holder.getConvertView().setOnClickListener(null);
                break;
        }
        holder.setText(R.id.yi_club_name, item.getGroup().getName());
        holder.setOnClickListener(R.id.yi_club_name, new SingleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClubHomeFragment.launch(getContext(), item.getGroup().getId(), item.getGroup().getName());
            }
        }));
    }
}
