/*
 * Fills a post footer with its friendly time, zan count, comment count and view count, and handles
 * zan taps. bindData passes control to setFootView, which shows the three counters only for posts
 * with a positive id. A zan tap first updates the bound Post and the button, and only then does
 * postZan send the request. If the request fails, the change is undone on the Post that was
 * captured when the request was sent. updateCommentCount lets callers change the comment label
 * without a full rebind.
 */
package com.nornerel.music.widget.listitem;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import com.nornerel.music.R;
import com.nornerel.music.base.BaseResponse;
import com.nornerel.music.base.RequestHandler;
import com.nornerel.music.beans.Post;
import com.nornerel.music.network.Request_ykb;
import com.nornerel.music.util.DateUtils;
import com.nornerel.music.widget.ZanButton;

public class PostFootView extends BaseListItem<Post> {

    /**
     * Set through setOnZanCallback and may be null. It fires once per local zan, before the count
     * changes, and never fires on a rollback.
     */
    private OnZanCallback onZanCallback;

    public PostFootView(Context context) {
        this(context, null);
    }

    public PostFootView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PostFootView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bindData(Post data) {
        super.bindData(data);

        if (data == null) {
            return;
        }
        // Without a viewFinder there are no child views to fill, so the footer is left as it was.
        if (viewFinder == null) {
            return;
        }

        setFootView();
    }

    @Override
    public void updateView(Post data) {
        super.updateView(data);
    }

    private void setFootView() {
        if (getData() == null) {
            return;
        }

        viewFinder.setText(R.id.yi_news_cmt_time, DateUtils.friendlyTime(getData().getTime()));
        // Posts with an id of 0 or below have all three counters set to GONE instead of being
        // filled.
        if (getData().getId() > 0) {
            viewFinder.setVisibility(R.id.yi_zan_count, View.VISIBLE)
                    .setVisibility(R.id.yi_cmt_count, View.VISIBLE)
                    .setVisibility(R.id.yi_view_count, View.VISIBLE);
            final ZanButton zanButton = (ZanButton) viewFinder.getView(R.id.yi_zan_count);
            zanButton.setZaned(getData().isHasZan());
            zanButton.setCount(getData().getLikeCount());
            zanButton.setOnZanClickListener(new ZanButton.OnZanClickListener() {
                @Override
                public void onClick() {
                    // The hasZan guard turns later taps into no-ops, so the local count rises by
                    // at most one. For example, 5 becomes 6 on the first tap and the second tap is
                    // ignored.
                    if (!getData().isHasZan()) {
                        if (onZanCallback != null) {
                            onZanCallback.onZaned();
                        }
                        // Count and flag change before the request, so the button updates at once.
                        // The onFailure branch of postZan subtracts the one and clears the flag.
                        getData().setLikeCount(getData().getLikeCount() + 1);
                        getData().setHasZan(true);
                        zanButton.setCount(getData().getLikeCount());
                        postZan();
                    }
                }
            });
            viewFinder.setText(R.id.yi_cmt_count, String.valueOf(getData().getCommentCount()));
            // Only the label is capped: 1000 shows as "999+", 999 shows as "999", and the stored
            // view count is left unchanged.
            viewFinder.setText(R.id.yi_view_count, getData().getViewCount() > 999 ?
                    "999+" : String.valueOf(getData().getViewCount()));
        } else {
            viewFinder.setVisibility(R.id.yi_zan_count, View.GONE)
                    .setVisibility(R.id.yi_cmt_count, View.GONE)
                    .setVisibility(R.id.yi_view_count, View.GONE);
        }
    }

    /**
     * Writes into both the Post and the label, so a later rebind shows the same number. Before any
     * data is bound, the call does nothing.
     */
    public void updateCommentCount(int count) {
        if (viewFinder == null || getData() == null) {
            return;
        }

        getData().setCommentCount(count);
        viewFinder.setText(R.id.yi_cmt_count, String.valueOf(count));
    }

    /**
     * Sends the like for the bound post id. On failure, the local like is undone and the server's
     * reason is shown as a toast; success needs no UI change.
     */
    private void postZan() {
        // The Post is captured here, so a failure rolls back this exact Post even if the view has
        // since been bound to a different one.
        final Post post = getData();
        Request_ykb.zanPost(String.valueOf(post.getId()), new RequestHandler() {
            @Override
            public void onFailure(int what, int status, String reason) {
                post.setLikeCount(post.getLikeCount() - 1);
                post.setHasZan(false);
                // The button is redrawn only if this view still shows the same Post object. A
                // rebound view keeps the display of its new post.
                if (post == getData() && viewFinder != null) {
                    ZanButton zanButton = (ZanButton) viewFinder.getView(R.id.yi_zan_count);
                    zanButton.setZaned(false);
                    zanButton.setCount(post.getLikeCount());
                }
                // The toast appears on every failure, whether or not the button was redrawn.
                Toast.makeText(getContext(), reason, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(BaseResponse response) {

            }
        });
    }

    public void disableAction() {
        // viewFinder is used here without a null check, so this call requires the layout to be
        // present.
        viewFinder.getView(R.id.yi_zan_count).setOnClickListener(null);
    }

    @Override
    protected int getWidgetLayout() {
        return R.layout.layout_post_foot_view;
    }

    /**
     * Lets the row's owner hear about a zan before the request is sent.
     */
    public interface OnZanCallback {

        void onZaned();
    }

    public void setOnZanCallback(OnZanCallback onZanCallback) {
        this.onZanCallback = onZanCallback;
    }
}
