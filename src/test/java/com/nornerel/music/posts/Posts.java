/*
 * Inserts posts and comments straight into the backend's posts and comments tables and returns
 * what insert gives back, so tests can arrange data without going through the app.
 */
package com.nornerel.music.posts;

import com.alibaba.fastjson.JSONObject;
import com.nornerel.music.host.AppHost;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Arranges posts and comments in the backend replacement, as other users would have written them.
 */
final class Posts {

    private Posts() {
    }

    /**
     * Sets type 1, status 1, askTo 0, empty images and the current time; the tests read the id
     * from the returned row.
     */
    static JSONObject newPost(int creatorId, String text) {
        JSONObject content = new JSONObject();
        content.put("text", text);
        content.put("images", "");
        JSONObject post = new JSONObject();
        post.put("creatorId", creatorId);
        post.put("askTo", 0);
        post.put("type", 1);
        post.put("status", 1);
        post.put("time", now());
        post.put("content", content);
        return AppHost.server().db().table("posts").insert(post);
    }

    /**
     * Sets status 1, an empty record and the current time for a text comment on the given post.
     */
    static JSONObject newComment(int postId, int creatorId, String text) {
        JSONObject comment = new JSONObject();
        comment.put("postId", postId);
        comment.put("creatorId", creatorId);
        comment.put("text", text);
        comment.put("record", "");
        comment.put("status", 1);
        comment.put("time", now());
        return AppHost.server().db().table("comments").insert(comment);
    }

    /**
     * Formats the time as yyyy-MM-dd HH:mm:ss; Locale.US keeps the format the same whatever the
     * default locale is.
     */
    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
