/*
 * Part of the stand-in for the app's own HTTP backend (see MusicServer): share cards and share
 * reports (helper/share: FetchShareDataUtil, ShareActivity, ShareView).
 *
 * A card (beans.ShareBean{title,text,image,uri}) is made from the shared content: a post (type 1),
 * a user (3) or a live event (4), as FetchShareDataUtil.ShareType numbers them. image is the full
 * address of a picture of it, uri the address of its share page (/share/{type}/{id}, served here).
 * Table "shares": {userId, contentType, contentId, shareChannel (server code: 1 QZone, 2 WeChat,
 * 3 moments, 0 other), time}.
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;

import static backend.MusicServer.fail;
import static backend.MusicServer.ok;

public class SharePart {

    private final MusicServer server;
    private final Db db;

    SharePart(MusicServer server) {
        this.server = server;
        this.db = server.db;
    }

    /** /api/share/detail/{type}/{id} (empty body): the share card of the content. */
    Object detail(Req req) {
        JSONObject card = card(req.rest());
        return card == null ? fail(1, "分享内容不存在") : ok(card);
    }

    /**
     * /api/share/callback (contentType, contentId, shareChannel): records a finished share. Data:
     * how often the content has been shared.
     */
    Object callback(Req req) {
        int type = req.num("contentType", 0);
        int id = req.num("contentId", 0);
        JSONObject share = new JSONObject(true);
        share.put("userId", req.userId());
        share.put("contentType", type);
        share.put("contentId", id);
        share.put("shareChannel", req.num("shareChannel", 0));
        share.put("time", System.currentTimeMillis());
        db.table("shares").insert(share);
        return ok(db.table("shares").count(s -> s.getIntValue("contentType") == type && s.getIntValue("contentId") == id));
    }

    /** /share/{type}/{id}: the page a shared card links to. */
    Object page(Req req) {
        JSONObject card = card(req.rest());
        if (card == null) {
            return new MusicServer.Raw(404, "text/plain;charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(card.getString("title"))
                + "</title></head><body><h1>" + escape(card.getString("title")) + "</h1><img src=\""
                + escape(card.getString("image")) + "\"><p>" + escape(card.getString("text")) + "</p></body></html>";
        return new MusicServer.Raw(200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** The card of "type/id", or null when there is no such content. */
    private JSONObject card(String typeAndId) {
        String[] parts = typeAndId.split("/");
        int type;
        int id;
        try {
            type = Integer.parseInt(parts[0]);
            id = Integer.parseInt(parts[1]);
        } catch (RuntimeException e) {
            return null;
        }
        String title;
        String text;
        String image;
        switch (type) {
            case 1: {
                JSONObject post = db.table("posts").get(id);
                JSONObject creator = post == null ? null : db.user(post.getIntValue("creatorId"));
                if (creator == null || post.getIntValue("status") != 1) {
                    return null;
                }
                JSONObject content = post.getJSONObject("content");
                title = creator.getString("name") + "的帖子";
                text = content.getString("text");
                String images = content.getString("images");
                image = images == null || images.isEmpty() ? creator.getString("avatar") : images.split(",")[0];
                break;
            }
            case 3: {
                JSONObject user = db.user(id);
                if (user == null) {
                    return null;
                }
                JSONObject teacher = user.getJSONObject("teacher");
                title = user.getString("name");
                text = teacher == null ? "" : teacher.getString("introduction");
                image = user.getString("avatar");
                break;
            }
            case 4: {
                JSONObject live = db.table("liveEvents").get(id);
                if (live == null) {
                    return null;
                }
                title = live.getString("title");
                text = live.getString("introduction");
                image = live.getString("thumbnail");
                break;
            }
            default:
                return null;
        }
        JSONObject card = new JSONObject(true);
        card.put("title", title);
        card.put("text", text == null ? "" : text);
        card.put("image", image == null ? null : server.files.prefix() + image);
        card.put("uri", server.getBaseUrl() + "/share/" + type + "/" + id);
        return card;
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
