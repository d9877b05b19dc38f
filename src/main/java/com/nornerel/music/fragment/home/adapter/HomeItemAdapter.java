/*
 * Binds the home feed's rows (posts of four content kinds, comments on posts, and recommended
 * solfege training) into a list through BaseMultiItemQuickAdapter, and plays the audio attached to
 * rows. HomeItemNews picks a layout type from the server's news or training type. convert then
 * calls a header binder and a binder for each body type, and the post binders end in a shared
 * footer with like, comment and view counts. One SafeMediaPlayer serves every row: a tap goes
 * through getPlayerClickListener, which records the row position, whether the nested post player
 * was tapped, and the Player model, and startPlayer, pausePlayer and stopPlayer find that row's
 * view again from those fields. Player states are stored on the models, so rebinding a recycled
 * row redraws its play, pause, stop or buffering look, while a screen wake lock is held during
 * playback.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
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
import com.nornerel.music.data.entity.common.HomeRecommend;
import com.nornerel.music.data.entity.common.News;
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

public class HomeItemAdapter extends BaseMultiItemQuickAdapter<HomeItemAdapter.HomeItemNews, BaseViewHolder> {

    /**
     * Layout position of the row whose player last started, or -1 for none; the start, pause and
     * stop methods only touch a row view when this is above -1.
     */
    private int playPosition = -1;
    /**
     * True when the recorded player is the nested post player of a comment row
     * (widget_child_player), false for the row's own widget_content_player; it picks which view id
     * is looked up.
     */
    private boolean playChild = false;

    /**
     * A single shared player for every row, so starting audio in one row first stops whatever
     * another row was playing.
     */
    private SafeMediaPlayer mediaPlayer;
    /**
     * Model of the audio most recently started; its state is updated even when its row is off
     * screen, so convert shows the right look when the row comes back.
     */
    private Player currentPlayer;

    public HomeItemAdapter(List<HomeItemNews> data) {
        super(data);
        mediaPlayer = new SafeMediaPlayer();
        // Routes playback to the music stream, so the media volume keys control it.
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // Each item type maps to a layout; NEWS_TYPE_UNKNOWN and NEWS_TYPE_TRAINING_AUDITION use
        // the same fallback layout, and convert binds nothing into either.
        addItemType(HomeItemNews.NEWS_TYPE_UNKNOWN, R.layout.layout_unknow_item);
        addItemType(HomeItemNews.NEWS_TYPE_TRAINING_SOLFEGE, R.layout.layout_hot_training_item);
        addItemType(HomeItemNews.NEWS_TYPE_TRAINING_AUDITION, R.layout.layout_unknow_item);
        addItemType(HomeItemNews.NEWS_TYPE_POST_NORMAL, R.layout.layout_home_news_post_normal_item);
        addItemType(HomeItemNews.NEWS_TYPE_POST_TEXTIMG, R.layout.layout_home_news_post_text_image_item);
        addItemType(HomeItemNews.NEWS_TYPE_POST_AUDITION, R.layout.layout_home_news_post_audition_item);
        addItemType(HomeItemNews.NEWS_TYPE_POST_SOLFEGE, R.layout.layout_home_news_post_solfege_item);
        addItemType(HomeItemNews.NEWS_TYPE_COMMENT, R.layout.layout_home_news_comment_item);
    }

    /**
     * Runs on every bind of a recycled holder, so each binder must set every view it uses,
     * including hiding ones a previous row showed. The post JSON is parsed again into its typed
     * bean on each call.
     */
    @Override
    protected void convert(BaseViewHolder helper, HomeItemNews item) {
        switch (helper.getItemViewType()) {
            case HomeItemNews.NEWS_TYPE_POST_NORMAL:
                setHeaderView(helper, item);
                setNewsPostNormalView(helper, NormalPost.parseBean(item.getNews().getPost()));
                break;
            case HomeItemNews.NEWS_TYPE_POST_TEXTIMG:
                setHeaderView(helper, item);
                setNewsPostTextImgView(helper, TextImagePost.parseBean(item.getNews().getPost()));
                break;
            case HomeItemNews.NEWS_TYPE_POST_AUDITION:
                setHeaderView(helper, item);
                setNewsPostAuditionView(helper, AuditionPost.parseBean(item.getNews().getPost()));
                break;
            case HomeItemNews.NEWS_TYPE_POST_SOLFEGE:
                setHeaderView(helper, item);
                setNewsPostSolfegeView(helper, SolfegePost.parseBean(item.getNews().getPost()));
                break;
            case HomeItemNews.NEWS_TYPE_COMMENT:
                setHeaderView(helper, item);
                setNewsCommentView(helper, CommentCreator.parseBean(item.getNews()));
                break;
            // Training rows skip setHeaderView because its fields are read from getNews(), which
            // stays null for items built from training data.
            case HomeItemNews.NEWS_TYPE_TRAINING_SOLFEGE:
                setNewsTrainingSolfegeView(helper, item.getTrainingNews());
                break;
            default:
                break;
        }
    }

    /**
     * 设置帖子头部信息
     *
     * @param helper
     * @param news
     */
    private void setHeaderView(final BaseViewHolder helper, HomeItemNews news) {
        // Fallback rows have no header views, so nothing is bound for them.
        if (helper.getItemViewType() == HomeItemNews.NEWS_TYPE_UNKNOWN) {
            return;
        }

        // These defaults are written out even when the creator is missing, so a recycled row does
        // not keep the previous user's name, role and VIP icon.
        String avatar = "";
        String userName = "";
        String extInfo = "";
        boolean tearcherIsVip = false;

        switch (helper.getItemViewType()) {
            case HomeItemNews.NEWS_TYPE_POST_NORMAL:
            case HomeItemNews.NEWS_TYPE_POST_TEXTIMG:
            case HomeItemNews.NEWS_TYPE_POST_AUDITION:
            case HomeItemNews.NEWS_TYPE_POST_SOLFEGE:
                if (news.getNews().getPost() != null && news.getNews().getPost().getCreator() != null) {
                    avatar = news.getNews().getPost().getCreator().getAvatar();
                    userName = news.getNews().getPost().getCreator().getName();
                    // A teacher level of 2 or more counts as VIP and shows the icon set below; for
                    // example level 1 gives no icon and level 3 gives the icon.
                    tearcherIsVip = news.getNews().getPost().getTeacherLevel() >= 2;
                    // The concatenation binds inside the else branch only: teachers get the
                    // teacher label plus their employer, others get their role name, two spaces
                    // and the area name looked up from province and city.
                    extInfo = UserRole.valueOf(news.getNews().getPost().getCreator().getRoleId()) == UserRole.TEACHER ?
                            "教师  " + news.getNews().getPost().getTeacherEmployer() : UserRole.getUserRoleName(news.getNews().getPost().getCreator().getRoleId())
                            + "  " + AreaCache.getInstance().getAreaNameById(news.getNews().getPost().getCreator().getProvince(), news.getNews().getPost().getCreator().getCity());
                }
                break;
            case HomeItemNews.NEWS_TYPE_COMMENT:
                if (news.getNews().getComment() != null && news.getNews().getComment().getCreator() != null) {
                    avatar = news.getNews().getComment().getCreator().getAvatar();
                    userName = news.getNews().getComment().getCreator().getName();
                    tearcherIsVip = news.getNews().getComment().getTeacherLevel() >= 2;
                    extInfo = UserRole.valueOf(news.getNews().getComment().getCreator().getRoleId()) == UserRole.TEACHER ?
                            "教师  " + news.getNews().getComment().getTeacherEmployer() : UserRole.getUserRoleName(news.getNews().getComment().getCreator().getRoleId())
                            + "  " + AreaCache.getInstance().getAreaNameById(news.getNews().getComment().getCreator().getProvince(), news.getNews().getComment().getCreator().getCity());
                }
                break;
            default:
                break;
        }

        // The stored avatar value is turned into a full URL by UPanHelper before Fresco loads it.
        SimpleDraweeView userAvatar = helper.getView(R.id.widget_avatar);
        userAvatar.setImageURI(Uri.parse(UPanHelper.getInstance().getUserAvatarUrl(avatar)));

        helper.setText(R.id.widget_user_name, userName);
        TextView imageView = helper.getView(R.id.widget_ext_info);
        // Passing null as the left drawable clears the VIP icon a recycled row may still show.
        imageView.setCompoundDrawablesWithIntrinsicBounds(tearcherIsVip ? getContext().getResources().getDrawable(R.mipmap.icon_vip) : null, null, null, null);
        imageView.setText(extInfo);
    }

    /**
     * NormalPost
     */
    private void setNewsPostNormalView(BaseViewHolder helper, final NormalPost post) {

        // A post with id 0 has its text parsed as HTML markup; any other id shows the text as it
        // is.
        if (post.getId() == 0) {
            helper.setText(R.id.widget_normal_text, Html.fromHtml(post.getContent().getText()));
        } else {
            helper.setText(R.id.widget_normal_text, post.getContent().getText());
        }

        NineGridView gridView = helper.getView(R.id.widget_grid_images);
        // Image names come as one comma-separated string, so "a.jpg,b.jpg" gives two grid cells;
        // an empty result hides the grid.
        String[] images = ArrayUtils.getArray(post.getContent().getImages(), ",");
        if (images == null || images.length == 0) {
            gridView.setVisibility(View.GONE);
        } else {
            gridView.setVisibility(View.VISIBLE);
            // A cell is a third of the screen width after 50 dp of margins; at 1080 px wide and
            // density 3 that is (1080 - 150) / 3 = 310 px.
            int gridImageSize = (int) ((AppStructure.getInstance().getScreenWidth() - 50 * AppStructure.getInstance().getScreenDensity()) / 3);
            // A lone image is drawn square at the same size as one grid cell.
            gridView.setSingleImageRatio(1.0f);
            gridView.setSingleImageSize(gridImageSize);
            ArrayList<ImageInfo> gridImages = new ArrayList<>();
            if (images != null) {
                for (int i = 0; i < images.length; i++) {
                    ImageInfo imageInfo = new ImageInfo();
                    // Each image gets three URLs: the config prefix plus the name as origin, a
                    // square thumbnail sized to the cell, and UPanHelper's origin URL for the
                    // full-screen preview.
                    imageInfo.setOriginUrl(ConfigCache.getInstance().getConfig().getPrefix() + images[i]);
                    imageInfo.setThumbnailUrl(UPanHelper.getInstance().getSquareSizeUrl(images[i], gridImageSize));
                    imageInfo.setBigImageUrl(UPanHelper.getInstance().getOriginUrl(images[i]));
                    gridImages.add(imageInfo);
                }
            }
            // A new click adapter is built on every bind, so a recycled grid never shows the
            // previous row's images.
            gridView.setAdapter(new NineGridViewClickAdapter(getContext(), gridImages));
        }
        setPostFooterView(helper, post);
    }

    /**
     * 图文
     */
    private void setNewsPostTextImgView(BaseViewHolder helper, final TextImagePost post) {

        String text = "";
        // Shows only the first text item with a non-empty value, trimmed; images are skipped, and
        // if no such item exists the text is cleared to an empty string.
        for (TextImagePost.Item item : post.getContent().getList()) {
            if (item.getType().equalsIgnoreCase("text") && !StringUtils.isEmpty(item.getValue())) {
                text = item.getValue().trim();
                break;
            }
        }
        helper.setText(R.id.widget_textimg_text, text);

        setPostFooterView(helper, post);
    }

    /**
     * 音频帖子
     */
    private void setNewsPostAuditionView(final BaseViewHolder helper, final AuditionPost post) {
        helper.setText(R.id.widget_audition_text, post.getContent().getText());

        ListPlayerView playerView = helper.getView(R.id.widget_content_player);
        // Posts without audio hide the player, so a recycled row does not show an earlier row's
        // player.
        if (post.getPlayer() != null) {
            // The model duration is multiplied by 1000 in long arithmetic before it reaches the
            // view, so 42 becomes 42000.
            playerView.setDuration(post.getPlayer().getDuration() * 1000L);
            // Replays the model's stored state onto the view, so a row scrolled back into view
            // keeps its playing, paused or buffering look; any other state leaves the view
            // unchanged.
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
                default:
                    break;
            }

            // The layout position is stored now and used later by the start, pause and stop
            // methods to find this row's view; false selects the widget_content_player id.
            playerView.setOnClickListener(getPlayerClickListener(post.getPlayer(), helper.getLayoutPosition(), false));
            playerView.setVisibility(View.VISIBLE);
        } else {
            playerView.setVisibility(View.GONE);
        }

        setPostFooterView(helper, post);
    }

    /**
     * 视唱帖子
     */
    private void setNewsPostSolfegeView(final BaseViewHolder helper, final SolfegePost post) {
        helper.setText(R.id.widget_solfege_text, post.getContent().getText());

        SimpleDraweeView imageView = helper.getView(R.id.widget_solfege_image);
        // The stave image is sized to the screen width minus 15 dp on each side, for example 1080
        // - 3 * 30 = 990 px at density 3.
        FrescoUtils.setControllerListener(imageView,
                UPanHelper.getInstance().getLargeImageUrl(post.getContent().getStave()),
                (int) (AppStructure.getInstance().getScreenWidth() -
                        AppStructure.getInstance().getScreenDensity() * 15 * 2));

        ListPlayerView playerView = helper.getView(R.id.widget_content_player);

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
                default:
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
     * 设置帖子页脚信息
     *
     * @param helper
     * @param post
     */
    private void setPostFooterView(BaseViewHolder helper, final Post post) {

        // The time text is set for every post, including those without an id.
        helper.setText(R.id.yi_news_cmt_time, DateUtils.friendlyTime(post.getTime()));

        // Like, comment and view counts appear only for posts with a positive id; others hide all
        // three.
        if (post.getId() > 0) {
            helper.setGone(R.id.yi_zan_count, true).setGone(R.id.yi_cmt_count, true).setGone(R.id.yi_view_count, true);
            final ZanButton zanButton = helper.getView(R.id.yi_zan_count);
            zanButton.setZaned(post.isHasZan());
            zanButton.setCount(post.getLikeCount());
            zanButton.setOnZanClickListener(new ZanButton.OnZanClickListener() {
                @Override
                public void onClick() {
                    // The like is one-way and optimistic: the count and flag change on the model
                    // at once and the request follows, while a tap on an already liked post does
                    // nothing.
                    if (!post.isHasZan()) {
                        post.setLikeCount(post.getLikeCount() + 1);
                        post.setHasZan(true);
                        zanButton.setCount(post.getLikeCount());

                        postPostZan(post);
                    }
                }
            });
            helper.setText(R.id.yi_cmt_count, String.valueOf(post.getCommentCount()));
            // View counts are capped in display, so 999 shows as "999" and 1200 shows as "999+".
            helper.setText(R.id.yi_view_count, post.getViewCount() > 999 ? "999+" : String.valueOf(post.getViewCount()));
        } else {
            helper.setGone(R.id.yi_zan_count, false).setGone(R.id.yi_cmt_count, false).setGone(R.id.yi_view_count, false);
        }
    }

    /**
     * 评论类型
     *
     * @param helper
     * @param commentCreator
     */
    private void setNewsCommentView(BaseViewHolder helper, final CommentCreator commentCreator) {
        if (!TextUtils.isEmpty(commentCreator.getComment().getText())) {
            // A reply to a comment with a positive id gets a prefix naming the person replied to.
            if (commentCreator.getComment().getReplyTo() != null && commentCreator.getComment().getReplyTo().getId() > 0) {
                String replay = String.format("回复 %s：%s", commentCreator.getComment().getReplyTo().getName(), commentCreator.getComment().getText());
                Spannable spannable = new SpannableString(replay);
                // The name starts after the three-character prefix "回复 ", so for the name "abc"
                // the blue span covers indices 3 to 6, exactly the name.
                spannable.setSpan(new ForegroundColorSpan(Color.rgb(0x45, 0x98, 0xff)), 3, 3 + commentCreator.getComment().getReplyTo().getName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                helper.setText(R.id.widget_comment_content, spannable).setGone(R.id.widget_comment_content, true);
            } else {
                helper.setText(R.id.widget_comment_content, commentCreator.getComment().getText()).setGone(R.id.widget_comment_content, true);
            }
        } else {
            helper.setGone(R.id.widget_comment_content, false);
        }

        // The comment's own player is shown only when it has a non-empty URL.
        if (commentCreator.getComment().getPlayer() != null && !TextUtils.isEmpty(commentCreator.getComment().getPlayer().getUrl())) {
            ListPlayerView contentPlayer = helper.getView(R.id.widget_content_player);
            if (commentCreator.getComment() == null || commentCreator.getComment().getPlayer() == null) {
                return;
            }
            switch (commentCreator.getComment().getPlayer().getState()) {
                case STOP:
                    contentPlayer.stop();
                    break;
                case PAUSE:
                    contentPlayer.pause();
                    break;
                case PLAY:
                    contentPlayer.play();
                    break;
                case BUFFERING:
                    contentPlayer.buffering();
                    break;
                default:
                    break;
            }
            contentPlayer.setOnClickListener(getPlayerClickListener(commentCreator.getComment().getPlayer(), helper.getLayoutPosition(), false));
            // The duration for this player comes from the comment, not from its Player model, and
            // is scaled by 1000.
            contentPlayer.setDuration(commentCreator.getComment().getDuration() * 1000);
            helper.setGone(R.id.widget_content_player, true);
        } else {
            helper.setGone(R.id.widget_content_player, false);
        }

        // Comments with a score fill the score panel; those without hide it.
        if (commentCreator.getScore() != null) {
            ScorePanel scorePanel = helper.getView(R.id.widget_comment_score);

            String[] itemScores = ArrayUtils.getArray(commentCreator.getScore().getScores(), ",");

            List<ScoreItem> scoreItems = scorePanel.getScoreItems();
            if (scoreItems != null) {
                int totalScore = 0;
                // Scores come as a comma-separated string and are applied in order up to the
                // shorter of the panel items and the parsed values. For example, "3,4,5" across
                // three items gives a total of 12. A non-numeric entry makes Integer.valueOf throw
                // NumberFormatException.
                for (int j = 0; j < scoreItems.size() && j < itemScores.length; j++) {
                    totalScore += Integer.valueOf(itemScores[j]);
                    scoreItems.get(j).setScore(Integer.valueOf(itemScores[j]));
                }

                // The summed item scores only decide visibility: "0,0" hides the panel, while the
                // total passed to setData is the one stored in the score.
                if (totalScore > 0) {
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

        // The quoted post shows its author and the post's own time, while the footer further down
        // shows the comment's time.
        helper.setText(R.id.yi_post_user_name, commentCreator.getPost().getCreator().getName()).setText(R.id.widget_cmt_time, DateUtils.friendlyTime(commentCreator.getPost().getTime()));

        // The quoted-post block is hidden only when the post text is empty and the post has a
        // Player whose URL is empty; in every other case it is shown.
        if (TextUtils.isEmpty(commentCreator.getPost().getContent().getText())
                && commentCreator.getPost().getPlayer() != null && TextUtils.isEmpty(commentCreator.getPost().getPlayer().getUrl())) {
            helper.setGone(R.id.widget_comment_post, false);
        } else {
            helper.setGone(R.id.widget_comment_post, true);
        }

        String postText = "";
        // A status other than 1 shows the raw post text with no nested player and no click on the
        // quoted block; status 1 enables both.
        if (commentCreator.getPost().getStatus() != 1) {
            postText = commentCreator.getPost().getContent().getText();
            helper.setGone(R.id.widget_child_player, false);
        } else {
            // Registers the quoted block as a child click, which reaches the adapter's item-child
            // click listener set by the owner.
            helper.addOnClickListener(R.id.widget_comment_post);
            // Type 4 is the text-image post, whose text holds a JSON array of items; the first
            // item of type text with non-blank content becomes the preview. Other types use the
            // text directly.
            if (commentCreator.getPost().getType() == 4) {
                TextImagePost.ContentBean contentBean = new TextImagePost.ContentBean();
                contentBean.setList(JSON.parseArray(commentCreator.getPost().getContent().getText(), TextImagePost.Item.class));
                if (contentBean.getList() != null && !contentBean.getList().isEmpty()) {
                    for (TextImagePost.Item item : contentBean.getList()) {
                        if (item.getType().equalsIgnoreCase("text") && !TextUtils.isEmpty(item.getValue()) && !TextUtils.isEmpty(item.getValue().trim())) {
                            postText = item.getValue();
                            break;
                        }
                    }
                }
            } else {
                postText = commentCreator.getPost().getContent().getText();
            }

            // The nested post player passes true, so later start, pause and stop calls look up
            // widget_child_player in this row.
            if (commentCreator.getPost().getPlayer() != null && !TextUtils.isEmpty(commentCreator.getPost().getPlayer().getUrl())) {
                ListPlayerView contentPlayer = helper.getView(R.id.widget_child_player);
                contentPlayer.setOnClickListener(getPlayerClickListener(commentCreator.getPost().getPlayer(), helper.getLayoutPosition(), true));
                switch (commentCreator.getPost().getPlayer().getState()) {
                    case STOP:
                        contentPlayer.stop();
                        break;
                    case PAUSE:
                        contentPlayer.pause();
                        break;
                    case PLAY:
                        contentPlayer.play();
                        break;
                    case BUFFERING:
                        contentPlayer.buffering();
                        break;
                    default:
                        break;
                }
                contentPlayer.setDuration(commentCreator.getPost().getPlayer().getDuration() * 1000L);
                helper.setGone(R.id.widget_child_player, true);
            } else {
                helper.setGone(R.id.widget_child_player, false);
            }
        }

        // An empty preview hides the text view, which also covers a text-image post with no usable
        // text item.
        if (!TextUtils.isEmpty(postText)) {
            helper.setText(R.id.widget_cmt_content, postText).setGone(R.id.widget_cmt_content, true);
        } else {
            helper.setGone(R.id.widget_cmt_content, false);
        }

        helper.setText(R.id.yi_news_cmt_time, DateUtils.friendlyTime(commentCreator.getComment().getTime()));
        final ZanButton zanButton = helper.getView(R.id.yi_zan_count);
        zanButton.setZaned(commentCreator.getComment().isHasZan());
        zanButton.setCount(commentCreator.getComment().getLikeCount());
        // Comment likes work like post likes: one-way, counted locally first, with postCommentZan
        // sent afterwards.
        zanButton.setOnZanClickListener(new ZanButton.OnZanClickListener() {
            @Override
            public void onClick() {
                if (!commentCreator.getComment().isHasZan()) {
                    commentCreator.getComment().setLikeCount(commentCreator.getComment().getLikeCount() + 1);
                    commentCreator.getComment().setHasZan(true);
                    zanButton.setCount(commentCreator.getComment().getLikeCount());
                    postCommentZan(commentCreator);
                }
            }
        });
    }

    /**
     * Fills a recommended training row with the track name, its stave image and either the top
     * scorer or the total number of people who practised.
     */
    private void setNewsTrainingSolfegeView(BaseViewHolder helper, HomeRecommend.TrainingNews trainingNews) {

        helper.setText(R.id.yi_training_title, trainingNews.getTrackInfo().getName());

        SimpleDraweeView imageView = helper.getView(R.id.yi_training_stave);

        FrescoUtils.setControllerListener(imageView,
                UPanHelper.getInstance().getLargeImageUrl(trainingNews.getTrackInfo().getStave()),
                (int) (AppStructure.getInstance().getScreenWidth() -
                        AppStructure.getInstance().getScreenDensity() * 15 * 2));

        SimpleDraweeView userAvatar = helper.getView(R.id.yi_training_user_avatar);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) userAvatar.getLayoutParams();
        // A best result with a positive id shows that user's avatar and score; otherwise an
        // audio-count icon and the practice total are shown.
        if (trainingNews.getBest() != null && trainingNews.getBest().getId() > 0) {
            // The avatar margin is set on both branches (9 dp here, 5 dp below), since the holder
            // may be reused from the other case.
            layoutParams.rightMargin = (int) (9 * mContext.getResources().getDisplayMetrics().density);
            userAvatar.setLayoutParams(layoutParams);
            userAvatar.setImageURI(Uri.parse(UPanHelper.getInstance().getUserAvatarUrl(trainingNews.getBest().getAvatar())));
            String userTrainingInfo = String.format("%s 得分 %d ，排名第一", trainingNews.getBest().getName(), trainingNews.getBest().getScore());
            Spannable spannable = new SpannableString(userTrainingInfo);
            spannable.setSpan(new ForegroundColorSpan(Color.rgb(0x45, 0x98, 0xff)), 0, trainingNews.getBest().getName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // In "%s 得分 %d" the score begins at name length + 4; the span starts one earlier, so
            // for the name "abc" and score 95 it covers indices 6 to 9, the space and "95".
            spannable.setSpan(new ForegroundColorSpan(Color.rgb(0x45, 0x98, 0xff)), trainingNews.getBest().getName().length() + 4 - 1, trainingNews.getBest().getName().length() + 4 + String.valueOf(trainingNews.getBest().getScore()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            helper.setText(R.id.yi_training_info, spannable);
        } else {
            layoutParams.rightMargin = (int) (5 * mContext.getResources().getDisplayMetrics().density);
            userAvatar.setLayoutParams(layoutParams);
            userAvatar.setImageResource(R.mipmap.icon_item_audio_count);
            String userTrainingInfo = String.format("%s 人已练习", trainingNews.getTotalCount());
            Spannable spannable = new SpannableString(userTrainingInfo);
            // Only the leading count is coloured; for a total of 128 the span covers indices 0 to
            // 3.
            spannable.setSpan(new ForegroundColorSpan(Color.rgb(0x45, 0x98, 0xff)), 0, String.valueOf(trainingNews.getTotalCount()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            helper.setText(R.id.yi_training_info, spannable);
        }

    }

    private void setNewsAuditionView(BaseViewHolder helper, HomeRecommend.TrainingNews trainingNews) {

    }

    /**
     * A failure takes back the local like and shows the server's message in a toast. Success
     * needs no action because the count was already raised locally.
     */
    private void postCommentZan(final CommentCreator commentCreator) {
        Request_ykb.zanComment(String.valueOf(commentCreator.getComment().getId()), new RequestHandler<BaseResponse>() {
            @Override
            public void onFailure(int i, int code, String message) {
                commentCreator.getComment().setLikeCount(commentCreator.getComment().getLikeCount() - 1);
                commentCreator.getComment().setHasZan(false);
                // The whole list is redrawn because the row holding this comment is not tracked,
                // and the rebind shows the restored count.
                notifyDataSetChanged();
                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(BaseResponse response) {
            }
        });
    }

    /**
     * Sends the like for a post; a failure undoes the local increment and flag, redraws the list
     * and shows the server's message, while success needs no action.
     */
    private void postPostZan(final Post post) {
        Request_ykb.zanPost(String.valueOf(post.getId()), new RequestHandler<BaseResponse>() {
            @Override
            public void onFailure(int i, int code, String message) {
                post.setLikeCount(post.getLikeCount() - 1);
                post.setHasZan(false);
                notifyDataSetChanged();
                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(BaseResponse response) {
            }
        });
    }

    /**
     * Wraps the click in a SingleClickListener. The model's current state decides the action: STOP
     * starts new playback, PAUSE resumes, PLAY pauses, and BUFFERING and any other state are
     * ignored.
     */
    private View.OnClickListener getPlayerClickListener(final Player player, final int position, final boolean isChild) {

        return new SingleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (player.getState()) {
                    case STOP:
                        // Stopping first uses the previously recorded position and player, so the
                        // row that was playing is set back to stopped before this row's values
                        // replace them.
                        stopPlayer();

                        // Returns the shared player to its idle state so a new data source can be
                        // set.
                        mediaPlayer.reset();

                        final ListPlayerView currentPlayerView = (ListPlayerView) v;
                        currentPlayerView.buffering();
                        player.setState(Player.PlayerState.BUFFERING);

                        // Recording these fields lets the start, pause and stop methods reach this
                        // row later, even after the row has been rebound.
                        playPosition = position;
                        playChild = isChild;
                        currentPlayer = player;

                        try {
                            // The lock is taken before preparing; acquireWakeLock also cancels any
                            // delayed release left over from earlier playback.
                            acquireWakeLock();
                            // Stored URLs are relative and are joined to the config prefix.
                            mediaPlayer.setDataSource(ConfigCache.getInstance().getConfig().getPrefix() + player.getUrl());
                            mediaPlayer.prepareAsync();
                            // Preparation is asynchronous, so playback and the PLAY state begin
                            // only in this callback, and the view shows buffering until then.
                            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    mediaPlayer.start();
                                    currentPlayerView.play();
                                    player.setState(Player.PlayerState.PLAY);
                                }
                            });
                            // Natural completion resets view and model to STOP.
                            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    currentPlayerView.stop();
                                    player.setState(Player.PlayerState.STOP);

                                    // The lock is released ten seconds after playback ends, and a
                                    // new start within that time removes the pending release.
                                    mWakeHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_WAKE_UNLOCK, 10 * 1000);
                                }
                            });
                            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                                @Override
                                public boolean onError(MediaPlayer mp, int what, int extra) {
                                    currentPlayerView.stop();
                                    player.setState(Player.PlayerState.STOP);

                                    mWakeHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_WAKE_UNLOCK, 10 * 1000);
                                    return false;
                                }
                            });
                            mediaPlayer.setOnMediaPlayProgressChanged(new SafeMediaPlayer.OnMediaPlayProgressChanged() {
                                @Override
                                public void onProgressChanged(long current) {
                                }
                            });
                        } catch (IOException e) {
                            // When setting the source fails, the lock is still released after the
                            // same delay and the view returns to stopped.
                            mWakeHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_WAKE_UNLOCK, 10 * 1000);

                            e.printStackTrace();
                            currentPlayerView.stop();
                        }
                        break;
                    case PAUSE:
                        startPlayer();
                        break;
                    case PLAY:
                        pausePlayer();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Exposes the adapter's mContext.
     */
    private Context getContext() {
        return mContext;
    }

    /**
     * List item wrapping either a feed News or a TrainingNews, never both; the other field stays
     * null. itemType is fixed in the constructor and chooses the layout.
     */
    public static class HomeItemNews implements MultiItemEntity {

        /**
         * These type values belong to the adapter and differ from the server's numbers; for
         * example server post type 2 maps to NEWS_TYPE_POST_SOLFEGE (4).
         */
        public static final int NEWS_TYPE_UNKNOWN = 0;
        public static final int NEWS_TYPE_POST_NORMAL = 1;
        public static final int NEWS_TYPE_POST_TEXTIMG = 2;
        public static final int NEWS_TYPE_POST_AUDITION = 3;
        public static final int NEWS_TYPE_POST_SOLFEGE = 4;
        public static final int NEWS_TYPE_TRAINING_SOLFEGE = 20;
        public static final int NEWS_TYPE_TRAINING_AUDITION = 21;
        public static final int NEWS_TYPE_COMMENT = 10;

        private News news;
        private HomeRecommend.TrainingNews trainingNews;
        private int itemType;

        /**
         * A null news, or a post news with a null post, leaves itemType at its default of 0,
         * NEWS_TYPE_UNKNOWN.
         */
        public HomeItemNews(News news) {
            this.news = news;
            if (news != null) {
                switch (news.getType()) {
                    case 1:
                        if (news.getPost() != null) {
                            // Server post types map as 1 normal, 2 solfege, 3 audition, 4
                            // text-image; any other value falls back to unknown.
                            switch (news.getPost().getType()) {
                                case 1:
                                    itemType = NEWS_TYPE_POST_NORMAL;
                                    break;
                                case 2:
                                    itemType = NEWS_TYPE_POST_SOLFEGE;
                                    break;
                                case 3:
                                    itemType = NEWS_TYPE_POST_AUDITION;
                                    break;
                                case 4:
                                    itemType = NEWS_TYPE_POST_TEXTIMG;
                                    break;
                                default:
                                    itemType = NEWS_TYPE_UNKNOWN;
                                    break;
                            }
                        }
                        break;
                    case 2:
                        itemType = NEWS_TYPE_COMMENT;
                        break;
                    default:
                        itemType = NEWS_TYPE_UNKNOWN;
                        break;
                }
            }
            this.itemType = itemType;
        }

        /**
         * Training type 1 maps to the solfege training layout, 2 to audition training and anything
         * else to unknown; a null argument also leaves unknown.
         */
        public HomeItemNews(HomeRecommend.TrainingNews trainingNews) {
            this.trainingNews = trainingNews;
            if (trainingNews != null) {
                switch (trainingNews.getType()) {
                    case 1:
                        itemType = NEWS_TYPE_TRAINING_SOLFEGE;
                        break;
                    case 2:
                        itemType = NEWS_TYPE_TRAINING_AUDITION;
                        break;
                    default:
                        itemType = NEWS_TYPE_UNKNOWN;
                        break;
                }
            }
            this.itemType = itemType;
        }

        @Override
        public int getItemType() {
            return itemType;
        }

        public News getNews() {
            return news;
        }

        public HomeRecommend.TrainingNews getTrainingNews() {
            return trainingNews;
        }
    }

    public static final int MESSAGE_WHAT_UPGRADE = 1;
    /**
     * Message code for the delayed wake-lock release posted after playback ends or fails.
     */
    public static final int MESSAGE_WHAT_WAKE_UNLOCK = 2;
    /**
     * Created lazily by acquireWakeLock and set back to null on each release, so the next acquire
     * builds a new lock.
     */
    private PowerManager.WakeLock mWakeLock = null;

    /**
     * A Handler made without a Looper binds to the thread that builds the adapter, so delayed
     * releases run on that thread.
     */
    private Handler mWakeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MESSAGE_WHAT_UPGRADE: {
                    break;
                }
                case MESSAGE_WHAT_WAKE_UNLOCK: {
                    Logger.i("MESSAGE_WHAT_WAKE_UNLOCK", "release wake_lock");
                    releaseWakeLock();
                    break;
                }
            }
        }
    };

    /**
     * Keeps the screen on and bright while audio plays.
     */
    private void acquireWakeLock() {
        if (null == mWakeLock) {
            PowerManager pm = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
                    "SmsSyncService.sync() wakelock.");
            // Without reference counting, a single release frees the lock however many times
            // acquire was called.
            mWakeLock.setReferenceCounted(false);
        }
        // Removes any pending delayed release, so a lock taken for new playback is not dropped by
        // an earlier row's timer.
        mWakeHandler.removeMessages(MESSAGE_WHAT_WAKE_UNLOCK);
        mWakeLock.acquire();
    }

    /**
     * Releases only if held, then drops the instance.
     */
    private void releaseWakeLock() {
        if (null != mWakeLock) {
            if (mWakeLock.isHeld()) {
                mWakeLock.release();
            }
            mWakeLock = null;
        }
    }

    /**
     * Resumes paused audio: the model is marked PLAY, the recorded row's view shows play if it is
     * on screen, and the player starts only when already prepared. Errors from the player are
     * swallowed.
     */
    public void startPlayer() {
        if (null == mediaPlayer)
            return;
        if (currentPlayer != null) {
            currentPlayer.setState(Player.PlayerState.PLAY);
        }
        // getViewByPosition can return null for a row that is off screen, so only the model
        // changes then and convert redraws the view later.
        if (playPosition > -1) {
            ListPlayerView _currentPlayerView;
            if (!playChild) {
                _currentPlayerView = (ListPlayerView) getViewByPosition(playPosition, R.id.widget_content_player);
            } else {
                _currentPlayerView = (ListPlayerView) getViewByPosition(playPosition, R.id.widget_child_player);
            }
            if (_currentPlayerView != null)
                _currentPlayerView.play();

            try {
                if (mediaPlayer.isPrepared()) {
                    mediaPlayer.start();
                }
            } catch (Exception e) {
            }
        }

        // The lock is taken even when no row is recorded.
        acquireWakeLock();
    }

    /**
     * Marks the model STOP, updates the recorded row's view and releases the wake lock, since a
     * stopped player fires no completion or error.
     */
    public void stopPlayer() {
        if (null == mediaPlayer)
            return;

        if (currentPlayer != null) {
            currentPlayer.setState(Player.PlayerState.STOP);
        }

        // The recorded row is cleared only in the playing branch; otherwise the position is kept.
        if (playPosition > -1) {
            ListPlayerView _currentPlayerView;
            if (!playChild) {
                _currentPlayerView = (ListPlayerView) getViewByPosition(playPosition, R.id.widget_content_player);
            } else {
                _currentPlayerView = (ListPlayerView) getViewByPosition(playPosition, R.id.widget_child_player);
            }
            if (_currentPlayerView != null)
                _currentPlayerView.stop();
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    playPosition = -1;
                } else {
                    // reset also cancels a prepareAsync that has not yet finished.
                    mediaPlayer.reset();
                }
            } catch (Exception e) {
            }
        }
        releaseWakeLock();
    }

    /**
     * Marks the model PAUSE, shows pause on the recorded row's view if it is visible and pauses
     * the player if it is playing.
     */
    public void pausePlayer() {
        if (null == mediaPlayer)
            return;

        if (currentPlayer != null) {
            currentPlayer.setState(Player.PlayerState.PAUSE);
        }

        if (playPosition > -1) {
            ListPlayerView _currentPlayerView;
            if (!playChild) {
                _currentPlayerView = (ListPlayerView) getViewByPosition(playPosition, R.id.widget_content_player);
            } else {
                _currentPlayerView = (ListPlayerView) getViewByPosition(playPosition, R.id.widget_child_player);
            }
            if (_currentPlayerView != null) {
                _currentPlayerView.pause();
            }
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
            } catch (Exception e) {
            }

            // The lock is released only when a row is recorded.
            releaseWakeLock();
        }
    }

    /**
     * Marks the last model STOP so a rebound row shows stopped, then releases the shared player
     * and the wake lock.
     */
    public void releasePlayer() {
        if (currentPlayer != null) {
            currentPlayer.setState(Player.PlayerState.STOP);
        }

        if (null != mediaPlayer) {
            mediaPlayer.release();
        }
        releaseWakeLock();
    }
}
