/*
 * Binds a user's news feed into a RecyclerView, picking a layout per item type: four kinds of post
 * and a comment on a post. It also plays any attached audio through one shared SafeMediaPlayer.
 * convert parses each news item into a typed bean and hands it to a per-type setter; the post
 * setters all finish in setPostFooterView, which fills in the time, likes, comments and views.
 * Every ListPlayerView click goes through getPlayerClickListener. It calls stopPlayer, which uses
 * the playPosition, playChild and playingPlayer fields to find and stop the previous item, then
 * resets the player and prepares the new source asynchronously. A wake lock is held from the click
 * until mWakeHandler releases it ten seconds after completion or error. Like taps update the bean
 * and button at once, then send a request; a failed request triggers notifyDataSetChanged and a
 * toast.
 */
package com.nornerel.music.fragment.user.adapter;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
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

public class UserNewsAdapter extends BaseMultiItemQuickAdapter<NewsItem, BaseViewHolder> {
    public static final int MESSAGE_WHAT_UPGRADE = 1;
    /**
     * Message code handled by mWakeHandler to release the wake lock; it is sent with a ten-second
     * delay after playback completes, errors or fails to get its source.
     */
    public static final int MESSAGE_WHAT_WAKE_UNLOCK = 2;

    /**
     * Passed in by the owner; every audio view in every row plays through this single instance, so
     * starting one item first stops the one before it.
     */
    private SafeMediaPlayer mediaPlayer;
    /**
     * -1 means no row is tracked; each play click sets it to the row's layout position, and
     * stopPlayer resets it to -1 only when the player was actually playing.
     */
    private int playPosition = -1;//当前播放项
    /**
     * Chooses which view id stopPlayer looks up: widget_child_player when true (the commented
     * post's audio inside a comment row), otherwise widget_content_player.
     */
    private boolean playChild = false;//是否点击子位置
    /**
     * The bean last switched to BUFFERING by a click, kept so stopPlayer can mark it STOP even
     * when no view is found for its row.
     */
    private Player playingPlayer = null;

    /**
     * Each view type read from NewsItem is mapped to a layout; type 0 has no case in convert, so
     * its layout is shown without any binding.
     */
    public UserNewsAdapter(List data, SafeMediaPlayer mediaPlayer) {
        super(data);

        this.mediaPlayer = mediaPlayer;

        addItemType(0, R.layout.layout_news_unknow_item);
        addItemType(1, R.layout.layout_news_post_normal_item);
        addItemType(2, R.layout.layout_news_post_text_image_item);
        addItemType(3, R.layout.layout_news_post_audition_item);
        addItemType(4, R.layout.layout_news_post_solfege_item);
        addItemType(10, R.layout.layout_news_comment_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, NewsItem item) {
        // Dispatches on the registered view type; post types parse only the news' post, while
        // comments (10) parse the whole news, since they need the comment, score and commented
        // post together. Any other type is left unbound.
        switch (helper.getItemViewType()) {
            case 1: {
                NormalPost post = NormalPost.parseBean(item.getNews().getPost());
                setNewsPostNormalView(helper, post);
                break;
            }
            case 2: {
                TextImagePost post = TextImagePost.parseBean(item.getNews().getPost());
                setNewsPostTextImgView(helper, post);
                break;
            }
            case 3: {
                AuditionPost post = AuditionPost.parseBean(item.getNews().getPost());
                setNewsPostAuditionView(helper, post);
                break;
            }
            case 4: {
                SolfegePost post = SolfegePost.parseBean(item.getNews().getPost());
                setNewsPostSolfegeView(helper, post);
                break;
            }
            case 10: {
                CommentCreator commentCreator = CommentCreator.parseBean(item.getNews());
                setNewsCommentView(helper, commentCreator);
                break;
            }
        }
    }

    /**
     * 新闻图文
     *
     * @param helper
     * @param post
     */
    private void setNewsPostNormalView(final BaseViewHolder helper, final NormalPost post) {
        // Id 0 content is rendered from HTML markup; any other id is shown as plain text.
        if (post.getId() == 0) {
            helper.setText(R.id.widget_normal_text, Html.fromHtml(post.getContent().getText()));
        } else {
            helper.setText(R.id.widget_normal_text, post.getContent().getText());
        }

        NineGridView imagesView = helper.getView(R.id.widget_grid_images);
        // Images arrive as one comma-separated string of paths; a null or empty result hides the
        // grid.
        String[] imgs = ArrayUtils.getArray(post.getContent().getImages(), ",");
        if (imgs == null || imgs.length == 0) {
            imagesView.setVisibility(View.GONE);
        } else {
            imagesView.setVisibility(View.VISIBLE);
            // 单图
            int singleImagesize = (int) (AppStructure.getInstance().getScreenWidth() - 50 * AppStructure.getInstance().getScreenDensity()) / 3;
            imagesView.setSingleImageRatio(1f);
            imagesView.setSingleImageSize(singleImagesize);
            // 加载图片
            ArrayList<ImageInfo> imageInfo = new ArrayList<>();
            if (imgs != null) {
                for (int i = 0; i < imgs.length; i++) {
                    //设置图片
                    ImageInfo info = new ImageInfo();
                    // Each image gets three URLs: config prefix plus path as the origin, a square
                    // thumbnail of singleImagesize, and the UPanHelper original for the big view.
                    info.setOriginUrl(ConfigCache.getInstance().getConfig().getPrefix() + imgs[i]);
                    info.setThumbnailUrl(UPanHelper.getInstance().getSquareSizeUrl(imgs[i], singleImagesize));
                    info.setBigImageUrl(UPanHelper.getInstance().getOriginUrl(imgs[i]));

                    imageInfo.add(info);
                }
            }

            // A new adapter is set on every bind, so a recycled row never keeps the previous
            // item's images.
            imagesView.setAdapter(new NineGridViewClickAdapter(getContext(), imageInfo));
        }
        setPostFooterView(helper, post);
    }

    /**
     * 文字图片新闻
     *
     * @param helper
     * @param post
     */
    private void setNewsPostTextImgView(final BaseViewHolder helper, final TextImagePost post) {
        // Shows only the first text item whose value is non-empty, trimmed; image items and later
        // texts are skipped, and with no such item the view is set to an empty string.
        String textContent = "";
        for (TextImagePost.Item item : post.getContent().getList()) {
            if (item.getType().equalsIgnoreCase("text") && !StringUtils.isEmpty(item.getValue())) {
                textContent = item.getValue().trim();//去除前后空白字符
                break;
            }
        }
        helper.setText(R.id.widget_textimg_text, textContent);
        setPostFooterView(helper, post);
    }

    /**
     * 听音识谱新闻
     *
     * @param helper
     * @param post
     */
    private void setNewsPostAuditionView(final BaseViewHolder helper, final AuditionPost post) {
        helper.setText(R.id.widget_audition_text, post.getContent().getText());

        // The view is driven from the Player bean's state on every bind, so a recycled row
        // scrolled back into view shows the stored PLAY or BUFFERING state rather than whatever it
        // last displayed.
        ListPlayerView playerView = helper.getView(R.id.widget_content_player);
        if (post.getPlayer() != null) {
            // Duration is multiplied by 1000 as a long, e.g. 45 becomes 45000, so large values do
            // not overflow int.
            playerView.setDuration(post.getPlayer().getDuration() * 1000L);
            switch (post.getPlayer().getState()) {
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

            // The listener captures the layout position at bind time, which stopPlayer later uses
            // to find this view again; false marks it as the row's own content player.
            playerView.setOnClickListener(getPlayerClickListener(post.getPlayer(), helper.getLayoutPosition(), false));
            playerView.setVisibility(View.VISIBLE);
        } else {
            playerView.setVisibility(View.GONE);
        }
        setPostFooterView(helper, post);
    }

    /**
     * 视唱新闻
     *
     * @param helper
     * @param post
     */
    private void setNewsPostSolfegeView(final BaseViewHolder helper, final SolfegePost post) {
        helper.setText(R.id.widget_solfege_text, post.getContent().getText());

        SimpleDraweeView simpleDraweeView = helper.getView(R.id.widget_solfege_image);
        // Stave width is the screen width minus 10dp on each side; on a 1080px screen at density 3
        // that is 1080 - 60 = 1020px.
        FrescoUtils.setControllerListener(simpleDraweeView, UPanHelper.getInstance().getLargeImageUrl(post.getContent().getStave()),
                (int) (AppStructure.getInstance().getScreenWidth() - AppStructure.getInstance().getScreenDensity() * 10 * 2));

        ListPlayerView playerView = helper.getView(R.id.widget_content_player);
        // Same player binding as the audition post: state mirrored from the bean, duration scaled
        // by 1000, hidden when there is no player.
        if (post.getPlayer() != null) {
            playerView.setDuration(post.getPlayer().getDuration() * 1000L);
            switch (post.getPlayer().getState()) {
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

            playerView.setOnClickListener(getPlayerClickListener(post.getPlayer(), helper.getLayoutPosition(), false));
            playerView.setVisibility(View.VISIBLE);
        } else {
            playerView.setVisibility(View.GONE);
        }
        setPostFooterView(helper, post);
    }

    /**
     * 替换评论，点赞等信息
     *
     * @param helper
     * @param post
     */
    private void setPostFooterView(BaseViewHolder helper, final Post post) {
        // The time is shown for every post, but the counters only for positive ids.
        helper.setText(R.id.yi_news_cmt_time, DateUtils.friendlyTime(post.getTime()));

        // setGone(id, true) makes a view visible and false hides it, so posts with id 0 or less
        // show no like, comment or view counters.
        if (post.getId() > 0) {
            helper.setGone(R.id.yi_zan_count, true).
                    setGone(R.id.yi_cmt_count, true).
                    setGone(R.id.yi_view_count, true);

            final ZanButton zanButton = helper.getView(R.id.yi_zan_count);
            zanButton.setZaned(post.isHasZan());
            zanButton.setCount(post.getLikeCount());
            // The listener is replaced on every bind. Only the first tap on an unliked post
            // counts: the bean's count and flag are raised and the button updated before the
            // request is sent, and later taps do nothing.
            zanButton.setOnZanClickListener(new ZanButton.OnZanClickListener() {
                @Override
                public void onClick() {
                    if (!post.isHasZan()) {
                        post.setLikeCount(post.getLikeCount() + 1);
                        post.setHasZan(true);
                        zanButton.setCount(post.getLikeCount());
                        postPostZan(post.getId());
                    }
                }
            });

            helper.setText(R.id.yi_cmt_count, String.valueOf(post.getCommentCount()));
            // Views above 999 are capped, e.g. 1500 shows "999+" while 999 shows "999".
            helper.setText(R.id.yi_view_count, post.getViewCount() > 999 ? "999+" : String.valueOf(post.getViewCount()));
        } else {
            helper.setGone(R.id.yi_zan_count, false).
                    setGone(R.id.yi_cmt_count, false).
                    setGone(R.id.yi_view_count, false);
        }
    }

    private void setNewsCommentView(BaseViewHolder helper, final CommentCreator commentCreator) {
        //评论文字
        if (!TextUtils.isEmpty(commentCreator.getComment().getText())) {
            // A reply is recognised by a non-null replyTo with a positive id; otherwise the plain
            // comment text is shown.
            if (commentCreator.getComment().getReplyTo() != null && commentCreator.getComment().getReplyTo().getId() > 0) {

                // The text reads "回复 name：text" and the span colours only the name, starting after
                // the 3-character prefix; e.g. name "Ann" colours characters 3 to 6.
                SpannableString ss = new SpannableString(String.format("回复 %s：%s", commentCreator.getComment().getReplyTo().getName(), commentCreator.getComment().getText()));

                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.rgb(69, 152, 255));
                ss.setSpan(colorSpan, "回复 ".length(), "回复 ".length() + commentCreator.getComment().getReplyTo().getName().length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                helper.setText(R.id.widget_comment_content, ss).setGone(R.id.widget_comment_content, true);
            } else {
                helper.setText(R.id.widget_comment_content, commentCreator.getComment().getText()).setGone(R.id.widget_comment_content, true);
            }
        } else {
            helper.setGone(R.id.widget_comment_content, false);
        }

        //评论音频
        if (commentCreator.getComment().getPlayer() != null && !TextUtils.isEmpty(commentCreator.getComment().getPlayer().getUrl())) {
            ListPlayerView playerView = helper.getView(R.id.widget_content_player);

            if (commentCreator.getComment() != null && commentCreator.getComment().getPlayer() != null) {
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
            } else {
                return;
            }

            playerView.setOnClickListener(getPlayerClickListener(commentCreator.getComment().getPlayer(), helper.getLayoutPosition(), false));
            // Comment duration is scaled by 1000 like the post players, but here with an int
            // multiply.
            playerView.setDuration(commentCreator.getComment().getDuration() * 1000);

            helper.setGone(R.id.widget_content_player, true);
        } else {
            helper.setGone(R.id.widget_content_player, false);
        }

        if (commentCreator.getScore() != null) {
            //评分系统

            ScorePanel scorePanel = helper.getView(R.id.widget_comment_score);

            // Scores arrive as a comma-separated string; values are written into the panel's
            // existing items in order, stopping at the shorter list. E.g. "3,4,5" with two items
            // sets 3 and 4, total 7, so the panel is shown; all zeros hide it.
            String[] scoreStr = ArrayUtils.getArray(commentCreator.getScore().getScores(), ",");
            List<ScoreItem> items = scorePanel.getScoreItems();
            if (items != null) {
                int total = 0;
                for (int i = 0; i < items.size() && i < scoreStr.length; i++) {
                    total = total + Integer.valueOf(scoreStr[i]);
                    items.get(i).setScore(Integer.valueOf(scoreStr[i]));
                }

                if (total > 0) {
                    scorePanel.setData(items, commentCreator.getScore().getTotalScore());

                    scorePanel.setVisibility(View.VISIBLE);
                } else {
                    scorePanel.setVisibility(View.GONE);
                }
            } else {
                // When the panel supplies no items, it is shown without new data.
                scorePanel.setVisibility(View.VISIBLE);
            }
        } else {
            helper.setGone(R.id.widget_comment_score, false);
        }

        //数据
        helper.setText(R.id.widget_user_name, commentCreator.getPost().getCreator().getName())
                .setText(R.id.widget_cmt_time, DateUtils.friendlyTime(commentCreator.getPost().getTime()));

        String cmtText = "";
        // The commented-post block is hidden only when the post has no text and has a player whose
        // URL is empty; in every other case it stays visible.
        if (TextUtils.isEmpty(commentCreator.getPost().getContent().getText()) &&
                commentCreator.getPost().getPlayer() != null && TextUtils.isEmpty(commentCreator.getPost().getPlayer().getUrl())) {
            helper.setGone(R.id.widget_comment_post, false);
        } else {
            helper.setGone(R.id.widget_comment_post, true);
        }
        //获取评论的新闻文字内容
        if (commentCreator.getPost().getStatus() == 1) {
            helper.addOnClickListener(R.id.widget_comment_post);
            // For type 4 the content text holds a JSON array of items; the first text item whose
            // value is non-blank after trimming is shown, untrimmed.
            if (commentCreator.getPost().getType() == 4) {
                TextImagePost.ContentBean contentBean = new TextImagePost.ContentBean();
                contentBean.setList(JSON.parseArray(commentCreator.getPost().getContent().getText(), TextImagePost.Item.class));
                if (contentBean.getList() != null && !contentBean.getList().isEmpty()) {
                    for (TextImagePost.Item item : contentBean.getList()) {
                        if (item.getType().equalsIgnoreCase("text") && !TextUtils.isEmpty(item.getValue()) && !TextUtils.isEmpty(item.getValue().trim())) {
                            cmtText = item.getValue();
                            break;
                        }
                    }
                }
            } else {
                cmtText = commentCreator.getPost().getContent().getText();
            }

            if (commentCreator.getPost().getPlayer() != null && !TextUtils.isEmpty(commentCreator.getPost().getPlayer().getUrl())) {
                ListPlayerView playerView = helper.getView(R.id.widget_child_player);
                // true marks this as the child player, so stopPlayer looks up widget_child_player
                // in this row.
                playerView.setOnClickListener(getPlayerClickListener(commentCreator.getPost().getPlayer(), helper.getLayoutPosition(), true));
                switch (commentCreator.getPost().getPlayer().getState()) {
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
                playerView.setDuration(commentCreator.getPost().getPlayer().getDuration() * 1000L);
                helper.setGone(R.id.widget_child_player, true);
            } else {
                helper.setGone(R.id.widget_child_player, false);
            }
        } else {
            cmtText = commentCreator.getPost().getContent().getText();
            helper.setGone(R.id.widget_child_player, false);
        }

        // An empty result hides the content view rather than showing a blank line.
        if (!TextUtils.isEmpty(cmtText)) {
            helper.setText(R.id.widget_cmt_content, cmtText).setGone(R.id.widget_cmt_content, true);
        } else {
            helper.setGone(R.id.widget_cmt_content, false);
        }

        // The footer time and like button in a comment row belong to the comment, not to the
        // commented post.
        helper.setText(R.id.yi_news_cmt_time, DateUtils.friendlyTime(commentCreator.getComment().getTime()));
        final ZanButton zanButton = helper.getView(R.id.yi_zan_count);
        zanButton.setZaned(commentCreator.getComment().isHasZan());
        zanButton.setCount(commentCreator.getComment().getLikeCount());
        // Same one-time local like as for posts, applied to the comment bean and sent with the
        // comment id.
        zanButton.setOnZanClickListener(new ZanButton.OnZanClickListener() {
            @Override
            public void onClick() {
                if (!commentCreator.getComment().isHasZan()) {
                    commentCreator.getComment().setLikeCount(commentCreator.getComment().getLikeCount() + 1);
                    commentCreator.getComment().setHasZan(true);
                    zanButton.setCount(commentCreator.getComment().getLikeCount());
                    postCommentZan(commentCreator.getComment().getId());
                }
            }
        });
    }

    /**
     * Sends a comment like; success needs no handling because the count was already raised
     * locally.
     */
    private void postCommentZan(int commentId) {
        Request_ykb.zanComment(String.valueOf(commentId), new RequestHandler() {
            @Override
            public void onFailure(int method, int errorCode, String message) {
                // The rows are bound again from the news' own data, which holds no local like.
                notifyDataSetChanged();
                Toast.makeText(UserNewsAdapter.this.getContext(), message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(BaseResponse response) {
            }
        });
    }

    /**
     * Sends a post like, handled like postCommentZan: nothing on success, a refresh and a toast of
     * the server message on failure.
     */
    private void postPostZan(int postId) {
        Request_ykb.zanPost(String.valueOf(postId), new RequestHandler() {
            @Override
            public void onFailure(int method, int errorCode, String message) {
                // The rows are bound again from the news' own data, which holds no local like.
                notifyDataSetChanged();
                Toast.makeText(UserNewsAdapter.this.getContext(), message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(BaseResponse response) {
            }
        });
    }

    /**
     * 播放监听事件
     *
     * @param player
     * @return
     */
    private View.OnClickListener getPlayerClickListener(final Player player, final int position, final boolean isChild) {
        // Wrapped in SingleClickListener. Each click restarts this item from the start: the
        // previous item is stopped and the shared player reset first, because a MediaPlayer must
        // be back in its idle state before setDataSource is called again.
        return new SingleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                stopPlayer();
                mediaPlayer.reset();
                final ListPlayerView currentPlayerView = (ListPlayerView) v;
                currentPlayerView.buffering();
                // Position, child flag and bean are recorded before preparing, so a later click or
                // stopPlayer can find and stop this view.
                player.setState(Player.PlayerState.BUFFERING);
                playPosition = position;
                playChild = isChild;
                playingPlayer = player;
                try {
                    // Taken before preparing; acquireWakeLock also cancels any release still
                    // pending from an earlier track.
                    acquireWakeLock();//上锁
                    mediaPlayer.setDataSource(ConfigCache.getInstance().getConfig().getPrefix() + player.getUrl());
                    // prepareAsync returns at once; onPrepared starts playback later and switches
                    // both the view and the bean to PLAY.
                    mediaPlayer.prepareAsync();
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mediaPlayer.start();
                            currentPlayerView.play();
                            player.setState(Player.PlayerState.PLAY);
                        }
                    });
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            currentPlayerView.stop();
                            player.setState(Player.PlayerState.STOP);
                            // Playback end stops the view and bean and schedules the wake lock
                            // release for 10 * 1000 ms later; a new play within that window
                            // cancels it.
                            mWakeHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_WAKE_UNLOCK, 10 * 1000);//播放完成10秒后解除锁屏
                        }
                    });
                    mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mp, int what, int extra) {
                            currentPlayerView.stop();
                            player.setState(Player.PlayerState.STOP);
                            mWakeHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_WAKE_UNLOCK, 10 * 1000);//10秒后解除锁屏
                            // Returning false means the MediaPlayer goes on to call the completion
                            // listener as well.
                            return false;
                        }
                    });
                } catch (IOException e) {
                    // If the source cannot be set, the view returns to stop and the wake lock
                    // release is still scheduled.
                    mWakeHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_WAKE_UNLOCK, 10 * 1000);//10秒后解除锁屏
                    e.printStackTrace();
                    currentPlayerView.stop();
                }
            }
        });
    }

    private Context getContext() {
        // mContext is inherited from the base adapter.
        return mContext;
    }

    /**
     * Created lazily on the first play and set back to null on release, so the next play after a
     * release builds a new lock.
     */
    private PowerManager.WakeLock mWakeLock = null;//播放时的唤醒锁

    /**
     * 锁屏更新
     */
    @SuppressWarnings("deprecation")
    private void acquireWakeLock() {
        if (mWakeLock == null) {
            PowerManager pm = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "SmsSyncService.sync() wakelock.");
            // Not reference counted, so repeated acquire calls from several plays are undone by a
            // single release.
            mWakeLock.setReferenceCounted(false);
        }
        // Cancels a delayed release so the lock is not dropped while a new track plays.
        mWakeHandler.removeMessages(MESSAGE_WHAT_WAKE_UNLOCK);
        mWakeLock.acquire();
    }

    /**
     * 解锁屏下播放
     */
    private void releaseWakeLock() {
        // Releases only a held lock, then drops the reference in either case.
        if (mWakeLock != null) {
            if (mWakeLock.isHeld()) {
                mWakeLock.release();
            }
            mWakeLock = null;
        }
    }

    // 延迟释放 wakeLock
    private Handler mWakeHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MESSAGE_WHAT_WAKE_UNLOCK: {
                    Logger.i("MESSAGE_WHAT_WAKE_UNLOCK", "release wake_lock");

                    releaseWakeLock();
                    break;
                }
            }
        };
    };

    /**
     * 停止播放
     */
    public void stopPlayer() {
        // Public so the owner can stop playback. Marks the tracked view and bean STOP and stops
        // the media player if it is playing; exceptions thrown by isPlaying or stop are swallowed.
        if (mediaPlayer == null)
            return;
        if (playPosition > -1) {
            ListPlayerView playerView;
            if (!playChild) {
                // The view is found by the layout position captured at bind time; if that row has
                // no live view the result is null, and only the bean is updated.
                playerView = (ListPlayerView) getViewByPosition(playPosition, R.id.widget_content_player);
            } else {
                playerView = (ListPlayerView) getViewByPosition(playPosition, R.id.widget_child_player);
            }
            if (playerView != null)
                playerView.stop();
            if (playingPlayer != null)
                playingPlayer.setState(Player.PlayerState.STOP);
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    // Cleared only after a playing player is stopped.
                    playPosition = -1;
                }
            } catch (Exception e) {
            }
        }
    }
}
