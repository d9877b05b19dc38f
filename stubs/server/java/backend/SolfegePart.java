/*
 * Part of the stand-in for the app's own HTTP backend (see MusicServer): solfege (sight-singing).
 *
 * Seed (backend/seed/solfege.json): "trackSets" {id,name,hasFrame,recommend}, "tracks"
 * {id,trackSetId,number,stave,frame,standard,startup} (file paths below the config prefix, served by
 * FilePart from backend/files/solfege), "trackComments" and the object "solfege" {recordLimit}.
 * Stored: "trackPractices" {id,trackId,userId,record,duration,time,inLib,postId}: every take sent
 * (saved to the record library or submitted at once; a take deleted from the library stays counted
 * as practice); "trackComments" {id,trackId,userId,text,replyTo,time,likes[userId]}; a published
 * take becomes a row of PostPart's "posts" (type 2, plus trackId and practiceId, content{text,
 * record,duration,stave,standard}), shown as PostPart shows posts.
 * A take has a score once it is published and a teacher has scored its post: the highest
 * "totalScore" of PostPart's "comments" on it; -1 means no score. The ranking of a track
 * lists its published takes, scored ones first by score, then newest first.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static backend.MusicServer.fail;
import static backend.MusicServer.ok;

public class SolfegePart {

    /** Code the app reads as a business error of the request (shown as the plain error page / tips). */
    static final int REFUSED = 5;

    private final Db db;
    private final PostPart posts;

    SolfegePart(MusicServer server) {
        this.db = server.db;
        this.posts = new PostPart(server);
    }

    /** /api/training/trackSet (pageNumber, pageSize): List<beans.TrackSet>. */
    Object trackSets(Req req) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject set : req.page(db.table("trackSets").all())) {
            out.add(trackSetOf(set, req.userId()));
        }
        return ok(out);
    }

    /**
     * /api/training/track (trackSetId, number?, sortId 1 number order / 2 recently practised,
     * pageNumber, pageSize): List<beans.Track> as the caller sees them.
     */
    Object tracks(Req req) {
        final int setId = req.num("trackSetId", 0);
        final int number = req.num("number", 0);
        final int me = req.userId();
        List<JSONObject> rows = db.table("tracks").find(t -> t.getIntValue("trackSetId") == setId
                && (number <= 0 || t.getIntValue("number") == number));
        rows.sort(Comparator.comparingInt(t -> t.getIntValue("number")));
        if (req.num("sortId", 1) == 2) {
            rows.sort(Comparator.comparingLong((JSONObject t) -> -lastPractice(me, t.getIntValue("id"))));
        }
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject track : req.page(rows)) {
            out.add(trackOf(track, me));
        }
        return ok(out);
    }

    /**
     * /api/training/solfege (trackSetId?): data.entity.solfege.SolfegeHome {top, list}. The top is
     * the asked set, else the set the caller practised last, else the recommended one; the list
     * holds the other sets.
     */
    Object home(Req req) {
        int me = req.userId();
        List<JSONObject> sets = db.table("trackSets").all();
        if (sets.isEmpty()) {
            return fail(REFUSED, "没有曲谱集");
        }
        int latestSet = 0;
        JSONObject last = lastPracticeRow(me, 0);
        if (last != null) {
            latestSet = db.table("tracks").get(last.getIntValue("trackId")).getIntValue("trackSetId");
        }
        int topId = req.num("trackSetId", 0);
        if (db.table("trackSets").get(topId) == null) {
            topId = latestSet;
        }
        if (topId == 0) {
            JSONObject recommended = db.table("trackSets").first(s -> s.getBooleanValue("recommend"));
            topId = (recommended != null ? recommended : sets.get(0)).getIntValue("id");
        }
        JSONObject home = new JSONObject(true);
        JSONObject top = practiceOf(db.table("trackSets").get(topId), me);
        top.put("recommend", db.table("trackSets").get(topId).getBooleanValue("recommend"));
        top.put("latest", topId == latestSet);
        home.put("top", top);
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject set : sets) {
            if (set.getIntValue("id") != topId) {
                list.add(practiceOf(set, me));
            }
        }
        home.put("list", list);
        return ok(home);
    }

    /**
     * /api/training/track/detail (trackSetId, number?): TrackDetail {track, best, practiceInfo,
     * comments (newest 20)}. Without a number the first track the caller has not practised is
     * shown (the first track when all are).
     */
    Object detail(Req req) {
        int me = req.userId();
        final int setId = req.num("trackSetId", 0);
        List<JSONObject> rows = db.table("tracks").find(t -> t.getIntValue("trackSetId") == setId);
        rows.sort(Comparator.comparingInt(t -> t.getIntValue("number")));
        JSONObject track = null;
        int number = req.num("number", 0);
        for (JSONObject t : rows) {
            if (number > 0 ? t.getIntValue("number") == number : countPractices(me, t.getIntValue("id")) == 0) {
                track = t;
                break;
            }
        }
        if (track == null && number <= 0 && !rows.isEmpty()) {
            track = rows.get(0);
        }
        if (track == null) {
            return fail(REFUSED, "曲谱不存在");
        }
        int trackId = track.getIntValue("id");
        JSONObject detail = new JSONObject(true);
        detail.put("track", trackOf(track, me));
        detail.put("best", bestOf(trackId));
        JSONObject info = new JSONObject(true);
        info.put("count", countPractices(me, trackId));
        info.put("score", bestScore(me, trackId));
        detail.put("practiceInfo", info);
        detail.put("comments", commentsBefore(trackId, 0, 20, me));
        return ok(detail);
    }

    /** /api/training/track/summary (trackSetId): List<TrackSummary{number, practiced, score}>. */
    Object summary(Req req) {
        int me = req.userId();
        final int setId = req.num("trackSetId", 0);
        List<JSONObject> rows = db.table("tracks").find(t -> t.getIntValue("trackSetId") == setId);
        rows.sort(Comparator.comparingInt(t -> t.getIntValue("number")));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject t : rows) {
            JSONObject item = new JSONObject(true);
            item.put("number", t.getIntValue("number"));
            item.put("practiced", countPractices(me, t.getIntValue("id")) > 0);
            item.put("score", bestScore(me, t.getIntValue("id")));
            out.add(item);
        }
        return ok(out);
    }

    /**
     * /api/training/track/practice (trackId, record, duration): a take sent for publishing at once;
     * Integer id of the new post.
     */
    Object practice(Req req) {
        if (req.userId() == 0) {
            return fail(UserPart.NOT_LOGGED_IN, "请先登录");
        }
        JSONObject track = db.table("tracks").get(req.num("trackId", 0));
        if (track == null || !req.has("record")) {
            return fail(REFUSED, "参数错误");
        }
        JSONObject take = newTake(req, track, false);
        return ok(publish(take, track));
    }

    /**
     * /api/training/track/practice/save (trackId, record, duration): the take goes into the
     * caller's record library of the track unless it is full; TrackRecordLib with the new id.
     */
    Object save(Req req) {
        int me = req.userId();
        if (me == 0) {
            return fail(UserPart.NOT_LOGGED_IN, "请先登录");
        }
        JSONObject track = db.table("tracks").get(req.num("trackId", 0));
        if (track == null || !req.has("record")) {
            return fail(REFUSED, "参数错误");
        }
        if (library(me, track.getIntValue("id")).size() >= recordLimit()) {
            return fail(REFUSED, "录音库已满");
        }
        JSONObject take = newTake(req, track, true);
        return ok(libraryOf(me, track.getIntValue("id"), take.getIntValue("id")));
    }

    /** /api/training/track/practice/list (trackId): TrackRecordLib {limit, recordList}. */
    Object records(Req req) {
        int me = req.userId();
        if (me == 0) {
            return fail(UserPart.NOT_LOGGED_IN, "请先登录");
        }
        return ok(libraryOf(me, req.num("trackId", 0), 0));
    }

    /**
     * /api/training/track/practice/delete (practiceId): takes the caller's take out of the library;
     * Integer number of free places left.
     */
    Object deleteRecord(Req req) {
        int me = req.userId();
        JSONObject take = ownTake(req, me);
        if (take == null || !take.getBooleanValue("inLib")) {
            return fail(REFUSED, "录音不存在");
        }
        take.put("inLib", false);
        return ok(recordLimit() - library(me, take.getIntValue("trackId")).size());
    }

    /** /api/training/track/practice/post (practiceId): publishes a saved take; Integer post id. */
    Object publishRecord(Req req) {
        int me = req.userId();
        JSONObject take = ownTake(req, me);
        if (take == null) {
            return fail(REFUSED, "录音不存在");
        }
        return ok(publish(take, db.table("tracks").get(take.getIntValue("trackId"))));
    }

    /** /api/training/track/comment/list (trackId, maxId, count): List<train.Comment>, newest first. */
    Object comments(Req req) {
        return ok(commentsBefore(req.num("trackId", 0), req.num("maxId", 0), req.num("count", 20), req.userId()));
    }

    /** /api/training/track/comment/submit (trackId, replyTo?, text): the new train.Comment. */
    Object submitComment(Req req) {
        int me = req.userId();
        if (me == 0) {
            return fail(UserPart.NOT_LOGGED_IN, "请先登录");
        }
        String text = req.str("text", "").trim();
        if (db.table("tracks").get(req.num("trackId", 0)) == null || text.isEmpty()) {
            return fail(REFUSED, "评论不能为空");
        }
        JSONObject row = new JSONObject(true);
        row.put("trackId", req.num("trackId", 0));
        row.put("userId", me);
        row.put("text", text);
        row.put("replyTo", req.num("replyTo", 0));
        row.put("time", now());
        row.put("likes", new JSONArray());
        db.table("trackComments").insert(row);
        return ok(commentOf(row, me));
    }

    /** /api/training/track/comment/like (commentId): Integer like count after the caller's like. */
    Object likeComment(Req req) {
        int me = req.userId();
        if (me == 0) {
            return fail(UserPart.NOT_LOGGED_IN, "请先登录");
        }
        JSONObject row = db.table("trackComments").get(req.num("commentId", 0));
        if (row == null) {
            return fail(REFUSED, "评论不存在");
        }
        JSONArray likes = row.getJSONArray("likes");
        if (!likes.contains(me)) {
            likes.add(me);
        }
        return ok(likes.size());
    }

    /**
     * /api/training/track/rank (trackId): SolfegeRank {track, trackSet, rankList (first 20),
     * totalCount, unEvaluateCount}.
     */
    Object rank(Req req) {
        int me = req.userId();
        JSONObject track = db.table("tracks").get(req.num("trackId", 0));
        if (track == null) {
            return fail(REFUSED, "曲谱不存在");
        }
        List<JSONObject> ranks = ranking(track.getIntValue("id"), me);
        JSONObject rank = new JSONObject(true);
        rank.put("track", trackOf(track, me));
        rank.put("trackSet", trackSetOf(db.table("trackSets").get(track.getIntValue("trackSetId")), me));
        rank.put("rankList", ranks.subList(0, Math.min(20, ranks.size())));
        rank.put("totalCount", ranks.size());
        int unEvaluated = 0;
        for (JSONObject r : ranks) {
            unEvaluated += r.getIntValue("score") < 0 ? 1 : 0;
        }
        rank.put("unEvaluateCount", unEvaluated);
        return ok(rank);
    }

    /** /api/training/track/rank/list (trackId, pageNumber, pageSize): List<SolfegeRank.Rank>. */
    Object rankPage(Req req) {
        return ok(req.page(ranking(req.num("trackId", 0), req.userId())));
    }

    // ---------------------------------------------------------------------------------------

    private int recordLimit() {
        JSONObject conf = db.object("solfege");
        return conf == null ? 0 : conf.getIntValue("recordLimit");
    }

    private JSONObject newTake(Req req, JSONObject track, boolean inLib) {
        JSONObject take = new JSONObject(true);
        take.put("trackId", track.getIntValue("id"));
        take.put("userId", req.userId());
        take.put("record", req.str("record"));
        take.put("duration", req.num("duration", 0));
        take.put("time", System.currentTimeMillis());
        take.put("inLib", inLib);
        take.put("postId", 0);
        return db.table("trackPractices").insert(take);
    }

    private JSONObject ownTake(Req req, int me) {
        JSONObject take = db.table("trackPractices").get(req.num("practiceId", 0));
        return me != 0 && take != null && take.getIntValue("userId") == me ? take : null;
    }

    /** The post of the take, made on its first publishing. */
    private synchronized int publish(JSONObject take, JSONObject track) {
        if (take.getIntValue("postId") > 0) {
            return take.getIntValue("postId");
        }
        JSONObject content = new JSONObject(true);
        content.put("text", "");
        content.put("record", take.getString("record"));
        content.put("duration", take.getIntValue("duration"));
        content.put("stave", track.getString("stave"));
        content.put("standard", track.getString("standard"));
        JSONObject post = new JSONObject(true);
        post.put("creatorId", take.getIntValue("userId"));
        post.put("askTo", 0);
        post.put("type", 2);
        post.put("status", 1);
        post.put("time", now());
        post.put("trackId", track.getIntValue("id"));
        post.put("practiceId", take.getIntValue("id"));
        post.put("content", content);
        post.put("viewCount", 0);
        post.put("tags", "视唱");
        db.table("posts").insert(post);
        take.put("postId", post.getIntValue("id"));
        return post.getIntValue("id");
    }

    private List<JSONObject> library(final int me, final int trackId) {
        return db.table("trackPractices").newest(p -> p.getIntValue("userId") == me
                && p.getIntValue("trackId") == trackId && p.getBooleanValue("inLib"));
    }

    private JSONObject libraryOf(int me, int trackId, int newId) {
        JSONObject lib = new JSONObject(true);
        lib.put("id", newId);
        lib.put("limit", recordLimit());
        List<JSONObject> records = new ArrayList<>();
        for (JSONObject take : library(me, trackId)) {
            JSONObject r = new JSONObject(true);
            r.put("id", take.getIntValue("id"));
            r.put("record", take.getString("record"));
            r.put("duration", take.getIntValue("duration"));
            r.put("time", format(take.getLongValue("time")));
            r.put("score", scoreOf(take));
            r.put("postId", take.getIntValue("postId"));
            r.put("commentCount", commentCount(take.getIntValue("postId")));
            records.add(r);
        }
        lib.put("recordList", records);
        return lib;
    }

    private int countPractices(final int me, final int trackId) {
        return me == 0 ? 0 : db.table("trackPractices").count(p -> p.getIntValue("userId") == me
                && p.getIntValue("trackId") == trackId);
    }

    /** The caller's newest take, of the track or (trackId 0) of any track. */
    private JSONObject lastPracticeRow(final int me, final int trackId) {
        if (me == 0) {
            return null;
        }
        List<JSONObject> takes = db.table("trackPractices").newest(p -> p.getIntValue("userId") == me
                && (trackId == 0 || p.getIntValue("trackId") == trackId));
        return takes.isEmpty() ? null : takes.get(0);
    }

    private long lastPractice(int me, int trackId) {
        JSONObject last = lastPracticeRow(me, trackId);
        return last == null ? 0 : last.getLongValue("time");
    }

    private int bestScore(final int me, final int trackId) {
        int best = -1;
        if (me != 0) {
            for (JSONObject take : db.table("trackPractices").find(p -> p.getIntValue("userId") == me
                    && p.getIntValue("trackId") == trackId)) {
                best = Math.max(best, scoreOf(take));
            }
        }
        return best;
    }

    private int scoreOf(JSONObject take) {
        return postScore(take.getIntValue("postId"));
    }

    private int postScore(final int postId) {
        int score = -1;
        if (postId > 0) {
            for (JSONObject c : db.table("comments").find(c -> c.getIntValue("postId") == postId
                    && c.containsKey("totalScore"))) {
                score = Math.max(score, c.getIntValue("totalScore"));
            }
        }
        return score;
    }

    private int commentCount(final int postId) {
        return postId <= 0 ? 0 : db.table("comments").count(c -> c.getIntValue("postId") == postId);
    }

    /** beans.TrackSet: track count, and the time the caller last practised in it ("" = never). */
    private JSONObject trackSetOf(JSONObject set, int me) {
        final int id = set.getIntValue("id");
        long last = 0;
        for (JSONObject t : db.table("tracks").find(t -> t.getIntValue("trackSetId") == id)) {
            last = Math.max(last, lastPractice(me, t.getIntValue("id")));
        }
        JSONObject out = new JSONObject(true);
        out.put("id", id);
        out.put("name", set.getString("name"));
        out.put("count", db.table("tracks").count(t -> t.getIntValue("trackSetId") == id));
        out.put("time", last == 0 ? "" : format(last));
        out.put("hasFrame", set.getBooleanValue("hasFrame"));
        return out;
    }

    /** Practice {trackSet, practiceInfo{count of tracks practised, best score}} of the caller. */
    private JSONObject practiceOf(JSONObject set, int me) {
        final int id = set.getIntValue("id");
        int practised = 0;
        int best = -1;
        for (JSONObject t : db.table("tracks").find(t -> t.getIntValue("trackSetId") == id)) {
            practised += countPractices(me, t.getIntValue("id")) > 0 ? 1 : 0;
            best = Math.max(best, bestScore(me, t.getIntValue("id")));
        }
        JSONObject info = new JSONObject(true);
        info.put("count", practised);
        info.put("score", best);
        JSONObject practice = new JSONObject(true);
        practice.put("trackSet", trackSetOf(set, me));
        practice.put("practiceInfo", info);
        return practice;
    }

    /** beans.Track as the caller sees it: own best score, last practice, library size. */
    private JSONObject trackOf(JSONObject track, final int me) {
        final int id = track.getIntValue("id");
        JSONObject out = new JSONObject(true);
        for (String key : new String[]{"id", "trackSetId", "number", "stave", "frame", "standard", "startup"}) {
            out.put(key, track.get(key));
        }
        out.put("score", bestScore(me, id));
        JSONObject lastPost = null;
        for (JSONObject take : db.table("trackPractices").newest(p -> p.getIntValue("userId") == me
                && p.getIntValue("trackId") == id && p.getIntValue("postId") > 0)) {
            lastPost = take;
            break;
        }
        out.put("postId", lastPost == null ? 0 : lastPost.getIntValue("postId"));
        long last = lastPractice(me, id);
        out.put("time", last == 0 ? "" : format(last));
        out.put("commentCount", db.table("trackComments").count(c -> c.getIntValue("trackId") == id));
        out.put("recordCount", me == 0 ? 0 : library(me, id).size());
        return out;
    }

    /** The scored take of the track with the highest score: HomeRecommend.Best, or null. */
    private JSONObject bestOf(int trackId) {
        for (JSONObject r : ranking(trackId, 0)) {
            if (r.getIntValue("score") < 0) {
                break;
            }
            JSONObject creator = r.getJSONObject("post").getJSONObject("creator");
            JSONObject best = new JSONObject(true);
            best.put("id", creator.getIntValue("id"));
            best.put("name", creator.getString("name"));
            best.put("avatar", creator.getString("avatar"));
            best.put("score", r.getIntValue("score"));
            return best;
        }
        return null;
    }

    /** SolfegeRank.Rank {post, score} of every published take of the track, best first. */
    private List<JSONObject> ranking(final int trackId, int viewer) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject post : db.table("posts").newest(p -> p.getIntValue("type") == 2
                && p.getIntValue("trackId") == trackId && p.getIntValue("status") == 1)) {
            JSONObject r = new JSONObject(true);
            r.put("post", posts.postInfo(post, viewer));
            r.put("score", postScore(post.getIntValue("id")));
            out.add(r);
        }
        // stable: equal scores keep the newest first
        out.sort(Comparator.comparingInt((JSONObject r) -> -r.getIntValue("score")));
        return out;
    }

    private static JSONObject userInfoOf(JSONObject user) {
        JSONObject info = new JSONObject(true);
        if (user != null) {
            for (String key : new String[]{"id", "name", "avatar", "roleId", "province", "city", "gender"}) {
                info.put(key, user.get(key));
            }
        }
        return info;
    }

    private List<JSONObject> commentsBefore(final int trackId, int maxId, int count, int viewer) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject row : db.table("trackComments").newest(c -> c.getIntValue("trackId") == trackId)) {
            if (out.size() >= count) {
                break;
            }
            if (maxId <= 0 || row.getIntValue("id") < maxId) {
                out.add(commentOf(row, viewer));
            }
        }
        return out;
    }

    /** data.entity.train.Comment: author, role name, remark (teacher's employer or area), reply. */
    private JSONObject commentOf(JSONObject row, int viewer) {
        JSONObject user = db.user(row.getIntValue("userId"));
        JSONObject c = new JSONObject(true);
        c.put("id", row.getIntValue("id"));
        c.put("userId", row.getIntValue("userId"));
        c.put("name", user == null ? "" : user.getString("name"));
        c.put("avatar", user == null ? "" : user.getString("avatar"));
        c.put("role", user == null ? "" : roleName(user.getIntValue("roleId")));
        JSONObject teacher = user == null ? null : user.getJSONObject("teacher");
        c.put("teacherLevel", teacher == null ? 0 : teacher.getIntValue("level"));
        c.put("remark", teacher != null ? teacher.getString("employer")
                : user == null ? "" : areaName(user.getIntValue("province"), user.getIntValue("city")));
        c.put("text", row.getString("text"));
        JSONObject replyTo = db.user(row.getIntValue("replyTo"));
        c.put("replyTo", replyTo == null ? null : userInfoOf(replyTo));
        JSONArray likes = row.getJSONArray("likes");
        c.put("likeCount", likes.size());
        c.put("liked", likes.contains(viewer));
        c.put("time", row.getString("time"));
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

    private String areaName(int province, int city) {
        for (Object p : db.config().getJSONArray("area")) {
            JSONObject prov = (JSONObject) p;
            if (prov.getIntValue("id") == province) {
                for (Object c : prov.getJSONArray("children")) {
                    if (((JSONObject) c).getIntValue("id") == city) {
                        return prov.getString("name") + " " + ((JSONObject) c).getString("name");
                    }
                }
                return prov.getString("name");
            }
        }
        return "";
    }

    private static String now() {
        return format(System.currentTimeMillis());
    }

    private static String format(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }
}
