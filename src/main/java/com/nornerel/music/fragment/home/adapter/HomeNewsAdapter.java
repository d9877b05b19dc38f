/*
 * Binds a mixed news list to RecyclerView rows, picking a layout by item view type (0 unknown, 1
 * to 4 post kinds, 10 comment) and filling an author header, a type-specific body and a footer
 * with likes, comments and views. convert runs setHeaderView and then one body setter, which
 * parses the raw post or comment and, where audio exists, attaches getPlayerClickListener to a
 * ListPlayerView. One SafeMediaPlayer serves every row, so starting a clip first calls stopPlayer,
 * which finds the previous row through playPosition, playChild and playingPlayer. A screen wake
 * lock is held during playback and dropped by a delayed handler message.
 */
package com.nornerel.music.fragment.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerel.music.AppStructure;
import com.nornerel.music.R;
import com.nornerel.music.base.BaseResponse;
import com.nornerel.music.base.RequestHandler;
import com.nornerel.music.base.SingleClickListener;
import com.nornerel.music.beans.AuditionPost;
import com.nornerel.music.beans.CommentCreator;
import com.nornerel.music.beans.NormalPost;
import com.nornerel.music.beans.Post;
import com.nornerel.music.beans.SolfegePost;
import com.nornerel.music.beans.TextImagePost;
import com.nornerel.music.beans.UserRole;
import com.nornerel.music.cache.AreaCache;
import com.nornerel.music.cache.ConfigCache;
import com.nornerel.music.data.entity.common.NewsItem;
import com.nornerel.music.helper.image.FrescoUtils;
import com.nornerel.music.helper.media.SafeMediaPlayer;
import com.nornerel.music.helper.upan.UPanHelper;
import com.nornerel.music.model.Player;
import com.nornerel.music.network.Request_ykb;
import com.nornerel.music.util.ArrayUtils;
import com.nornerel.music.util.DateUtils;
import com.nornerel.music.util.Logger;
import com.nornerel.music.util.StringUtils;
import com.nornerel.music.widget.ListPlayerView;
import com.nornerel.music.widget.ZanButton;
import com.nornerel.music.widget.ninegrid.ImageInfo;
import com.nornerel.music.widget.ninegrid.NineGridView;
import com.nornerel.music.widget.ninegrid.preview.NineGridViewClickAdapter;
import com.nornerel.music.widget.score.ScoreItem;
import com.nornerel.music.widget.score.ScorePanel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The adapter owns the shared media player for its whole life; the public stopPlayer and
 * releasePlayer let the hosting screen halt the current clip or free the player.
 */
public class HomeNewsAdapter extends BaseMultiItemQuickAdapter<NewsItem, BaseViewHolder> {

    /**
     * Adapter position of the row whose clip was last started, or -1 for none, which makes
     * stopPlayer skip its lookup; it is set on each player tap and set back to -1 in stopPlayer
     * only when the player was playing.
     */
    private int playPosition = -1;
    /**
     * True when the current clip belongs to the nested child post player (widget_child_player)
     * rather than the row's own player (widget_content_player); stopPlayer uses it to choose the
     * view id to look up.
     */
    private boolean playChild = false;
    /**
     * Bean of the clip last started, kept so stopPlayer can mark it STOP even when its row is
     * scrolled off and has no view; the row then binds in the stopped state when it returns.
     */
    private Player playingPlayer = null;
    /**
     * Created lazily in acquireWakeLock and set back to null in releaseWakeLock, so a later
     * playback builds a fresh lock.
     */
    private PowerManager.WakeLock mWakeLock = null;

    /**
     * Handled as a no-op by the handler below.
     */
    public static final int MESSAGE_WHAT_UPGRADE = 1;
    /**
     * Sent 10 seconds after playback completes or fails; acquireWakeLock removes pending copies,
     * so a new clip started within that window keeps the lock held.
     */
    public static final int MESSAGE_WHAT_WAKE_UNLOCK = 2;
    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the adapter; only the unlock message does any work.
     */
    private Handler mWakeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MESSAGE_WHAT_WAKE_UNLOCK:
                    Logger.i("MESSAGE_WHAT_WAKE_UNLOCK", "release wake_lock");
                    releaseWakeLock();
                    break;
                case MESSAGE_WHAT_UPGRADE:
                    break;
            }
        }
    };

    /**
     * A single player shared by all rows, so at most one clip is loaded at a time.
     */
    private SafeMediaPlayer mediaPlayer = new SafeMediaPlayer();

    /**
     * The numbers passed to addItemType must match the view types that NewsItem reports and the
     * cases in convert; type 0 gets a placeholder layout, but convert binds nothing for it. The
     * stream type is set once, before any data source is given.
     */
    public HomeNewsAdapter(List<NewsItem> data) {
        super(data);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        addItemType(0, R.layout.layout_unknow_item);
        addItemType(1, R.layout.layout_home_news_post_normal_item);
        addItemType(2, R.layout.layout_home_news_post_text_image_item);
        addItemType(3, R.layout.layout_home_news_post_audition_item);
        addItemType(4, R.layout.layout_home_news_post_solfege_item);
        addItemType(10, R.layout.layout_home_news_comment_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, NewsItem item) {
        // Every handled case fills the header before the body; type 0 and any unlisted type are
        // left unbound. Post beans are parsed from the raw post on every bind, so changes made to
        // a parsed bean live only as long as that bean.
        switch (helper.getItemViewType()) {
            case 1:
                setHeaderView(helper, item);
                setNewsPostNormalView(helper, NormalPost.parseBean(item.getNews().getPost()));
                break;
            case 2:
                setHeaderView(helper, item);
                setNewsPostTextImgView(helper, TextImagePost.parseBean(item.getNews().getPost()));
                break;
            case 3:
                setHeaderView(helper, item);
                setNewsPostAuditionView(helper, AuditionPost.parseBean(item.getNews().getPost()));
                break;
            case 4:
                setHeaderView(helper, item);
                setNewsPostSolfegeView(helper, SolfegePost.parseBean(item.getNews().getPost()));
                break;
            case 10:
                setHeaderView(helper, item);
                setNewsCommentView(helper, CommentCreator.parseBean(item.getNews()));
                break;
        }
    }

    /**
     * 加载页头 发布者头像, 昵称, 身份, 认证
     */
    private void setHeaderView(BaseViewHolder helper, NewsItem item) {
        // Type 0 rows carry no header views; convert never calls this for them, so this is a
        // second guard.
        if (helper.getItemViewType() == 0) {
            return;
        }

        // These defaults remain if the post or comment, or its creator, is null, so the header is
        // still bound with blank texts and no VIP icon, which clears data left over from a
        // recycled row.
        String userAvatar = "", userName = "", userInfo = "";
        boolean isAuthen = false;

        switch (helper.getItemViewType()) {
            case 1:
            case 2:
            case 3:
            case 4:
                if (item.getNews().getPost() != null && item.getNews().getPost().getCreator() != null) {
                    userAvatar = item.getNews().getPost().getCreator().getAvatar();
                    userName = item.getNews().getPost().getCreator().getName();
                    // Teacher level 2 or higher shows the VIP icon; level 1 or 0 does not.
                    isAuthen = item.getNews().getPost().getTeacherLevel() >= 2;
                    // Teachers show the teacher label followed by their employer; any other role
                    // shows its role name followed by the area name looked up from province and
                    // city ids, with two spaces between the parts.
                    userInfo = (UserRole.valueOf(item.getNews().getPost().getCreator().getRoleId()) == UserRole.TEACHER
                            ? ("教师" + "  " + item.getNews().getPost().getTeacherEmployer())
                            : (UserRole.getUserRoleName(item.getNews().getPost().getCreator().getRoleId())
                            + "  " + AreaCache.getInstance()
                            .getAreaNameById(item.getNews().getPost().getCreator().getProvince(), item.getNews().getPost().getCreator().getCity())
                    )
                    );
                }
                break;
            case 10:
                // Comment rows fill the same fields from the comment and its creator instead of
                // from the post.
                if (item.getNews().getComment() != null && item.getNews().getComment().getCreator() != null) {
                    userAvatar = item.getNews().getComment().getCreator().getAvatar();
                    userName = item.getNews().getComment().getCreator().getName();
                    isAuthen = item.getNews().getComment().getTeacherLevel() >= 2;
                    userInfo = (UserRole.valueOf(item.getNews().getComment().getCreator().getRoleId()) == UserRole.TEACHER
                            ? ("教师" + "  " + item.getNews().getComment().getTeacherEmployer())
                            : (UserRole.getUserRoleName(item.getNews().getComment().getCreator().getRoleId())
                            + "  " + AreaCache.getInstance()
                            .getAreaNameById(item.getNews().getComment().getCreator().getProvince(), item.getNews().getComment().getCreator().getCity())
                    )
                    );
                }
                break;
        }

        ((SimpleDraweeView) helper.getView(R.id.widget_avatar))
                .setImageURI(Uri.parse(UPanHelper.getInstance().getUserAvatarUrl(userAvatar)));
        helper.setText(R.id.widget_user_name, userName);
        TextView userInfoTextView = helper.getView(R.id.widget_ext_info);
        // The icon is drawn to the left of the info text; passing null removes an icon that a
        // recycled row may still show.
        userInfoTextView.setCompoundDrawablesWithIntrinsicBounds(
                isAuthen ? getContext().getResources().getDrawable(R.mipmap.icon_vip) : null, null, null, null);
        userInfoTextView.setText(userInfo);
    }

    /**
     * 普通帖子
     */
    private void setNewsPostNormalView(BaseViewHolder helper, NormalPost normalPost) {
        // An id of 0 has its text parsed as HTML, while any other id shows the text as is;
        // setPostFooterView also hides the counters when the id is not above 0.
        if (normalPost.getId() == 0) {
            helper.setText(R.id.widget_normal_text, Html.fromHtml(normalPost.getContent().getText()));
        } else {
            helper.setText(R.id.widget_normal_text, normalPost.getContent().getText());
        }

        NineGridView gridLayout = helper.getView(R.id.widget_grid_images);
        // Image keys arrive as one comma-separated string; no keys hides the grid.
        String[] images = ArrayUtils.getArray(normalPost.getContent().getImages(), ",");

        if (images == null || images.length == 0) {
            gridLayout.setVisibility(View.GONE);
        } else {
            gridLayout.setVisibility(View.VISIBLE);

            // The screen width minus 50 dp, converted to pixels, is split into three cells; for
            // example 1080 px at density 3 gives (1080 - 150) / 3 = 310 px per square image.
            int space = 50;
            int singleImageSize = (int) (AppStructure.getInstance().getScreenWidth() - space * AppStructure.getInstance().getScreenDensity()) / 3;
            gridLayout.setSingleImageRatio(1.f);
            gridLayout.setSingleImageSize(singleImageSize);

            ArrayList<ImageInfo> imageInfo = new ArrayList<>();
            if (images != null) {
                for (int i = 0; i < images.length; i++) {
                    ImageInfo info = new ImageInfo();
                    // Each image gets three URLs: the original from the config prefix plus the
                    // key, a square thumbnail sized to the cell, and the large image used in
                    // preview.
                    info.setOriginUrl(ConfigCache.getInstance().getConfig().getPrefix() + images[i]);
                    info.setThumbnailUrl(UPanHelper.getInstance().getSquareSizeUrl(images[i], singleImageSize));
                    info.setBigImageUrl(UPanHelper.getInstance().getOriginUrl(images[i]));
                    imageInfo.add(info);
                }
            }

            // A new adapter on every bind replaces the images of whatever post the recycled row
            // showed before.
            gridLayout.setAdapter(new NineGridViewClickAdapter(getContext(), imageInfo));
        }

        setPostFooterView(helper, normalPost);
    }

    /**
     * 图文帖子
     */
    private void setNewsPostTextImgView(BaseViewHolder helper, TextImagePost textImagePost) {
        // Only a summary is shown: the trimmed value of the first text entry that StringUtils does
        // not treat as empty; image entries are skipped, and with no such entry the text is blank.
        String postResume = "";
        for (TextImagePost.Item item : textImagePost.getContent().getList()) {
            if (item.getType().equalsIgnoreCase("text")) {
                if (!StringUtils.isEmpty(item.getValue())) {
                    postResume = item.getValue().trim();
                    break;
                }
            }
        }

        helper.setText(R.id.widget_textimg_text, postResume);

        // Text-image posts show no images in the list; only the summary and the footer are bound.
        setPostFooterView(helper, textImagePost);
    }

    /**
     * 试奏帖子
     */
    private void setNewsPostAuditionView(BaseViewHolder helper, AuditionPost auditionPost) {
        // Audition rows show the caption plus an audio player when the post has one.
        helper.setText(R.id.widget_audition_text, auditionPost.getContent().getText());

        ListPlayerView playerView = helper.getView(R.id.widget_content_player);
        // The bean stores duration in seconds and the view expects milliseconds; for example 42
        // becomes 42000. The state switch restores this clip's state, because the recycled view
        // may still show another clip's state.
        if (auditionPost.getPlayer() != null) {
            playerView.setDuration(auditionPost.getPlayer().getDuration() * 1000L);
            switch (auditionPost.getPlayer().getState()) {
                case STOP:
                    playerView.stop();
                    break;
                case PAUSE:
                    playerView.pause();
                    break;
                case PLAY:
                    playerView.play();
                    break;
                case BUFFERING:
                    playerView.buffering();
                    break;
            }
            // The listener captures the layout position at bind time; stopPlayer later uses that
            // position with widget_content_player to find this view.
            playerView.setOnClickListener(getPlayerClickListener(auditionPost.getPlayer(), helper.getLayoutPosition(), false));
            playerView.setVisibility(View.VISIBLE);
        } else {
            playerView.setVisibility(View.GONE);
        }

        setPostFooterView(helper, auditionPost);
    }

    /**
     * 视唱帖子
     */
    private void setNewsPostSolfegeView(BaseViewHolder helper, SolfegePost solfegePost) {
        // Solfege rows add a stave image above the player.
        helper.setText(R.id.widget_solfege_text, solfegePost.getContent().getText());
        SimpleDraweeView draweeView = helper.getView(R.id.widget_solfege_image);
        // Image width is the screen width minus 10 dp on each side; at 1080 px and density 3 that
        // is 1080 - 60 = 1020 px.
        int width = (int) (AppStructure.getInstance().getScreenWidth() - AppStructure.getInstance().getScreenDensity() * 10 * 2);
        FrescoUtils.setControllerListener(draweeView, UPanHelper.getInstance().getLargeImageUrl(solfegePost.getContent().getStave()), width);

        ListPlayerView playerView = helper.getView(R.id.widget_content_player);
        if (solfegePost.getPlayer() != null) {
            // Same seconds to milliseconds conversion and state restore as for audition posts.
            playerView.setDuration(solfegePost.getPlayer().getDuration() * 1000L);
            switch (solfegePost.getPlayer().getState()) {
                case STOP:
                    playerView.stop();
                    break;
                case PAUSE:
                    playerView.pause();
                    break;
                case PLAY:
                    playerView.play();
                    break;
                case BUFFERING:
                    playerView.buffering();
                    break;
            }
            // false marks the row's own player, so stopPlayer will look up widget_content_player.
            playerView.setOnClickListener(getPlayerClickListener(solfegePost.getPlayer(), helper.getLayoutPosition(), false));
            playerView.setVisibility(View.VISIBLE);
        } else {
            playerView.setVisibility(View.GONE);
        }

        setPostFooterView(helper, solfegePost);
    }

    /**
     * 帖子底部: 时间, 点赞, 评论数, 浏览数
     */
    private void setPostFooterView(BaseViewHolder helper, Post postItem) {
        // The time is always set; like, comment and view counts are shown only for ids above 0. In
        // setGone the second argument true shows the view and false hides it.
        helper.setText(R.id.yi_news_cmt_time, DateUtils.friendlyTime(postItem.getTime()));
        if (postItem.getId() > 0) {
            helper.setGone(R.id.yi_zan_count, true)
                    .setGone(R.id.yi_cmt_count, true)
                    .setGone(R.id.yi_view_count, true);
            ZanButton zanButton = helper.getView(R.id.yi_zan_count);
            zanButton.setZaned(postItem.isHasZan());
            zanButton.setCount(postItem.getLikeCount());
            // A new listener is set on every bind so it captures this row's bean and button. A
            // like works only once: later taps do nothing, since there is no unlike. The bean and
            // button update at once, so the count survives rebinding, and the request runs after.
            zanButton.setOnZanClickListener(new ZanButton.OnZanClickListener() {
                @Override
                public void onClick() {
                    if (!postItem.isHasZan()) {
                        postItem.setLikeCount(postItem.getLikeCount() + 1);
                        postItem.setHasZan(true);
                        zanButton.setCount(postItem.getLikeCount());
                        HomeNewsAdapter.this.postPostZan(postItem.getId());
                    }
                }
            });
            helper.setText(R.id.yi_cmt_count, String.valueOf(postItem.getCommentCount()));
            // View counts above 999 are capped in the label; 1500 shows "999+" and 999 shows
            // "999".
            helper.setText(R.id.yi_view_count, postItem.getViewCount() > 999 ? "999+" : String.valueOf(postItem.getViewCount()));
        } else {
            helper.setGone(R.id.yi_zan_count, false)
                    .setGone(R.id.yi_cmt_count, false)
                    .setGone(R.id.yi_view_count, false);
        }
    }

    /**
     * 评论动态
     */
    private void setNewsCommentView(BaseViewHolder helper, CommentCreator commentCreator) {
        //评论内容
        if (!TextUtils.isEmpty(commentCreator.getComment().getText())) {

            // A reply is shown only when the target has a positive id; otherwise the plain text is
            // shown.
            if (commentCreator.getComment().getReplyTo() != null
                    && commentCreator.getComment().getReplyTo().getId() > 0) {
                // The prefix before the name is two characters and a space, so the name starts at
                // index 3; for the name "Amy" the span covers indices 3 to 6, colouring just the
                // name in blue.
                Spannable wordtoSpan = new SpannableString(String.format("回复 %s：%s", commentCreator.getComment().getReplyTo().getName(),
                        commentCreator.getComment().getText()));
                wordtoSpan.setSpan(
                        new ForegroundColorSpan(Color.rgb(69, 152, 255)), 3,
                        3 + commentCreator.getComment().getReplyTo().getName().length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                helper.setText(R.id.widget_comment_content, wordtoSpan)
                        .setGone(R.id.widget_comment_content, true);
            } else {
                helper.setText(R.id.widget_comment_content, commentCreator.getComment().getText())
                        .setGone(R.id.widget_comment_content, true);
            }
        } else {
            helper.setGone(R.id.widget_comment_content, false);
        }

        //音频评论
        if (commentCreator.getComment().getPlayer() != null && !TextUtils.isEmpty(commentCreator.getComment().getPlayer().getUrl())) {
            // The comment's own audio, shown only when its player has a non-empty URL.
            ListPlayerView playerView = helper.getView(R.id.widget_content_player);

            if (commentCreator.getComment() == null || commentCreator.getComment().getPlayer() == null) {
                return;
            }

            // Restores this clip's state on the recycled view.
            switch (commentCreator.getComment().getPlayer().getState()) {
                case STOP:
                    playerView.stop();
                    break;
                case PAUSE:
                    playerView.pause();
                    break;
                case PLAY:
                    playerView.play();
                    break;
                case BUFFERING:
                    playerView.buffering();
                    break;
            }

            // false marks the row's main player, so stopPlayer looks up widget_content_player for
            // it.
            playerView.setOnClickListener(getPlayerClickListener(commentCreator.getComment().getPlayer(), helper.getLayoutPosition(), false));
            // Duration comes from the comment itself, not from its player, and is converted from
            // seconds to milliseconds.
            playerView.setDuration(commentCreator.getComment().getDuration() * 1000);
            helper.setGone(R.id.widget_content_player, true);
        } else {
            helper.setGone(R.id.widget_content_player, false);
        }

        // Score entries from the comma-separated string fill the panel's items in order, up to the
        // shorter of the two; for example "3,4,5" with four items sets the first three and sums to
        // 12. Each entry is read with Integer.valueOf, so a non-numeric entry throws
        // NumberFormatException.
        if (commentCreator.getScore() != null) {
            ScorePanel scorePanel = helper.getView(R.id.widget_comment_score);
            String[] scores = ArrayUtils.getArray(commentCreator.getScore().getScores(), ",");
            List<ScoreItem> scoreItems = scorePanel.getScoreItems();
            if (scoreItems != null) {
                int sumScore = 0;
                for (int i = 0; i < scoreItems.size() && i < scores.length; i++) {
                    sumScore += Integer.valueOf(scores[i]);
                    scoreItems.get(i).setScore(Integer.valueOf(scores[i]));
                }

                // A sum of 0, such as "0,0,0", hides the panel; any positive sum shows it with the
                // total score.
                if (sumScore > 0) {
                    scorePanel.setData(scoreItems, commentCreator.getScore().getTotalScore());
                    scorePanel.setVisibility(View.VISIBLE);
                } else {
                    scorePanel.setVisibility(View.GONE);
                }
            } else {
                scorePanel.setVisibility(View.VISIBLE);
            }
        } else {
            helper.setGone(R.id.widget_comment_score, false);
        }

        //子帖信息
        helper.setText(R.id.yi_post_user_name, commentCreator.getPost().getCreator().getName())
                .setText(R.id.widget_cmt_time, DateUtils.friendlyTime(commentCreator.getPost().getTime()));

        //子帖文本为空且音频地址为空时隐藏子帖
        if (TextUtils.isEmpty(commentCreator.getPost().getContent().getText())
                && (commentCreator.getPost().getPlayer() == null
                || TextUtils.isEmpty(commentCreator.getPost().getPlayer().getUrl()))) {
            // The child block is hidden when the text is empty and there is no player or the
            // player has an empty URL.
            helper.setGone(R.id.widget_comment_post, false);
        } else {
            helper.setGone(R.id.widget_comment_post, true);
        }

        String childPostText = "";
        // Only a post with status 1 is made clickable and gets its body parsed and its audio
        // shown; any other status shows the raw text and hides the child player.
        if (commentCreator.getPost().getStatus() == 1) {

            // Registers the child post block for the adapter's item child click callback, so the
            // hosting screen can react to taps on it.
            helper.addOnClickListener(R.id.widget_comment_post);

            // Post type 4 stores its text as a JSON array of typed items; the shown text is the
            // first text item whose value is not blank after trimming, kept untrimmed, unlike the
            // trimmed summary in setNewsPostTextImgView.
            if (commentCreator.getPost().getType() == 4) {
                TextImagePost.ContentBean contentBean = new TextImagePost.ContentBean();
                contentBean.setList(JSON.parseArray(commentCreator.getPost().getContent().getText(), TextImagePost.Item.class));
                // A null or empty parsed list leaves the child text blank.
                if (contentBean.getList() == null || contentBean.getList().isEmpty()) {
                    childPostText = "";
                } else {
                    for (TextImagePost.Item item : contentBean.getList()) {
                        if (item.getType().equalsIgnoreCase("text")) {
                            if (!TextUtils.isEmpty(item.getValue()) && !TextUtils.isEmpty(item.getValue().trim())) {
                                childPostText = item.getValue();
                                break;
                            }
                        }
                    }
                }
            } else {
                // Other post types show their stored text directly.
                childPostText = commentCreator.getPost().getContent().getText();
            }

            //子帖语音处理
            if (commentCreator.getPost().getPlayer() != null && !TextUtils.isEmpty(commentCreator.getPost().getPlayer().getUrl())) {
                ListPlayerView postPlayerView = helper.getView(R.id.widget_child_player);
                // true marks the child player, so stopPlayer looks up widget_child_player at this
                // position.
                postPlayerView.setOnClickListener(getPlayerClickListener(commentCreator.getPost().getPlayer(), helper.getLayoutPosition(), true));
                switch (commentCreator.getPost().getPlayer().getState()) {
                    case STOP:
                        postPlayerView.stop();
                        break;
                    case PAUSE:
                        postPlayerView.pause();
                        break;
                    case PLAY:
                        postPlayerView.play();
                        break;
                    case BUFFERING:
                        postPlayerView.buffering();
                        break;
                }
                // Seconds to milliseconds, as for the other players.
                postPlayerView.setDuration(commentCreator.getPost().getPlayer().getDuration() * 1000L);
                helper.setGone(R.id.widget_child_player, true);
            } else {
                helper.setGone(R.id.widget_child_player, false);
            }
        } else {
            childPostText = commentCreator.getPost().getContent().getText();
            helper.setGone(R.id.widget_child_player, false);
        }

        // Blank child text hides the text view instead of leaving an empty gap.
        if (!TextUtils.isEmpty(childPostText)) {
            helper.setText(R.id.widget_cmt_content, childPostText)
                    .setGone(R.id.widget_cmt_content, true);
        } else {
            helper.setGone(R.id.widget_cmt_content, false);
        }

        //评论footer
        helper.setText(R.id.yi_news_cmt_time, DateUtils.friendlyTime(commentCreator.getComment().getTime()));
        // Comment likes follow the same one-way rule as post likes, but update the comment bean
        // and send the comment's id.
        ZanButton zanButton = helper.getView(R.id.yi_zan_count);
        zanButton.setZaned(commentCreator.getComment().isHasZan());
        zanButton.setCount(commentCreator.getComment().getLikeCount());
        zanButton.setOnZanClickListener(new ZanButton.OnZanClickListener() {
            @Override
            public void onClick() {
                if (!commentCreator.getComment().isHasZan()) {
                    commentCreator.getComment().setLikeCount(commentCreator.getComment().getLikeCount() + 1);
                    commentCreator.getComment().setHasZan(true);
                    zanButton.setCount(commentCreator.getComment().getLikeCount());
                    HomeNewsAdapter.this.postCommentZan(commentCreator.getComment().getId());
                }
            }
        });
    }

    /**
     * Sends the like without waiting: success is ignored and the local count is already raised;
     * failure only shows the server message in a toast.
     */
    private void postCommentZan(int id) {
        Request_ykb.zanComment(String.valueOf(id), new RequestHandler() {
            @Override
            public void onSuccess(BaseResponse response) {

            }

            @Override
            public void onFailure(int requestCode, int error, String msg) {
                Toast.makeText(HomeNewsAdapter.this.getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Same as postCommentZan, but for a post id.
     */
    private void postPostZan(int id) {
        Request_ykb.zanPost(String.valueOf(id), new RequestHandler() {
            @Override
            public void onSuccess(BaseResponse response) {

            }

            @Override
            public void onFailure(int requestCode, int error, String msg) {
                Toast.makeText(HomeNewsAdapter.this.getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds the tap handler for one clip; position and isChild are stored on tap so stopPlayer
     * can later find and reset this view. The handler is wrapped in SingleClickListener.
     */
    private View.OnClickListener getPlayerClickListener(final Player player, final int position, final boolean isChild) {
        return new SingleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Stopping first resets the previous row's view and bean. reset returns the player
                // to its idle state, the only state in which a new data source can be set.
                stopPlayer();
                mediaPlayer.reset();

                final ListPlayerView currentPlayerView = (ListPlayerView) v;
                // The view and bean show buffering at once while preparation runs in the
                // background.
                currentPlayerView.buffering();
                player.setState(Player.PlayerState.BUFFERING);
                playPosition = position;
                playChild = isChild;
                playingPlayer = player;
                try {
                    // The lock is taken before loading, so the screen stays on during buffering as
                    // well as playback.
                    acquireWakeLock();
                    // The clip URL is the config prefix joined to the player's relative path.
                    mediaPlayer.setDataSource(ConfigCache.getInstance().getConfig().getPrefix() + player.getUrl());
                    mediaPlayer.prepareAsync();
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            // Playback starts only once preparation finishes; then the view and
                            // bean switch to the playing state.
                            mediaPlayer.start();
                            currentPlayerView.play();
                            player.setState(Player.PlayerState.PLAY);
                        }
                    });
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // At the end of the clip the view and bean go to STOP, and the wake
                            // lock is released 10 seconds later unless another clip starts first.
                            currentPlayerView.stop();
                            player.setState(Player.PlayerState.STOP);
                            mWakeHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_WAKE_UNLOCK, 10000L);
                        }
                    });
                    mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mp, int what, int extra) {
                            currentPlayerView.stop();
                            player.setState(Player.PlayerState.STOP);
                            mWakeHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_WAKE_UNLOCK, 10000L);
                            // Returning false reports the error as not handled to the media
                            // player.
                            return false;
                        }
                    });
                } catch (IOException e) {
                    // setDataSource failed after the lock was already acquired, so the delayed
                    // unlock is still scheduled and the row falls back to STOP.
                    mWakeHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_WAKE_UNLOCK, 10000L);
                    e.printStackTrace();
                    currentPlayerView.stop();
                    player.setState(Player.PlayerState.STOP);
                }
            }
        });
    }

    /**
     * The context held by the base adapter; toasts, drawables and the power service are all
     * reached through it.
     */
    private Context getContext() {
        return mContext;
    }

    /**
     * Creates the lock only once, cancels any pending unlock so an earlier clip's timer cannot
     * release it during the new clip, and acquires only when not held, since wake locks are
     * reference-counted by default and a second acquire would need a second release.
     */
    private void acquireWakeLock() {
        if (mWakeLock == null) {
            PowerManager pm = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
            // A screen-bright lock keeps the screen fully on while audio plays.
            mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "SmsSyncService.sync() wakelock.");
        }
        mWakeHandler.removeMessages(MESSAGE_WHAT_WAKE_UNLOCK);
        if (!mWakeLock.isHeld()) {
            mWakeLock.acquire();
        }
    }

    /**
     * Releases only a held lock and always drops the reference, so the next acquireWakeLock
     * creates a new one.
     */
    private void releaseWakeLock() {
        if (mWakeLock != null) {
            if (mWakeLock.isHeld()) {
                mWakeLock.release();
            }
            mWakeLock = null;
        }
    }

    /**
     * Resets the view and bean of the last started clip and stops the media player if it is
     * playing.
     */
    public void stopPlayer() {

        if (mediaPlayer == null) {
            return;
        }

        if (playPosition > -1) {
            ListPlayerView playerView = null;
            if (!playChild) {
                // getViewByPosition returns null when the row is not on screen, so only the bean
                // state can be reset then.
                playerView = (ListPlayerView) getViewByPosition(playPosition, R.id.widget_content_player);
            } else {
                playerView = (ListPlayerView) getViewByPosition(playPosition, R.id.widget_child_player);
            }

            if (playerView != null) {
                playerView.stop();
            }
            // Marking the bean STOP makes the row bind as stopped once it is back on screen.
            if (playingPlayer != null) {
                playingPlayer.setState(Player.PlayerState.STOP);
            }

            // While a clip is only buffering, isPlaying is false and the player is not stopped
            // here, and playPosition keeps its value; the reset in the click handler covers the
            // next clip. Exceptions from the player's state checks are swallowed.
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    playPosition = -1;
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * After release the shared player cannot be used again, so this belongs at the end of the
     * adapter's life.
     */
    public void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }
}
