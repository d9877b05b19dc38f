/*
 * Part of the stand-in for the app's own HTTP backend (see MusicServer): the home feed
 * (fragment/home/HomeFragment) and the web pages the app opens in fragment/BridgetWebFragment.
 *
 * Seed (backend/seed/home.json): "promotions" {id,slot (home_top, news_top, discovery,
 * training_top),type,postType,image,url}; a url or image starting with "/web/" is a page of this
 * server and goes out as an absolute address. "recommendTeachers" {id,userId,background}.
 * Read from the other parts' tables: users, PostPart's "posts" / "comments" / "postLikes",
 * SolfegePart's "trackSets" / "tracks" (a published solfege take is a post of type 2 with its
 * trackId, scored by the highest "totalScore" of the comments on it), the live part's "liveEvents".
 * Web pages: backend/web/{name} on the class path, served at /web/{name}.
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static backend.MusicServer.ok;

public class HomePart {

    /** The list size of the home page's first batch (HomeFragment asks for later pages of 20). */
    static final int FIRST_PAGE = 20;
    static final int HOT_LIVES = 6;
    static final String[] SLOTS = {"home_top", "news_top", "discovery", "training_top"};

    private final MusicServer server;
    private final Db db;
    private final PostPart posts;

    HomePart(MusicServer server) {
        this.server = server;
        this.db = server.db;
        this.posts = new PostPart(server);
    }

    /**
     * /api/home: data.entity.common.HomeRecommend {promotion, recommend_teacher, hot_lives,
     * training_news, common_news}; the two news lists hold their first page.
     */
    Object home(Req req) {
        JSONObject home = new JSONObject(true);
        home.put("promotion", promotion());
        home.put("recommend_teacher", recommendTeachers());
        home.put("hot_lives", hotLives());
        List<JSONObject> training = trainingNews();
        home.put("training_news", training.subList(0, Math.min(FIRST_PAGE, training.size())));
        List<JSONObject> common = commonNews(req.userId());
        home.put("common_news", common.subList(0, Math.min(FIRST_PAGE, common.size())));
        return ok(home);
    }

    /** /api/news/training (pageNumber, pageSize): List<HomeRecommend.TrainingNews>. */
    Object trainingNewsPage(Req req) {
        return ok(req.page(trainingNews()));
    }

    /** /api/news/common (pageNumber, pageSize): List<data.entity.common.News>. */
    Object commonNewsPage(Req req) {
        return ok(req.page(commonNews(req.userId())));
    }

    /** /web/{name}: a page of the app's web content. */
    Object page(Req req) {
        String name = req.rest();
        if (name.isEmpty() || name.contains("..")) {
            return new MusicServer.Raw(404, "text/plain;charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
        }
        try {
            return new MusicServer.Raw(200, "text/html;charset=UTF-8",
                    Db.read("backend/web/" + name).getBytes(StandardCharsets.UTF_8));
        } catch (IllegalStateException e) {
            return new MusicServer.Raw(404, "text/plain;charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * HomeRecommend.Promotion: home_top / news_top as BannerEntity {image,url}, discovery /
     * training_top as HomeRecommendData.Recommend {id,type,postType,url,image}.
     */
    private JSONObject promotion() {
        JSONObject promotion = new JSONObject(true);
        for (String slot : SLOTS) {
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject row : db.table("promotions").find(p -> slot.equals(p.getString("slot")))) {
                JSONObject item = new JSONObject(true);
                if (slot.equals("discovery") || slot.equals("training_top")) {
                    item.put("id", row.getIntValue("id"));
                    item.put("type", row.getIntValue("type"));
                    item.put("postType", row.getIntValue("postType"));
                }
                item.put("image", row.getString("image"));
                item.put("url", address(row.getString("url")));
                items.add(item);
            }
            promotion.put(slot, items);
        }
        return promotion;
    }

    /** HomeRecommend.RecommendTeacher {base: data.entity.user.UserInfo, teacher: TeacherInfo}. */
    private List<JSONObject> recommendTeachers() {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject row : db.table("recommendTeachers").all()) {
            JSONObject user = db.user(row.getIntValue("userId"));
            if (user == null || user.getIntValue("status") != 1) {
                continue;
            }
            JSONObject base = PostPart.userInfo(user);
            base.put("background", row.getString("background"));
            JSONObject teacher = user.getJSONObject("teacher");
            JSONObject item = new JSONObject(true);
            item.put("base", base);
            item.put("teacher", teacher == null ? null : teacher.clone());
            out.add(item);
        }
        return out;
    }

    /** List<LiveEvent>: live now first, then replays, each by views; at most HOT_LIVES. */
    private List<JSONObject> hotLives() {
        List<JSONObject> events = db.table("liveEvents").find(e -> e.getIntValue("status") == LivePart.STATUS_LIVING
                || e.getIntValue("status") == LivePart.STATUS_VOD);
        events.sort(Comparator.comparingInt((JSONObject e) -> e.getIntValue("status"))
                .thenComparingInt(e -> -e.getIntValue("viewCount")));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject e : events.subList(0, Math.min(HOT_LIVES, events.size()))) {
            JSONObject item = new JSONObject(true);
            item.put("id", e.getIntValue("id"));
            item.put("eventId", e.getIntValue("id"));
            item.put("title", e.getString("title"));
            item.put("status", e.getIntValue("status"));
            item.put("thumbnail", e.getString("thumbnail"));
            item.put("logo", e.getString("logo"));
            item.put("remark", e.getString("remark"));
            item.put("viewCount", e.getIntValue("viewCount"));
            out.add(item);
        }
        return out;
    }

    /**
     * HomeRecommend.TrainingNews {type 1 (solfege), track (TrackInfo: the track, named by its
     * set and number), best (the highest scored take's singer), totalCount (published takes)} of every
     * track, the most sung first, then in track set and number order.
     */
    private List<JSONObject> trainingNews() {
        List<JSONObject> tracks = db.table("tracks").all();
        final List<JSONObject> takes = db.table("posts").find(p -> p.getIntValue("type") == 2
                && p.getIntValue("status") == 1 && p.getIntValue("trackId") > 0);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject track : tracks) {
            final int trackId = track.getIntValue("id");
            int total = 0;
            JSONObject best = null;
            int bestScore = -1;
            for (JSONObject take : takes) {
                if (take.getIntValue("trackId") != trackId) {
                    continue;
                }
                total++;
                int score = score(take.getIntValue("id"));
                JSONObject singer = db.user(take.getIntValue("creatorId"));
                if (score > bestScore && singer != null) {
                    bestScore = score;
                    best = new JSONObject(true);
                    best.put("id", singer.getIntValue("id"));
                    best.put("name", singer.getString("name"));
                    best.put("avatar", singer.getString("avatar"));
                    best.put("score", score);
                }
            }
            JSONObject info = new JSONObject(true);
            for (String key : new String[]{"id", "trackSetId", "number", "stave", "frame", "standard", "startup"}) {
                info.put(key, track.get(key));
            }
            JSONObject set = db.table("trackSets").get(track.getIntValue("trackSetId"));
            // the title the app shows for a track elsewhere too ("set-第n首", train/rank headers)
            info.put("name", (set == null ? "" : set.getString("name")) + "-第" + track.getIntValue("number") + "首");
            JSONObject item = new JSONObject(true);
            item.put("type", 1);
            item.put("track", info);
            item.put("best", best);
            item.put("totalCount", total);
            out.add(item);
        }
        out.sort(Comparator.comparingInt((JSONObject n) -> -n.getIntValue("totalCount"))
                .thenComparingInt(n -> n.getJSONObject("track").getIntValue("trackSetId"))
                .thenComparingInt(n -> n.getJSONObject("track").getIntValue("number")));
        return out;
    }

    /** The score of a take: the highest totalScore of the scoring comments on its post, else -1. */
    private int score(final int postId) {
        int score = -1;
        for (JSONObject c : db.table("comments").find(c -> c.getIntValue("postId") == postId
                && c.containsKey("totalScore"))) {
            score = Math.max(score, c.getIntValue("totalScore"));
        }
        return score;
    }

    /**
     * List<News> {id, type 1 post / 2 comment, post, comment}: every shown post and every comment
     * on a shown post, newest first.
     */
    private List<JSONObject> commonNews(int viewer) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject post : db.table("posts").find(p -> p.getIntValue("status") == 1)) {
            JSONObject news = new JSONObject(true);
            news.put("id", post.getIntValue("id"));
            news.put("type", 1);
            news.put("post", posts.postInfo(post, viewer));
            out.add(news);
        }
        for (JSONObject c : db.table("comments").find(c -> c.getIntValue("status") == 1)) {
            JSONObject post = db.table("posts").get(c.getIntValue("postId"));
            if (post != null && post.getIntValue("status") == 1) {
                JSONObject news = new JSONObject(true);
                news.put("id", c.getIntValue("id"));
                news.put("type", 2);
                news.put("post", posts.postInfo(post, viewer));
                news.put("comment", comment(c, viewer));
                out.add(news);
            }
        }
        out.sort(Comparator.comparing((JSONObject n) -> String.valueOf(time(n)))
                .thenComparingInt(n -> n.getIntValue("id")).reversed());
        return out;
    }

    private static String time(JSONObject news) {
        return news.getJSONObject(news.getIntValue("type") == 2 ? "comment" : "post").getString("time");
    }

    /** beans.Comment, as PostPart lists comments. */
    private JSONObject comment(JSONObject c, int viewer) {
        final int id = c.getIntValue("id");
        JSONObject creator = db.user(c.getIntValue("creatorId"));
        JSONObject teacher = creator == null ? null : creator.getJSONObject("teacher");
        JSONObject post = db.table("posts").get(c.getIntValue("postId"));
        JSONObject out = new JSONObject(true);
        out.put("id", id);
        out.put("postId", c.getIntValue("postId"));
        out.put("postType", post == null ? 1 : post.getIntValue("type"));
        out.put("status", c.getIntValue("status"));
        out.put("time", c.getString("time"));
        out.put("creator", PostPart.userInfo(creator));
        out.put("text", c.getString("text"));
        out.put("record", c.getString("record"));
        out.put("duration", c.getIntValue("duration"));
        int replyTo = c.getIntValue("replyTo");
        out.put("replyTo", replyTo > 0 ? PostPart.userInfo(db.user(replyTo)) : null);
        out.put("likeCount", db.table("commentLikes").count(l -> l.getIntValue("commentId") == id));
        out.put("hasZan", viewer > 0 && db.table("commentLikes").first(l -> l.getIntValue("commentId") == id
                && l.getIntValue("userId") == viewer) != null);
        out.put("teacherLevel", teacher == null ? 0 : teacher.getIntValue("level"));
        out.put("teacherEmployer", teacher == null ? null : teacher.getString("employer"));
        return out;
    }

    /** A "/web/..." address of this server made absolute; other addresses as they are. */
    private String address(String url) {
        return url != null && url.startsWith("/web/") ? server.getBaseUrl() + url : url;
    }
}
