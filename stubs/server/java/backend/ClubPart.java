/*
 * Part of the stand-in for the app's own HTTP backend (see MusicServer): clubs (/api/group/*) and
 * the user's dynamic that the club tab reads.
 *
 * Tables: clubs{name,logo,description,verify,creatorId,time}; clubMembers{groupId,userId,type}
 * (type = the member's role as in data.entity.club.ClubUserRole: 1 creator, 2 admin, 3 expert,
 * 4 member); clubApplies{groupId,userId,remark,status 0 waiting / 1 passed / 2 refused};
 * a club's posts are rows of the posts part's table "posts" (see PostPart) with the club's id in
 * "groupId", so the post screens show and comment them like any post; clubTasks{groupId,creatorId,type (TrainingTaskType:
 * 1 solfege, 2 accompany, 3 listening, 4 knowledge),resources (track or song ids "3,5"),remark};
 * clubPractices{taskId,kind "track"/"song",resourceId,userId,record,duration};
 * clubEvaluates{practiceId,userId,totalScore,scoreDetail,text,record,duration};
 * clubVisits{groupId,userId,postSeen,taskSeen} (newest post/task id the creator has listed).
 * Tracks and songs of a task are read from the catalogue tables "tracks" and "songs".
 * Badges go out as hot events (CommonPart.addEvent): 30 new post, 31 new task (members),
 * 32 new practice (managers, club + task), 33 new application (creator), 34 application passed.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static backend.MusicServer.fail;
import static backend.MusicServer.ok;

public class ClubPart {

    static final int GUEST = 0;
    static final int CREATOR = 1;
    static final int ADMIN = 2;
    static final int EXPERT = 3;
    static final int MEMBER = 4;

    static final int TASK_SOLFEGE = 1;
    static final int TASK_ACCOMPANY = 2;

    private final MusicServer server;
    private final Db db;
    private final PostPart posts;

    ClubPart(MusicServer server) {
        this.server = server;
        this.db = server.db;
        this.posts = new PostPart(server);
    }

    // ------------------------------------------------------------------ clubs

    /** /api/group/create (logo,name,introduction,verify): the new club's id; teachers only. */
    Object create(Req req) {
        int me = req.userId();
        if (me == 0) {
            return fail(UserPart.NOT_LOGGED_IN, "请先登录");
        }
        JSONObject user = db.user(me);
        if (user == null || user.getIntValue("roleId") != 3) {
            return fail(1, "只有老师可以创建圈子");
        }
        if (!req.has("name")) {
            return fail(1, "请填写圈子名称");
        }
        JSONObject club = new JSONObject(true);
        club.put("name", req.str("name").trim());
        club.put("logo", req.str("logo", db.config().getString("groupLogo")));
        club.put("description", req.str("introduction", ""));
        club.put("verify", req.bool("verify", false));
        club.put("creatorId", me);
        club.put("time", now());
        db.table("clubs").insert(club);
        addMember(club.getIntValue("id"), me, CREATOR);
        return ok(club.getIntValue("id"));
    }

    /** /api/group/update (id, and whichever of logo,name,introduction,verify is sent): the id. */
    Object update(Req req) {
        JSONObject club = db.table("clubs").get(req.num("id", 0));
        if (club == null) {
            return fail(1, "该圈子不存在");
        }
        if (club.getIntValue("creatorId") != req.userId()) {
            return fail(1, "只有圈主可以修改圈子");
        }
        if (req.has("name")) {
            club.put("name", req.str("name").trim());
        }
        if (req.has("logo")) {
            club.put("logo", req.str("logo"));
        }
        if (req.has("introduction")) {
            club.put("description", req.str("introduction"));
        }
        if (req.has("verify")) {
            club.put("verify", req.bool("verify", false));
        }
        return ok(club.getIntValue("id"));
    }

    /** /api/group/list/other: HotClubEntity{group,apply,isJoined}, most members first. */
    Object listOther(Req req) {
        int me = req.userId();
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject club : byMembers()) {
            int id = club.getIntValue("id");
            JSONObject item = new JSONObject(true);
            item.put("group", clubEntity(club));
            item.put("apply", me > 0 && waitingApply(id, me) != null);
            item.put("isJoined", roleOf(id, me) != GUEST);
            out.add(item);
        }
        return ok(req.page(out));
    }

    /** /api/group/list/hot: HotClub{group,joined}, most members first. */
    Object listHot(Req req) {
        int me = req.userId();
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject club : byMembers()) {
            JSONObject item = new JSONObject(true);
            item.put("group", clubEntity(club));
            item.put("joined", roleOf(club.getIntValue("id"), me) != GUEST);
            out.add(item);
        }
        return ok(req.page(out));
    }

    /** /api/group/list/joined: MyJoinedClub{group} of the clubs the caller joined (not created). */
    Object listJoined(Req req) {
        int me = req.userId();
        if (me == 0) {
            return fail(UserPart.NOT_LOGGED_IN, "请先登录");
        }
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject m : db.table("clubMembers").newest(m -> m.getIntValue("userId") == me
                && m.getIntValue("type") != CREATOR)) {
            JSONObject club = db.table("clubs").get(m.getIntValue("groupId"));
            if (club != null) {
                JSONObject item = new JSONObject(true);
                item.put("group", clubEntity(club));
                out.add(item);
            }
        }
        return ok(req.page(out));
    }

    /**
     * /api/group/list/mine: MineClub{group,actives[ClubStatus{id,type,time,actor,content}],creator}
     * of every club the caller is in; actives are the club's latest posts and tasks.
     */
    Object listMine(Req req) {
        int me = req.userId();
        if (me == 0) {
            return fail(UserPart.NOT_LOGGED_IN, "请先登录");
        }
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject m : db.table("clubMembers").newest(m -> m.getIntValue("userId") == me)) {
            JSONObject club = db.table("clubs").get(m.getIntValue("groupId"));
            if (club == null) {
                continue;
            }
            List<JSONObject> actives = new ArrayList<>();
            for (JSONObject news : clubNews(me, club.getIntValue("id"))) {
                if (actives.size() >= 3) {
                    break;
                }
                JSONObject status = new JSONObject(true);
                status.put("id", news.get("id"));
                status.put("type", news.get("type"));
                status.put("time", news.get("time"));
                status.put("actor", news.getJSONObject("user").getJSONObject("base").getString("name"));
                status.put("content", news.get("text"));
                actives.add(status);
            }
            JSONObject item = new JSONObject(true);
            item.put("group", clubEntity(club));
            item.put("actives", actives);
            item.put("creator", m.getIntValue("type") == CREATOR);
            out.add(item);
        }
        return ok(req.page(out));
    }

    /**
     * /api/group/list/created: OwnClub{group,event{member,post,task}} of the caller's clubs; the
     * event counts waiting applications and the posts and tasks of others since the creator last
     * listed them.
     */
    Object listCreated(Req req) {
        int me = req.userId();
        if (me == 0) {
            return fail(UserPart.NOT_LOGGED_IN, "请先登录");
        }
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject club : db.table("clubs").newest(c -> c.getIntValue("creatorId") == me)) {
            final int id = club.getIntValue("id");
            JSONObject visit = visit(id, me);
            int postSeen = visit.getIntValue("postSeen");
            int taskSeen = visit.getIntValue("taskSeen");
            JSONObject event = new JSONObject(true);
            event.put("member", db.table("clubApplies").count(a -> a.getIntValue("groupId") == id
                    && a.getIntValue("status") == 0));
            event.put("post", db.table("posts").count(p -> p.getIntValue("groupId") == id && p.getIntValue("status") == 1
                    && p.getIntValue("creatorId") != me && p.getIntValue("id") > postSeen));
            event.put("task", db.table("clubTasks").count(t -> t.getIntValue("groupId") == id
                    && t.getIntValue("creatorId") != me && t.getIntValue("id") > taskSeen));
            JSONObject item = new JSONObject(true);
            item.put("group", clubEntity(club));
            item.put("event", event);
            out.add(item);
        }
        return ok(req.page(out));
    }

    /**
     * /api/group/info (id): ClubInfo{group,dynamic{postCount,taskCount},actives (latest posts),
     * creator,joined,apply} as a guest sees it.
     */
    Object info(Req req) {
        int me = req.userId();
        JSONObject club = db.table("clubs").get(req.num("id", 0));
        if (club == null) {
            return fail(1, "该圈子不存在");
        }
        int id = club.getIntValue("id");
        JSONObject entity = clubEntity(club);
        JSONObject dynamic = new JSONObject(true);
        dynamic.put("postCount", entity.get("postCount"));
        dynamic.put("taskCount", entity.get("taskCount"));
        List<JSONObject> actives = new ArrayList<>();
        for (JSONObject post : clubPosts(id)) {
            if (actives.size() >= 10) {
                break;
            }
            actives.add(postInfo(post, me));
        }
        JSONObject info = new JSONObject(true);
        info.put("group", entity);
        info.put("dynamic", dynamic);
        info.put("actives", actives);
        info.put("creator", userDetail(club.getIntValue("creatorId"), me));
        info.put("joined", roleOf(id, me) != GUEST);
        info.put("apply", me > 0 && waitingApply(id, me) != null);
        return ok(info);
    }

    /**
     * /api/group/detail (id): ClubDetail{group,creator,members,applies,type (the caller's role)};
     * waiting applications are shown to the creator alone.
     */
    Object detail(Req req) {
        int me = req.userId();
        JSONObject club = db.table("clubs").get(req.num("id", 0));
        if (club == null) {
            return fail(1, "该圈子不存在");
        }
        int id = club.getIntValue("id");
        int role = roleOf(id, me);
        if (role == GUEST) {
            return fail(1, "您还不是该圈子成员");
        }
        List<JSONObject> members = new ArrayList<>();
        for (JSONObject m : members(id)) {
            members.add(clubMember(m, me));
        }
        List<JSONObject> applies = new ArrayList<>();
        if (role == CREATOR) {
            for (JSONObject a : db.table("clubApplies").newest(a -> a.getIntValue("groupId") == id
                    && a.getIntValue("status") == 0)) {
                JSONObject apply = new JSONObject(true);
                apply.put("user", userDetail(a.getIntValue("userId"), me));
                apply.put("remark", a.getString("remark"));
                applies.add(apply);
            }
        }
        JSONObject detail = new JSONObject(true);
        detail.put("group", clubEntity(club));
        detail.put("creator", userDetail(club.getIntValue("creatorId"), me));
        detail.put("members", members.size() > 20 ? members.subList(0, 20) : members);
        detail.put("applies", applies);
        detail.put("type", role);
        return ok(detail);
    }

    // ---------------------------------------------------------------- members

    /** /api/group/member/check (groupId): the caller's role in the club, 0 when not a member. */
    Object check(Req req) {
        JSONObject club = db.table("clubs").get(req.num("groupId", 0));
        if (club == null) {
            return fail(1, "该圈子不存在");
        }
        return ok(roleOf(club.getIntValue("id"), req.userId()));
    }

    /** /api/group/member/join (groupId): joins a club that needs no approval. */
    Object join(Req req) {
        int me = req.userId();
        if (me == 0) {
            return fail(UserPart.NOT_LOGGED_IN, "请先登录");
        }
        JSONObject club = db.table("clubs").get(req.num("groupId", 0));
        if (club == null) {
            return fail(1, "该圈子不存在");
        }
        int id = club.getIntValue("id");
        if (roleOf(id, me) != GUEST) {
            return fail(1, "您已经加入该圈子");
        }
        if (club.getBooleanValue("verify")) {
            return fail(1, "加入该圈子需要申请");
        }
        addMember(id, me, MEMBER);
        return ok("");
    }

    /** /api/group/member/apply (groupId,remark): asks the creator to let the caller in. */
    Object apply(Req req) {
        int me = req.userId();
        if (me == 0) {
            return fail(UserPart.NOT_LOGGED_IN, "请先登录");
        }
        JSONObject club = db.table("clubs").get(req.num("groupId", 0));
        if (club == null) {
            return fail(1, "该圈子不存在");
        }
        int id = club.getIntValue("id");
        if (roleOf(id, me) != GUEST) {
            return fail(1, "您已经加入该圈子");
        }
        if (waitingApply(id, me) != null) {
            return fail(1, "您已提交过申请，请等待审核");
        }
        JSONObject apply = new JSONObject(true);
        apply.put("groupId", id);
        apply.put("userId", me);
        apply.put("remark", req.str("remark", ""));
        apply.put("status", 0);
        apply.put("time", now());
        db.table("clubApplies").insert(apply);
        server.common.addEvent(club.getIntValue("creatorId"), 33, id);
        return ok("");
    }

    /** /api/group/member/audit (userId,groupId,pass): the creator lets an applicant in or not. */
    Object audit(Req req) {
        JSONObject club = db.table("clubs").get(req.num("groupId", 0));
        if (club == null) {
            return fail(1, "该圈子不存在");
        }
        if (club.getIntValue("creatorId") != req.userId()) {
            return fail(1, "只有圈主可以审核申请");
        }
        int id = club.getIntValue("id");
        int userId = req.num("userId", 0);
        JSONObject apply = waitingApply(id, userId);
        if (apply == null) {
            return fail(1, "该申请不存在");
        }
        boolean pass = req.bool("pass", false);
        apply.put("status", pass ? 1 : 2);
        if (pass && roleOf(id, userId) == GUEST) {
            addMember(id, userId, MEMBER);
            server.common.addEvent(userId, 34, id);
        }
        return ok("");
    }

    /** /api/group/member/exit (groupId): the caller leaves; the creator cannot. */
    Object exit(Req req) {
        int me = req.userId();
        int id = req.num("groupId", 0);
        JSONObject m = membership(id, me);
        if (m == null) {
            return fail(1, "您还不是该圈子成员");
        }
        if (m.getIntValue("type") == CREATOR) {
            return fail(1, "圈主不能退出圈子");
        }
        db.table("clubMembers").remove(m.getIntValue("id"));
        return ok("");
    }

    /** /api/group/member/remove (groupId,userId): the creator or an admin removes a member. */
    Object remove(Req req) {
        int id = req.num("groupId", 0);
        int role = roleOf(id, req.userId());
        if (role != CREATOR && role != ADMIN) {
            return fail(1, "没有权限移除成员");
        }
        JSONObject m = membership(id, req.num("userId", 0));
        if (m == null) {
            return fail(1, "该用户不是圈子成员");
        }
        if (m.getIntValue("type") == CREATOR) {
            return fail(1, "不能移除圈主");
        }
        db.table("clubMembers").remove(m.getIntValue("id"));
        return ok("");
    }

    /** /api/group/member/list (groupId): ClubMember{base,type,examer,teacher,userRelation}. */
    Object memberList(Req req) {
        int me = req.userId();
        int id = req.num("groupId", 0);
        if (db.table("clubs").get(id) == null) {
            return fail(1, "该圈子不存在");
        }
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject m : members(id)) {
            out.add(clubMember(m, me));
        }
        return ok(req.page(out));
    }

    // ------------------------------------------------------------ posts, news

    /** /api/group/post/submit (groupId,text,images): a member's post; the new post's id. */
    Object postSubmit(Req req) {
        int me = req.userId();
        int id = req.num("groupId", 0);
        if (me == 0) {
            return fail(UserPart.NOT_LOGGED_IN, "请先登录");
        }
        if (roleOf(id, me) == GUEST) {
            return fail(1, "加入圈子后才能发帖");
        }
        String text = req.str("text", "").trim();
        if (text.isEmpty()) {
            return fail(1, "内容不能为空");
        }
        JSONObject content = new JSONObject(true);
        content.put("text", text);
        content.put("images", req.str("images", ""));
        JSONObject post = new JSONObject(true);
        post.put("creatorId", me);
        post.put("askTo", 0);
        post.put("type", 1);
        post.put("status", 1);
        post.put("time", now());
        post.put("tags", "");
        post.put("viewCount", 0);
        post.put("content", content);
        post.put("groupId", id);
        db.table("posts").insert(post);
        for (JSONObject m : members(id)) {
            if (m.getIntValue("userId") != me) {
                server.common.addEvent(m.getIntValue("userId"), 30, id);
            }
        }
        return ok(post.getIntValue("id"));
    }

    /** /api/group/post/list (groupId): the club's posts as PostInfo, newest first. */
    Object postList(Req req) {
        int me = req.userId();
        final int id = req.num("groupId", 0);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject post : clubPosts(id)) {
            out.add(postInfo(post, me));
        }
        if (!out.isEmpty() && roleOf(id, me) == CREATOR) {
            visit(id, me).put("postSeen", out.get(0).getIntValue("id"));
        }
        return ok(req.page(out));
    }

    /**
     * /api/group/news: ClubNews{id,type,group,user,memberType,text,images,extras} of every club the
     * caller is in, newest first: type 3 a post (id = post id, extras = its comment line), type 1
     * a task (text = HTML line, extras = the ClubTask as JSON). memberType is the caller's role.
     */
    Object news(Req req) {
        int me = req.userId();
        if (me == 0) {
            return fail(UserPart.NOT_LOGGED_IN, "请先登录");
        }
        return ok(req.page(clubNews(me, 0)));
    }

    /** The news of the caller's clubs (or of one club when clubId > 0), newest first. */
    private List<JSONObject> clubNews(int me, int clubId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject m : db.table("clubMembers").find(m -> m.getIntValue("userId") == me
                && (clubId <= 0 || m.getIntValue("groupId") == clubId))) {
            final int id = m.getIntValue("groupId");
            JSONObject club = db.table("clubs").get(id);
            if (club == null) {
                continue;
            }
            JSONObject entity = clubEntity(club);
            int role = m.getIntValue("type");
            for (JSONObject post : clubPosts(id)) {
                final int postId = post.getIntValue("id");
                List<JSONObject> comments = db.table("comments").newest(c -> c.getIntValue("postId") == postId
                        && c.getIntValue("status") == 1);
                JSONObject news = newsItem(post, 3, entity, role);
                news.put("text", post.getJSONObject("content").getString("text"));
                news.put("images", post.getJSONObject("content").getString("images"));
                news.put("extras", comments.isEmpty() ? "" : comments.get(0).getString("text"));
                out.add(news);
            }
            for (JSONObject task : db.table("clubTasks").find(t -> t.getIntValue("groupId") == id)) {
                JSONObject news = newsItem(task, 1, entity, role);
                JSONObject clubTask = clubTask(task, me, role);
                news.put("text", String.format("发布了<font color='#4598ff'>%s</font>任务，共%d条",
                        taskTypeName(task.getIntValue("type")), clubTask.getIntValue("count")));
                news.put("images", "");
                news.put("extras", JSON.toJSONString(clubTask));
                out.add(news);
            }
        }
        out.sort(Comparator.comparing((JSONObject n) -> n.getString("time")).reversed());
        return out;
    }

    private JSONObject newsItem(JSONObject row, int type, JSONObject club, int role) {
        JSONObject news = new JSONObject(true);
        news.put("id", row.getIntValue("id"));
        news.put("type", type);
        news.put("group", club);
        news.put("user", userDetail(row.getIntValue("creatorId"), 0));
        news.put("memberType", role);
        news.put("time", row.getString("time"));
        return news;
    }

    // ------------------------------------------------------------------ tasks

    /** /api/group/task/create (groupId,type,resources,remark): the task id; managers only. */
    Object taskCreate(Req req) {
        int me = req.userId();
        int id = req.num("groupId", 0);
        int role = roleOf(id, me);
        if (role != CREATOR && role != ADMIN) {
            return fail(1, "只有圈主可以发布任务");
        }
        int type = req.num("type", 0);
        if (type != TASK_SOLFEGE && type != TASK_ACCOMPANY) {
            return fail(1, "不支持的任务类型");
        }
        List<Integer> resources = req.ids("resources");
        String table = type == TASK_SOLFEGE ? "tracks" : "songs";
        if (resources.isEmpty()) {
            return fail(1, type == TASK_SOLFEGE ? "请选择至少一个曲谱" : "请选择至少一首歌曲");
        }
        for (int rid : resources) {
            if (db.table(table).get(rid) == null) {
                return fail(1, "曲目不存在");
            }
        }
        JSONObject task = new JSONObject(true);
        task.put("groupId", id);
        task.put("creatorId", me);
        task.put("type", type);
        task.put("resources", join(resources));
        task.put("remark", req.str("remark", ""));
        task.put("time", now());
        db.table("clubTasks").insert(task);
        for (JSONObject m : members(id)) {
            if (m.getIntValue("userId") != me) {
                server.common.addEvent(m.getIntValue("userId"), 31, id);
            }
        }
        return ok(task.getIntValue("id"));
    }

    /** /api/group/task/list (groupId): ClubTask{id,type,remark,count,progress,time}, newest first. */
    Object taskList(Req req) {
        int me = req.userId();
        final int id = req.num("groupId", 0);
        int role = roleOf(id, me);
        if (role == GUEST) {
            return fail(1, "您还不是该圈子成员");
        }
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject task : db.table("clubTasks").newest(t -> t.getIntValue("groupId") == id)) {
            out.add(clubTask(task, me, role));
        }
        if (!out.isEmpty() && role == CREATOR) {
            visit(id, me).put("taskSeen", out.get(0).getIntValue("id"));
        }
        return ok(req.page(out));
    }

    /** /api/group/task/count (groupId): ClubTaskCount{SOLFEGE,ACCOMPANY,LISTENING,KNOWLEDGE}. */
    Object taskCount(Req req) {
        final int id = req.num("groupId", 0);
        if (db.table("clubs").get(id) == null) {
            return fail(1, "该圈子不存在");
        }
        JSONObject count = new JSONObject(true);
        String[] names = {"SOLFEGE", "ACCOMPANY", "LISTENING", "KNOWLEDGE"};
        for (int i = 0; i < names.length; i++) {
            final int type = i + 1;
            count.put(names[i], db.table("clubTasks").count(t -> t.getIntValue("groupId") == id
                    && t.getIntValue("type") == type));
        }
        return ok(count);
    }

    /**
     * /api/group/task/progress (taskId): UserTaskItem{user,doneCount} of every member who is not a
     * manager: how many of the task's tracks or songs they have practised.
     */
    Object taskProgress(Req req) {
        int me = req.userId();
        JSONObject task = db.table("clubTasks").get(req.num("taskId", 0));
        if (task == null) {
            return fail(1, "该任务不存在");
        }
        if (roleOf(task.getIntValue("groupId"), me) == GUEST) {
            return fail(1, "您还不是该圈子成员");
        }
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject m : members(task.getIntValue("groupId"))) {
            if (m.getIntValue("type") != MEMBER) {
                continue;
            }
            JSONObject item = new JSONObject(true);
            item.put("user", base(m.getIntValue("userId"), me));
            item.put("doneCount", doneCount(task, m.getIntValue("userId")));
            out.add(item);
        }
        out.sort(Comparator.comparingInt((JSONObject i) -> i.getIntValue("doneCount")).reversed());
        return ok(req.page(out));
    }

    /**
     * /api/group/task/track/list and /song/list (taskId): one item per track or song: the track or
     * song, the caller's latest practice and its evaluation, and practiceCount = how many members
     * practised it (a manager pages the members by it).
     */
    Object resourceList(Req req, String kind) {
        int me = req.userId();
        JSONObject task = db.table("clubTasks").get(req.num("taskId", 0));
        if (task == null || !kind.equals(kindOf(task))) {
            return fail(1, "该任务不存在");
        }
        if (roleOf(task.getIntValue("groupId"), me) == GUEST) {
            return fail(1, "您还不是该圈子成员");
        }
        List<JSONObject> out = new ArrayList<>();
        for (int rid : JSON.parseArray("[" + task.getString("resources") + "]", Integer.class)) {
            JSONObject practice = latestPractice(task.getIntValue("id"), kind, rid, me);
            JSONObject item = new JSONObject(true);
            item.put(kind, resource(kind, rid));
            item.put("practice", practice == null ? null : practiceOut(practice));
            item.put("evaluate", practice == null ? null : evaluateOut(evaluationOf(practice)));
            item.put("practiceCount", latestPractices(task.getIntValue("id"), kind, rid).size());
            out.add(item);
        }
        return ok(req.page(out));
    }

    Object trackList(Req req) {
        return resourceList(req, "track");
    }

    Object songList(Req req) {
        return resourceList(req, "song");
    }

    /**
     * /api/group/task/track/member (taskId,trackId) and /song/member (taskId,songId):
     * ClubTaskUserDetailItem{user,practice,evaluate}, each member's latest practice; managers only.
     */
    Object resourceMembers(Req req, String kind) {
        int me = req.userId();
        JSONObject task = db.table("clubTasks").get(req.num("taskId", 0));
        if (task == null || !kind.equals(kindOf(task))) {
            return fail(1, "该任务不存在");
        }
        if (!isManager(roleOf(task.getIntValue("groupId"), me))) {
            return fail(1, "没有权限查看成员练习");
        }
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject practice : latestPractices(task.getIntValue("id"), kind, req.num(kind + "Id", 0))) {
            JSONObject item = new JSONObject(true);
            item.put("user", base(practice.getIntValue("userId"), me));
            item.put("practice", practiceOut(practice));
            item.put("evaluate", evaluateOut(evaluationOf(practice)));
            out.add(item);
        }
        return ok(req.page(out));
    }

    Object trackMembers(Req req) {
        return resourceMembers(req, "track");
    }

    Object songMembers(Req req) {
        return resourceMembers(req, "song");
    }

    /**
     * /api/group/task/track/practice (taskId,trackId,record,duration) and /song/practice
     * (taskId,songId,...): a member's take of one track or song; the practice id.
     */
    Object practice(Req req, String kind) {
        int me = req.userId();
        if (me == 0) {
            return fail(UserPart.NOT_LOGGED_IN, "请先登录");
        }
        JSONObject task = db.table("clubTasks").get(req.num("taskId", 0));
        if (task == null || !kind.equals(kindOf(task))) {
            return fail(1, "该任务不存在");
        }
        if (roleOf(task.getIntValue("groupId"), me) == GUEST) {
            return fail(1, "您还不是该圈子成员");
        }
        int rid = req.num(kind + "Id", 0);
        if (!("," + task.getString("resources") + ",").contains("," + rid + ",")) {
            return fail(1, "该曲目不在任务中");
        }
        if (!req.has("record")) {
            return fail(1, "录音文件有误");
        }
        JSONObject practice = new JSONObject(true);
        practice.put("taskId", task.getIntValue("id"));
        practice.put("kind", kind);
        practice.put("resourceId", rid);
        practice.put("userId", me);
        practice.put("record", req.str("record"));
        practice.put("duration", req.num("duration", 0));
        practice.put("time", now());
        db.table("clubPractices").insert(practice);
        JSONObject club = db.table("clubs").get(task.getIntValue("groupId"));
        if (club != null) {
            server.common.addEvent(club.getIntValue("creatorId"), 32, club.getIntValue("id"), task.getIntValue("id"));
        }
        return ok(practice.getIntValue("id"));
    }

    Object trackPractice(Req req) {
        return practice(req, "track");
    }

    Object songPractice(Req req) {
        return practice(req, "song");
    }

    /**
     * /api/group/task/track/evaluate (practiceId,totalScore,scoreDetail,text,record,duration) and
     * /song/evaluate (practiceId,text,record,duration): a manager's evaluation of a take, text or
     * a recorded comment; a new one replaces the old. The ClubTaskEvaluate.
     */
    Object evaluate(Req req, String kind) {
        int me = req.userId();
        JSONObject practice = db.table("clubPractices").get(req.num("practiceId", 0));
        if (practice == null || !kind.equals(practice.getString("kind"))) {
            return fail(1, "该练习不存在");
        }
        JSONObject task = db.table("clubTasks").get(practice.getIntValue("taskId"));
        if (task == null || !isManager(roleOf(task.getIntValue("groupId"), me))) {
            return fail(1, "没有权限点评");
        }
        if (!req.has("text") && !req.has("record")) {
            return fail(1, "评论不能为空");
        }
        if ("track".equals(kind) && !req.has("scoreDetail")) {
            return fail(1, "需完成所有打分项才能提交哦");
        }
        JSONObject old = evaluationOf(practice);
        if (old != null) {
            db.table("clubEvaluates").remove(old.getIntValue("id"));
        }
        JSONObject evaluate = new JSONObject(true);
        evaluate.put("practiceId", practice.getIntValue("id"));
        evaluate.put("userId", me);
        evaluate.put("totalScore", req.num("totalScore", 0));
        evaluate.put("scoreDetail", req.str("scoreDetail", ""));
        evaluate.put("text", req.str("text", ""));
        evaluate.put("record", req.str("record", ""));
        evaluate.put("duration", req.num("duration", 0));
        evaluate.put("time", now());
        db.table("clubEvaluates").insert(evaluate);
        return ok(evaluateOut(evaluate));
    }

    Object trackEvaluate(Req req) {
        return evaluate(req, "track");
    }

    Object songEvaluate(Req req) {
        return evaluate(req, "song");
    }

    // ------------------------------------------------------------------- user

    /** /api/user/dynamic: data.entity.user.Dynamic of the caller (counts, groupCount among them). */
    Object userDynamic(Req req) {
        JSONObject user = db.user(req.userId());
        if (user == null) {
            return fail(UserPart.NOT_LOGGED_IN, "请先登录");
        }
        return ok(server.users.detailOf(user, req.userId()).getJSONObject("dynamic"));
    }

    // ---------------------------------------------------------------- helpers

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    private static String join(List<Integer> ids) {
        StringBuilder out = new StringBuilder();
        for (int id : ids) {
            out.append(out.length() == 0 ? "" : ",").append(id);
        }
        return out.toString();
    }

    private static boolean isManager(int role) {
        return role == CREATOR || role == ADMIN || role == EXPERT;
    }

    private static String taskTypeName(int type) {
        switch (type) {
            case 1:
                return "视唱练习";
            case 2:
                return "声乐伴奏";
            case 3:
                return "听音练耳";
            case 4:
                return "音乐常识";
            default:
                return "训练";
        }
    }

    private static String kindOf(JSONObject task) {
        return task.getIntValue("type") == TASK_SOLFEGE ? "track" : "song";
    }

    private void addMember(int clubId, int userId, int type) {
        JSONObject m = new JSONObject(true);
        m.put("groupId", clubId);
        m.put("userId", userId);
        m.put("type", type);
        m.put("time", now());
        db.table("clubMembers").insert(m);
    }

    private JSONObject membership(int clubId, int userId) {
        return userId <= 0 ? null : db.table("clubMembers").first(m -> m.getIntValue("groupId") == clubId
                && m.getIntValue("userId") == userId);
    }

    private int roleOf(int clubId, int userId) {
        JSONObject m = membership(clubId, userId);
        return m == null ? GUEST : m.getIntValue("type");
    }

    /** Members of a club: the creator first, then the newest. */
    private List<JSONObject> members(int clubId) {
        List<JSONObject> out = db.table("clubMembers").newest(m -> m.getIntValue("groupId") == clubId);
        out.sort(Comparator.comparingInt(m -> m.getIntValue("type") == CREATOR ? 0 : 1));
        return out;
    }

    private JSONObject waitingApply(int clubId, int userId) {
        return db.table("clubApplies").first(a -> a.getIntValue("groupId") == clubId
                && a.getIntValue("userId") == userId && a.getIntValue("status") == 0);
    }

    private JSONObject visit(int clubId, int userId) {
        JSONObject visit = db.table("clubVisits").first(v -> v.getIntValue("groupId") == clubId
                && v.getIntValue("userId") == userId);
        if (visit == null) {
            visit = new JSONObject(true);
            visit.put("groupId", clubId);
            visit.put("userId", userId);
            visit.put("postSeen", 0);
            visit.put("taskSeen", 0);
            db.table("clubVisits").insert(visit);
        }
        return visit;
    }

    private List<JSONObject> byMembers() {
        List<JSONObject> clubs = db.table("clubs").all();
        clubs.sort(Comparator.comparingInt((JSONObject c) -> -memberCount(c.getIntValue("id")))
                .thenComparingInt(c -> c.getIntValue("id")));
        return clubs;
    }

    private int memberCount(int clubId) {
        return db.table("clubMembers").count(m -> m.getIntValue("groupId") == clubId);
    }

    /** data.entity.club.ClubEntity{id,name,logo,description,verify,memberCount,postCount,taskCount}. */
    private JSONObject clubEntity(JSONObject club) {
        final int id = club.getIntValue("id");
        JSONObject entity = new JSONObject(true);
        entity.put("id", id);
        entity.put("name", club.getString("name"));
        entity.put("logo", club.getString("logo"));
        entity.put("description", club.getString("description"));
        entity.put("verify", club.getBooleanValue("verify"));
        entity.put("memberCount", memberCount(id));
        entity.put("postCount", clubPosts(id).size());
        entity.put("taskCount", db.table("clubTasks").count(t -> t.getIntValue("groupId") == id));
        return entity;
    }

    /** The user's detail (beans.UserInfoDetail: base, teacher, relation, ...) as the viewer sees it. */
    private JSONObject userDetail(int userId, int viewer) {
        JSONObject user = db.user(userId);
        return user == null ? null : server.users.detailOf(user, viewer);
    }

    /** beans.UserInfo: the base block of the user's detail. */
    private JSONObject base(int userId, int viewer) {
        JSONObject detail = userDetail(userId, viewer);
        return detail == null ? null : detail.getJSONObject("base");
    }

    /** data.entity.club.ClubMember{base,type,examer,teacher,userRelation}. */
    private JSONObject clubMember(JSONObject m, int viewer) {
        JSONObject detail = userDetail(m.getIntValue("userId"), viewer);
        JSONObject member = new JSONObject(true);
        member.put("base", detail == null ? null : detail.get("base"));
        member.put("type", m.getIntValue("type"));
        member.put("examer", detail == null ? null : detail.get("examer"));
        member.put("teacher", detail == null ? null : detail.get("teacher"));
        member.put("userRelation", detail == null ? null : detail.get("relation"));
        return member;
    }

    /** The club's shown posts, newest first. */
    private List<JSONObject> clubPosts(int clubId) {
        return db.table("posts").newest(p -> p.getIntValue("groupId") == clubId && p.getIntValue("status") == 1);
    }

    /** beans.PostInfo of a club post, as the posts part gives it. */
    private JSONObject postInfo(JSONObject post, int viewer) {
        return posts.postInfo(post, viewer);
    }

    /**
     * data.entity.club.ClubTask{id,type,remark,count,progress,time}: progress is the share (0..100)
     * of the task's items the caller has practised, or for a manager the share of all members'.
     */
    private JSONObject clubTask(JSONObject task, int me, int role) {
        int count = task.getString("resources").split(",").length;
        int progress;
        if (isManager(role)) {
            int members = 0;
            int done = 0;
            for (JSONObject m : members(task.getIntValue("groupId"))) {
                if (m.getIntValue("type") == MEMBER) {
                    members++;
                    done += doneCount(task, m.getIntValue("userId"));
                }
            }
            progress = members == 0 ? 0 : done * 100 / (members * count);
        } else {
            progress = doneCount(task, me) * 100 / count;
        }
        JSONObject out = new JSONObject(true);
        out.put("id", task.getIntValue("id"));
        out.put("type", task.getIntValue("type"));
        out.put("remark", task.getString("remark"));
        out.put("count", count);
        out.put("progress", progress);
        out.put("time", task.getString("time"));
        return out;
    }

    /** How many distinct tracks or songs of the task the user has practised. */
    private int doneCount(JSONObject task, int userId) {
        final int taskId = task.getIntValue("id");
        List<Integer> done = new ArrayList<>();
        for (JSONObject p : db.table("clubPractices").find(p -> p.getIntValue("taskId") == taskId
                && p.getIntValue("userId") == userId)) {
            if (!done.contains(p.getIntValue("resourceId"))) {
                done.add(p.getIntValue("resourceId"));
            }
        }
        return done.size();
    }

    private JSONObject latestPractice(int taskId, String kind, int rid, int userId) {
        List<JSONObject> list = db.table("clubPractices").newest(p -> p.getIntValue("taskId") == taskId
                && kind.equals(p.getString("kind")) && p.getIntValue("resourceId") == rid
                && p.getIntValue("userId") == userId);
        return list.isEmpty() ? null : list.get(0);
    }

    /** Each member's latest practice of one track or song, newest first. */
    private List<JSONObject> latestPractices(int taskId, String kind, int rid) {
        List<JSONObject> out = new ArrayList<>();
        List<Integer> users = new ArrayList<>();
        for (JSONObject p : db.table("clubPractices").newest(p -> p.getIntValue("taskId") == taskId
                && kind.equals(p.getString("kind")) && p.getIntValue("resourceId") == rid)) {
            if (!users.contains(p.getIntValue("userId"))) {
                users.add(p.getIntValue("userId"));
                out.add(p);
            }
        }
        return out;
    }

    private JSONObject evaluationOf(JSONObject practice) {
        return db.table("clubEvaluates").first(e -> e.getIntValue("practiceId") == practice.getIntValue("id"));
    }

    /** data.entity.club.ClubTaskPractice{id,record,duration}. */
    private static JSONObject practiceOut(JSONObject practice) {
        JSONObject out = new JSONObject(true);
        out.put("id", practice.getIntValue("id"));
        out.put("record", practice.getString("record"));
        out.put("duration", practice.getIntValue("duration"));
        return out;
    }

    /**
     * data.entity.club.ClubTaskEvaluate{totalScore,scoreDetail,level,text,record,duration,time}.
     * level is the score banner (widget/score/ScoreBannerView) of a scored take: 1 failed (below
     * 60), 2 copper, 3 silver (75 and up), 4 gold (90 and up); 0 for a song comment, which has no
     * score.
     */
    private static JSONObject evaluateOut(JSONObject evaluate) {
        if (evaluate == null) {
            return null;
        }
        JSONObject out = new JSONObject(true);
        out.put("totalScore", evaluate.getIntValue("totalScore"));
        out.put("scoreDetail", evaluate.getString("scoreDetail"));
        int total = evaluate.getIntValue("totalScore");
        boolean scored = evaluate.getString("scoreDetail") != null && !evaluate.getString("scoreDetail").isEmpty();
        out.put("level", !scored ? 0 : total >= 90 ? 4 : total >= 75 ? 3 : total >= 60 ? 2 : 1);
        out.put("text", evaluate.getString("text"));
        out.put("record", evaluate.getString("record"));
        out.put("duration", evaluate.getIntValue("duration"));
        out.put("time", evaluate.getString("time"));
        return out;
    }

    /**
     * The catalogue track (ClubTrack{id,trackSetId,number,stave,frame,standard,startup}) or song
     * (ClubSong{id,name,remark,lyric,accompany,duration}) of a task item.
     */
    private JSONObject resource(String kind, int id) {
        boolean track = "track".equals(kind);
        JSONObject row = db.table(track ? "tracks" : "songs").get(id);
        JSONObject out = new JSONObject(true);
        out.put("id", id);
        String[] keys = track ? new String[]{"trackSetId", "number", "stave", "frame", "standard", "startup"}
                : new String[]{"name", "remark", "lyric", "accompany"};
        for (String key : keys) {
            out.put(key, row == null ? null : row.get(key));
        }
        if (!track) {
            JSONObject config = db.object("auditionConfig");
            out.put("duration", config == null ? 0 : config.getIntValue("seconds"));
        }
        return out;
    }
}
