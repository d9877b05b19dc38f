/*
 * Part of the stand-in for the app's own HTTP backend (see MusicServer): the endpoints of the start
 * chain that are not about a user: system config, footer tabs, launch images, version check and
 * hot events (badges).
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static backend.MusicServer.ok;

public class CommonPart {

    /** Hot event type of a new app version (util/HotEventUtil.VERSION). */
    static final int EVENT_VERSION = 11;

    private final MusicServer server;
    private final Db db;

    CommonPart(MusicServer server) {
        this.server = server;
        this.db = server.db;
        // every release has its broadcast "new version" event; hotEvents shows it to older clients
        for (JSONObject release : db.table("releases").all()) {
            addEvent(0, EVENT_VERSION, release.getIntValue("version"));
        }
    }

    /**
     * /api/config (form: version): network.ResponseEntity_New.BaseInfo. The seed's config with the
     * upyun block pointing at this server: uploads go to domain + "/" + bucket, files are read
     * back from prefix + path.
     */
    Object config(Req req) {
        JSONObject seed = db.config();
        JSONObject config = new JSONObject(true);
        config.putAll(seed);
        JSONObject upyun = new JSONObject(true);
        upyun.putAll(seed.getJSONObject("upyun"));
        upyun.put("domain", server.getBaseUrl());
        upyun.put("prefix", server.files.prefix());
        config.put("upyun", upyun);
        return ok(config);
    }

    /**
     * /api/config/footer: data.entity.common.MainTabConfig {code, data}; data maps each main tab's
     * lower-case name to whether it is shown (activities.MainTab.arrays reads it so).
     */
    Object footer(Req req) {
        List<JSONObject> tabs = db.table("footerTabs").all();
        tabs.sort(Comparator.comparingInt(t -> t.getIntValue("index")));
        JSONObject shown = new JSONObject(true);
        for (JSONObject tab : tabs) {
            shown.put(tab.getString("tab").toLowerCase(), tab.getBooleanValue("show"));
        }
        return ok(shown);
    }

    /**
     * /api/app_start_images: List<beans.LaunchImage{small,big,background}>, the seed's images whose
     * start/end time (epoch ms, 0 = open) covers now. small/big are paths below the config prefix.
     */
    Object launchImages(Req req) {
        long now = System.currentTimeMillis();
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject image : db.table("launchImages").all()) {
            long start = image.getLongValue("startTime");
            long end = image.getLongValue("endTime");
            if ((start == 0 || start <= now) && (end == 0 || now <= end)) {
                JSONObject item = new JSONObject(true);
                item.put("id", image.get("id"));
                item.put("small", image.get("small"));
                item.put("big", image.get("big"));
                item.put("background", image.get("background"));
                out.add(item);
            }
        }
        return ok(out);
    }

    /**
     * /api/appversion?version=N: beans.Update{version,name,url,md5} of the newest release; the app
     * downloads it only when its version is above the app's own.
     */
    Object version(Req req) {
        JSONObject latest = latestRelease();
        if (latest == null) {
            return MusicServer.fail(1, "没有版本信息");
        }
        JSONObject update = new JSONObject(true);
        update.putAll(latest);
        String url = latest.getString("url");
        if (url != null && url.startsWith("/")) {
            update.put("url", server.files.prefix() + url);
        }
        return ok(update);
    }

    /**
     * /api/event/get: List<data.entity.common.HotEvent{id,type,target}> for the caller: events of
     * the caller and broadcast ones (userId 0) not yet confirmed by the caller. A version event
     * shows only to a client whose version is older than the release.
     */
    Object hotEvents(Req req) {
        int me = req.userId();
        int clientVersion = clientVersion(req);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject event : visibleEvents(me)) {
            if (event.getIntValue("type") == EVENT_VERSION
                    && event.getJSONArray("target").getIntValue(0) <= clientVersion) {
                continue;
            }
            JSONObject item = new JSONObject(true);
            item.put("id", event.get("id"));
            item.put("type", event.get("type"));
            item.put("target", event.get("target"));
            item.put("time", event.get("time"));
            out.add(item);
        }
        return ok(out);
    }

    /**
     * /api/event/confirm (form: id, one id or "3,8"): marks those events as seen by the caller.
     * Data: whether any was marked.
     */
    Object confirmEvents(Req req) {
        int me = req.userId();
        List<Integer> ids = req.ids("id");
        boolean changed = false;
        for (JSONObject event : visibleEvents(me)) {
            if (ids.contains(event.getIntValue("id"))) {
                synchronized (event) {
                    event.getJSONArray("confirmed").add(me);
                }
                changed = true;
            }
        }
        return ok(changed);
    }

    /**
     * Adds a hot event (badge) for a user (0 = everyone). Types as in util/HotEventUtil: 11 version,
     * 20/21 live, 30..34 club (target: club id[, task id]), 40 a question asked of a teacher.
     */
    public JSONObject addEvent(int userId, int type, int... target) {
        JSONObject event = new JSONObject(true);
        event.put("userId", userId);
        event.put("type", type);
        JSONArray t = new JSONArray();
        for (int value : target) {
            t.add(value);
        }
        event.put("target", t);
        event.put("time", System.currentTimeMillis());
        event.put("confirmed", new JSONArray());
        return db.table("events").insert(event);
    }

    private List<JSONObject> visibleEvents(int me) {
        return db.table("events").find(e -> (e.getIntValue("userId") == 0 || e.getIntValue("userId") == me)
                && !e.getJSONArray("confirmed").contains(me));
    }

    private JSONObject latestRelease() {
        JSONObject latest = null;
        for (JSONObject release : db.table("releases").all()) {
            if (latest == null || release.getIntValue("version") > latest.getIntValue("version")) {
                latest = release;
            }
        }
        return latest;
    }

    /**
     * The caller's version number: the release named by its "version" header ("3.7.0"), or a
     * numeric "version" param; unknown callers count as up to date.
     */
    private int clientVersion(Req req) {
        String name = req.header("version");
        for (JSONObject release : db.table("releases").all()) {
            if (name != null && name.equals(release.getString("name"))) {
                return release.getIntValue("version");
            }
        }
        return req.num("version", Integer.MAX_VALUE);
    }
}
