/*
 * Part of the stand-in for the app's own HTTP backend (see MusicServer): users.
 *
 * Table "users": {id, mobile, name, avatar, roleId (1 hobbyist, 2 examer, 3 teacher, 4 company),
 * gender, province, city, status (0 = logged in once but not registered yet, 1 = registered),
 * examer{examProvince,examYear}, teacher{level,employer,subject,introduction}, account[{openId,type}]}.
 * The counts of a user's detail are read from the tables the other parts fill:
 * posts{creatorId,askTo}, comments{creatorId}, follows{userId,targetId}, clubs{creatorId},
 * clubMembers{groupId,userId}.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import static backend.MusicServer.fail;
import static backend.MusicServer.ok;

public class UserPart {

    /** Code the app reads as "login expired / not logged in" (data/base/RequestSubscriber). */
    static final int NOT_LOGGED_IN = -1;
    /** Code the app reads as "logged in but not registered": it opens RegisterFragment. */
    static final int NOT_REGISTERED = -5;
    static final int NO_SUCH_USER = -3;

    private final Db db;

    UserPart(MusicServer server) {
        this.db = server.db;
    }

    /**
     * /api/user/detail (form: id, optional; none = the caller): network.ResponseEntity_New
     * .UserInfoResponse / data.entity.user.UserDetail.
     */
    Object detail(Req req) {
        int me = req.userId();
        int id = req.num("id", 0);
        if (id <= 0) {
            if (me == 0) {
                return fail(NOT_LOGGED_IN, "请先登录");
            }
            id = me;
        }
        JSONObject user = db.user(id);
        if (user == null) {
            return fail(id == me ? NOT_LOGGED_IN : NO_SUCH_USER, "用户不存在");
        }
        if (user.getIntValue("status") == 0) {
            return id == me ? fail(NOT_REGISTERED, "用户未注册") : fail(NO_SUCH_USER, "用户不存在");
        }
        return ok(detailOf(user, me));
    }

    /**
     * The detail of a user as the viewer (0 = nobody) sees it: base, dynamic, relation, teacher,
     * examer, account. The mobile number is shown to the user alone.
     */
    public JSONObject detailOf(JSONObject user, int viewer) {
        final int id = user.getIntValue("id");
        JSONObject base = new JSONObject(true);
        base.put("id", id);
        base.put("mobile", id == viewer ? user.getString("mobile") : "");
        base.put("name", user.getString("name"));
        base.put("avatar", user.getString("avatar"));
        base.put("roleId", user.getIntValue("roleId"));
        base.put("gender", user.getIntValue("gender"));
        base.put("province", user.getIntValue("province"));
        base.put("city", user.getIntValue("city"));

        JSONObject dynamic = new JSONObject(true);
        dynamic.put("post", db.table("posts").count(p -> p.getIntValue("creatorId") == id));
        dynamic.put("comment", db.table("comments").count(c -> c.getIntValue("creatorId") == id));
        dynamic.put("follow", db.table("follows").count(f -> f.getIntValue("userId") == id));
        dynamic.put("follower", db.table("follows").count(f -> f.getIntValue("targetId") == id));
        dynamic.put("groupCount", db.table("clubMembers").count(m -> m.getIntValue("userId") == id));
        dynamic.put("groupCreate", db.table("clubs").count(c -> c.getIntValue("creatorId") == id));
        dynamic.put("askedCount", db.table("posts").count(p -> p.getIntValue("askTo") == id));

        JSONObject detail = new JSONObject(true);
        detail.put("base", base);
        detail.put("dynamic", dynamic);
        detail.put("relation", relation(viewer, id));
        detail.put("teacher", copy(user.getJSONObject("teacher")));
        detail.put("examer", copy(user.getJSONObject("examer")));
        JSONArray account = user.getJSONArray("account");
        detail.put("account", account == null ? new JSONArray() : account.clone());
        return detail;
    }

    /**
     * {following: viewer follows target, followed: target follows viewer}.
     */
    public JSONObject relation(int viewer, int target) {
        JSONObject relation = new JSONObject(true);
        relation.put("following", viewer > 0 && isFollowing(viewer, target));
        relation.put("followed", viewer > 0 && isFollowing(target, viewer));
        return relation;
    }

    public boolean isFollowing(int userId, int targetId) {
        return db.table("follows").first(f -> f.getIntValue("userId") == userId
                && f.getIntValue("targetId") == targetId) != null;
    }

    private static JSONObject copy(JSONObject o) {
        if (o == null) {
            return null;
        }
        JSONObject c = new JSONObject(true);
        c.putAll(o);
        return c;
    }
}
