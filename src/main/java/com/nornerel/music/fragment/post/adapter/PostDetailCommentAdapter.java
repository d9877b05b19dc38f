/*
 * Shows the comments on a post's detail screen. Each row holds the commenter's avatar, name and
 * role, a tag (the employer for teachers, otherwise the province and city name), an optional score
 * panel, the time, a like count and button, the text, and an optional audio clip. The constructor
 * starts and binds AudioPlayService and builds the score categories from config. Each play
 * button's tag stores that row's audio state: 0 means a source was set, 1 playing, 2 paused, and 3
 * is handled like 2. updateView and updateViewZan change one visible row through its
 * AdapterViewHolder without redrawing the list. Likes go to the server through postZan, and the
 * owner calls release to reset playback and unbind.
 */
package com.nornerel.music.fragment.post.adapter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.nornerel.music.R;
import com.nornerel.music.base.BaseResponse;
import com.nornerel.music.base.RequestHandler;
import com.nornerel.music.base.adapter.AdapterViewHolder;
import com.nornerel.music.base.adapter.QuickAdapter;
import com.nornerel.music.base.inter.IViewHolder;
import com.nornerel.music.beans.PostComment;
import com.nornerel.music.beans.UserInfo;
import com.nornerel.music.beans.UserRole;
import com.nornerel.music.cache.AreaCache;
import com.nornerel.music.cache.ConfigCache;
import com.nornerel.music.event.OtherAudioPlayEvent;
import com.nornerel.music.network.Request_ykb;
import com.nornerel.music.services.AudioPlayService;
import com.nornerel.music.util.ArrayUtils;
import com.nornerel.music.util.DateUtils;
import com.nornerel.music.util.Logger;
import com.nornerel.music.util.StringUtils;
import com.nornerel.music.util.UserUtils;
import com.nornerel.music.widget.score.ScoreItem;
import com.nornerel.music.widget.score.ScorePanel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PostDetailCommentAdapter extends QuickAdapter<PostComment> {
    private ListView listView;
    private AudioPlayService.Binder binder = null;
    /**
     * Score category names from config, each with a score of zero. This stays null when the config
     * string is empty, and then every row's score panel is hidden. The same ScoreItem objects are
     * overwritten with each scored row's values.
     */
    private List<ScoreItem> scoreItems;

    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.d("音频服务停止");
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            binder = (AudioPlayService.Binder) service;
            Logger.d("音频服务启动");
        }
    };

    public PostDetailCommentAdapter(Context context, List<PostComment> data,
            int layoutId, ListView listView) {
        super(context, data, layoutId);
        this.listView = listView;
        bindAudioService();
        // Binding happens first, so an empty score config returns early without skipping the audio
        // service.
        String scoreItemConfig = ConfigCache.getInstance().getConfig()
                .getScoreItems();
        if (TextUtils.isEmpty(scoreItemConfig)) {
            return;
        }
        scoreItems = new ArrayList<ScoreItem>();
        // For example, a config of A,B gives two ScoreItems named A and B, each starting at 0f.
        String[] items = ArrayUtils.getArray(scoreItemConfig, ",");
        for (String item : items) {
            scoreItems.add(new ScoreItem(item, 0f));
        }
    }

    @Override
    public void convert(IViewHolder holder, final PostComment item,
            final int position) {
        // Each row expects a non-null nested comment and creator. The avatar path is made absolute
        // with the configured prefix.
        holder.display(getContext(), R.id.yi_post_user_thumb,
                ConfigCache.getInstance().getConfig().getPrefix()
                        + item.getComment().getCreator()
                                .getAvatar(), 0);
        holder.setText(R.id.yi_post_user_name,
                item.getComment().getCreator().getName());
        holder.setVisibility(
                R.id.yi_post_user_level,
                item.getComment().getTeacherLevel() == 2 ? View.VISIBLE
                        : View.GONE);
        holder.setText(R.id.yi_post_user_employer,
                UserInfo.getRoleName(item.getComment().getCreator().getRoleId()));
        // Teachers show their employer as the tag. Every other role shows the area name looked up
        // from the creator's province and city.
        if (UserRole.valueOf(item.getComment().getCreator().getRoleId()) == UserRole.TEACHER) {
            holder.setText(R.id.yi_post_user_tag,
                    item.getComment().getTeacherEmployer());
        } else {
            holder.setText(
                    R.id.yi_post_user_tag,
                    AreaCache.getInstance().getAreaNameById(
                            item.getComment().getCreator().getProvince(),
                            item.getComment().getCreator().getCity()));
        }

        if (item.getScore() != null && scoreItems != null) {
            // 设置评分数据
            ScorePanel scorePanel = (ScorePanel) holder
                    .getView(R.id.yi_post_score);
            // Scores are a comma-separated string matched to scoreItems by index. For example,
            // 80,90 gives 80 to the first item and 90 to the second. The string needs at least as
            // many entries as scoreItems, and each entry must parse as an integer.
            String[] scores = ArrayUtils.getArray(item.getScore()
                    .getScores(), ",");
            for (int i = 0; i < scoreItems.size(); i++) {
                scoreItems.get(i).setScore(
                        Integer.valueOf(scores[i]));
            }
            scorePanel.setData(scoreItems, item.getScore().getTotalScore());
            // The panel is shown directly because the else branch hides it for rows without a
            // score.
            scorePanel.setVisibility(View.VISIBLE);
        } else {
            holder.setVisibility(R.id.yi_post_score, View.GONE);
        }
        holder.setOnClickListener(R.id.yi_cmt_head, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserUtils.openUCenter(getContext(),
                        item.getComment().getCreator());
            }
        });
        // The server time string is parsed with the yyyy-MM-dd HH:mm:ss pattern before it is
        // formatted for display.
        holder.setText(
                R.id.yi_cmt_time,
                DateUtils.getMyCommonShowDate(DateUtils.stringToDate(item
                        .getComment().getTime(), "yyyy-MM-dd HH:mm:ss")));
        holder.setText(R.id.yi_cmt_zan_count,
                String.valueOf(item.getComment().getLikeCount()));
        holder.setOnClickListener(R.id.yi_cmt_zan_container,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The final position captured here lets the server reply update the row
                        // this tap came from.
                        postZan(position, item);
                    }
                });
        if (!TextUtils.isEmpty(item.getComment().getText())) {
            holder.setText(R.id.yi_cmt_content, item.getComment().getText());
            holder.setVisibility(R.id.yi_cmt_content, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.yi_cmt_content, View.GONE);
        }
        // The audio block appears only when the comment has a recording path.
        if (!TextUtils.isEmpty(item.getComment().getRecord())) {
            holder.setText(R.id.yi_cmt_audio_duration, StringUtils
                    .convertMediaDuration(item.getComment().getDuration()));
            final ImageView btn = (ImageView) holder.getView(R.id.yi_cmt_audio_btn);
            if (btn != null) {
                // Only the row at the ListView's checked position keeps its tag, and its icon is
                // pause only when the tag is 1. Every other row has its tag cleared, so its next
                // tap starts from first play.
                if (listView.getCheckedItemPosition() == position) {
                    if (btn.getTag() == null) {
                        btn.setImageResource(R.drawable.audio_play);
                    } else {
                        int playStatus = Integer.valueOf(btn.getTag()
                                .toString());
                        btn.setImageResource(playStatus == 1 ? R.drawable.audio_pause : R.drawable.audio_play);
                    }
                } else {
                    btn.setTag(null);
                    btn.setImageResource(R.drawable.audio_play);
                }
            }
            holder.setVisibility(R.id.yi_cmt_audio_player, View.VISIBLE);
            holder.setOnClickListener(R.id.yi_cmt_audio_player, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 音频停止并释放
                    EventBus.getDefault().post(new OtherAudioPlayEvent());
                    // Moving to another row resets the previously checked one to tag 0 with the
                    // play icon, so tapping it again sets its source anew.
                    if (position != listView.getCheckedItemPosition() && listView.getCheckedItemPosition() > -1) {
                        updateView(listView.getCheckedItemPosition(), 0);
                    }
                    // v is the audio_player container, so the button is looked up inside it.
                    ImageView imageView = (ImageView) v.findViewById(R.id.yi_cmt_audio_btn);
                    if (imageView == null) {
                        return;
                    }
                    // Marking this row checked before the state switch makes convert and
                    // updateView treat it as the current audio row.
                    listView.setItemChecked(position, true);
                    // 首次播放
                    if (imageView.getTag() == null) {
                        // Tag 0 records that the source went to the service. The icon is not
                        // changed here.
                        imageView.setTag(0);
                        binder.setSource(ConfigCache.getInstance().getConfig().getPrefix() + item.getComment().getRecord());
                    } else {
                        // Tag 0 sets the source again. Tag 1 pauses and becomes 2 with the play
                        // icon. Tags 2 and 3 resume and become 1 with the pause icon.
                        switch (Integer.valueOf(imageView.getTag().toString())) {
                            case 0:
                                binder.setSource(ConfigCache.getInstance().getConfig().getPrefix() + item.getComment().getRecord());
                                break;
                            case 1:
                                // 播放中
                                binder.pause();
                                imageView.setImageResource(R.drawable.audio_play);
                                imageView.setTag(2);
                                break;
                            case 2:
                                // 暂停
                            case 3:
                                binder.play();
                                imageView.setImageResource(R.drawable.audio_pause);
                                imageView.setTag(1);
                                break;
                            default:
                                break;
                        }
                    }
                }
            });
        } else {
            holder.setVisibility(R.id.yi_cmt_audio_player, View.GONE);
        }
    }

    /**
     * Writes status into the play button's tag and icon, using pause only for 1, and touches only
     * the row at this data index. The data index maps to a child index by adding the header count
     * and subtracting the first visible position. For example, index 5 with one header and first
     * visible position 3 gives child 3.
     */
    public void updateView(int index, int status) {
        // Rows outside the visible range have no child view to patch. Their state is rebuilt in
        // convert when they are next drawn.
        if (index < listView.getFirstVisiblePosition() - listView.getHeaderViewsCount()
                || index > listView.getLastVisiblePosition() - listView.getFooterViewsCount()) {
            // 只更新可见列表
            return;
        }
        View view = listView.getChildAt(
                index + listView.getHeaderViewsCount() - listView.getFirstVisiblePosition());
        if (view == null) {
            return;
        }
        // A null tag means no view holder to reach, and a non-null tag is cast to
        // AdapterViewHolder.
        if (view.getTag() == null) {
            return;
        }
        AdapterViewHolder viewHolder = (AdapterViewHolder) view.getTag();
        ImageView imageView = (ImageView) viewHolder
                .getView(R.id.yi_cmt_audio_btn);
        if (imageView != null) {
            imageView.setImageResource(status == 1 ? R.drawable.audio_pause
                    : R.drawable.audio_play);
            imageView.setTag(status);
        }
    }

    /**
     * Sets both the item's like count and the row's count text. An off-screen row returns before
     * the data is touched, so that item keeps its old count.
     */
    public void updateViewZan(int index, int zanCount) {
        if (index < listView.getFirstVisiblePosition() - listView.getHeaderViewsCount()
                || index > listView.getLastVisiblePosition() - listView.getFooterViewsCount()) {
            // 只更新可见列表
            return;
        }
        View view = listView.getChildAt(
                listView.getHeaderViewsCount() + index - listView.getFirstVisiblePosition());
        if (view == null) {
            return;
        }
        if (view.getTag() == null) {
            return;
        }
        AdapterViewHolder viewHolder = (AdapterViewHolder) view.getTag();
        PostComment comment = getItem(index);
        comment.getComment().setLikeCount(zanCount);
        viewHolder.setText(R.id.yi_cmt_zan_count, String.valueOf(zanCount));
    }

    private void bindAudioService() {
        Intent intent = new Intent(getContext(), AudioPlayService.class);
        getContext().startService(intent);
        getContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * The checked row is marked 2 even when the binder was not prepared and nothing paused.
     */
    public void audioPause() {
        if (binder != null && binder.isPrepared()) {
            binder.pause();
        }
        if (listView.getCheckedItemPosition() != -1) {
            updateView(listView.getCheckedItemPosition(), 2);
        }
    }

    /**
     * The checked row is marked 1 even when the binder was not prepared and nothing resumed.
     */
    public void audioResume() {
        if (binder != null && binder.isPrepared()) {
            binder.play();
        }
        if (listView.getCheckedItemPosition() != -1) {
            updateView(listView.getCheckedItemPosition(), 1);
        }
    }

    /**
     * Call this once. Unbinding a connection that is no longer bound throws
     * IllegalArgumentException.
     */
    public void release() {
        if (binder != null) {
            binder.reset();
        }
        getContext().unbindService(serviceConnection);
    }

    /**
     * Sends a like for the comment's id. On failure, the server message shows as a short toast.
     */
    private void postZan(final int position, final PostComment item) {
        Request_ykb.zanComment(String.valueOf(item.getComment().getId()),
                new RequestHandler() {

                    @Override
                    public void onSuccess(
                            BaseResponse response) {
                        // A null response leaves the count unchanged.
                        if (response == null) {
                            return;
                        }
                        // The data must be an integer string. For example, 12 is shown as 12 likes
                        // on the row at the captured position.
                        int zanCount = Integer.valueOf(response.getData());
                        updateViewZan(position, zanCount);
                    }

                    @Override
                    public void onFailure(int statusCode, int errorCode,
                            String msg) {
                        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT)
                                .show();
                    }
                });
    }

}
