/*
 * Wraps a comment and its score as a playable list item, and prepares such items for display.
 * updateIndex walks a list in order, clearing the checked flag and storing each index as the
 * position. paraseBean builds a single item from a CommentDetail the same way, at position 0. Both
 * attach a Player only to comments with a non-empty record, and both expect getComment() to be
 * non-null.
 */
package com.nornerel.music.beans;

import android.text.TextUtils;

import com.nornerel.music.model.Player;
import com.nornerel.music.widget.listitem.PlayerListItem;

import java.util.List;

public class PostComment extends PlayerListItem {

    private Comment comment;

    private Score score;

    public Comment getComment() {
        return comment;
    }

    public void setComment(Comment comment) {
        this.comment = comment;
    }

    public Score getScore() {
        return score;
    }

    public void setScore(Score score) {
        this.score = score;
    }

    /**
     * Null or empty lists are left untouched. The Player tag embeds the index and record, e.g.
     * index 2 with record r gives post_cmt_list#2#r, so tags differ by position within one list.
     */
    public static void updateIndex(List<PostComment> comments) {
        if (comments != null && !comments.isEmpty()) {
            for (int i = 0; i < comments.size(); i++) {
                PostComment bean = comments.get(i);
                bean.setChecked(false);
                bean.setPosition(i);
                bean.getComment().setHasZan(bean.getComment().isHasZan());
                if (!TextUtils.isEmpty(bean.getComment().getRecord())) {
                    Player player = new Player(bean.getComment().getRecord(), bean.getComment().getDuration(), String.format("post_cmt_list#%d#%s", i, bean.getComment().getRecord()));
                    bean.getComment().setPlayer(player);
                }
            }
        }
    }

    /**
     * Returns null when detail or its post is null, though the post itself is not copied. The
     * Player built here gets a null tag, unlike the indexed tags from updateIndex.
     */
    public static PostComment paraseBean(CommentDetail detail) {
        if (detail != null && detail.getPost() != null) {
            PostComment bean = new PostComment();
            bean.setChecked(false);
            bean.setPosition(0);
            bean.setComment(detail.getComment());
            bean.setScore(detail.getScore());
            bean.getComment().setHasZan(bean.getComment().isHasZan());
            if (!TextUtils.isEmpty(bean.getComment().getRecord())) {
                Player player =
                        new Player(bean.getComment().getRecord(), bean.getComment().getDuration(), null);
                bean.getComment().setPlayer(player);
            }
            return bean;
        }
        return null;
    }
}
