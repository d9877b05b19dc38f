/*
 * Part of the stand-in for the app's own HTTP backend (see MusicServer): my profile, other users,
 * follows and their lists, user search and famous teachers, a VIP teacher's home page and news,
 * feedback and the discovery banner (fragment/MineFragment, fragment/FoundFragment, fragment/user/*,
 * activities/user/UCenterActivity, fragment/FeedbackFragment).
 *
 * Tables: "follows" {userId (who follows), targetId (who is followed), time}, which UserPart counts;
 * "feedback" {userId, content, image (csv of uploaded paths), contact, time}; "userNews" {userId,
 * type (1 post, 2 comment), targetId}: a user's posts and comments in the order they were first
 * seen, so that the news list pages by a stable id. Seed (backend/seed/me.json): "teacherHomes"
 * {userId, background, gallery[]} of the VIP teachers' home pages.
 * Read from the other parts' tables: users, posts, comments, postLikes, commentLikes, clubs,
 * clubMembers, promotions (slots home_top and discovery).
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static backend.MusicServer.fail;
import static backend.MusicServer.ok;

public class MePart {

    static final int BAD_REQUEST = -4;
    /** A VIP teacher's home page shows this many news items first (VipTeacherHomeFragment.pageSize). */
    static final int NEWS_PAGE = 10;
    static final int HOT_ASKED = 3;

    private final Db db;
    private final UserPart users;
    private final PostPart posts;

    MePart(MusicServer server) {
        this.db = server.db;
        this.users = server.users;
        this.posts = new PostPart(server);
    }

    /**
     * /api/user/update (form: roleId, and any of avatar, name, gender, province, city, examYear,
     * examProvince, subject, employer, introduction): changes the caller's profile; Integer user id.
     * A role other than the caller's switches the role (the app switches a hobbyist to examer).
     */
    Object update(Req req) {
        int me = req.userId();
        JSONObject user = me == 0 ? null : db.user(me);
        if (user == null) {
            return fail(UserPart.NOT_LOGGED_IN, "请先登录");
        }
        if (req.params().containsKey("name")) {
            String name = req.str("name", "").trim();
            if (name.isEmpty()) {
                return fail(BAD_REQUEST, "请填写用户名称");
            }
            if (db.table("users").first(u -> name.equals(u.getString("name")) && u.getIntValue("id") != me) != null) {
                return fail(BAD_REQUEST, "该名称已被使用");
            }
            user.put("name", name);
        }
        int roleId = req.num("roleId", user.getIntValue("roleId"));
        synchronized (user) {
            user.put("roleId", roleId);
            for (String key : new String[]{"avatar"}) {
                if (req.has(key)) {
                    user.put(key, req.str(key));
                }
            }
            for (String key : new String[]{"gender", "province", "city"}) {
                if (req.has(key)) {
                    user.put(key, req.num(key, 0));
                }
            }
            if (roleId == 2 || req.has("examYear") || req.has("examProvince")) {
                JSONObject examer = part(user, "examer");
                for (String key : new String[]{"examYear", "examProvince"}) {
                    if (req.has(key)) {
                        examer.put(key, req.num(key, 0));
                    }
                }
            }
            if (roleId == 3 || roleId == 4) {
                JSONObject teacher = part(user, "teacher");
                for (String key : new String[]{"subject", "employer", "introduction"}) {
                    if (req.params().containsKey(key)) {
                        teacher.put(key, req.str(key, ""));
                    }
                }
            }
        }
        return ok(me);
    }

    /**
     * /api/user/relation/update (form: id, follow "true"/"false"): the caller follows or unfollows
     * the user; Boolean, whether the caller follows the user now.
     */
    Object relation(Req req) {
        int me = req.userId();
        if (me == 0) {
            return fail(UserPart.NOT_LOGGED_IN, "请先登录");
        }
        int target = req.num("id", 0);
        if (target == me) {
            return fail(BAD_REQUEST, "不能关注自己");
        }
        JSONObject user = db.user(target);
        if (user == null || user.getIntValue("status") != 1) {
            return fail(UserPart.NO_SUCH_USER, "用户不存在");
        }
        Db.Table follows = db.table("follows");
        synchronized (follows) {
            JSONObject row = follows.first(f -> f.getIntValue("userId") == me && f.getIntValue("targetId") == target);
            if (req.bool("follow", true)) {
                if (row == null) {
                    row = new JSONObject(true);
                    row.put("userId", me);
                    row.put("targetId", target);
                    row.put("time", PostPart.now());
                    follows.insert(row);
                }
            } else if (row != null) {
                follows.remove(row.getIntValue("id"));
            }
        }
        return ok(users.isFollowing(me, target));
    }

    /**
     * /api/user/following (form: id, keyword?, pageNumber, pageSize): the users id follows, the
     * latest followed first; List<beans.UserInfoDetail{base, teacher, relation}> as the caller sees
     * them.
     */
    Object following(Req req) {
        final int id = req.num("id", req.userId());
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject f : db.table("follows").newest(f -> f.getIntValue("userId") == id)) {
            add(out, db.user(f.getIntValue("targetId")), req);
        }
        return ok(req.page(out));
    }

    /**
     * /api/user/follower (form: id, keyword?, pageNumber, pageSize): the users who follow id, the
     * latest first.
     */
    Object follower(Req req) {
        final int id = req.num("id", req.userId());
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject f : db.table("follows").newest(f -> f.getIntValue("targetId") == id)) {
            add(out, db.user(f.getIntValue("userId")), req);
        }
        return ok(req.page(out));
    }

    /**
     * /api/user/list (form: keyword?, teacherLevel?, pageNumber, pageSize): registered users whose
     * name holds the keyword and, when teacherLevel is given, teachers of that level or above
     * (FamousTeacherListFragment, UserSearchFragment send 2); List<beans.UserInfoDetail>.
     */
    Object list(Req req) {
        final int level = req.num("teacherLevel", 0);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject user : db.table("users").find(u -> level <= 0 || (u.getIntValue("roleId") == 3
                && u.getJSONObject("teacher") != null && u.getJSONObject("teacher").getIntValue("level") >= level))) {
            add(out, user, req);
        }
        return ok(req.page(out));
    }

    /**
     * /api/user/home (form: id): data.entity.user.UserHome {userInfo (with background), teacherInfo,
     * relation, dynamic, gallery, clubList (clubs the user created), hotAsked, newsList (first page)}.
     */
    Object home(Req req) {
        JSONObject user = db.user(req.num("id", 0));
        if (user == null || user.getIntValue("status") != 1) {
            return fail(UserPart.NO_SUCH_USER, "用户不存在");
        }
        final int id = user.getIntValue("id");
        int me = req.userId();
        JSONObject detail = users.detailOf(user, me);
        JSONObject teacherHome = db.table("teacherHomes").first(t -> t.getIntValue("userId") == id);

        JSONObject userInfo = PostPart.userInfo(user);
        userInfo.put("background", teacherHome == null ? null : teacherHome.getString("background"));
        JSONObject home = new JSONObject(true);
        home.put("userInfo", userInfo);
        home.put("teacherInfo", detail.get("teacher"));
        home.put("relation", detail.get("relation"));
        home.put("dynamic", detail.get("dynamic"));
        JSONArray gallery = teacherHome == null ? null : teacherHome.getJSONArray("gallery");
        home.put("gallery", gallery == null ? new JSONArray() : gallery.clone());

        List<JSONObject> clubs = new ArrayList<>();
        for (JSONObject club : db.table("clubs").newest(c -> c.getIntValue("creatorId") == id)) {
            clubs.add(clubItem(club, me));
        }
        home.put("clubList", clubs);

        List<JSONObject> asked = db.table("posts").newest(p -> p.getIntValue("askTo") == id && p.getIntValue("status") == 1);
        asked.sort(Comparator.comparingInt((JSONObject p) -> -likes(p.getIntValue("id"))));
        List<JSONObject> hot = new ArrayList<>();
        for (JSONObject post : asked.subList(0, Math.min(HOT_ASKED, asked.size()))) {
            hot.add(posts.postInfo(post, me));
        }
        home.put("hotAsked", hot);

        List<JSONObject> news = news(id, me);
        home.put("newsList", news.subList(0, Math.min(NEWS_PAGE, news.size())));
        return ok(home);
    }

    /**
     * /api/user/news (form: userId, maxId, count): List<data.entity.common.News{id, type, post,
     * comment}> of the user's posts and comments below maxId, newest first.
     */
    Object news(Req req) {
        return ok(req.before(news(req.num("userId", 0), req.userId())));
    }

    /**
     * /api/feedback/submit (form: content, image, contact): stores the caller's feedback (the
     * caller may be logged out); String, the feedback id.
     */
    Object feedback(Req req) {
        String content = req.str("content", "").trim();
        if (content.isEmpty()) {
            return fail(BAD_REQUEST, "内容不能为空!");
        }
        JSONObject row = new JSONObject(true);
        row.put("userId", req.userId());
        row.put("content", content);
        row.put("image", req.str("image", ""));
        row.put("contact", req.str("contact", ""));
        row.put("time", PostPart.now());
        db.table("feedback").insert(row);
        return ok(String.valueOf(row.getIntValue("id")));
    }

    /**
     * /api/promotion: network.ResponseEntity_New.RecommendData {home[id,image,url,title,type,
     * postType], discovery[id,image,type]} from the promotions of the slots home_top and discovery.
     */
    Object promotion(Req req) {
        List<JSONObject> home = new ArrayList<>();
        for (JSONObject row : db.table("promotions").find(p -> "home_top".equals(p.getString("slot")))) {
            JSONObject item = new JSONObject(true);
            item.put("id", row.getIntValue("id"));
            item.put("image", row.getString("image"));
            item.put("url", row.getString("url"));
            item.put("title", row.getString("title"));
            item.put("type", row.getIntValue("type"));
            item.put("postType", row.getIntValue("postType"));
            home.add(item);
        }
        List<JSONObject> discovery = new ArrayList<>();
        for (JSONObject row : db.table("promotions").find(p -> "discovery".equals(p.getString("slot")))) {
            JSONObject item = new JSONObject(true);
            item.put("id", row.getIntValue("id"));
            item.put("image", row.getString("image"));
            item.put("type", row.getIntValue("type"));
            discovery.add(item);
        }
        JSONObject data = new JSONObject(true);
        data.put("home", home);
        data.put("discovery", discovery);
        return ok(data);
    }

    /** Adds the user's detail when the user is registered and the name holds the keyword. */
    private void add(List<JSONObject> out, JSONObject user, Req req) {
        String keyword = req.str("keyword", "").trim();
        if (user != null && user.getIntValue("status") == 1
                && (keyword.isEmpty() || String.valueOf(user.getString("name")).contains(keyword))) {
            out.add(users.detailOf(user, req.userId()));
        }
    }

    static JSONObject part(JSONObject user, String key) {
        JSONObject part = user.getJSONObject(key);
        if (part == null) {
            part = new JSONObject(true);
            user.put(key, part);
        }
        return part;
    }

    private int likes(int postId) {
        return db.table("postLikes").count(l -> l.getIntValue("postId") == postId);
    }

    /** data.entity.user.Club {group: ClubEntity, joined, applied} as the viewer sees it. */
    private JSONObject clubItem(JSONObject club, int viewer) {
        final int id = club.getIntValue("id");
        JSONObject group = new JSONObject(true);
        group.put("id", id);
        group.put("name", club.getString("name"));
        group.put("logo", club.getString("logo"));
        group.put("description", club.getString("description"));
        group.put("verify", club.getBooleanValue("verify"));
        group.put("memberCount", db.table("clubMembers").count(m -> m.getIntValue("groupId") == id));
        group.put("postCount", db.table("posts").count(p -> p.getIntValue("groupId") == id && p.getIntValue("status") == 1));
        group.put("taskCount", db.table("clubTasks").count(t -> t.getIntValue("groupId") == id));
        JSONObject item = new JSONObject(true);
        item.put("group", group);
        item.put("joined", viewer > 0 && db.table("clubMembers").first(m -> m.getIntValue("groupId") == id
                && m.getIntValue("userId") == viewer) != null);
        item.put("applied", viewer > 0 && db.table("clubApplies").first(a -> a.getIntValue("groupId") == id
                && a.getIntValue("userId") == viewer && a.getIntValue("status") == 0) != null);
        return item;
    }

    /**
     * The user's news, newest first: each post and comment of the user gets a "userNews" row the
     * first time it is seen, in the order of its time, so ids grow with new items.
     */
    private List<JSONObject> news(final int userId, int viewer) {
        Db.Table table = db.table("userNews");
        List<JSONObject> fresh = new ArrayList<>();
        synchronized (table) {
            for (JSONObject post : db.table("posts").find(p -> p.getIntValue("creatorId") == userId)) {
                if (table.first(n -> n.getIntValue("type") == 1 && n.getIntValue("targetId") == post.getIntValue("id")) == null) {
                    fresh.add(newsRow(userId, 1, post));
                }
            }
            for (JSONObject comment : db.table("comments").find(c -> c.getIntValue("creatorId") == userId)) {
                if (table.first(n -> n.getIntValue("type") == 2 && n.getIntValue("targetId") == comment.getIntValue("id")) == null) {
                    fresh.add(newsRow(userId, 2, comment));
                }
            }
            fresh.sort(Comparator.comparing(n -> String.valueOf(n.remove("time"))));
            for (JSONObject row : fresh) {
                table.insert(row);
            }
        }
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject row : table.newest(n -> n.getIntValue("userId") == userId)) {
            JSONObject item = newsItem(row, viewer);
            if (item != null) {
                out.add(item);
            }
        }
        return out;
    }

    private static JSONObject newsRow(int userId, int type, JSONObject target) {
        JSONObject row = new JSONObject(true);
        row.put("userId", userId);
        row.put("type", type);
        row.put("targetId", target.getIntValue("id"));
        row.put("time", target.getString("time"));
        return row;
    }

    /** data.entity.common.News, or null when its post or comment is gone. */
    private JSONObject newsItem(JSONObject row, int viewer) {
        JSONObject item = new JSONObject(true);
        item.put("id", row.getIntValue("id"));
        item.put("type", row.getIntValue("type"));
        if (row.getIntValue("type") == 1) {
            JSONObject post = db.table("posts").get(row.getIntValue("targetId"));
            if (post == null || post.getIntValue("status") != 1) {
                return null;
            }
            item.put("post", posts.postInfo(post, viewer));
            return item;
        }
        final JSONObject c = db.table("comments").get(row.getIntValue("targetId"));
        JSONObject post = c == null ? null : db.table("posts").get(c.getIntValue("postId"));
        if (post == null) {
            return null;
        }
        final int id = c.getIntValue("id");
        JSONObject creator = db.user(c.getIntValue("creatorId"));
        JSONObject teacher = creator == null ? null : creator.getJSONObject("teacher");
        JSONObject comment = new JSONObject(true);
        comment.put("id", id);
        comment.put("postId", post.getIntValue("id"));
        comment.put("postType", post.getIntValue("type"));
        comment.put("status", c.getIntValue("status"));
        comment.put("time", c.getString("time"));
        comment.put("creator", PostPart.userInfo(creator));
        comment.put("text", c.getString("text"));
        comment.put("record", c.getString("record"));
        comment.put("duration", c.getIntValue("duration"));
        int replyTo = c.getIntValue("replyTo");
        comment.put("replyTo", replyTo > 0 ? PostPart.userInfo(db.user(replyTo)) : null);
        comment.put("likeCount", db.table("commentLikes").count(l -> l.getIntValue("commentId") == id));
        comment.put("hasZan", viewer > 0 && db.table("commentLikes").first(l -> l.getIntValue("commentId") == id
                && l.getIntValue("userId") == viewer) != null);
        comment.put("teacherLevel", teacher == null ? 0 : teacher.getIntValue("level"));
        comment.put("teacherEmployer", teacher == null ? null : teacher.getString("employer"));
        item.put("post", posts.postInfo(post, viewer));
        item.put("comment", comment);
        return item;
    }
}
