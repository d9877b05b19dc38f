/*
 * Part of the stand-in for the app's own HTTP backend (see MusicServer): live events, courses and
 * lessons, videos, their comments, reminders and watch-time (preview) reports.
 *
 * Seed (backend/seed/live.json): liveBanners{image,url}; liveEvents{title,category,status (0 future,
 * 1 living, 2 stopped, 3 replay), startMinutes/endMinutes (from server start), resolutions, duration,
 * pushing, productId/price/previewTime when paid}; courses{teacherId,hot,productId/price/previewTime
 * when paid}; lessons{courseId,free,duration,resolutions}; videos{category,videoUrl{sd,hd,uhd,origin}};
 * liveComments, lessonComments{likes: user ids}, videoComments.
 * Stored by the app: liveComments, lessonComments, videoComments, reminders{userId,eventId},
 * previews{userId,kind (live|lesson),targetId,previewTime}: the preview seconds a viewer has left.
 *
 * Paid content: a product is paid for when the table "orders" (kept by the pay part) holds a row
 * {userId, productId, entityId, status 2}. Play addresses of paid content are given only to a
 * viewer who paid or still has preview seconds; they are sent AES/CBC/PKCS5 encrypted and Base64
 * encoded with the key and IV the app decrypts them with (helper.encryp.AesEncryptUtil).
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import static backend.MusicServer.fail;
import static backend.MusicServer.ok;

public class LivePart {

    static final int STATUS_FUTURE = 0;
    static final int STATUS_LIVING = 1;
    static final int STATUS_VOD = 3;
    /** Codes the app shows as an alert when a play address is refused. */
    static final int LIVE_REFUSED = -99;
    static final int LESSON_REFUSED = -112;
    static final int ORDER_PAID = 2;

    /** Key and IV shared with the app's helper.encryp.AesEncryptUtil. */
    static final String KEY = "music-play-key00";
    static final String IV = "music-play-iv000";

    private static final String[][] RESOLUTIONS = {{"sd", "标清"}, {"hd", "高清"}, {"uhd", "超清"}, {"origin", "原画"}};

    private final MusicServer server;
    private final Db db;
    private final long baseTime = System.currentTimeMillis();

    LivePart(MusicServer server) {
        this.server = server;
        this.db = server.db;
    }

    // ---- live events

    /** /api/live/home: LiveHome{promotion, hot_course, waiting_live (future and living), replay_live}. */
    Object home(Req req) {
        int me = req.userId();
        JSONObject home = new JSONObject(true);
        home.put("promotion", db.table("liveBanners").all());
        List<JSONObject> hot = new ArrayList<>();
        for (JSONObject course : db.table("courses").find(c -> c.getBooleanValue("hot"))) {
            hot.add(courseInfo(course));
        }
        home.put("hot_course", hot);
        List<JSONObject> waiting = db.table("liveEvents").find(e -> e.getIntValue("status") == STATUS_FUTURE
                || e.getIntValue("status") == STATUS_LIVING);
        waiting.sort(Comparator.comparingInt(e -> e.getIntValue("startMinutes")));
        home.put("waiting_live", events(waiting, me));
        List<JSONObject> replays = db.table("liveEvents").find(e -> e.getIntValue("status") == STATUS_VOD);
        replays.sort(Comparator.comparingInt(e -> -e.getIntValue("startMinutes")));
        home.put("replay_live", events(replays, me));
        return ok(home);
    }

    /** /api/live/event (id): LiveDetailInfo with pay state, pull or replay resolutions, comments, related replays. */
    Object eventDetail(Req req) {
        int me = req.userId();
        JSONObject event = db.table("liveEvents").get(req.num("id", 0));
        if (event == null) {
            return fail(1, "直播不存在");
        }
        JSONObject detail = event(event, me);
        detail.put("introduction", event.getString("introduction"));
        if (event.getIntValue("status") == STATUS_LIVING) {
            JSONObject pullInfo = new JSONObject(true);
            pullInfo.put("resolutions", resolutions(event));
            detail.put("pullInfo", pullInfo);
        }
        if (event.getIntValue("status") == STATUS_VOD) {
            JSONObject replayInfo = new JSONObject(true);
            replayInfo.put("duration", event.getIntValue("duration"));
            replayInfo.put("resolutions", resolutions(event));
            detail.put("replayInfo", replayInfo);
        }
        detail.put("comments", liveComments(event.getIntValue("id"), 0, 20));
        detail.put("related", events(related(event), me));
        return ok(detail);
    }

    /** /api/live/event/related (id, pageNumber, pageSize): List<LiveEvent>. */
    Object eventRelated(Req req) {
        JSONObject event = db.table("liveEvents").get(req.num("id", 0));
        if (event == null) {
            return fail(1, "直播不存在");
        }
        return ok(events(req.page(related(event)), req.userId()));
    }

    /** /api/live/event/status (id): LiveStatus{status, pushStreamEnable}. */
    Object eventStatus(Req req) {
        JSONObject event = db.table("liveEvents").get(req.num("id", 0));
        if (event == null) {
            return fail(1, "直播不存在");
        }
        JSONObject status = new JSONObject(true);
        status.put("status", event.getIntValue("status"));
        status.put("pushStreamEnable", event.getIntValue("status") == STATUS_LIVING && event.getBooleanValue("pushing"));
        return ok(status);
    }

    /** /api/live/event/pullUrl (id, protocol, resolution): beans.LivePullInfo{url (encrypted), resolution}. */
    Object pullUrl(Req req) {
        return liveStream(req, STATUS_LIVING, "live", req.str("protocol", "flv"), "直播未开始或已结束");
    }

    /** /api/live/event/replayUrl (id, resolution): beans.LivePullInfo. */
    Object replayUrl(Req req) {
        return liveStream(req, STATUS_VOD, "replay", "mp4", "暂无回放");
    }

    /** /api/live/event/playing (id, previewTime): stores the viewer's preview seconds left. */
    Object liveTick(Req req) {
        return tick(req, "live", db.table("liveEvents").get(req.num("id", 0)));
    }

    /** /api/live/event/remind (id, enable): the viewer's reminder; data is the reminder state now. */
    Object remind(Req req) {
        int me = req.userId();
        if (me == 0) {
            return fail(UserPart.NOT_LOGGED_IN, "请先登录");
        }
        final int eventId = req.num("id", 0);
        JSONObject event = db.table("liveEvents").get(eventId);
        if (event == null) {
            return fail(1, "直播不存在");
        }
        Db.Table reminders = db.table("reminders");
        synchronized (reminders) {
            JSONObject row = reminders.first(r -> r.getIntValue("userId") == me && r.getIntValue("eventId") == eventId);
            boolean enable = req.bool("enable", true);
            if (enable && row == null) {
                row = new JSONObject(true);
                row.put("userId", me);
                row.put("eventId", eventId);
                row.put("time", System.currentTimeMillis());
                reminders.insert(row);
            } else if (!enable && row != null) {
                reminders.remove(row.getIntValue("id"));
            }
            return ok(enable);
        }
    }

    /** /api/live/event/comment/list (liveEventId [, maxId, count]): List<LiveComment>, newest first. */
    Object liveCommentList(Req req) {
        return ok(liveComments(req.num("liveEventId", 0), req.num("maxId", 0), req.num("count", 20)));
    }

    /** /api/live/event/comment/submit (liveEventId, text): the new LiveComment. */
    Object liveCommentSubmit(Req req) {
        int eventId = req.num("liveEventId", 0);
        if (db.table("liveEvents").get(eventId) == null) {
            return fail(1, "直播不存在");
        }
        String text = req.str("text", "").trim();
        if (text.isEmpty()) {
            return fail(1, "评论不能为空");
        }
        JSONObject row = new JSONObject(true);
        row.put("eventId", eventId);
        row.put("userId", req.userId());
        row.put("text", text);
        row.put("time", System.currentTimeMillis());
        return ok(liveComment(db.table("liveComments").insert(row)));
    }

    // ---- courses and lessons

    /** /api/course/detail (id): CourseHome with its outline (lessons), teacher, pay state and other courses. */
    Object courseDetail(Req req) {
        int me = req.userId();
        final JSONObject course = db.table("courses").get(req.num("id", 0));
        if (course == null) {
            return fail(1, "课程不存在");
        }
        JSONObject home = new JSONObject(true);
        home.put("id", course.getIntValue("id"));
        home.put("title", course.getString("title"));
        home.put("thumbnail", course.getString("thumbnail"));
        JSONObject teacher = db.user(course.getIntValue("teacherId"));
        if (teacher != null) {
            JSONObject t = new JSONObject(true);
            t.put("name", teacher.getString("name"));
            t.put("avatar", teacher.getString("avatar"));
            JSONObject info = teacher.getJSONObject("teacher");
            t.put("introduction", info == null ? "" : info.getString("introduction"));
            home.put("teacher", t);
        }
        List<JSONObject> lessons = lessonsOf(course.getIntValue("id"));
        home.put("lessonCount", lessons.size());
        home.put("studyCount", course.getIntValue("studyCount"));
        List<JSONObject> outline = new ArrayList<>();
        for (JSONObject lesson : lessons) {
            outline.add(lessonItem(lesson, course));
        }
        home.put("lessons", outline);
        home.put("payInfo", payInfo(me, course, "course", course.getIntValue("id"), course.getIntValue("id")));
        home.put("courseInfoList", otherCourses(course.getIntValue("id")));
        return ok(home);
    }

    /** /api/course/lesson (id): LessonDetail with comments, the course's lessons, play resolutions and pay state. */
    Object lessonDetail(Req req) {
        int me = req.userId();
        JSONObject lesson = db.table("lessons").get(req.num("id", 0));
        if (lesson == null) {
            return fail(1, "课时不存在");
        }
        JSONObject course = db.table("courses").get(lesson.getIntValue("courseId"));
        final int lessonId = lesson.getIntValue("id");
        JSONObject detail = new JSONObject(true);
        detail.put("id", lessonId);
        detail.put("courseId", lesson.getIntValue("courseId"));
        detail.put("title", lesson.getString("title"));
        detail.put("introduction", lesson.getString("introduction"));
        detail.put("thumbnail", course == null ? null : course.getString("thumbnail"));
        List<JSONObject> comments = db.table("lessonComments").newest(c -> c.getIntValue("lessonId") == lessonId);
        detail.put("commentCount", comments.size());
        List<JSONObject> page = new ArrayList<>();
        for (JSONObject comment : comments.subList(0, Math.min(20, comments.size()))) {
            page.add(lessonComment(comment, me));
        }
        detail.put("commentList", page);
        List<JSONObject> lessonList = new ArrayList<>();
        for (JSONObject other : lessonsOf(lesson.getIntValue("courseId"))) {
            lessonList.add(lessonItem(other, course));
        }
        detail.put("lessonList", lessonList);
        JSONObject playInfo = new JSONObject(true);
        playInfo.put("duration", lesson.getIntValue("duration"));
        playInfo.put("resolutions", resolutions(lesson));
        detail.put("playInfo", playInfo);
        detail.put("payInfo", lessonPayInfo(me, lesson, course));
        detail.put("courseInfoList", otherCourses(lesson.getIntValue("courseId")));
        return ok(detail);
    }

    /** /api/course/lesson/playUrl (id, resolution): beans.LivePullInfo; -112 when the viewer may not watch. */
    Object lessonPlayUrl(Req req) {
        int me = req.userId();
        JSONObject lesson = db.table("lessons").get(req.num("id", 0));
        if (lesson == null) {
            return fail(1, "课时不存在");
        }
        JSONObject course = db.table("courses").get(lesson.getIntValue("courseId"));
        String refused = refusal(me, lessonPayInfo(me, lesson, course));
        if (refused != null) {
            return fail(LESSON_REFUSED, refused);
        }
        return ok(stream(lesson, req.str("resolution"), "lesson", "mp4"));
    }

    /** /api/course/lesson/playing (id, previewTime): stores the viewer's preview seconds left. */
    Object lessonTick(Req req) {
        return tick(req, "lesson", db.table("lessons").get(req.num("id", 0)));
    }

    /** /api/course/lesson/comment/list (lessonId [, maxId, count]): List<LessonComment>, newest first. */
    Object lessonCommentList(Req req) {
        final int lessonId = req.num("lessonId", 0);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject comment : req.before(db.table("lessonComments").newest(c -> c.getIntValue("lessonId") == lessonId))) {
            out.add(lessonComment(comment, req.userId()));
        }
        return ok(out);
    }

    /** /api/course/lesson/comment/submit (lessonId, text, replyTo = user id or ""): the new LessonComment. */
    Object lessonCommentSubmit(Req req) {
        int me = req.userId();
        if (me == 0) {
            return fail(UserPart.NOT_LOGGED_IN, "请先登录");
        }
        int lessonId = req.num("lessonId", 0);
        if (db.table("lessons").get(lessonId) == null) {
            return fail(1, "课时不存在");
        }
        String text = req.str("text", "").trim();
        if (text.isEmpty()) {
            return fail(1, "评论不能为空");
        }
        JSONObject row = new JSONObject(true);
        row.put("lessonId", lessonId);
        row.put("userId", me);
        row.put("text", text);
        row.put("replyTo", req.num("replyTo", 0));
        row.put("likes", new JSONArray());
        row.put("time", System.currentTimeMillis());
        return ok(lessonComment(db.table("lessonComments").insert(row), me));
    }

    /** /api/course/lesson/comment/like (commentId): the comment's like count after the caller's like. */
    Object lessonCommentLike(Req req) {
        int me = req.userId();
        if (me == 0) {
            return fail(UserPart.NOT_LOGGED_IN, "请先登录");
        }
        JSONObject comment = db.table("lessonComments").get(req.num("commentId", 0));
        if (comment == null) {
            return fail(1, "评论不存在");
        }
        synchronized (comment) {
            JSONArray likes = comment.getJSONArray("likes");
            if (likes == null) {
                likes = new JSONArray();
                comment.put("likes", likes);
            }
            if (!likes.contains(me)) {
                likes.add(me);
            }
            return ok(likes.size());
        }
    }

    // ---- videos

    /** /api/video/detail (id): VideoDetail{detail: VideoInfo, comments (first page), related}. */
    Object videoDetail(Req req) {
        JSONObject video = db.table("videos").get(req.num("id", 0));
        if (video == null) {
            return fail(1, "视频不存在");
        }
        JSONObject detail = new JSONObject(true);
        detail.put("detail", videoInfo(video));
        detail.put("comments", videoComments(video.getIntValue("id"), 1, 20));
        List<JSONObject> related = new ArrayList<>();
        for (JSONObject other : relatedVideos(video)) {
            related.add(videoInfo(other));
        }
        detail.put("related", related);
        return ok(detail);
    }

    /** /api/video/related (videoId, pageNumber, pageSize): List<VideoInfo>. */
    Object videoRelated(Req req) {
        JSONObject video = db.table("videos").get(req.num("videoId", 0));
        if (video == null) {
            return fail(1, "视频不存在");
        }
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject other : req.page(relatedVideos(video))) {
            out.add(videoInfo(other));
        }
        return ok(out);
    }

    /** /api/video/comment/list (videoId, pageNumber, pageSize): List<VideoCommentInfo>, newest first. */
    Object videoCommentList(Req req) {
        return ok(videoComments(req.num("videoId", 0), req.num("pageNumber", 1), req.num("pageSize", 20)));
    }

    /** /api/video/comment/submit (videoId, text): the new comment's id. */
    Object videoCommentSubmit(Req req) {
        int videoId = req.num("videoId", 0);
        if (db.table("videos").get(videoId) == null) {
            return fail(1, "视频不存在");
        }
        String text = req.str("text", "").trim();
        if (text.isEmpty()) {
            return fail(1, "评论不能为空");
        }
        JSONObject row = new JSONObject(true);
        row.put("videoId", videoId);
        row.put("userId", req.userId());
        row.put("text", text);
        row.put("time", System.currentTimeMillis());
        return ok(db.table("videoComments").insert(row).getIntValue("id"));
    }

    /** /api/video/play (id): counts one play; data is the play count now. */
    Object videoPlay(Req req) {
        JSONObject video = db.table("videos").get(req.num("id", 0));
        if (video == null) {
            return fail(1, "视频不存在");
        }
        synchronized (video) {
            video.put("count", video.getIntValue("count") + 1);
            return ok(video.getIntValue("count"));
        }
    }

    // ---- helpers

    private List<JSONObject> events(List<JSONObject> rows, int me) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject row : rows) {
            out.add(event(row, me));
        }
        return out;
    }

    /** A LiveEvent as the viewer sees it. */
    private JSONObject event(JSONObject row, final int me) {
        final int id = row.getIntValue("id");
        JSONObject e = new JSONObject(true);
        e.put("id", id);
        e.put("eventId", id);
        e.put("title", row.getString("title"));
        e.put("status", row.getIntValue("status"));
        e.put("startTime", time(baseTime + row.getLongValue("startMinutes") * 60000L));
        e.put("endTime", time(baseTime + row.getLongValue("endMinutes") * 60000L));
        e.put("thumbnail", row.getString("thumbnail"));
        e.put("logo", row.getString("logo"));
        e.put("remark", row.getString("remark"));
        e.put("viewCount", row.getIntValue("viewCount"));
        e.put("remind", me > 0 && db.table("reminders").first(r -> r.getIntValue("userId") == me
                && r.getIntValue("eventId") == id) != null);
        e.put("payInfo", payInfo(me, row, "live", id, id));
        return e;
    }

    /** Replays of the same category, newest first. */
    private List<JSONObject> related(final JSONObject event) {
        List<JSONObject> out = db.table("liveEvents").find(e -> e.getIntValue("status") == STATUS_VOD
                && event.getString("category").equals(e.getString("category")));
        out.sort(Comparator.comparingInt(e -> -e.getIntValue("startMinutes")));
        return out;
    }

    private Object liveStream(Req req, int status, String kind, String format, String notPlaying) {
        int me = req.userId();
        JSONObject event = db.table("liveEvents").get(req.num("id", 0));
        if (event == null) {
            return fail(1, "直播不存在");
        }
        if (event.getIntValue("status") != status) {
            return fail(LIVE_REFUSED, notPlaying);
        }
        String refused = refusal(me, payInfo(me, event, "live", event.getIntValue("id"), event.getIntValue("id")));
        if (refused != null) {
            return fail(LIVE_REFUSED, refused);
        }
        return ok(stream(event, req.str("resolution"), kind, format));
    }

    /** Why the viewer may not watch paid content, or null when they may. */
    private static String refusal(int me, JSONObject payInfo) {
        if (payInfo == null || payInfo.getBooleanValue("paid")) {
            return null;
        }
        if (me == 0) {
            return "请登录后观看";
        }
        return payInfo.getIntValue("previewTime") > 0 ? null : "试看已结束，请购买后观看";
    }

    /** {url: encrypted play address, resolution}: the asked resolution when the item has it, else its first. */
    private JSONObject stream(JSONObject item, String resolution, String kind, String format) {
        JSONArray have = item.getJSONArray("resolutions");
        String res = resolution != null && have.contains(resolution) ? resolution : have.getString(0);
        JSONObject info = new JSONObject(true);
        info.put("url", encrypt(server.files.prefix() + "/stream/" + kind + "/" + item.getIntValue("id") + "/" + res + "." + format));
        info.put("resolution", res);
        return info;
    }

    private Object tick(Req req, String kind, JSONObject target) {
        int me = req.userId();
        if (target == null) {
            return fail(1, "内容不存在");
        }
        if (me == 0) {
            return ok(false);
        }
        int left = Math.max(0, req.num("previewTime", 0));
        JSONObject row = preview(me, kind, target.getIntValue("id"));
        Db.Table previews = db.table("previews");
        synchronized (previews) {
            if (row == null) {
                // a first report starts below the item's own preview seconds (a lesson's are its course's)
                JSONObject item = "lesson".equals(kind) ? db.table("courses").get(target.getIntValue("courseId")) : target;
                row = new JSONObject(true);
                row.put("userId", me);
                row.put("kind", kind);
                row.put("targetId", target.getIntValue("id"));
                row.put("previewTime", Math.min(left, item.getIntValue("previewTime")));
                previews.insert(row);
            } else {
                // the preview seconds left only go down
                row.put("previewTime", Math.min(row.getIntValue("previewTime"), left));
            }
            row.put("time", System.currentTimeMillis());
        }
        return ok(true);
    }

    private JSONObject preview(final int me, final String kind, final int targetId) {
        return db.table("previews").first(p -> p.getIntValue("userId") == me && kind.equals(p.getString("kind"))
                && p.getIntValue("targetId") == targetId);
    }

    /**
     * PayInfo{productId, price, free, paid, previewTime} of an item with a product, null for a free
     * one. previewTime is what the viewer has left (kind/targetId), at first the item's own.
     */
    private JSONObject payInfo(int me, JSONObject item, String kind, int targetId, int entityId) {
        int productId = item.getIntValue("productId");
        if (productId <= 0) {
            return null;
        }
        JSONObject pay = new JSONObject(true);
        pay.put("productId", productId);
        pay.put("price", item.getString("price"));
        pay.put("free", false);
        pay.put("paid", paid(me, productId, entityId));
        JSONObject left = me > 0 ? preview(me, kind, targetId) : null;
        pay.put("previewTime", left != null ? left.getIntValue("previewTime") : item.getIntValue("previewTime"));
        return pay;
    }

    /** A lesson is sold with its course; a free (trial) lesson has no pay info. */
    private JSONObject lessonPayInfo(int me, JSONObject lesson, JSONObject course) {
        if (course == null || lesson.getBooleanValue("free")) {
            return null;
        }
        return payInfo(me, course, "lesson", lesson.getIntValue("id"), course.getIntValue("id"));
    }

    private boolean paid(final int me, final int productId, final int entityId) {
        return me > 0 && db.table("orders").first(o -> o.getIntValue("userId") == me
                && o.getIntValue("productId") == productId && o.getIntValue("status") == ORDER_PAID
                && (o.getIntValue("entityId") == 0 || o.getIntValue("entityId") == entityId)) != null;
    }

    private JSONArray resolutions(JSONObject item) {
        JSONArray out = new JSONArray();
        JSONArray have = item.getJSONArray("resolutions");
        for (String[] r : RESOLUTIONS) {
            if (have != null && have.contains(r[0])) {
                JSONObject res = new JSONObject(true);
                res.put("name", r[1]);
                res.put("value", r[0]);
                out.add(res);
            }
        }
        return out;
    }

    private List<JSONObject> liveComments(final int eventId, int maxId, int count) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject row : db.table("liveComments").newest(c -> c.getIntValue("eventId") == eventId)) {
            if (out.size() >= count) {
                break;
            }
            if (maxId <= 0 || row.getIntValue("id") < maxId) {
                out.add(liveComment(row));
            }
        }
        return out;
    }

    /** LiveComment / VideoCommentInfo {id, name, time, text}; a guest's comment is signed 游客. */
    private JSONObject liveComment(JSONObject row) {
        JSONObject c = new JSONObject(true);
        c.put("id", row.getIntValue("id"));
        JSONObject user = db.user(row.getIntValue("userId"));
        c.put("name", user == null ? "游客" : user.getString("name"));
        c.put("time", time(row.getLongValue("time")));
        c.put("text", row.getString("text"));
        return c;
    }

    private List<JSONObject> videoComments(final int videoId, int pageNumber, int pageSize) {
        List<JSONObject> all = db.table("videoComments").newest(c -> c.getIntValue("videoId") == videoId);
        int from = Math.max(0, (pageNumber - 1) * pageSize);
        List<JSONObject> out = new ArrayList<>();
        for (int i = from; i < all.size() && i < from + pageSize; i++) {
            out.add(liveComment(all.get(i)));
        }
        return out;
    }

    /** LessonComment{id,userId,name,avatar,role,remark,teacherLevel,text,replyTo{id,name},likeCount,liked}. */
    private JSONObject lessonComment(JSONObject row, int me) {
        JSONObject c = new JSONObject(true);
        c.put("id", row.getIntValue("id"));
        JSONObject user = db.user(row.getIntValue("userId"));
        c.put("userId", row.getIntValue("userId"));
        c.put("name", user == null ? "" : user.getString("name"));
        c.put("avatar", user == null ? "" : user.getString("avatar"));
        c.put("role", user == null ? "" : roleName(user.getIntValue("roleId")));
        JSONObject teacher = user == null ? null : user.getJSONObject("teacher");
        c.put("remark", teacher == null ? "" : teacher.getString("employer"));
        c.put("teacherLevel", teacher == null ? 0 : teacher.getIntValue("level"));
        c.put("text", row.getString("text"));
        JSONObject to = db.user(row.getIntValue("replyTo"));
        if (to != null) {
            JSONObject replyTo = new JSONObject(true);
            replyTo.put("id", to.getIntValue("id"));
            replyTo.put("name", to.getString("name"));
            c.put("replyTo", replyTo);
        }
        JSONArray likes = row.getJSONArray("likes");
        c.put("likeCount", likes == null ? 0 : likes.size());
        c.put("liked", likes != null && me > 0 && likes.contains(me));
        return c;
    }

    private String roleName(int roleId) {
        for (Object role : db.config().getJSONArray("roles")) {
            if (((JSONObject) role).getIntValue("id") == roleId) {
                return ((JSONObject) role).getString("name");
            }
        }
        return "";
    }

    private List<JSONObject> lessonsOf(final int courseId) {
        return db.table("lessons").find(l -> l.getIntValue("courseId") == courseId);
    }

    /** Lesson{id,title,logo,remark} of an outline. */
    private JSONObject lessonItem(JSONObject lesson, JSONObject course) {
        JSONObject item = new JSONObject(true);
        item.put("id", lesson.getIntValue("id"));
        item.put("title", lesson.getString("title"));
        item.put("logo", course == null ? null : course.getString("logo"));
        item.put("remark", lesson.getString("remark"));
        return item;
    }

    /** CourseInfo{id,title,logo,thumbnail,teacher (name),lessonCount,studyCount}. */
    private JSONObject courseInfo(JSONObject course) {
        JSONObject info = new JSONObject(true);
        info.put("id", course.getIntValue("id"));
        info.put("title", course.getString("title"));
        info.put("logo", course.getString("logo"));
        info.put("thumbnail", course.getString("thumbnail"));
        JSONObject teacher = db.user(course.getIntValue("teacherId"));
        info.put("teacher", teacher == null ? "" : teacher.getString("name"));
        info.put("lessonCount", lessonsOf(course.getIntValue("id")).size());
        info.put("studyCount", course.getIntValue("studyCount"));
        return info;
    }

    private List<JSONObject> otherCourses(final int courseId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject course : db.table("courses").find(c -> c.getIntValue("id") != courseId)) {
            out.add(courseInfo(course));
        }
        return out;
    }

    /** Other videos of the same category. */
    private List<JSONObject> relatedVideos(final JSONObject video) {
        return db.table("videos").find(v -> v.getIntValue("id") != video.getIntValue("id")
                && video.getString("category").equals(v.getString("category")));
    }

    /** VideoInfo{id,title,cover,duration,count,introduction,videoUrl{sd,hd,uhd,origin}}: paths below the files prefix. */
    private JSONObject videoInfo(JSONObject video) {
        JSONObject info = new JSONObject(true);
        info.put("id", video.getIntValue("id"));
        info.put("title", video.getString("title"));
        info.put("cover", video.getString("cover"));
        info.put("duration", video.getIntValue("duration"));
        info.put("count", video.getIntValue("count"));
        info.put("introduction", video.getString("introduction"));
        JSONObject urls = new JSONObject(true);
        JSONObject seed = video.getJSONObject("videoUrl");
        for (String[] r : RESOLUTIONS) {
            urls.put(r[0], seed == null ? null : seed.getString(r[0]));
        }
        info.put("videoUrl", urls);
        return info;
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    /** Base64 of AES/CBC/PKCS5Padding, as the app's AesEncryptUtil.decrypt reads it. */
    static String encrypt(String plain) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
            return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
