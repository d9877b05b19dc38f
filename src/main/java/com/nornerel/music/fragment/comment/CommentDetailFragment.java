/*
 * Shows a single comment together with a header for the post it belongs to, and hands the comment
 * back to its caller when closed. The page is opened with a positive comment id, and requestData
 * fetches the detail. On success the same response data is parsed once to learn the post type,
 * then again as the matching detail class for a header chosen by that type. The comment view is
 * then bound, with its own media player for a voice reply and a link to the full post. The
 * lifecycle methods pause or release that player and the header. finish returns the removed flag,
 * the id and the comment as JSON.
 */
package com.nornerel.music.fragment.comment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.nornerel.music.AppStructure;
import com.nornerel.music.R;
import com.nornerel.music.base.BaseResponse;
import com.nornerel.music.base.FragmentParameter;
import com.nornerel.music.base.RequestHandler;
import com.nornerel.music.base.ReuseActivityHelper;
import com.nornerel.music.base.fragment.AbsFragment;
import com.nornerel.music.base.head.AbsBaseHeader;
import com.nornerel.music.beans.AuditionDetail;
import com.nornerel.music.beans.CommentDetail;
import com.nornerel.music.beans.NormalDetail;
import com.nornerel.music.beans.PostComment;
import com.nornerel.music.beans.SolfegeDetail;
import com.nornerel.music.beans.TextImageDetail;
import com.nornerel.music.beans.TextImagePost;
import com.nornerel.music.beans.UserInfo;
import com.nornerel.music.cache.ConfigCache;
import com.nornerel.music.fragment.post.AuditionPostDetailFragment;
import com.nornerel.music.fragment.post.header.AuditionHeader;
import com.nornerel.music.fragment.post.header.NomalPostHeader;
import com.nornerel.music.fragment.post.header.SolfegeHeader;
import com.nornerel.music.fragment.post.header.TextImageHeader;
import com.nornerel.music.helper.media.SafeMediaPlayer;
import com.nornerel.music.network.Request_ykb;
import com.nornerel.music.util.PostUtils;
import com.nornerel.music.util.UIHelper;
import com.nornerel.music.util.UserUtils;
import com.nornerel.music.widget.listitem.CommentListItemView;
import com.nornerel.music.widget.listitem.OnAudioActionListener;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

public class CommentDetailFragment extends AbsFragment {

    /**
     * Only the Activity overload of launch passes this code, so only that caller gets the extras
     * finish sets back through its activity result.
     */
    public static final int REQUEST_CODE = 1112;

    /**
     * ARGS_ID is both the input parameter key and a result extra; ARGS_RESULT carries the comment
     * JSON and ARGS_REMOVED the deleted flag.
     */
    public static final String ARGS_ID = "args.id";
    public static final String ARGS_RESULT = "args.result";
    public static final String ARGS_REMOVED = "args.removed";

    @BindView(R.id.yi_post_header)
    FrameLayout postHeaderContainer;

    @BindView(R.id.yi_comment_view)
    CommentListItemView commentView;

    @BindView(R.id.yi_more_comments)
    TextView commentMore;

    /**
     * Created by initHeader from the post type; it stays null for a type other than 1 to 4, so
     * every use checks for null first.
     */
    private AbsBaseHeader postHeader;
    /**
     * Created only when the comment has a non-empty audio URL, and replaced each time initComment
     * runs.
     */
    private SafeMediaPlayer mediaPlayer;

    private CommentDetail commentDetail;

    private int commentId;

    /**
     * Becomes true only when loading fails with the deleted error code; finish reports it under
     * ARGS_REMOVED.
     */
    private boolean hasRemoved = false;

    /**
     * Ignores a non-positive id. It opens the page without a request code, unlike the Activity
     * overload.
     */
    public static void launch(Context context, int commentId) {
        if (commentId <= 0) {
            return;
        }
        FragmentParameter fp = new FragmentParameter(CommentDetailFragment.class);
        Bundle params = new Bundle();
        params.putInt(ARGS_ID, commentId);
        fp.setParams(params);
        fp.setEnableSwipeBack(true);
        fp.setActionBarVisible(true);
        fp.setPrepareLoading(true);
        UIHelper.jumpFragment(context, fp);
    }

    public static void launch(Activity activity, int commentId) {
        if (commentId <= 0) {
            return;
        }
        FragmentParameter fp = new FragmentParameter(CommentDetailFragment.class);
        Bundle params = new Bundle();
        params.putInt(ARGS_ID, commentId);
        fp.setParams(params);
        fp.setEnableSwipeBack(true);
        fp.setActionBarVisible(true);
        fp.setPrepareLoading(true);
        fp.setRequestCode(REQUEST_CODE);
        UIHelper.jumpFragmentForResult(activity, fp);
    }

    /**
     * Returns null for a non-positive id, so callers must check the intent before starting it.
     */
    public static Intent getLaunchIntent(Context context, int commentId) {
        if (commentId <= 0) {
            return null;
        }
        FragmentParameter fp = new FragmentParameter(CommentDetailFragment.class);
        Bundle params = new Bundle();
        params.putInt(ARGS_ID, commentId);
        fp.setParams(params);
        fp.setEnableSwipeBack(true);
        fp.setActionBarVisible(true);
        fp.setPrepareLoading(true);
        return ReuseActivityHelper
                .builder(context)
                .setFragmentParameter(fp)
                .build();
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_comment_detail;
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
        super.layoutInit(inflater, savedInstanceState);
        setHomeAsUpEnabled(true);
        setTitle("评论详情");
    }

    @Override
    protected void parserParams(Bundle params) {
        super.parserParams(params);
        if (params == null) {
            paramtersError("参数错误");
        }
        // getInt yields 0 when the key is absent, so a missing id falls into the non-positive
        // check below.
        commentId = params.getInt(ARGS_ID);
        if (commentId <= 0) {
            paramtersError("参数错误");
        }
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        // Both return at once while commentDetail is still null; onSuccess calls them again after
        // the data arrives.
        initHeader();
        initComment();
        setPageLoadingListener(this);
    }

    @Override
    public void requestData() {
        if (commentId > 0) {
            Request_ykb.getPostCommentDetail(commentId, commentDetailRequestHandler);
        }
    }

    private RequestHandler commentDetailRequestHandler = new RequestHandler() {

        @Override
        public void onSuccess(BaseResponse response) {
            // A null parse result skips all binding and leaves the loading state unchanged.
            CommentDetail commentDetail = JSON.parseObject(response.getData(),
                    CommentDetail.class);
            if (commentDetail != null) {
                CommentDetailFragment.this.commentDetail = commentDetail;
                // initHeader must run before attachHeader, which does nothing when postHeader is
                // null. For example, type 3 creates an AuditionHeader, which then receives the
                // AuditionDetail parsed below.
                initHeader();
                attachHeader();
                switch (CommentDetailFragment.this.commentDetail.getPost().getType()) {
                    case 2: {
                        SolfegeDetail solfegeDetail = JSON.parseObject(response.getData(),
                                SolfegeDetail.class);
                        if (solfegeDetail != null) {
                            postHeader.bindingData(solfegeDetail);
                        }
                        break;
                    }
                    case 3: {
                        AuditionDetail auditionDetail = JSON.parseObject(response.getData(),
                                AuditionDetail.class);
                        if (auditionDetail != null) {
                            postHeader.bindingData(auditionDetail);
                        }
                        break;
                    }
                    case 1: {
                        NormalDetail normalDetail = JSON.parseObject(response.getData(),
                                NormalDetail.class);
                        if (normalDetail != null) {
                            postHeader.bindingData(normalDetail);
                        }
                        break;
                    }
                    case 4: {
                        TextImageDetail textImageDetail = JSON.parseObject(response.getData(),
                                TextImageDetail.class);
                        if (textImageDetail != null && textImageDetail.getPost() != null
                                && textImageDetail.getPost().getContent() != null) {
                            // For text-image posts, the content's text field is itself a JSON
                            // array. It is parsed into TextImagePost.Item objects and stored with
                            // setList before binding. Binding is skipped when the post or content
                            // is missing.
                            textImageDetail
                                    .getPost()
                                    .getContent()
                                    .setList(
                                            JSON.parseArray(
                                                    textImageDetail.getPost().getContent()
                                                            .getText(), TextImagePost.Item.class));
                            postHeader.bindingData(textImageDetail);
                        }
                        break;
                    }
                    default:
                        break;
                }
                initComment();
                if (isPageLoadingAvailable()) {
                    pageLoadingSuccess();
                }
            }
        }

        @Override
        public void onFailure(int statusCode, int errorCode, String desc) {
            // A status below 200 shows the network-error state. Any other failure shows a generic
            // error, except the deleted code, which also shows the server's description and marks
            // the comment removed.
            if (isPageLoadingAvailable()) {
                if (statusCode < 200) {
                    pageLoadingNetworkError();
                } else {
                    if (errorCode == -12) {// 已删除
                        hasRemoved = true;
                        pageLoadingError(desc);
                    } else {
                        pageLoadingError();
                    }
                }
            }
        }
    };

    private void initHeader() {
        if (commentDetail == null || commentDetail.getPost() == null) {
            return;
        }
        // The type numbers map to the same header classes the switch in onSuccess binds data for.
        switch (commentDetail.getPost().getType()) {
            case 2:
                postHeader = new SolfegeHeader();
                break;
            case 3:
                postHeader = new AuditionHeader();
                break;
            case 1:
                postHeader = new NomalPostHeader();
                break;
            case 4:
                postHeader = new TextImageHeader();
                break;
            default:
                postHeader = null;
                break;
        }
    }

    private void attachHeader() {
        if (postHeader == null) {
            return;
        }
        // The header is instantiated with this fragment before it is placed into the container
        // view.
        postHeader.instantiate(this);
        postHeader.attachToParent(postHeaderContainer);
    }

    private void initComment() {
        if (commentDetail == null) {
            return;
        }
        commentView.bindData(PostComment.paraseBean(commentDetail));
        commentView.setOnUserAvatarClickListener(new CommentListItemView.OnUserAvatarClickListener() {

            @Override
            public void onUserClick(UserInfo userInfo) {
                // Opens the comment creator's user center; the userInfo argument is not used.
                if (commentDetail != null && commentDetail.getComment() != null) {
                    UserUtils.openUCenter(getContext(), commentDetail.getComment().getCreator());
                }
            }
        });
        // Without an audio URL no player or audio listener is set, so the comment's audio actions
        // have nothing to drive.
        if (commentDetail.getComment().getPlayer() != null
                && !TextUtils.isEmpty(commentDetail.getComment().getPlayer().getUrl())) {
            // Releases the previous player when a reload rebinds the comment, so only one player
            // is held at a time.
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = new SafeMediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Playback starts only once the asynchronous prepare finishes, and the view switches
            // to its playing state at the same moment; completion switches it back.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (mediaPlayer != null) {
                        mediaPlayer.start();
                    }
                    if (commentView != null) {
                        commentView.start();
                    }
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (commentView != null) {
                        commentView.stop();
                    }
                }
            });
            commentView.setOnAudioActionListener(new OnAudioActionListener() {

                @Override
                public void prepare(String url, String ext) {
                    try {
                        // The header's own playback is paused first, so post and comment audio do
                        // not play together. reset returns the player to the idle state that
                        // setDataSource requires, even after an earlier play.
                        if (postHeader != null) {
                            postHeader.onPause();
                        }
                        mediaPlayer.reset();
                        // The stored relative URL is prefixed with the configured prefix and then
                        // routed through the app's proxy.
                        mediaPlayer.setDataSource(AppStructure
                                .getInstance()
                                .getProxy()
                                .getProxyUrl(
                                        ConfigCache.getInstance().getConfig().getPrefix() + url));
                        mediaPlayer.prepareAsync();
                    } catch (IOException e) {
                        // A failed setDataSource leaves the view in its stopped state instead of
                        // waiting for an onPrepared that will not come.
                        e.printStackTrace();
                        if (commentView != null) {
                            commentView.stop();
                        }
                    }
                }

                @Override
                public void onPlay() {
                    mediaPlayer.start();
                }

                @Override
                public void onPause() {
                    mediaPlayer.pause();
                }

                @Override
                public void onStop() {
                    mediaPlayer.stop();
                }
            });
        }
        // The label shows the post's total comment count, and a click opens the full post by its
        // id and type.
        commentMore.setText(String.format("查看全部 %d 条评论", commentDetail.getPost()
                .getCommentCount()));
        commentMore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (CommentDetailFragment.this.commentDetail.getPost() != null) {
                    PostUtils.showPostDetail(getActivity(),
                            CommentDetailFragment.this.commentDetail.getPost().getId(),
                            CommentDetailFragment.this.commentDetail.getPost().getType());
                }
            }
        });
    }

    @Override
    public void onPause() {
        // Header and comment audio are both paused before super.onPause. The analytics page end
        // pairs with onPageStart in onResume.
        if (postHeader != null) {
            postHeader.onPause();
        }
        pauseAudio();
        super.onPause();
        MobclickAgent.onPageEnd("comment_detail");
    }

    /**
     * Public entry for outside callers that need the comment audio stopped.
     */
    public void pauseListAudio() {
        pauseAudio();
    }

    private void pauseAudio() {
        // The player is stopped only while playing, but the view is always reset so its play state
        // cannot stay on.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        if (commentView != null) {
            commentView.stop();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The header gets the first chance at key events; a true return consumes the key.
        if (postHeader != null) {
            if (postHeader.onKeyDown(keyCode, event)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        // The result is always RESULT_OK. ARGS_RESULT is present only when the detail has loaded,
        // so callers must check for it.
        Intent intent = new Intent();
        intent.putExtra(ARGS_REMOVED, hasRemoved);
        intent.putExtra(ARGS_ID, commentId);
        if (commentDetail != null) {
            intent.putExtra(ARGS_RESULT, JSON.toJSONString(commentDetail.getComment()));
        }
        setResult(Activity.RESULT_OK, intent);
        super.finish();
    }

    @Override
    public void onDestroy() {
        // The player is released and the header destroyed before super.onDestroy.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        if (postHeader != null) {
            postHeader.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The page reloads only when a child screen opened with
        // AuditionPostDetailFragment.REQUEST_CODE returns a non-empty "post.result".
        if (resultCode == Activity.RESULT_OK && data != null
                && requestCode == AuditionPostDetailFragment.REQUEST_CODE) {
            if (!TextUtils.isEmpty(data.getStringExtra("post.result"))) {
                reload();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with onPageEnd in onPause so analytics counts time on the "comment_detail" page.
        MobclickAgent.onPageStart("comment_detail");
    }
}
