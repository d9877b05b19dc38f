/*
 * Part of the stand-in for the app's own HTTP backend (see MusicServer): the endpoints of the older
 * student and teacher screens (activities/student, activities/teacher, through network/Request_ykb):
 * main entries, solfege and accompaniment takes with teachers' comments, listening and theory
 * question banks, the student's and teacher's own record, messages. Their answers are the classes
 * of network/ResponseEntity; lists page with page.pageNumber / page.pageSize.
 *
 * Seed (backend/seed/g1.json): g1Standards{name} (the six scores of a solfege comment);
 * g1TrackSets{name,areaId,type}; g1Tracks{trackSetId,number,stave,remarks};
 * g1Songs{title,type,duration,accompanyFile,lyric,remark}; g1Banks{kind (listening|theory),name,
 * type,areaId,questions[{questionNo,text,audio,options[4],answer[],analysis}]};
 * g1Messages{userId,name,content,time}; takes of students: g1SolfegePractices{userId,trackId,
 * recordFile,remark,time}, g1AccompanyPractices{userId,songId,recordFile,mixFile,remark,time}.
 * Stored by the app: g1SolfegeComments / g1AccompanyComments{practiceId,teacherId,type,content,
 * scores,time}; g1Answers{userId,bankId,questionNo,answer,right,duration,time}; recorded solfege
 * takes (g1SolfegePractices); the student's name, avatar and examer{examYear,examProvince} on users.
 * A user of role 3 (teacher) is a teacher here, unless switched to the student side (g1Side on
 * the user); every other role is a student.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import static backend.MusicServer.fail;
import static backend.MusicServer.ok;

/**
 * Answers the older screens from the shared Db tables, choosing per caller through isTeacher
 * whether to reply as a teacher or a student. Students store takes and question-bank answers.
 * Teachers get the oldest take with no comment through pending and may add one comment per take.
 * Summaries derive scores, progress and proficiency from the latest take or answer per track or
 * question, so earlier attempts stay stored but stop counting. Switching sides writes or removes
 * g1Side on the shared user record, which changes how every later call from that user is answered.
 */
public class G1Part {

    private static final String[] LETTERS = {"A", "B", "C", "D"};

    private final Db db;

    G1Part(MusicServer server) {
        this.db = server.db;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private boolean isTeacher(int userId) {
        JSONObject user = db.user(userId);
        return user != null && user.getIntValue("roleId") == 3 && !"student".equals(user.getString("g1Side"));
    }

    private JSONObject user(int id) {
        JSONObject user = db.user(id);
        return user == null ? new JSONObject() : user;
    }

    private static JSONObject entry(String code, int index, String name, Object id, int number, String time) {
        JSONObject e = new JSONObject(true);
        e.put("code", code);
        e.put("index", index);
        e.put("name", name);
        e.put("id", id == null ? "" : String.valueOf(id));
        e.put("number", String.valueOf(number));
        e.put("time", time);
        return e;
    }

    /** The latest row of the list (by id), or null. */
    private static JSONObject last(List<JSONObject> rows) {
        return rows.isEmpty() ? null : rows.get(rows.size() - 1);
    }

    /** The takes of the kind ("Solfege" / "Accompany") that no teacher has commented yet. */
    private List<JSONObject> pending(String kind) {
        Db.Table comments = db.table("g1" + kind + "Comments");
        return db.table("g1" + kind + "Practices").find(p -> comments.first(c ->
                c.getIntValue("practiceId") == p.getIntValue("id")) == null);
    }

    /**
     * /main: TeacherMainData{nickname,practice[{code,name,number (takes waiting),latest (the
     * teacher's comments today)}]} for a teacher; StudentMainData{nickame,comment[{code,name,id
     * (last track set / bank),number (comments on the student's takes),time (last practice)}]}.
     */
    Object main(Req req) {
        int me = req.userId();
        if (me == 0) {
            return fail(UserPart.NOT_LOGGED_IN, "请先登录");
        }
        JSONObject out = new JSONObject(true);
        if (isTeacher(me)) {
            out.put("nickname", user(me).getString("name"));
            out.put("practice", practice(me));
            return ok(out);
        }
        out.put("nickame", user(me).getString("name"));
        out.put("comment", entries(me));
        return ok(out);
    }

    /** The teacher's main entries: takes waiting and the teacher's comments today, per kind. */
    private JSONArray practice(int me) {
        String today = now().substring(0, 10);
        JSONArray practice = new JSONArray();
        for (String kind : new String[]{"Solfege", "Accompany"}) {
            JSONObject e = new JSONObject(true);
            e.put("code", "Solfege".equals(kind) ? "ENTRY_SOLFEGE" : "ENTRY_ACCOMPANY");
            e.put("index", practice.size() + 1);
            e.put("name", "Solfege".equals(kind) ? "视唱练习" : "声乐伴奏");
            e.put("number", String.valueOf(pending(kind).size()));
            e.put("latest", String.valueOf(db.table("g1" + kind + "Comments").count(c ->
                    c.getIntValue("teacherId") == me && c.getString("time").startsWith(today))));
            practice.add(e);
        }
        return practice;
    }

    /** The student's main entries: solfege, listening, theory, accompaniment. */
    private JSONArray entries(int me) {
        JSONArray comment = new JSONArray();
        JSONObject solfege = last(db.table("g1SolfegePractices").find(p -> p.getIntValue("userId") == me));
        JSONObject track = solfege == null ? null : db.table("g1Tracks").get(solfege.getIntValue("trackId"));
        comment.add(entry("ENTRY_SOLFEGE", 1, "视唱练习", track == null ? null : track.get("trackSetId"),
                commentsOn("Solfege", me), solfege == null ? "" : solfege.getString("time")));
        for (String kind : new String[]{"listening", "theory"}) {
            JSONObject answer = last(db.table("g1Answers").find(a -> a.getIntValue("userId") == me
                    && kind.equals(bank(a.getIntValue("bankId")).getString("kind"))));
            comment.add(entry("listening".equals(kind) ? "ENTRY_LISTENING" : "ENTRY_THEORY", comment.size() + 1,
                    "listening".equals(kind) ? "练耳练习" : "乐理练习", answer == null ? null : answer.get("bankId"),
                    0, answer == null ? "" : answer.getString("time")));
        }
        JSONObject accompany = last(db.table("g1AccompanyPractices").find(p -> p.getIntValue("userId") == me));
        comment.add(entry("ENTRY_ACCOMPANY", 4, "声乐伴奏", null, commentsOn("Accompany", me),
                accompany == null ? "" : accompany.getString("time")));
        return comment;
    }

    private int commentsOn(String kind, int student) {
        Db.Table practices = db.table("g1" + kind + "Practices");
        return db.table("g1" + kind + "Comments").count(c -> {
            JSONObject p = practices.get(c.getIntValue("practiceId"));
            return p != null && p.getIntValue("userId") == student;
        });
    }

    // ---- teacher: solfege ----

    /** /solfege/practice: SolfegeCommentData of the oldest take no teacher has commented. */
    Object solfegePractice(Req req) {
        JSONObject p = pending("Solfege").stream().findFirst().orElse(null);
        if (p == null) {
            return fail(1, "没有待评价的视唱");
        }
        JSONObject track = db.table("g1Tracks").get(p.getIntValue("trackId"));
        JSONObject u = user(p.getIntValue("userId"));
        JSONObject out = new JSONObject(true);
        out.put("name", u.getString("name"));
        out.put("avatar", u.getString("avatar"));
        out.put("practiceId", p.getIntValue("id"));
        out.put("trackId", track.getIntValue("id"));
        out.put("remark", p.getString("remark"));
        out.put("recordFile", p.getString("recordFile"));
        out.put("stave", track.getString("stave"));
        out.put("trackNumber", track.getIntValue("number"));
        out.put("evaluateStandard", standards());
        return ok(out);
    }

    private JSONArray standards() {
        JSONArray out = new JSONArray();
        for (JSONObject s : db.table("g1Standards").all()) {
            JSONObject e = new JSONObject(true);
            e.put("index", s.getIntValue("id"));
            e.put("name", s.getString("name"));
            out.add(e);
        }
        return out;
    }

    /** /solfege/comment/submit and /accompany/comment/submit: practiceId,type,content[,scores]. */
    Object solfegeComment(Req req) {
        return comment(req, "Solfege");
    }

    Object accompanyComment(Req req) {
        return comment(req, "Accompany");
    }

    private Object comment(Req req, String kind) {
        int me = req.userId();
        if (!isTeacher(me)) {
            return fail(UserPart.NOT_LOGGED_IN, "请以老师身份登录");
        }
        int practiceId = req.num("practiceId", 0);
        Db.Table comments = db.table("g1" + kind + "Comments");
        if (db.table("g1" + kind + "Practices").get(practiceId) == null) {
            return fail(2, "练习不存在");
        }
        if (comments.first(c -> c.getIntValue("practiceId") == practiceId) != null) {
            return fail(3, "该练习已评价");
        }
        JSONObject c = new JSONObject(true);
        c.put("practiceId", practiceId);
        c.put("teacherId", me);
        c.put("type", req.str("type", "1"));
        c.put("content", req.str("content", ""));
        c.put("scores", req.str("scores", ""));
        c.put("time", now());
        return ok(comments.insert(c).getIntValue("id"));
    }

    /** /solfege/comments/history: TeacherSolfegeHistoryData{evaluateList} of the teacher, newest first. */
    Object solfegeHistory(Req req) {
        return solfegeComments(req, true);
    }

    /**
     * /solfege/historyComments: HistoryTrackEvaluateList{evaluateList} of the comments on the
     * caller's takes, newest first, each with its teacher.
     */
    Object historyComments(Req req) {
        return solfegeComments(req, false);
    }

    private Object solfegeComments(Req req, boolean teacher) {
        int me = req.userId();
        Db.Table practices = db.table("g1SolfegePractices");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject c : db.table("g1SolfegeComments").newest(c -> teacher ? c.getIntValue("teacherId") == me
                : practices.get(c.getIntValue("practiceId")).getIntValue("userId") == me)) {
            JSONObject p = practices.get(c.getIntValue("practiceId"));
            JSONObject track = db.table("g1Tracks").get(p.getIntValue("trackId"));
            JSONObject u = user(teacher ? p.getIntValue("userId") : c.getIntValue("teacherId"));
            JSONObject e = new JSONObject(true);
            e.put("commentId", c.getIntValue("id"));
            e.put("name", u.getString("name"));
            e.put("avatar", u.getString("avatar"));
            e.put("time", c.getString("time"));
            e.put("score", total(c.getString("scores")));
            e.put("trackId", track.getIntValue("id"));
            e.put("trackNumber", track.getIntValue("number"));
            e.put("trackSetName", db.table("g1TrackSets").get(track.getIntValue("trackSetId")).getString("name"));
            list.add(e);
        }
        JSONObject out = new JSONObject();
        out.put("evaluateList", req.page(list));
        return ok(out);
    }

    private static int total(String scores) {
        int sum = 0;
        for (String s : scores.split(",")) {
            try {
                sum += Integer.parseInt(s.trim());
            } catch (NumberFormatException e) {
                // no score
            }
        }
        return sum;
    }

    /** /solfege/comment/detail: SolfegeCommentDetailData of a comment (commentId). */
    Object solfegeCommentDetail(Req req) {
        JSONObject c = db.table("g1SolfegeComments").get(req.num("commentId", 0));
        if (c == null) {
            return fail(2, "评价不存在");
        }
        JSONObject p = db.table("g1SolfegePractices").get(c.getIntValue("practiceId"));
        JSONObject track = db.table("g1Tracks").get(p.getIntValue("trackId"));
        JSONObject u = user(p.getIntValue("userId"));
        JSONObject out = new JSONObject(true);
        out.put("userId", String.valueOf(p.getIntValue("userId")));
        out.put("name", u.getString("name"));
        out.put("avatar", u.getString("avatar"));
        out.put("practiceId", p.getIntValue("id"));
        out.put("trackId", track.getIntValue("id"));
        out.put("trackSetName", db.table("g1TrackSets").get(track.getIntValue("trackSetId")).getString("name"));
        out.put("trackNumber", String.valueOf(track.getIntValue("number")));
        out.put("remarks", track.getString("remarks"));
        out.put("recordFile", p.getString("recordFile"));
        out.put("stave", track.getString("stave"));
        out.put("userCount", String.valueOf(db.table("g1SolfegePractices").count(x ->
                x.getIntValue("trackId") == track.getIntValue("id"))));
        JSONObject evaluate = new JSONObject(true);
        evaluate.put("commentId", String.valueOf(c.getIntValue("id")));
        evaluate.put("comment", commentText(c));
        evaluate.put("scoreDetail", scoreDetail(c));
        evaluate.put("nextCommentId", next(db.table("g1SolfegeComments"), c));
        evaluate.put("time", c.getString("time"));
        out.put("evaluate", evaluate);
        return ok(out);
    }

    /** The comment's score of each standard: [{index,name,score}]. */
    private JSONArray scoreDetail(JSONObject c) {
        JSONArray scores = new JSONArray();
        String[] values = c.getString("scores").split(",");
        List<JSONObject> standards = db.table("g1Standards").all();
        for (int i = 0; i < standards.size(); i++) {
            JSONObject s = new JSONObject(true);
            s.put("index", standards.get(i).getIntValue("id"));
            s.put("name", standards.get(i).getString("name"));
            s.put("score", i < values.length ? total(values[i]) : 0);
            scores.add(s);
        }
        return scores;
    }

    private static JSONObject commentText(JSONObject c) {
        JSONObject comment = new JSONObject(true);
        comment.put("type", c.getString("type"));
        comment.put("content", c.getString("content"));
        return comment;
    }

    /** The id of the next older comment of the same teacher, or "". */
    private static String next(Db.Table comments, JSONObject c) {
        JSONObject older = null;
        for (JSONObject o : comments.newest(o -> o.getIntValue("teacherId") == c.getIntValue("teacherId")
                && o.getIntValue("id") < c.getIntValue("id"))) {
            older = o;
            break;
        }
        return older == null ? "" : String.valueOf(older.getIntValue("id"));
    }

    // ---- student: solfege ----

    /** The user's takes (everyone's for 0) of the tracks of a set, oldest first. */
    private List<JSONObject> takesInSet(int userId, int trackSetId) {
        Db.Table tracks = db.table("g1Tracks");
        return db.table("g1SolfegePractices").find(p -> (userId == 0 || p.getIntValue("userId") == userId)
                && tracks.get(p.getIntValue("trackId")).getIntValue("trackSetId") == trackSetId);
    }

    private List<JSONObject> tracksOf(JSONObject set) {
        return db.table("g1Tracks").find(t -> t.getIntValue("trackSetId") == set.getIntValue("id"));
    }

    private JSONObject commentOf(JSONObject take) {
        return take == null ? null : db.table("g1SolfegeComments").first(c ->
                c.getIntValue("practiceId") == take.getIntValue("id"));
    }

    /** The share of the set's tracks the user has a take of (the user's takes in the set), as text ("0.5"). */
    private static String progress(List<JSONObject> takes, List<JSONObject> tracks) {
        int done = 0;
        for (JSONObject t : tracks) {
            if (takes.stream().anyMatch(p -> p.getIntValue("trackId") == t.getIntValue("id"))) {
                done++;
            }
        }
        return String.valueOf(tracks.isEmpty() ? 0f : (float) done / tracks.size());
    }

    /**
     * /solfege/summary: SolfegeStudentModel of a track set (trackSetId) for the caller: its tracks
     * with the caller's last take and its score (recommendList), the comments on the caller's
     * takes of the set (evaluateList), progress (share of the tracks practised), proficiency (the
     * comments' scores / full marks, 5 a standard), proficiencyDetail (each standard's sum).
     */
    Object solfegeSummary(Req req) {
        JSONObject set = db.table("g1TrackSets").get(req.num("trackSetId", 0));
        if (set == null) {
            return fail(2, "曲目集不存在");
        }
        int me = req.userId();
        List<JSONObject> takes = takesInSet(me, set.getIntValue("id"));
        List<JSONObject> tracks = tracksOf(set);
        JSONArray recommend = new JSONArray();
        for (JSONObject t : tracks) {
            JSONObject take = last(takes.stream().filter(p -> p.getIntValue("trackId") == t.getIntValue("id"))
                    .collect(Collectors.toList()));
            JSONObject c = commentOf(take);
            JSONObject e = new JSONObject(true);
            e.put("id", t.getIntValue("id"));
            e.put("number", String.valueOf(t.getIntValue("number")));
            e.put("remark", t.getString("remarks"));
            e.put("recordTime", take == null ? "" : take.getString("time"));
            e.put("score", c == null ? 0 : total(c.getString("scores")));
            recommend.add(e);
        }
        List<JSONObject> standards = db.table("g1Standards").all();
        int[] sums = new int[standards.size()];
        JSONArray evaluate = new JSONArray();
        for (JSONObject c : db.table("g1SolfegeComments").newest(c -> takes.stream().anyMatch(p ->
                p.getIntValue("id") == c.getIntValue("practiceId")))) {
            JSONObject track = db.table("g1Tracks").get(db.table("g1SolfegePractices")
                    .get(c.getIntValue("practiceId")).getIntValue("trackId"));
            JSONObject teacher = user(c.getIntValue("teacherId"));
            JSONObject e = new JSONObject(true);
            e.put("id", track.getIntValue("number"));
            e.put("commentId", c.getIntValue("id"));
            e.put("name", teacher.getString("name"));
            e.put("avatar", teacher.getString("avatar"));
            e.put("comment", c.getString("content"));
            e.put("number", String.valueOf(track.getIntValue("number")));
            e.put("time", c.getString("time"));
            e.put("score", total(c.getString("scores")));
            evaluate.add(e);
            JSONArray detail = scoreDetail(c);
            for (int i = 0; i < sums.length; i++) {
                sums[i] += detail.getJSONObject(i).getIntValue("score");
            }
        }
        JSONArray proficiency = new JSONArray();
        int sum = 0;
        for (int i = 0; i < sums.length; i++) {
            JSONObject e = new JSONObject(true);
            e.put("name", standards.get(i).getString("name"));
            e.put("index", standards.get(i).getIntValue("id"));
            e.put("count", sums[i]);
            proficiency.add(e);
            sum += sums[i];
        }
        JSONObject latest = last(takes);
        JSONObject out = new JSONObject(true);
        out.put("id", String.valueOf(set.getIntValue("id")));
        out.put("name", set.getString("name"));
        out.put("recordTime", latest == null ? "" : latest.getString("time"));
        out.put("count", String.valueOf(takes.size()));
        out.put("proficiency", evaluate.isEmpty() ? 0f : (float) sum / (evaluate.size() * 5 * sums.length));
        out.put("userCount", takesInSet(0, set.getIntValue("id")).stream().map(p -> p.getIntValue("userId")).distinct().count());
        out.put("evaluateList", evaluate);
        out.put("progress", progress(takes, tracks));
        out.put("recommendList", recommend);
        out.put("proficiencyDetail", proficiency);
        return ok(out);
    }

    /**
     * /solfege/trackSet: TrackSet{trackSetList[{id,name,recordTime (the caller's last take),
     * proficiency (share practised),count (tracks),type}]} of a type (typeId) and area (areaId;
     * a set of area 0 is for all).
     */
    Object trackSets(Req req) {
        int type = req.num("typeId", 0);
        int area = req.num("areaId", 0);
        int me = req.userId();
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject set : db.table("g1TrackSets").find(s -> (type <= 0 || s.getIntValue("type") == type)
                && (area <= 0 || s.getIntValue("areaId") == 0 || s.getIntValue("areaId") == area))) {
            List<JSONObject> takes = takesInSet(me, set.getIntValue("id"));
            List<JSONObject> tracks = tracksOf(set);
            JSONObject latest = last(takes);
            JSONObject e = new JSONObject(true);
            e.put("id", String.valueOf(set.getIntValue("id")));
            e.put("name", set.getString("name"));
            e.put("recordTime", latest == null ? "" : latest.getString("time"));
            e.put("proficiency", progress(takes, tracks));
            e.put("count", tracks.size());
            e.put("type", String.valueOf(set.getIntValue("type")));
            list.add(e);
        }
        JSONObject out = new JSONObject();
        out.put("trackSetList", req.page(list));
        return ok(out);
    }

    /**
     * /solfege/trackDetail: TrackDetail of a track (trackId) for the caller: the caller's last take
     * (recordFile, recordTime, practiceId) and, as JSON text, its comment (evaluate: TrackEvaluate,
     * "" without one); userCount = the track's takes.
     */
    Object trackDetail(Req req) {
        JSONObject track = db.table("g1Tracks").get(req.num("trackId", 0));
        if (track == null) {
            return fail(2, "曲目不存在");
        }
        int me = req.userId();
        JSONObject take = last(db.table("g1SolfegePractices").find(p -> p.getIntValue("userId") == me
                && p.getIntValue("trackId") == track.getIntValue("id")));
        JSONObject c = commentOf(take);
        String evaluate = "";
        if (c != null) {
            JSONObject teacher = user(c.getIntValue("teacherId"));
            JSONObject e = new JSONObject(true);
            e.put("commentId", c.getIntValue("id"));
            e.put("name", teacher.getString("name"));
            e.put("avatar", teacher.getString("avatar"));
            e.put("time", c.getString("time"));
            e.put("userId", c.getIntValue("teacherId"));
            e.put("scoreDetail", scoreDetail(c));
            e.put("comment", commentText(c));
            evaluate = e.toJSONString();
        }
        JSONObject out = new JSONObject(true);
        out.put("trackId", track.getIntValue("id"));
        out.put("trackSetName", db.table("g1TrackSets").get(track.getIntValue("trackSetId")).getString("name"));
        out.put("trackNumber", String.valueOf(track.getIntValue("number")));
        out.put("userCount", db.table("g1SolfegePractices").count(p -> p.getIntValue("trackId") == track.getIntValue("id")));
        out.put("evaluate", evaluate);
        out.put("standard", track.getString("standard") == null ? "" : track.getString("standard"));
        out.put("remarks", track.getString("remarks"));
        out.put("recordFile", take == null ? "" : take.getString("recordFile"));
        out.put("stave", track.getString("stave"));
        out.put("recordTime", take == null ? "" : take.getString("time"));
        out.put("practiceId", take == null ? "" : String.valueOf(take.getIntValue("id")));
        return ok(out);
    }

    /** /solfege/submitRecord: stores the caller's take of a track (trackId, recordFile); answers it. */
    Object submitRecord(Req req) {
        int me = req.userId();
        if (me == 0) {
            return fail(UserPart.NOT_LOGGED_IN, "请先登录");
        }
        if (db.table("g1Tracks").get(req.num("trackId", 0)) == null) {
            return fail(2, "曲目不存在");
        }
        JSONObject take = new JSONObject(true);
        take.put("userId", me);
        take.put("trackId", req.num("trackId", 0));
        take.put("recordFile", req.str("recordFile", ""));
        take.put("remark", "");
        take.put("time", now());
        return ok(db.table("g1SolfegePractices").insert(take));
    }

    // ---- teacher: accompaniment ----

    /** /accompany/practice: AccompanyData of the oldest uncommented take, practiceCount = takes waiting. */
    Object accompanyPractice(Req req) {
        List<JSONObject> waiting = pending("Accompany");
        if (waiting.isEmpty()) {
            return fail(1, "没有待评价的伴奏练习");
        }
        JSONObject p = waiting.get(0);
        JSONObject song = db.table("g1Songs").get(p.getIntValue("songId"));
        JSONObject u = user(p.getIntValue("userId"));
        JSONObject out = new JSONObject(true);
        out.put("id", song.getIntValue("id"));
        out.put("name", u.getString("name"));
        out.put("avatar", u.getString("avatar"));
        out.put("title", song.getString("title"));
        out.put("recordFile", p.getString("recordFile"));
        out.put("mixFile", p.getString("mixFile"));
        out.put("remark", p.getString("remark"));
        out.put("lyric", song.getString("lyric"));
        out.put("accompanyFile", song.getString("accompanyFile"));
        out.put("practiceId", p.getIntValue("id"));
        out.put("practiceCount", waiting.size());
        return ok(out);
    }

    /**
     * /accompany/comments: {evaluateList} of the comments a teacher made, or, for a student, of
     * the comments on the student's takes; newest first.
     */
    Object accompanyComments(Req req) {
        int me = req.userId();
        boolean teacher = isTeacher(me);
        Db.Table practices = db.table("g1AccompanyPractices");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject c : db.table("g1AccompanyComments").newest(c -> teacher
                ? c.getIntValue("teacherId") == me
                : practices.get(c.getIntValue("practiceId")).getIntValue("userId") == me)) {
            JSONObject p = practices.get(c.getIntValue("practiceId"));
            JSONObject u = user(teacher ? p.getIntValue("userId") : c.getIntValue("teacherId"));
            JSONObject e = new JSONObject(true);
            e.put("id", p.getIntValue("id"));
            e.put("userId", String.valueOf(u.getIntValue("id")));
            e.put("name", u.getString("name"));
            e.put("avatar", u.getString("avatar"));
            e.put("title", db.table("g1Songs").get(p.getIntValue("songId")).getString("title"));
            e.put("commentId", c.getIntValue("id"));
            e.put("time", c.getString("time"));
            e.put("read", "1");
            list.add(e);
        }
        JSONObject out = new JSONObject();
        out.put("evaluateList", req.page(list));
        return ok(out);
    }

    /** /accompany/comment/detail: AccompanyDetailData of a comment (commentId). */
    Object accompanyCommentDetail(Req req) {
        JSONObject c = db.table("g1AccompanyComments").get(req.num("commentId", 0));
        if (c == null) {
            return fail(2, "评价不存在");
        }
        JSONObject p = db.table("g1AccompanyPractices").get(c.getIntValue("practiceId"));
        JSONObject song = db.table("g1Songs").get(p.getIntValue("songId"));
        JSONObject u = user(p.getIntValue("userId"));
        JSONObject teacher = user(c.getIntValue("teacherId"));
        JSONObject out = new JSONObject(true);
        out.put("id", String.valueOf(song.getIntValue("id")));
        out.put("userId", String.valueOf(p.getIntValue("userId")));
        out.put("name", u.getString("name"));
        out.put("avatar", u.getString("avatar"));
        out.put("title", song.getString("title"));
        out.put("recordFile", p.getString("recordFile"));
        out.put("mixFile", p.getString("mixFile"));
        out.put("remark", p.getString("remark"));
        out.put("lyric", song.getString("lyric"));
        out.put("accompanyFile", song.getString("accompanyFile"));
        out.put("duration", String.valueOf(song.getIntValue("duration")));
        out.put("practiceId", String.valueOf(p.getIntValue("id")));
        out.put("userCount", String.valueOf(db.table("g1AccompanyPractices").count(x ->
                x.getIntValue("songId") == song.getIntValue("id"))));
        JSONObject evaluate = new JSONObject(true);
        evaluate.put("nextCommentId", next(db.table("g1AccompanyComments"), c));
        evaluate.put("userId", String.valueOf(teacher.getIntValue("id")));
        evaluate.put("name", teacher.getString("name"));
        evaluate.put("avatar", teacher.getString("avatar"));
        evaluate.put("comment", commentText(c));
        evaluate.put("time", c.getString("time"));
        out.put("evaluate", evaluate);
        return ok(out);
    }

    // ---- the user's own record, messages ----

    /** /teacher: TeacherInfo of the caller. */
    Object teacher(Req req) {
        JSONObject u = db.user(req.userId());
        if (u == null) {
            return fail(UserPart.NOT_LOGGED_IN, "请先登录");
        }
        JSONObject out = asTeacher(u);
        out.put("student", 0);
        return ok(out);
    }

    /** The user as the teacher screens read it (TeacherInfo, TeacherLoginUser): studentId = the user's student side. */
    private static JSONObject asTeacher(JSONObject u) {
        JSONObject out = new JSONObject(true);
        out.put("userId", u.getIntValue("id"));
        out.put("name", u.getString("name"));
        out.put("nickname", u.getString("name"));
        out.put("phone", u.getString("mobile"));
        out.put("avatar", u.getString("avatar"));
        out.put("roleId", 2);
        out.put("studentId", u.getIntValue("id"));
        return out;
    }

    /** /student: LoginUser of the caller (area = exam province id). */
    Object student(Req req) {
        JSONObject u = db.user(req.userId());
        if (u == null) {
            return fail(UserPart.NOT_LOGGED_IN, "请先登录");
        }
        return ok(asStudent(u));
    }

    /** The user as the student screens read it (LoginUser): teacherId = the user's teacher side (0 for none). */
    private static JSONObject asStudent(JSONObject u) {
        JSONObject examer = u.getJSONObject("examer");
        JSONObject out = new JSONObject(true);
        out.put("userId", u.getIntValue("id"));
        out.put("name", u.getString("name"));
        out.put("nickname", u.getString("name"));
        out.put("phone", u.getString("mobile"));
        out.put("avatar", u.getString("avatar"));
        out.put("roleId", 1);
        out.put("teacherId", u.getIntValue("roleId") == 3 ? u.getIntValue("id") : 0);
        out.put("areaId", examer == null ? 0 : examer.getIntValue("examProvince"));
        out.put("examYear", examer == null ? "" : examer.getString("examYear"));
        return out;
    }

    /**
     * /student/update (nickname), /student/avatar/update (avatar), /student/examYear/update (year),
     * /student/area/update (areaId): stores the field, by the path, on the caller; answers {id}.
     */
    Object updateStudent(Req req) {
        JSONObject u = db.user(req.userId());
        if (u == null) {
            return fail(UserPart.NOT_LOGGED_IN, "请先登录");
        }
        String path = req.path();
        String key = path.contains("/avatar/") ? "avatar" : path.contains("/examYear/") ? "year"
                : path.contains("/area/") ? "areaId" : "nickname";
        if (!req.has(key)) {
            return fail(2, "缺少" + key);
        }
        synchronized (u) {
            if ("year".equals(key) || "areaId".equals(key)) {
                MePart.part(u, "examer").put("year".equals(key) ? "examYear" : "examProvince", req.num(key, 0));
            } else {
                u.put("avatar".equals(key) ? "avatar" : "name", req.str(key));
            }
        }
        JSONObject out = new JSONObject();
        out.put("id", String.valueOf(u.getIntValue("id")));
        return ok(out);
    }

    /** The caller's login token as the older screens keep it (LoginToken). */
    private static JSONObject token(Req req) {
        JSONObject token = new JSONObject(true);
        token.put("accessToken", req.token());
        token.put("refreshToken", "");
        token.put("expires", "");
        return token;
    }

    /**
     * /teacher/student/switch: a teacher goes to the student side (kept on the user, so /main and
     * the other screens answer as to a student); LoginData{user,token,recommend,comment}.
     */
    Object toStudent(Req req) {
        int me = req.userId();
        if (!isTeacher(me)) {
            return fail(UserPart.NOT_LOGGED_IN, "请以老师身份登录");
        }
        JSONObject u = db.user(me);
        u.put("g1Side", "student");
        JSONObject out = new JSONObject(true);
        out.put("user", asStudent(u));
        out.put("token", token(req));
        out.put("recommend", "");
        out.put("comment", entries(me));
        return ok(out);
    }

    /** /student/teacher/switch: back to the teacher side; TeacherLoginData{user,token,practice}. */
    Object toTeacher(Req req) {
        JSONObject u = db.user(req.userId());
        if (u == null || u.getIntValue("roleId") != 3) {
            return fail(2, "没有老师身份");
        }
        u.remove("g1Side");
        JSONObject out = new JSONObject(true);
        out.put("user", asTeacher(u));
        out.put("token", token(req));
        out.put("practice", practice(u.getIntValue("id")));
        return ok(out);
    }

    /** /logout: the caller's token is no longer valid. */
    Object logout(Req req) {
        db.dropToken(req.token());
        return ok(null);
    }

    /** /teacher/messages: MessageListData{message,nextPageNumber} of the caller, newest first. */
    Object messages(Req req) {
        int me = req.userId();
        List<JSONObject> all = db.table("g1Messages").newest(m -> m.getIntValue("userId") == me);
        List<JSONObject> page = req.page(all);
        JSONArray message = new JSONArray();
        for (JSONObject m : page) {
            JSONObject e = new JSONObject(true);
            e.put("id", m.getIntValue("id"));
            e.put("name", m.getString("name"));
            e.put("content", m.getString("content"));
            e.put("time", m.getString("time"));
            message.add(e);
        }
        int number = req.num("page.pageNumber", 1);
        JSONObject out = new JSONObject(true);
        out.put("message", message);
        out.put("nextPageNumber", number * req.num("page.pageSize", 20) < all.size() ? String.valueOf(number + 1) : "");
        return ok(out);
    }

    // ---- student: accompaniment ----

    /** /accompany/tracks: SongList{songList} of the songs whose title holds the keyword, of a type (typeId). */
    Object songs(Req req) {
        String keyword = req.str("keyword", "");
        int type = req.num("typeId", 0);
        int me = req.userId();
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject s : db.table("g1Songs").find(s -> s.getString("title").contains(keyword)
                && (type <= 0 || s.getIntValue("type") == type))) {
            JSONObject take = last(db.table("g1AccompanyPractices").find(p ->
                    p.getIntValue("userId") == me && p.getIntValue("songId") == s.getIntValue("id")));
            JSONObject e = new JSONObject(true);
            e.put("id", s.getIntValue("id"));
            e.put("title", s.getString("title"));
            e.put("duration", s.getIntValue("duration"));
            e.put("type", s.getIntValue("type"));
            e.put("recordTime", take == null ? "" : take.getString("time"));
            e.put("evaluateTime", "");
            list.add(e);
        }
        JSONObject out = new JSONObject();
        out.put("songList", req.page(list));
        return ok(out);
    }

    /** /accompany/track: StudentAccompanyData of a song (songId), userCount = its takes. */
    Object song(Req req) {
        JSONObject s = db.table("g1Songs").get(req.num("songId", 0));
        if (s == null) {
            return fail(2, "曲目不存在");
        }
        JSONObject out = new JSONObject(true);
        out.put("id", s.getIntValue("id"));
        out.put("title", s.getString("title"));
        out.put("duration", s.getIntValue("duration"));
        out.put("accompanyFile", s.getString("accompanyFile"));
        out.put("lyric", s.getString("lyric"));
        out.put("remark", s.getString("remark"));
        out.put("userCount", db.table("g1AccompanyPractices").count(p -> p.getIntValue("songId") == s.getIntValue("id")));
        return ok(out);
    }

    // ---- student: listening and theory question banks ----

    private JSONObject bank(int id) {
        JSONObject bank = db.table("g1Banks").get(id);
        return bank == null ? new JSONObject() : bank;
    }

    /** The bank of the kind named by the path (/listening/... or /theory/...), or null. */
    private JSONObject bankOf(Req req) {
        JSONObject bank = db.table("g1Banks").get(req.num("questionBankId", 0));
        String kind = req.path().startsWith("/theory") ? "theory" : "listening";
        return bank != null && kind.equals(bank.getString("kind")) ? bank : null;
    }

    private List<JSONObject> answers(int userId, int bankId) {
        return db.table("g1Answers").find(a -> a.getIntValue("userId") == userId && a.getIntValue("bankId") == bankId);
    }

    /** The questions of the bank whose last answer by the user was wrong. */
    private List<JSONObject> wrong(int userId, JSONObject bank) {
        List<JSONObject> out = new ArrayList<>();
        List<JSONObject> answers = answers(userId, bank.getIntValue("id"));
        for (Object o : bank.getJSONArray("questions")) {
            JSONObject q = (JSONObject) o;
            JSONObject a = last(filter(answers, q.getString("questionNo")));
            if (a != null && !a.getBooleanValue("right")) {
                out.add(q);
            }
        }
        return out;
    }

    private static List<JSONObject> filter(List<JSONObject> answers, String questionNo) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject a : answers) {
            if (questionNo.equals(a.getString("questionNo"))) {
                out.add(a);
            }
        }
        return out;
    }

    /**
     * /listening/summary, /theory/summary: ListeningSummeryData of the bank for the caller:
     * proficiency = share of the questions whose last answer was right ("50%").
     */
    Object summary(Req req) {
        JSONObject bank = bankOf(req);
        if (bank == null) {
            return fail(2, "题库不存在");
        }
        int me = req.userId();
        JSONArray questions = bank.getJSONArray("questions");
        int right = 0;
        List<JSONObject> answers = answers(me, bank.getIntValue("id"));
        for (Object o : questions) {
            JSONObject a = last(filter(answers, ((JSONObject) o).getString("questionNo")));
            if (a != null && a.getBooleanValue("right")) {
                right++;
            }
        }
        JSONObject latest = last(answers);
        JSONObject out = new JSONObject(true);
        out.put("id", bank.getIntValue("id"));
        out.put("name", bank.getString("name"));
        out.put("type", bank.getIntValue("type"));
        out.put("total", questions.size());
        out.put("practiceTime", latest == null ? "" : latest.getString("time"));
        out.put("proficiency", (questions.isEmpty() ? 0 : right * 100 / questions.size()) + "%");
        out.put("wrongQuestionCount", wrong(me, bank).size());
        return ok(out);
    }

    /** /listening/questionBanks, /theory/questionBanks: QuestionBanksData{banks} of the kind, of a type. */
    Object banks(Req req) {
        String kind = req.path().startsWith("/theory") ? "theory" : "listening";
        int type = req.num("type", 0);
        int me = req.userId();
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject b : db.table("g1Banks").find(b -> kind.equals(b.getString("kind"))
                && (type <= 0 || b.getIntValue("type") == type))) {
            JSONObject latest = last(answers(me, b.getIntValue("id")));
            JSONObject e = new JSONObject(true);
            e.put("bankId", b.getIntValue("id"));
            e.put("type", b.getIntValue("type"));
            e.put("bankName", b.getString("name"));
            e.put("practiceTime", latest == null ? "" : latest.getString("time"));
            e.put("questionCount", b.getJSONArray("questions").size());
            list.add(e);
        }
        JSONObject out = new JSONObject();
        out.put("banks", req.page(list));
        return ok(out);
    }

    private static JSONObject bankInfo(JSONObject bank) {
        JSONObject out = new JSONObject(true);
        out.put("bankId", bank.getIntValue("id"));
        out.put("type", bank.getIntValue("type"));
        out.put("bankName", bank.getString("name"));
        out.put("questionCount", bank.getJSONArray("questions").size());
        return out;
    }

    private static JSONObject question(JSONObject q) {
        JSONObject description = new JSONObject(true);
        description.put("text", q.getString("text"));
        description.put("pic", "");
        description.put("audio", q.getString("audio"));
        JSONArray selectable = new JSONArray();
        JSONArray options = q.getJSONArray("options");
        for (int i = 0; i < options.size(); i++) {
            JSONObject value = new JSONObject(true);
            value.put("text", options.getString(i));
            value.put("pic", "");
            value.put("audio", "");
            JSONObject s = new JSONObject(true);
            s.put("name", LETTERS[i]);
            s.put("value", value);
            selectable.add(s);
        }
        JSONObject out = new JSONObject(true);
        out.put("questionNo", q.getString("questionNo"));
        out.put("description", description);
        out.put("selectable", selectable);
        out.put("answer", q.getJSONArray("answer"));
        out.put("analysis", q.getString("analysis"));
        return out;
    }

    private static String no(List<JSONObject> questions, int index) {
        return index >= 0 && index < questions.size() ? questions.get(index).getString("questionNo") : "";
    }

    /**
     * /listening/question, /theory/question: QuestionDetail of the question questionNo, or, without
     * one, of the first question the caller has not answered (the first when all are answered).
     */
    Object question(Req req) {
        JSONObject bank = bankOf(req);
        if (bank == null) {
            return fail(2, "题库不存在");
        }
        List<JSONObject> questions = bank.getJSONArray("questions").toJavaList(JSONObject.class);
        List<JSONObject> answers = answers(req.userId(), bank.getIntValue("id"));
        int index = -1;
        String wanted = req.str("questionNo", "");
        for (int i = 0; i < questions.size() && index < 0; i++) {
            String n = questions.get(i).getString("questionNo");
            if (wanted.isEmpty() ? filter(answers, n).isEmpty() : wanted.equals(n)) {
                index = i;
            }
        }
        if (index < 0) {
            if (!wanted.isEmpty()) {
                return fail(3, "题目不存在");
            }
            index = 0;
        }
        int done = 0;
        for (JSONObject q : questions) {
            if (!filter(answers, q.getString("questionNo")).isEmpty()) {
                done++;
            }
        }
        JSONObject progress = new JSONObject(true);
        progress.put("total", questions.size());
        progress.put("done", done);
        progress.put("nextQuestionNo", no(questions, index + 1));
        progress.put("prevQuestionNo", no(questions, index - 1));
        JSONObject out = new JSONObject(true);
        out.put("bank", bankInfo(bank));
        out.put("progress", progress);
        out.put("question", question(questions.get(index)));
        return ok(out);
    }

    /** /listening/practice/submit, /theory/practice/submit: stores the answer, answers whether it was right. */
    Object submit(Req req) {
        JSONObject bank = bankOf(req);
        if (bank == null) {
            return fail(2, "题库不存在");
        }
        String no = req.str("questionNo", "");
        JSONObject q = null;
        for (Object o : bank.getJSONArray("questions")) {
            if (no.equals(((JSONObject) o).getString("questionNo"))) {
                q = (JSONObject) o;
            }
        }
        if (q == null) {
            return fail(3, "题目不存在");
        }
        boolean right = store(req.userId(), bank, q, req.str("answer", ""), req.num("duration", 0));
        return ok(right);
    }

    private boolean store(int userId, JSONObject bank, JSONObject q, String answer, int duration) {
        List<String> expected = q.getJSONArray("answer").toJavaList(String.class);
        boolean right = String.join(",", expected).equals(answer);
        JSONObject a = new JSONObject(true);
        a.put("userId", userId);
        a.put("bankId", bank.getIntValue("id"));
        a.put("questionNo", q.getString("questionNo"));
        a.put("answer", answer);
        a.put("right", right);
        a.put("duration", duration);
        a.put("time", now());
        db.table("g1Answers").insert(a);
        return right;
    }

    /**
     * /listening/exam/submit, /theory/exam/submit: answer = the letters of the questions in order,
     * comma separated ("A,,C": none for the second); stores each, answers the number right.
     */
    Object exam(Req req) {
        JSONObject bank = bankOf(req);
        if (bank == null) {
            return fail(2, "题库不存在");
        }
        String[] given = req.str("answer", "").split(",", -1);
        JSONArray questions = bank.getJSONArray("questions");
        int duration = req.num("duration", 0) / Math.max(1, questions.size());
        int right = 0;
        for (int i = 0; i < questions.size(); i++) {
            if (store(req.userId(), bank, questions.getJSONObject(i), i < given.length ? given[i].trim() : "", duration)) {
                right++;
            }
        }
        return ok(right);
    }

    /** /listening/practice/result, /theory/practice/result: PracticeResult of the caller's last answers. */
    Object result(Req req) {
        JSONObject bank = bankOf(req);
        if (bank == null) {
            return fail(2, "题库不存在");
        }
        List<JSONObject> answers = answers(req.userId(), bank.getIntValue("id"));
        JSONArray questions = bank.getJSONArray("questions");
        int right = 0;
        int total = 0;
        for (Object o : questions) {
            JSONObject a = last(filter(answers, ((JSONObject) o).getString("questionNo")));
            if (a != null) {
                total += a.getIntValue("duration");
                right += a.getBooleanValue("right") ? 1 : 0;
            }
        }
        JSONObject latest = last(answers);
        JSONObject out = new JSONObject(true);
        out.put("bankName", bank.getString("name"));
        out.put("bankType", bank.getIntValue("type"));
        out.put("submitTime", latest == null ? "" : latest.getString("time"));
        out.put("totalTime", minutes(total));
        out.put("averageTime", minutes(questions.isEmpty() ? 0 : total / questions.size()));
        out.put("exactitudeRate", (questions.isEmpty() ? 0 : right * 100 / questions.size()) + "%");
        return ok(out);
    }

    /** Seconds as the result screens read them: "12m5s". */
    private static String minutes(int seconds) {
        return seconds / 60 + "m" + seconds % 60 + "s";
    }

    /**
     * /listening/wrongQuestion, /theory/wrongQuestion: WrongQuestionDetail of a wrong question (the
     * first without questionNo); its selectable holds the right options only.
     */
    Object wrongQuestion(Req req) {
        JSONObject bank = bankOf(req);
        if (bank == null) {
            return fail(2, "题库不存在");
        }
        List<JSONObject> wrong = wrong(req.userId(), bank);
        if (wrong.isEmpty()) {
            return fail(4, "没有错题");
        }
        String wanted = req.str("questionNo", "");
        int index = 0;
        for (int i = 0; i < wrong.size(); i++) {
            if (wanted.equals(wrong.get(i).getString("questionNo"))) {
                index = i;
            }
        }
        JSONObject info = new JSONObject(true);
        info.put("bankName", bank.getString("name"));
        info.put("bankId", bank.getIntValue("id"));
        info.put("type", bank.getIntValue("type"));
        JSONObject progress = new JSONObject(true);
        progress.put("total", wrong.size());
        progress.put("nextQuestionNo", no(wrong, index + 1));
        progress.put("prevQuestionNo", no(wrong, index - 1));
        progress.put("nextQuestionBankId", index + 1 < wrong.size() ? bank.getIntValue("id") : 0);
        progress.put("prevQuestionBankId", index > 0 ? bank.getIntValue("id") : 0);
        JSONObject out = new JSONObject(true);
        out.put("bank", info);
        out.put("progress", progress);
        JSONObject question = question(wrong.get(index));
        List<String> answer = wrong.get(index).getJSONArray("answer").toJavaList(String.class);
        question.getJSONArray("selectable").removeIf(o -> !answer.contains(((JSONObject) o).getString("name")));
        out.put("question", question);
        return ok(out);
    }
}
