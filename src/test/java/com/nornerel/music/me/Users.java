package com.nornerel.music.me;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nornerel.music.host.AppHost;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Arranges users and their follows in the backend replacement's state, so that each test starts
 * from users no other test changes.
 */
final class Users {

    static final int HOBBYIST = 1;
    static final int EXAMER = 2;
    static final int TEACHER = 3;

    /** Seeded users: VIP teachers 1 (林晓声) and 2, a level-1 teacher 3 (陈琴). */
    static final int VIP_TEACHER = 1;
    static final int NORMAL_TEACHER = 3;

    private static final AtomicInteger SEQ = new AtomicInteger((int) (System.nanoTime() % 9000));

    private Users() {
    }

    /** A registered user of the role in 苏州市, 江苏省, named 我的 + a number. */
    static JSONObject create(int roleId) {
        int n = SEQ.incrementAndGet();
        JSONObject user = new JSONObject(true);
        user.put("mobile", String.format("1370000%04d", n % 10000));
        user.put("name", "我的" + n);
        user.put("avatar", "/image/default/avatar.png");
        user.put("roleId", roleId);
        user.put("gender", 1);
        user.put("province", 320000);
        user.put("city", 320500);
        user.put("status", 1);
        if (roleId == EXAMER) {
            JSONObject examer = new JSONObject(true);
            examer.put("examProvince", 320000);
            examer.put("examYear", 2030);
            user.put("examer", examer);
        }
        if (roleId == TEACHER) {
            JSONObject teacher = new JSONObject(true);
            teacher.put("level", 1);
            teacher.put("employer", "苏州音乐学校");
            teacher.put("subject", "钢琴");
            teacher.put("introduction", "");
            user.put("teacher", teacher);
        }
        user.put("account", new JSONArray());
        return AppHost.server().db().table("users").insert(user);
    }

    static JSONObject get(int id) {
        return AppHost.server().db().user(id);
    }

    static void follow(int userId, int targetId) {
        JSONObject row = new JSONObject(true);
        row.put("userId", userId);
        row.put("targetId", targetId);
        AppHost.server().db().table("follows").insert(row);
    }

    /** A normal text post of the user, as the posts part stores one. */
    static JSONObject post(int userId, String text) {
        JSONObject content = new JSONObject(true);
        content.put("text", text);
        JSONObject post = new JSONObject(true);
        post.put("creatorId", userId);
        post.put("askTo", 0);
        post.put("type", 1);
        post.put("status", 1);
        post.put("time", "2018-05-01 10:00:00");
        post.put("viewCount", 0);
        post.put("content", content);
        return AppHost.server().db().table("posts").insert(post);
    }

    static boolean follows(int userId, int targetId) {
        return AppHost.server().db().table("follows").first(f -> f.getIntValue("userId") == userId
                && f.getIntValue("targetId") == targetId) != null;
    }
}
