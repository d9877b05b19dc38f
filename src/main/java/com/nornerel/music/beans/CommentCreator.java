package com.nornerel.music.beans;

import android.text.TextUtils;

import com.nornerel.music.data.entity.common.News;
import com.nornerel.music.model.Player;
import com.nornerel.music.widget.listitem.PlayerListItem;

import java.util.List;

/**
 * A comment written by a user together with the post it belongs to and its score, as listed by
 * /api/comment/list/creator.
 */
public class CommentCreator extends PlayerListItem {

    private Comment comment;
    private CommentPost post;
    private Score score;

    public Comment getComment() {
        return comment;
    }

    public void setComment(Comment comment) {
        this.comment = comment;
    }

    public CommentPost getPost() {
        return post;
    }

    public void setPost(CommentPost post) {
        this.post = post;
    }

    public Score getScore() {
        return score;
    }

    public void setScore(Score score) {
        this.score = score;
    }

    /**
     * Marks every item unchecked, sets its position to its list index and gives the comment and
     * the post a player when they carry a recording. A null or empty list does nothing.
     */
    public static void updateIndex(List<CommentCreator> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            CommentCreator bean = list.get(i);
            bean.setChecked(false);
            bean.setPosition(i);
            Comment comment = bean.getComment();
            if (comment != null && !TextUtils.isEmpty(comment.getRecord())) {
                comment.setPlayer(new Player(comment.getRecord(), comment.getDuration(),
                        String.format("user_cmt_list#%d#%s", i, comment.getRecord())));
            }
            CommentPost post = bean.getPost();
            if (post != null && post.getContent() != null
                    && !TextUtils.isEmpty(post.getContent().getRecord())) {
                post.setPlayer(new Player(post.getContent().getRecord(), post.getContent().getDuration(),
                        String.format("user_cmt_post#%d#%s", i, post.getContent().getRecord())));
            }
        }
    }

    /**
     * Wraps a comment news item. The comment and the post are the news' own objects, so a player
     * made here stays with them across later calls and keeps its state.
     */
    public static CommentCreator parseBean(News news) {
        if (news == null) {
            return null;
        }
        CommentCreator bean = new CommentCreator();
        bean.setComment(news.getComment());
        bean.setPost(news.getPost());
        Comment comment = news.getComment();
        if (comment != null && comment.getPlayer() == null && !TextUtils.isEmpty(comment.getRecord())) {
            comment.setPlayer(new Player(comment.getRecord(), comment.getDuration(),
                    String.format("news_cmt#%d#%s", comment.getId(), comment.getRecord())));
        }
        CommentPost post = news.getPost();
        if (post != null && post.getPlayer() == null && post.getContent() != null
                && !TextUtils.isEmpty(post.getContent().getRecord())) {
            post.setPlayer(new Player(post.getContent().getRecord(), post.getContent().getDuration(),
                    String.format("news_post#%d#%s", post.getId(), post.getContent().getRecord())));
        }
        return bean;
    }

    /**
     * The commented post, with a client side player for its recording.
     */
    public static class CommentPost extends PostInfo {
        private Player player;

        public Player getPlayer() {
            return player;
        }

        public void setPlayer(Player player) {
            this.player = player;
        }
    }
}
