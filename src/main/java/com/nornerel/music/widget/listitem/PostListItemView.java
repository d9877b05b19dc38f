/*
 * Builds one post row from a content area chosen by post type plus a PostFootView footer. bindData
 * first picks and binds the one content widget that matches getType(), and then binds the footer
 * with the same Post. The audition and solfege content views are also stored in itemContentView.
 * Their audio events are forwarded outward, and play-state commands received through
 * IPlayController are passed back down to them. Listener setters for zan and menu hand their
 * listener to child views straight away, so these setters need the layout to exist first.
 */
package com.nornerel.music.widget.listitem;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.nornerel.music.R;
import com.nornerel.music.beans.AuditionPost;
import com.nornerel.music.beans.NormalPost;
import com.nornerel.music.beans.Post;
import com.nornerel.music.beans.SolfegePost;
import com.nornerel.music.beans.TextImagePost;

public class PostListItemView extends BaseListItem<Post> implements IPlayController {

    /**
     * Told the list position of a post whose audio is being prepared, before the outer prepare
     * call.
     */
    private OnListViewItemCheckedListener onListViewItemCheckedListener;

    private OnAudioActionListener onAudioActionListener;

    private CommentListItemView.OnUserAvatarClickListener onUserAvatarClickListener;

    private PostFootView.OnZanCallback onZanCallback;

    private UserListItemView.OnMenuClickListener onMenuClickListener;

    /**
     * The content view that receives buffering, pause, stop and start. It holds the audition or
     * solfege view, and is null after a normal or text-image bind, which makes those commands
     * no-ops.
     */
    private ItemContentView itemContentView;

    public PostListItemView(Context context) {
        super(context);
    }

    public PostListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PostListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bindData(Post data) {
        super.bindData(data);

        if (data == null) {
            return;
        }
        // Both content and footer are looked up through viewFinder, so without it nothing is
        // bound.
        if (viewFinder == null) {
            return;
        }

        setContentView();
        setFootView();
    }

    @Override
    public void updateView(Post data) {
        super.updateView(data);
    }

    private void setContentView() {
        if (getData() == null) {
            return;
        }
        // Type codes map as 1 normal, 2 solfege, 3 audition, 4 text-image. Each branch casts
        // getData() to the matching Post subclass, so a type code must agree with the object's
        // class. Any other code changes no content visibility.
        switch (getData().getType()) {
            case 1:
                showNormalContentView();
                break;
            case 2:
                showSolfegeContentView();
                break;
            case 3:
                showAuditionContentView();
                break;
            case 4:
                showTextImageContentView();
                break;
            default:
                break;
        }
    }

    private void showNormalContentView() {
        final NormalPost normalPost = (NormalPost) getData();
        NormalItemContentView normalItemContentView =
                (NormalItemContentView) viewFinder.getView(R.id.widget_normal_content);
        normalItemContentView.bindData(normalPost);
        // Cleared so that play commands meant for an earlier audio post do not reach a view that
        // is no longer shown.
        itemContentView = null;
        // Exactly one content widget stays visible. The others are set to GONE so a recycled row
        // does not keep showing its previous type.
        viewFinder.setVisibility(R.id.widget_normal_content, View.VISIBLE)
                .setVisibility(R.id.widget_textimg_content, View.GONE)
                .setVisibility(R.id.widget_audition_content, View.GONE)
                .setVisibility(R.id.widget_solfege_content, View.GONE);
    }

    private void showAuditionContentView() {
        final AuditionPost auditionPost = (AuditionPost) getData();
        AuditionItemContentView auditionItemContentView =
                (AuditionItemContentView) viewFinder.getView(R.id.widget_audition_content);
        auditionItemContentView.bindData(auditionPost);

        // Stored so that IPlayController calls reach this view's player.
        itemContentView = auditionItemContentView;
        // Replaced on every bind. The anonymous listener captures auditionPost, so prepare reports
        // the position of the post bound at that time.
        auditionItemContentView.setOnAudioActionListener(new OnAudioActionListener() {
            @Override
            public void prepare(String url, String key) {
                if (onListViewItemCheckedListener != null) {
                    // Runs before the outer prepare, so the list learns which row is active before
                    // audio loading starts.
                    onListViewItemCheckedListener.onItemChecked(auditionPost.getPlayerItem().getPosition(), false);
                }
                if (onAudioActionListener != null) {
                    onAudioActionListener.prepare(url, key);
                }
            }

            @Override
            public void onPlay() {
                if (onAudioActionListener != null) {
                    onAudioActionListener.onPlay();
                }
            }

            @Override
            public void onPause() {
                if (onAudioActionListener != null) {
                    onAudioActionListener.onPause();
                }
            }

            @Override
            public void onStop() {
                if (onAudioActionListener != null) {
                    onAudioActionListener.onStop();
                }
            }
        });
        viewFinder.setVisibility(R.id.widget_normal_content, View.GONE)
                .setVisibility(R.id.widget_textimg_content, View.GONE)
                .setVisibility(R.id.widget_audition_content, View.VISIBLE)
                .setVisibility(R.id.widget_solfege_content, View.GONE);
    }

    private void showTextImageContentView() {
        final TextImagePost textImagePost = (TextImagePost) getData();
        // This local variable shadows the field, which is why the field is written below as
        // this.itemContentView.
        TextImageItemContentView itemContentView =
                (TextImageItemContentView) viewFinder.getView(R.id.widget_textimg_content);
        itemContentView.bindData(textImagePost);
        this.itemContentView = null;

        viewFinder.setVisibility(R.id.widget_normal_content, View.GONE)
                .setVisibility(R.id.widget_textimg_content, View.VISIBLE)
                .setVisibility(R.id.widget_audition_content, View.GONE)
                .setVisibility(R.id.widget_solfege_content, View.GONE);
    }

    private void showSolfegeContentView() {
        final SolfegePost solfegePost = (SolfegePost) getData();
        SolfegeItemContentView solfegeItemContentView =
                (SolfegeItemContentView) viewFinder.getView(R.id.widget_solfege_content);
        solfegeItemContentView.bindData(solfegePost);

        // Stored so that IPlayController calls reach the solfege player.
        itemContentView = solfegeItemContentView;
        // Works the same way as the audition branch: it reports the solfege post's list position
        // first, then forwards prepare, play, pause and stop.
        solfegeItemContentView.setOnAudioActionListener(new OnAudioActionListener() {
            @Override
            public void prepare(String url, String key) {
                if (onListViewItemCheckedListener != null) {
                    onListViewItemCheckedListener.onItemChecked(solfegePost.getPlayerItem().getPosition(), false);
                }
                if (onAudioActionListener != null) {
                    onAudioActionListener.prepare(url, key);
                }
            }

            @Override
            public void onPlay() {
                if (onAudioActionListener != null) {
                    onAudioActionListener.onPlay();
                }
            }

            @Override
            public void onPause() {
                if (onAudioActionListener != null) {
                    onAudioActionListener.onPause();
                }
            }

            @Override
            public void onStop() {
                if (onAudioActionListener != null) {
                    onAudioActionListener.onStop();
                }
            }
        });

        viewFinder.setVisibility(R.id.widget_normal_content, View.GONE)
                .setVisibility(R.id.widget_textimg_content, View.GONE)
                .setVisibility(R.id.widget_audition_content, View.GONE)
                .setVisibility(R.id.widget_solfege_content, View.VISIBLE);
    }

    private void setFootView() {
        if (getData() == null) {
            return;
        }

        // The footer receives the same Post object, so zan changes made there are seen by anything
        // else that holds this Post.
        PostFootView postFootView = (PostFootView) viewFinder.getView(R.id.widget_post_foot);
        postFootView.bindData(getData());
    }

    @Override
    protected int getWidgetLayout() {
        return R.layout.widget_post_list_item_view;
    }

    public void setOnListViewItemCheckedListener(OnListViewItemCheckedListener onListViewItemCheckedListener) {
        this.onListViewItemCheckedListener = onListViewItemCheckedListener;
    }

    public void setOnAudioActionListener(OnAudioActionListener onAudioActionListener) {
        this.onAudioActionListener = onAudioActionListener;
    }

    @Override
    public void buffering() {
        if (itemContentView != null) {
            itemContentView.buffering();
        }
    }

    @Override
    public void pause() {
        if (itemContentView != null) {
            itemContentView.pause();
        }
    }

    @Override
    public void stop() {
        if (itemContentView != null) {
            itemContentView.stop();
        }
    }

    @Override
    public void start() {
        if (itemContentView != null) {
            itemContentView.start();
        }
    }

    public void setOnUserAvatarClickListener(CommentListItemView.OnUserAvatarClickListener onUserAvatarClickListener) {
        this.onUserAvatarClickListener = onUserAvatarClickListener;
    }

    /**
     * Only the footer's zan control is affected; content views keep their own listeners.
     */
    public void disableAction() {
        PostFootView postFootView = (PostFootView) viewFinder.getView(R.id.widget_post_foot);
        postFootView.disableAction();
    }

    /**
     * The callback reaches the footer at once, not at the next bind, so viewFinder must already be
     * set.
     */
    public void setOnZanCallback(PostFootView.OnZanCallback onZanCallback) {
        this.onZanCallback = onZanCallback;
        PostFootView postFootView = (PostFootView) viewFinder.getView(R.id.widget_post_foot);
        postFootView.setOnZanCallback(this.onZanCallback);
    }

    /**
     * UserListItemView decides whether to show its delete button during its own bindData. Setting
     * the listener therefore has a visible effect when that child is next bound.
     */
    public void setOnMenuClickListener(UserListItemView.OnMenuClickListener onMenuClickListener) {
        this.onMenuClickListener = onMenuClickListener;
        UserListItemView userListItemView = (UserListItemView) viewFinder.getView(R.id.widget_user_info);
        userListItemView.setOnMenuClickListener(this.onMenuClickListener);
    }
}
