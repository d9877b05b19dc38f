/*
 * Part of the stand-in for the app's own HTTP backend (see MusicServer): the question banks of the
 * training tab (theory, listening, knowledge, distinguish), the mock exams and the question
 * comments and reports.
 *
 * Seed (training.json): questionCategories{id,subject,name}, questions{id,subject,categoryId,body,
 * optionList[{code,text,image,correct}],answer,analysis}, examPapers{id,subject,label,name,
 * durationLimit,paid,questionIds[]}.
 * Stored: practiceAnswers{userId,questionId,subject,answer,correct,time}, wrongQuestions and
 * favouriteQuestions{userId,questionId,subject}, examTakes{userId,paperId,subject,status (open/done),
 * examAnswers{questionId: code},answers,duration,correct,total,results[],time},
 * questionComments{questionId,userId,text,replyTo,likedBy[],time}, questionReports{questionId,
 * userId,remark,time}.
 * Teacher scoring reads the published solfege takes of SolfegePart (PostPart "posts" of type 2
 * with a trackId); a take is scored once a comment on its post carries a totalScore.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static backend.MusicServer.fail;
import static backend.MusicServer.ok;

public class TrainingPart {

    static final String[] SUBJECTS = {"listening", "knowledge", "theory", "distinguish"};
    /** A failed result the app shows as its message (ApiException RUNTIME_ERROR). */
    static final int FAILED = 1;

    private final Db db;
    private final PostPart posts;

    TrainingPart(MusicServer server) {
        this.db = server.db;
        this.posts = new PostPart(server);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static JSONObject notLoggedIn() {
        return fail(UserPart.NOT_LOGGED_IN, "请先登录");
    }

    // ---- practice ----

    /**
     * /api/training/home: List<TrainingSubjectItem{subject,time,mode}>, per subject the caller's
     * latest practice or exam ("practice" when there is none).
     */
    Object home(Req req) {
        int me = req.userId();
        if (me == 0) {
            return notLoggedIn();
        }
        JSONArray out = new JSONArray();
        for (String subject : SUBJECTS) {
            String practiced = "";
            for (JSONObject a : db.table("practiceAnswers").find(a -> a.getIntValue("userId") == me
                    && subject.equals(a.getString("subject")))) {
                practiced = a.getString("time");
            }
            String examined = "";
            for (JSONObject t : doneTakes(me, subject)) {
                examined = t.getString("time");
            }
            JSONObject item = new JSONObject(true);
            item.put("subject", subject);
            boolean exam = examined.compareTo(practiced) > 0;
            item.put("time", exam ? examined : practiced);
            item.put("mode", exam ? "exam" : "practice");
            out.add(item);
        }
        return ok(out);
    }

    /**
     * /api/questionBank/practice/info (type): PracticeInfo{base{correct,total,exceed,categoryList},
     * error{count,categoryList}, favourite{count,categoryList}, modes, personCount}.
     */
    Object practiceInfo(Req req) {
        int me = req.userId();
        if (me == 0) {
            return notLoggedIn();
        }
        String subject = req.str("type");
        List<JSONObject> questions = questions(subject, 0);
        if (questions.isEmpty()) {
            return fail(FAILED, "没有这个题库");
        }
        Map<Integer, JSONObject> latest = latestAnswers(me, subject);
        JSONArray baseCategories = new JSONArray();
        JSONArray errorCategories = new JSONArray();
        JSONArray favouriteCategories = new JSONArray();
        for (JSONObject category : db.table("questionCategories").find(c -> subject.equals(c.getString("subject")))) {
            int id = category.getIntValue("id");
            JSONObject base = new JSONObject(true);
            base.put("id", id);
            base.put("name", category.getString("name"));
            base.put("correct", countCorrect(latest, id));
            base.put("total", questions(subject, id).size());
            baseCategories.add(base);
            errorCategories.add(counted(category, marked("wrongQuestions", me, subject, id).size()));
            favouriteCategories.add(counted(category, marked("favouriteQuestions", me, subject, id).size()));
        }
        int correct = countCorrect(latest, 0);
        Set<Integer> practicers = new HashSet<>();
        for (JSONObject a : db.table("practiceAnswers").find(a -> subject.equals(a.getString("subject")))) {
            practicers.add(a.getIntValue("userId"));
        }
        int lower = 0;
        for (int user : practicers) {
            if (user != me && countCorrect(latestAnswers(user, subject), 0) < correct) {
                lower++;
            }
        }
        JSONObject base = new JSONObject(true);
        base.put("correct", correct);
        base.put("total", questions.size());
        base.put("exceed", practicers.isEmpty() ? 0f : (float) lower / practicers.size());
        base.put("categoryList", baseCategories);
        JSONObject error = new JSONObject(true);
        error.put("count", marked("wrongQuestions", me, subject, 0).size());
        error.put("categoryList", errorCategories);
        JSONObject favourite = new JSONObject(true);
        favourite.put("count", marked("favouriteQuestions", me, subject, 0).size());
        favourite.put("categoryList", favouriteCategories);
        JSONObject info = new JSONObject(true);
        info.put("base", base);
        info.put("error", error);
        info.put("favourite", favourite);
        info.put("modes", papers(subject).isEmpty() ? new int[]{1} : new int[]{1, 2});
        info.put("personCount", practicers.size());
        return ok(info);
    }

    /**
     * /api/questionBank/practice/start (type, category; 0 = all): PracticeTrainingDetail{question,
     * nextQuestionId}, starting at the first question the caller has not answered yet.
     */
    Object practiceStart(Req req) {
        int me = req.userId();
        if (me == 0) {
            return notLoggedIn();
        }
        String subject = req.str("type");
        int category = req.num("category", 0);
        List<JSONObject> list = questions(subject, category);
        if (list.isEmpty()) {
            return fail(FAILED, "暂无相关练习题");
        }
        Map<Integer, JSONObject> latest = latestAnswers(me, subject);
        JSONObject start = list.get(0);
        for (JSONObject q : list) {
            if (!latest.containsKey(q.getIntValue("id"))) {
                start = q;
                break;
            }
        }
        return ok(practiceDetail(start, list, me));
    }

    /**
     * /api/question/practice/get (questionId, category): the question and the one after it in the
     * same bank (and category), in a cycle.
     */
    Object practiceGet(Req req) {
        int me = req.userId();
        if (me == 0) {
            return notLoggedIn();
        }
        JSONObject q = db.table("questions").get(req.num("questionId", 0));
        if (q == null) {
            return fail(FAILED, "题目不存在");
        }
        return ok(practiceDetail(q, questions(q.getString("subject"), req.num("category", 0)), me));
    }

    private JSONObject practiceDetail(JSONObject q, List<JSONObject> list, int me) {
        int next = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getIntValue("id") == q.getIntValue("id") && list.size() > 1) {
                next = list.get((i + 1) % list.size()).getIntValue("id");
            }
        }
        JSONObject latest = latestAnswers(me, q.getString("subject")).get(q.getIntValue("id"));
        JSONObject detail = new JSONObject(true);
        detail.put("question", questionInfo(q, me, latest == null ? null : latest.getString("answer")));
        detail.put("nextQuestionId", next);
        return detail;
    }

    /**
     * /api/question/practice/submit (questionId, answer, error, exam): stores the answer. An option
     * code is judged against the right option; error=true is the user marking a question without
     * options as wrong. A wrong practice answer puts the question into the wrong questions. An exam
     * answer is kept with the caller's open exam of a paper holding the question.
     */
    Object practiceSubmit(Req req) {
        int me = req.userId();
        if (me == 0) {
            return notLoggedIn();
        }
        JSONObject q = db.table("questions").get(req.num("questionId", 0));
        if (q == null) {
            return fail(FAILED, "题目不存在");
        }
        final int qid = q.getIntValue("id");
        String answer = req.str("answer");
        if (req.bool("exam", false)) {
            JSONObject take = null;
            for (JSONObject t : db.table("examTakes").newest(t -> t.getIntValue("userId") == me
                    && "open".equals(t.getString("status")))) {
                if (paperQuestionIds(t.getIntValue("paperId")).contains(qid)) {
                    take = t;
                    break;
                }
            }
            if (take == null) {
                return fail(FAILED, "考试未开始");
            }
            take.getJSONObject("examAnswers").put(String.valueOf(qid), answer);
            return ok(true);
        }
        boolean correct;
        if (req.bool("error", false)) {
            correct = false;
        } else {
            JSONObject option = option(q, answer);
            if (option == null) {
                return fail(FAILED, "答案无效");
            }
            correct = option.getBooleanValue("correct");
        }
        JSONObject row = new JSONObject(true);
        row.put("userId", me);
        row.put("questionId", qid);
        row.put("subject", q.getString("subject"));
        row.put("answer", answer);
        row.put("correct", correct);
        row.put("time", now());
        db.table("practiceAnswers").insert(row);
        if (!correct) {
            mark("wrongQuestions", me, q);
        }
        return ok(true);
    }

    /** /api/training/wrongQuestion/add (questionId). */
    Object addWrong(Req req) {
        return markRequest(req, "wrongQuestions", true);
    }

    /** /api/question/error/delete (questionId): true when it was in the wrong questions. */
    Object removeWrong(Req req) {
        return markRequest(req, "wrongQuestions", false);
    }

    /** /api/question/favourite/add (questionId). */
    Object addFavourite(Req req) {
        return markRequest(req, "favouriteQuestions", true);
    }

    /** /api/question/favourite/delete (questionId): true when it was a favourite. */
    Object removeFavourite(Req req) {
        return markRequest(req, "favouriteQuestions", false);
    }

    /** /api/question/error/get (type, number (1-based), category): the caller's number-th wrong question. */
    Object wrongGet(Req req) {
        return markedGet(req, "wrongQuestions", "没有更多错题了");
    }

    /** /api/question/favourite/get (type, number, category): the caller's number-th favourite. */
    Object favouriteGet(Req req) {
        return markedGet(req, "favouriteQuestions", "没有更多收藏了");
    }

    private Object markRequest(Req req, String table, boolean add) {
        int me = req.userId();
        if (me == 0) {
            return notLoggedIn();
        }
        JSONObject q = db.table("questions").get(req.num("questionId", 0));
        if (q == null) {
            return fail(FAILED, "题目不存在");
        }
        if (add) {
            mark(table, me, q);
            return ok(true);
        }
        boolean removed = false;
        for (JSONObject row : db.table(table).find(r -> r.getIntValue("userId") == me
                && r.getIntValue("questionId") == q.getIntValue("id"))) {
            db.table(table).remove(row.getIntValue("id"));
            removed = true;
        }
        return ok(removed);
    }

    private Object markedGet(Req req, String table, String none) {
        int me = req.userId();
        if (me == 0) {
            return notLoggedIn();
        }
        List<JSONObject> list = marked(table, me, req.str("type"), req.num("category", 0));
        int number = req.num("number", 0);
        if (number < 1 || number > list.size()) {
            return fail(FAILED, none);
        }
        JSONObject q = db.table("questions").get(list.get(number - 1).getIntValue("questionId"));
        JSONObject latest = latestAnswers(me, q.getString("subject")).get(q.getIntValue("id"));
        return ok(questionInfo(q, me, latest == null ? null : latest.getString("answer")));
    }

    private void mark(String table, int me, JSONObject q) {
        int qid = q.getIntValue("id");
        if (db.table(table).first(r -> r.getIntValue("userId") == me && r.getIntValue("questionId") == qid) == null) {
            JSONObject row = new JSONObject(true);
            row.put("userId", me);
            row.put("questionId", qid);
            row.put("subject", q.getString("subject"));
            db.table(table).insert(row);
        }
    }

    /** The caller's rows of a wrong/favourite table in a subject and category (0 = all), oldest first. */
    private List<JSONObject> marked(String table, int me, String subject, int category) {
        return db.table(table).find(r -> {
            if (r.getIntValue("userId") != me || !String.valueOf(subject).equals(r.getString("subject"))) {
                return false;
            }
            JSONObject q = db.table("questions").get(r.getIntValue("questionId"));
            return q != null && (category <= 0 || q.getIntValue("categoryId") == category);
        });
    }

    // ---- exams ----

    /**
     * /api/questionBank/exam/info (type): ExamInfo{lastPaper, modes, personCount, examPaperList}.
     * lastPaper is the caller's latest finished exam of the subject, with the share of takers it
     * beats (exceed).
     */
    Object examInfo(Req req) {
        int me = req.userId();
        if (me == 0) {
            return notLoggedIn();
        }
        String subject = req.str("type");
        List<JSONObject> papers = papers(subject);
        if (papers.isEmpty()) {
            return fail(FAILED, "暂无模拟考试");
        }
        JSONArray list = new JSONArray();
        for (JSONObject paper : papers) {
            list.add(paperOf(paper, lastTake(me, paper.getIntValue("id"))));
        }
        JSONObject lastPaper = null;
        List<JSONObject> mine = doneTakes(me, subject);
        if (!mine.isEmpty()) {
            JSONObject take = mine.get(mine.size() - 1);
            int paperId = take.getIntValue("paperId");
            lastPaper = paperOf(db.table("examPapers").get(paperId), take);
            Map<Integer, Integer> best = new LinkedHashMap<>();
            for (JSONObject t : db.table("examTakes").find(t -> t.getIntValue("paperId") == paperId
                    && "done".equals(t.getString("status")))) {
                best.put(t.getIntValue("userId"), t.getIntValue("correct"));
            }
            int lower = 0;
            for (int score : best.values()) {
                if (score < take.getIntValue("correct")) {
                    lower++;
                }
            }
            float ratio = take.getIntValue("total") == 0 ? 0 : (float) take.getIntValue("correct") / take.getIntValue("total");
            lastPaper.put("exceed", (float) lower / best.size());
            lastPaper.put("duration", take.getIntValue("duration"));
            lastPaper.put("comment", ratio >= 0.8f ? "成绩优秀，继续保持！" : ratio >= 0.6f ? "成绩良好，再接再厉！" : "还需努力，多做练习吧！");
        }
        Set<Integer> takers = new HashSet<>();
        for (JSONObject t : db.table("examTakes").find(t -> subject.equals(t.getString("subject"))
                && "done".equals(t.getString("status")))) {
            takers.add(t.getIntValue("userId"));
        }
        JSONObject info = new JSONObject(true);
        info.put("lastPaper", lastPaper);
        info.put("modes", new int[]{1, 2});
        info.put("personCount", takers.size());
        info.put("examPaperList", list);
        return ok(info);
    }

    /** /api/questionBank/exam/start (paperId): opens a new take of the paper for the caller. */
    Object examStart(Req req) {
        int me = req.userId();
        if (me == 0) {
            return notLoggedIn();
        }
        JSONObject paper = db.table("examPapers").get(req.num("paperId", 0));
        if (paper == null) {
            return fail(FAILED, "试卷不存在");
        }
        if (!paper.getBooleanValue("paid")) {
            return fail(FAILED, "请先购买试卷");
        }
        for (JSONObject t : db.table("examTakes").find(t -> t.getIntValue("userId") == me
                && t.getIntValue("paperId") == paper.getIntValue("id") && "open".equals(t.getString("status")))) {
            db.table("examTakes").remove(t.getIntValue("id"));
        }
        JSONObject take = new JSONObject(true);
        take.put("userId", me);
        take.put("paperId", paper.getIntValue("id"));
        take.put("subject", paper.getString("subject"));
        take.put("status", "open");
        take.put("examAnswers", new JSONObject(true));
        take.put("time", now());
        db.table("examTakes").insert(take);
        return ok(true);
    }

    /**
     * /api/question/paper/get (paperId, number (1-based), view): the number-th question of the
     * paper, with the caller's answer in the open take (view=false) or the last finished one.
     */
    Object paperGet(Req req) {
        int me = req.userId();
        if (me == 0) {
            return notLoggedIn();
        }
        int paperId = req.num("paperId", 0);
        List<Integer> ids = paperQuestionIds(paperId);
        int number = req.num("number", 0);
        if (number < 1 || number > ids.size()) {
            return fail(FAILED, "没有这道题");
        }
        int qid = ids.get(number - 1);
        JSONObject take = req.bool("view", false) ? lastTake(me, paperId) : openTake(me, paperId);
        String answer = take == null ? null : take.getJSONObject("examAnswers").getString(String.valueOf(qid));
        return ok(questionInfo(db.table("questions").get(qid), me, answer));
    }

    /**
     * /api/questionBank/exam/finish (paperId, duration, answers): scores the open take. A question
     * with options counts the option the caller chose during the exam (practice/submit with
     * exam=true), else the answers entry at its place; one without options counts its entry
     * ("true"/"false", the user's own verdict). Entries are placed only when there is one per
     * question.
     */
    Object examFinish(Req req) {
        int me = req.userId();
        if (me == 0) {
            return notLoggedIn();
        }
        int paperId = req.num("paperId", 0);
        JSONObject take = openTake(me, paperId);
        if (take == null) {
            return fail(FAILED, "考试未开始");
        }
        List<Integer> ids = paperQuestionIds(paperId);
        String csv = req.str("answers", "");
        String[] entries = csv.split(",", -1);
        boolean aligned = entries.length == ids.size();
        JSONArray results = new JSONArray();
        int correct = 0;
        for (int i = 0; i < ids.size(); i++) {
            JSONObject q = db.table("questions").get(ids.get(i));
            String entry = aligned ? entries[i].trim() : "";
            boolean done;
            boolean right;
            if (hasOptions(q)) {
                String code = take.getJSONObject("examAnswers").getString(String.valueOf(ids.get(i)));
                if (code == null || code.isEmpty()) {
                    code = entry;
                    take.getJSONObject("examAnswers").put(String.valueOf(ids.get(i)), code);
                }
                JSONObject option = option(q, code);
                done = option != null;
                right = done && option.getBooleanValue("correct");
            } else {
                done = "true".equals(entry) || "false".equals(entry);
                right = "true".equals(entry);
            }
            if (right) {
                correct++;
            }
            JSONObject item = new JSONObject(true);
            item.put("questionId", ids.get(i));
            item.put("number", i + 1);
            item.put("done", done);
            item.put("correct", right);
            results.add(item);
        }
        take.put("status", "done");
        take.put("answers", csv);
        take.put("duration", req.num("duration", 0));
        take.put("correct", correct);
        take.put("total", ids.size());
        take.put("results", results);
        take.put("time", now());
        return ok(true);
    }

    /** /api/questionBank/exam/detail (paperId): List<ExamResultItem> of the caller's last finished take. */
    Object examDetail(Req req) {
        int me = req.userId();
        if (me == 0) {
            return notLoggedIn();
        }
        JSONObject take = lastTake(me, req.num("paperId", 0));
        if (take == null) {
            return fail(FAILED, "还没有考试记录");
        }
        return ok(take.getJSONArray("results"));
    }

    private JSONObject paperOf(JSONObject paper, JSONObject take) {
        JSONObject out = new JSONObject(true);
        out.put("id", paper.getIntValue("id"));
        out.put("name", paper.getString("name"));
        out.put("subject", paper.getString("label"));
        out.put("total", paper.getJSONArray("questionIds").size());
        out.put("correct", take == null ? 0 : take.getIntValue("correct"));
        out.put("durationLimit", paper.getIntValue("durationLimit"));
        out.put("time", take == null ? "" : take.getString("time"));
        out.put("paid", paper.getBooleanValue("paid"));
        return out;
    }

    private List<JSONObject> papers(String subject) {
        return db.table("examPapers").find(p -> String.valueOf(subject).equals(p.getString("subject")));
    }

    private List<Integer> paperQuestionIds(int paperId) {
        JSONObject paper = db.table("examPapers").get(paperId);
        return paper == null ? new ArrayList<>() : paper.getJSONArray("questionIds").toJavaList(Integer.class);
    }

    private JSONObject openTake(int me, int paperId) {
        List<JSONObject> takes = db.table("examTakes").newest(t -> t.getIntValue("userId") == me
                && t.getIntValue("paperId") == paperId && "open".equals(t.getString("status")));
        return takes.isEmpty() ? null : takes.get(0);
    }

    /** The caller's latest finished take of the paper, or null. */
    private JSONObject lastTake(int me, int paperId) {
        JSONObject last = null;
        for (JSONObject t : db.table("examTakes").find(t -> t.getIntValue("userId") == me
                && t.getIntValue("paperId") == paperId && "done".equals(t.getString("status")))) {
            if (last == null || t.getString("time").compareTo(last.getString("time")) >= 0) {
                last = t;
            }
        }
        return last;
    }

    /** The user's finished takes in a subject, oldest first by finishing time. */
    private List<JSONObject> doneTakes(int user, String subject) {
        List<JSONObject> takes = db.table("examTakes").find(t -> t.getIntValue("userId") == user
                && subject.equals(t.getString("subject")) && "done".equals(t.getString("status")));
        takes.sort((a, b) -> a.getString("time").compareTo(b.getString("time")));
        return takes;
    }

    // ---- teacher scoring ----

    /**
     * /api/training/track/post/unevaluate (trackId, count): UnevaluateSolfege{totalCount, list}: the
     * published takes of the track that no score was given to yet, oldest first, at most count.
     */
    Object unevaluated(Req req) {
        int me = req.userId();
        if (me == 0) {
            return notLoggedIn();
        }
        final int trackId = req.num("trackId", 0);
        List<JSONObject> waiting = db.table("posts").find(p -> p.getIntValue("type") == 2
                && p.getIntValue("trackId") == trackId && p.getIntValue("status") == 1
                && db.table("comments").first(c -> c.getIntValue("postId") == p.getIntValue("id")
                && c.containsKey("totalScore")) == null);
        JSONArray list = new JSONArray();
        for (JSONObject post : waiting.subList(0, Math.min(waiting.size(), Math.max(0, req.num("count", 5))))) {
            list.add(posts.postInfo(post, me));
        }
        JSONObject out = new JSONObject(true);
        out.put("totalCount", waiting.size());
        out.put("list", list);
        return ok(out);
    }

    // ---- comments and reports ----

    /** /api/question/comment/list (questionId, maxId, count): List<train.Comment>, newest first. */
    Object commentList(Req req) {
        int questionId = req.num("questionId", 0);
        JSONArray out = new JSONArray();
        for (JSONObject c : req.before(db.table("questionComments").newest(c -> c.getIntValue("questionId") == questionId))) {
            out.add(commentOf(c, req.userId()));
        }
        return ok(out);
    }

    /** /api/question/comment/submit (questionId, replyTo (a user id), text): the stored Comment. */
    Object commentSubmit(Req req) {
        int me = req.userId();
        if (me == 0) {
            return notLoggedIn();
        }
        JSONObject q = db.table("questions").get(req.num("questionId", 0));
        if (q == null) {
            return fail(FAILED, "题目不存在");
        }
        String text = req.str("text", "").trim();
        if (text.isEmpty()) {
            return fail(FAILED, "评论不能为空");
        }
        JSONObject row = new JSONObject(true);
        row.put("questionId", q.getIntValue("id"));
        row.put("userId", me);
        row.put("text", text);
        row.put("replyTo", req.num("replyTo", 0));
        row.put("likedBy", new JSONArray());
        row.put("time", now());
        db.table("questionComments").insert(row);
        return ok(commentOf(row, me));
    }

    /** /api/question/comment/like (commentId): the comment's like count. */
    Object commentLike(Req req) {
        int me = req.userId();
        if (me == 0) {
            return notLoggedIn();
        }
        JSONObject c = db.table("questionComments").get(req.num("commentId", 0));
        if (c == null) {
            return fail(FAILED, "评论不存在");
        }
        JSONArray likedBy = c.getJSONArray("likedBy");
        if (!likedBy.contains(me)) {
            likedBy.add(me);
        }
        return ok(likedBy.size());
    }

    /** /api/question/report (questionId, remark): stores the report. */
    Object report(Req req) {
        int me = req.userId();
        if (me == 0) {
            return notLoggedIn();
        }
        JSONObject q = db.table("questions").get(req.num("questionId", 0));
        if (q == null) {
            return fail(FAILED, "题目不存在");
        }
        String remark = req.str("remark", "");
        if (remark.trim().isEmpty()) {
            return fail(FAILED, "内容不能为空");
        }
        JSONObject row = new JSONObject(true);
        row.put("questionId", q.getIntValue("id"));
        row.put("userId", me);
        row.put("remark", remark);
        row.put("time", now());
        db.table("questionReports").insert(row);
        return ok(true);
    }

    private JSONObject commentOf(JSONObject c, int viewer) {
        JSONObject user = db.user(c.getIntValue("userId"));
        JSONObject out = new JSONObject(true);
        out.put("id", c.getIntValue("id"));
        out.put("userId", c.getIntValue("userId"));
        out.put("name", user == null ? "" : user.getString("name"));
        out.put("avatar", user == null ? "" : user.getString("avatar"));
        out.put("role", user == null ? "" : roleName(user.getIntValue("roleId")));
        JSONObject teacher = user == null ? null : user.getJSONObject("teacher");
        out.put("remark", teacher == null ? "" : teacher.getString("employer"));
        out.put("teacherLevel", teacher == null ? 0 : teacher.getIntValue("level"));
        out.put("text", c.getString("text"));
        JSONObject to = db.user(c.getIntValue("replyTo"));
        if (to != null) {
            JSONObject replyTo = new JSONObject(true);
            replyTo.put("id", to.getIntValue("id"));
            replyTo.put("name", to.getString("name"));
            replyTo.put("avatar", to.getString("avatar"));
            replyTo.put("roleId", to.getIntValue("roleId"));
            out.put("replyTo", replyTo);
        } else {
            out.put("replyTo", null);
        }
        out.put("likeCount", c.getJSONArray("likedBy").size());
        out.put("liked", c.getJSONArray("likedBy").contains(viewer));
        return out;
    }

    private String roleName(int roleId) {
        JSONArray roles = db.config().getJSONArray("roles");
        for (int i = 0; roles != null && i < roles.size(); i++) {
            if (roles.getJSONObject(i).getIntValue("id") == roleId) {
                return roles.getJSONObject(i).getString("name");
            }
        }
        return "";
    }

    // ---- questions ----

    /** Questions of a subject and category (0 = all), in id order. */
    private List<JSONObject> questions(String subject, int category) {
        return db.table("questions").find(q -> String.valueOf(subject).equals(q.getString("subject"))
                && (category <= 0 || q.getIntValue("categoryId") == category));
    }

    /** The user's latest practice answer per question of a subject. */
    private Map<Integer, JSONObject> latestAnswers(int user, String subject) {
        Map<Integer, JSONObject> latest = new LinkedHashMap<>();
        for (JSONObject a : db.table("practiceAnswers").find(a -> a.getIntValue("userId") == user
                && String.valueOf(subject).equals(a.getString("subject")))) {
            latest.put(a.getIntValue("questionId"), a);
        }
        return latest;
    }

    /** How many questions (of a category, 0 = all) the latest answers got right. */
    private int countCorrect(Map<Integer, JSONObject> latest, int category) {
        int n = 0;
        for (JSONObject a : latest.values()) {
            JSONObject q = db.table("questions").get(a.getIntValue("questionId"));
            if (a.getBooleanValue("correct") && (category <= 0 || q.getIntValue("categoryId") == category)) {
                n++;
            }
        }
        return n;
    }

    private static JSONObject counted(JSONObject category, int count) {
        JSONObject out = new JSONObject(true);
        out.put("id", category.getIntValue("id"));
        out.put("name", category.getString("name"));
        out.put("count", count);
        return out;
    }

    private static boolean hasOptions(JSONObject q) {
        return q.getJSONArray("optionList") != null && !q.getJSONArray("optionList").isEmpty();
    }

    private static JSONObject option(JSONObject q, String code) {
        if (code == null || code.isEmpty() || !hasOptions(q)) {
            return null;
        }
        for (int i = 0; i < q.getJSONArray("optionList").size(); i++) {
            JSONObject option = q.getJSONArray("optionList").getJSONObject(i);
            if (code.trim().equalsIgnoreCase(option.getString("code"))) {
                return option;
            }
        }
        return null;
    }

    /**
     * QuestionInfo as the app reads it: id, category (name), body, optionList, answer, analysis,
     * errorInfo{answer (the user's last choice), self (the user's wrong answers), other (share of
     * other users' answers that were wrong)}, commentList (newest ten), favourite, error.
     */
    private JSONObject questionInfo(JSONObject q, int me, String lastAnswer) {
        final int qid = q.getIntValue("id");
        JSONObject category = db.table("questionCategories").get(q.getIntValue("categoryId"));
        JSONObject out = new JSONObject(true);
        out.put("id", qid);
        out.put("category", category == null ? "" : category.getString("name"));
        out.put("body", q.getJSONObject("body"));
        JSONArray options = new JSONArray();
        if (hasOptions(q)) {
            for (int i = 0; i < q.getJSONArray("optionList").size(); i++) {
                JSONObject o = q.getJSONArray("optionList").getJSONObject(i);
                JSONObject option = new JSONObject(true);
                option.put("code", o.getString("code"));
                option.put("text", o.getString("text"));
                option.put("image", o.getString("image"));
                option.put("correct", o.getBooleanValue("correct"));
                options.add(option);
            }
        }
        out.put("optionList", options);
        out.put("answer", q.getJSONObject("answer"));
        out.put("analysis", q.getJSONObject("analysis"));
        int self = 0;
        int others = 0;
        int othersWrong = 0;
        for (JSONObject a : db.table("practiceAnswers").find(a -> a.getIntValue("questionId") == qid)) {
            if (a.getIntValue("userId") == me) {
                self += a.getBooleanValue("correct") ? 0 : 1;
            } else {
                others++;
                othersWrong += a.getBooleanValue("correct") ? 0 : 1;
            }
        }
        JSONObject errorInfo = new JSONObject(true);
        errorInfo.put("answer", lastAnswer);
        errorInfo.put("self", self);
        errorInfo.put("other", others == 0 ? 0f : (float) othersWrong / others);
        out.put("errorInfo", errorInfo);
        JSONArray comments = new JSONArray();
        for (JSONObject c : db.table("questionComments").newest(c -> c.getIntValue("questionId") == qid)) {
            if (comments.size() >= 10) {
                break;
            }
            comments.add(commentOf(c, me));
        }
        out.put("commentList", comments);
        out.put("favourite", db.table("favouriteQuestions").first(r -> r.getIntValue("userId") == me
                && r.getIntValue("questionId") == qid) != null);
        out.put("error", db.table("wrongQuestions").first(r -> r.getIntValue("userId") == me
                && r.getIntValue("questionId") == qid) != null);
        return out;
    }
}
