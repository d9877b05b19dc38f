/*
 * Part of the stand-in for the app's own HTTP backend (see MusicServer): posts, comments, likes and
 * questions to teachers.
 *
 * Table "posts": {id, creatorId, askTo (teacher asked, 0 = none), type (1 normal, 2 solfege,
 * 3 audition, 4 text with images), status (1 shown), time, tags, viewCount,
 * content{text,images,record,duration,stave,standard,lyric,accompany}}; other parts that publish a
 * post insert a row of the same shape. Table "comments": {id, postId, creatorId, text, record,
 * duration, replyTo (user id, 0 = none), totalScore, scores, status, time}. Deleted rows move to
 * "postsDeleted" / "commentsDeleted" (status 0) so lists still show what they belonged to.
 * Likes: "postLikes" {postId,userId}, "commentLikes" {commentId,userId}.
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static backend.MusicServer.fail;
import static backend.MusicServer.ok;

public class PostPart {

    /** Codes the app reads: post removed (AuditionPostDetailFragment), comment deleted (CommentDetailFragment). */
    static final int POST_REMOVED = -10;
    static final int COMMENT_REMOVED = -12;
    static final int BAD_REQUEST = -4;
    static final int NOT_ALLOWED = -6;

    private final MusicServer server;
    private final Db db;

    PostPart(MusicServer server) {
        this.server = server;
        this.db = server.db;
    }

    /**
     * /api/post/submit (text, images csv, tags, askTo): the new post's id. A question to a teacher
     * is a post with askTo set.
     */
    Object submit(Req req) {
        int me = req.userId();
        if (me == 0) {
            return fail(UserPart.NOT_LOGGED_IN, "请先登录");
        }
        String text = req.str("text", "").trim();
        if (text.isEmpty() && !req.has("images")) {
            return fail(BAD_REQUEST, "帖子内容不能为空");
        }
        int askTo = req.num("askTo", 0);
        if (askTo > 0 && db.user(askTo) == null) {
            return fail(UserPart.NO_SUCH_USER, "用户不存在");
        }
        JSONObject content = new JSONObject(true);
        content.put("text", text);
        content.put("images", req.str("images", ""));
        JSONObject post = new JSONObject(true);
        post.put("creatorId", me);
        post.put("askTo", askTo);
        post.put("type", 1);
        post.put("status", 1);
        post.put("time", now());
        post.put("tags", req.str("tags", ""));
        post.put("viewCount", 0);
        post.put("content", content);
        int id = db.table("posts").insert(post).getIntValue("id");
        if (askTo > 0) {
            // the teacher asked gets a badge (util/HotEventUtil.ASK)
            server.common.addEvent(askTo, 40, id);
        }
        return ok(id);
    }

    /**
     * /api/post/detail (id): beans.PostDetail {relation{following,followed}, post}; -10 when the
     * post is gone. Each read counts as a view.
     */
    Object detail(Req req) {
        JSONObject post = db.table("posts").get(req.num("id", 0));
        if (post == null || post.getIntValue("status") != 1) {
            return fail(POST_REMOVED, "该帖子已被删除");
        }
        synchronized (post) {
            post.put("viewCount", post.getIntValue("viewCount") + 1);
        }
        JSONObject detail = new JSONObject(true);
        detail.put("relation", server.users.relation(req.userId(), post.getIntValue("creatorId")));
        detail.put("post", postInfo(post, req.userId()));
        return ok(detail);
    }

    /**
     * /api/post/list (userId, pageNumber, pageSize): the user's posts, newest first.
     */
    Object list(Req req) {
        final int userId = req.num("userId", 0);
        return ok(postInfos(req.page(db.table("posts").newest(p -> p.getIntValue("creatorId") == userId
                && p.getIntValue("status") == 1)), req.userId()));
    }

    /**
     * /api/post/ask/list (userId, pageNumber, pageSize): the questions asked to the teacher, newest
     * first.
     */
    Object askList(Req req) {
        final int userId = req.num("userId", 0);
        return ok(postInfos(req.page(db.table("posts").newest(p -> p.getIntValue("askTo") == userId
                && p.getIntValue("status") == 1)), req.userId()));
    }

    /**
     * /api/post/like (id): the post's like count after the caller's like (a second like counts once).
     */
    Object likePost(Req req) {
        final int me = req.userId();
        if (me == 0) {
            return fail(UserPart.NOT_LOGGED_IN, "请先登录");
        }
        final int id = req.num("id", 0);
        if (db.table("posts").get(id) == null) {
            return fail(POST_REMOVED, "该帖子已被删除");
        }
        Db.Table likes = db.table("postLikes");
        synchronized (likes) {
            if (likes.first(l -> l.getIntValue("postId") == id && l.getIntValue("userId") == me) == null) {
                JSONObject like = new JSONObject(true);
                like.put("postId", id);
                like.put("userId", me);
                likes.insert(like);
            }
        }
        return ok(likes.count(l -> l.getIntValue("postId") == id));
    }

    /**
     * /api/post/delete (id): the creator removes the post; its id.
     */
    Object deletePost(Req req) {
        int me = req.userId();
        if (me == 0) {
            return fail(UserPart.NOT_LOGGED_IN, "请先登录");
        }
        int id = req.num("id", 0);
        JSONObject post = db.table("posts").get(id);
        if (post == null) {
            return fail(POST_REMOVED, "该帖子已被删除");
        }
        if (post.getIntValue("creatorId") != me) {
            return fail(NOT_ALLOWED, "只能删除自己的帖子");
        }
        db.table("posts").remove(id);
        post.put("status", 0);
        db.table("postsDeleted").insert(post);
        return ok(id);
    }

    /**
     * /api/comment/submit (postId, text, record, duration, totalScore, scores, replyTo): the new
     * comment's id. A comment holds text, a recording or a score.
     */
    Object submitComment(Req req) {
        int me = req.userId();
        if (me == 0) {
            return fail(UserPart.NOT_LOGGED_IN, "请先登录");
        }
        JSONObject post = db.table("posts").get(req.num("postId", 0));
        if (post == null || post.getIntValue("status") != 1) {
            return fail(POST_REMOVED, "该帖子已被删除");
        }
        String text = req.str("text", "").trim();
        if (text.isEmpty() && !req.has("record") && !req.has("totalScore")) {
            return fail(BAD_REQUEST, "评论不能为空");
        }
        JSONObject comment = new JSONObject(true);
        comment.put("postId", post.getIntValue("id"));
        comment.put("creatorId", me);
        comment.put("text", text);
        comment.put("record", req.str("record", ""));
        comment.put("duration", req.num("duration", 0));
        comment.put("replyTo", req.num("replyTo", 0));
        if (req.has("totalScore")) {
            comment.put("totalScore", req.num("totalScore", 0));
            comment.put("scores", req.str("scores", ""));
        }
        comment.put("status", 1);
        comment.put("time", now());
        return ok(db.table("comments").insert(comment).getIntValue("id"));
    }

    /**
     * /api/comment/list/post (postId, pageNumber, pageSize): List<beans.PostComment{comment,score}>,
     * oldest first, so a new comment lands on the last page.
     */
    Object commentsOfPost(Req req) {
        final int postId = req.num("postId", 0);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : req.page(db.table("comments").find(c -> c.getIntValue("postId") == postId))) {
            JSONObject item = new JSONObject(true);
            item.put("comment", comment(c, req.userId()));
            item.put("score", score(c));
            out.add(item);
        }
        return ok(out);
    }

    /**
     * /api/comment/list/creator (userId, pageNumber, pageSize): List<beans.CommentCreator{comment,
     * post, score}>, newest first; a deleted post comes with status 0.
     */
    Object commentsOfCreator(Req req) {
        final int userId = req.num("userId", 0);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : req.page(db.table("comments").newest(c -> c.getIntValue("creatorId") == userId))) {
            JSONObject item = new JSONObject(true);
            item.put("comment", comment(c, req.userId()));
            item.put("post", postInfo(postOf(c), req.userId()));
            item.put("score", score(c));
            out.add(item);
        }
        return ok(out);
    }

    /**
     * /api/comment/detail (id): beans.CommentDetail {post, comment, score, relation}; -12 when the
     * comment is gone.
     */
    Object commentDetail(Req req) {
        JSONObject c = db.table("comments").get(req.num("id", 0));
        if (c == null) {
            return fail(COMMENT_REMOVED, "该评论已被删除");
        }
        JSONObject post = postOf(c);
        JSONObject detail = new JSONObject(true);
        detail.put("relation", server.users.relation(req.userId(), post.getIntValue("creatorId")));
        detail.put("post", postInfo(post, req.userId()));
        detail.put("comment", comment(c, req.userId()));
        detail.put("score", score(c));
        return ok(detail);
    }

    /**
     * /api/comment/like (id): the comment's like count after the caller's like.
     */
    Object likeComment(Req req) {
        final int me = req.userId();
        if (me == 0) {
            return fail(UserPart.NOT_LOGGED_IN, "请先登录");
        }
        final int id = req.num("id", 0);
        if (db.table("comments").get(id) == null) {
            return fail(COMMENT_REMOVED, "该评论已被删除");
        }
        Db.Table likes = db.table("commentLikes");
        synchronized (likes) {
            if (likes.first(l -> l.getIntValue("commentId") == id && l.getIntValue("userId") == me) == null) {
                JSONObject like = new JSONObject(true);
                like.put("commentId", id);
                like.put("userId", me);
                likes.insert(like);
            }
        }
        return ok(likes.count(l -> l.getIntValue("commentId") == id));
    }

    /**
     * /api/comment/delete (id): the creator removes the comment; its id.
     */
    Object deleteComment(Req req) {
        int me = req.userId();
        if (me == 0) {
            return fail(UserPart.NOT_LOGGED_IN, "请先登录");
        }
        int id = req.num("id", 0);
        JSONObject c = db.table("comments").get(id);
        if (c == null) {
            return fail(COMMENT_REMOVED, "该评论已被删除");
        }
        if (c.getIntValue("creatorId") != me) {
            return fail(NOT_ALLOWED, "只能删除自己的评论");
        }
        db.table("comments").remove(id);
        c.put("status", 0);
        db.table("commentsDeleted").insert(c);
        return ok(id);
    }

    /**
     * A post as the app reads it (beans.PostInfo, and beans.Post for the detail: liked / hasZan).
     */
    public JSONObject postInfo(JSONObject post, int viewer) {
        final int id = post.getIntValue("id");
        JSONObject creator = db.user(post.getIntValue("creatorId"));
        JSONObject teacher = creator == null ? null : creator.getJSONObject("teacher");
        boolean liked = viewer > 0 && db.table("postLikes").first(l -> l.getIntValue("postId") == id
                && l.getIntValue("userId") == viewer) != null;
        JSONObject info = new JSONObject(true);
        info.put("id", id);
        info.put("type", post.getIntValue("type"));
        info.put("status", post.getIntValue("status"));
        info.put("time", post.getString("time"));
        info.put("creator", userInfo(creator));
        JSONObject content = new JSONObject(true);
        if (post.getJSONObject("content") != null) {
            content.putAll(post.getJSONObject("content"));
        }
        info.put("content", content);
        info.put("commentCount", db.table("comments").count(c -> c.getIntValue("postId") == id));
        info.put("likeCount", db.table("postLikes").count(l -> l.getIntValue("postId") == id));
        info.put("viewCount", post.getIntValue("viewCount"));
        info.put("liked", liked);
        info.put("hasZan", liked);
        info.put("tags", post.getString("tags"));
        info.put("teacherLevel", teacher == null ? 0 : teacher.getIntValue("level"));
        info.put("teacherEmployer", teacher == null ? null : teacher.getString("employer"));
        return info;
    }

    private List<JSONObject> postInfos(List<JSONObject> posts, int viewer) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject post : posts) {
            out.add(postInfo(post, viewer));
        }
        return out;
    }

    /**
     * The post a comment belongs to, deleted or not.
     */
    private JSONObject postOf(JSONObject comment) {
        int postId = comment.getIntValue("postId");
        JSONObject post = db.table("posts").get(postId);
        if (post == null) {
            post = db.table("postsDeleted").get(postId);
        }
        if (post == null) {
            post = new JSONObject(true);
            post.put("id", postId);
            post.put("type", 1);
            post.put("status", 0);
        }
        return post;
    }

    /**
     * beans.Comment.
     */
    private JSONObject comment(JSONObject c, int viewer) {
        final int id = c.getIntValue("id");
        JSONObject creator = db.user(c.getIntValue("creatorId"));
        JSONObject teacher = creator == null ? null : creator.getJSONObject("teacher");
        JSONObject post = postOf(c);
        JSONObject out = new JSONObject(true);
        out.put("id", id);
        out.put("postId", c.getIntValue("postId"));
        out.put("postType", post.getIntValue("type"));
        out.put("status", c.getIntValue("status"));
        out.put("time", c.getString("time"));
        out.put("creator", userInfo(creator));
        out.put("text", c.getString("text"));
        out.put("record", c.getString("record"));
        out.put("duration", c.getIntValue("duration"));
        int replyTo = c.getIntValue("replyTo");
        out.put("replyTo", replyTo > 0 ? userInfo(db.user(replyTo)) : null);
        out.put("likeCount", db.table("commentLikes").count(l -> l.getIntValue("commentId") == id));
        out.put("hasZan", viewer > 0 && db.table("commentLikes").first(l -> l.getIntValue("commentId") == id
                && l.getIntValue("userId") == viewer) != null);
        out.put("teacherLevel", teacher == null ? 0 : teacher.getIntValue("level"));
        out.put("teacherEmployer", teacher == null ? null : teacher.getString("employer"));
        return out;
    }

    /**
     * beans.Score of a scoring comment, else null.
     */
    private static JSONObject score(JSONObject c) {
        if (!c.containsKey("totalScore")) {
            return null;
        }
        JSONObject score = new JSONObject(true);
        score.put("totalScore", c.getIntValue("totalScore"));
        score.put("scores", c.getString("scores"));
        score.put("level", c.getIntValue("level"));
        return score;
    }

    /**
     * beans.UserInfo.
     */
    static JSONObject userInfo(JSONObject user) {
        if (user == null) {
            return null;
        }
        JSONObject info = new JSONObject(true);
        info.put("id", user.getIntValue("id"));
        info.put("name", user.getString("name"));
        info.put("avatar", user.getString("avatar"));
        info.put("roleId", user.getIntValue("roleId"));
        info.put("gender", user.getIntValue("gender"));
        info.put("province", user.getIntValue("province"));
        info.put("city", user.getIntValue("city"));
        return info;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
