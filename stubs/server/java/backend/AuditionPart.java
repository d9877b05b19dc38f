/*
 * Part of the stand-in for the app's own HTTP backend (see MusicServer): accompaniment singing.
 *
 * Table "songs" (seed audition.json): {id, name, remark, tone (Hz), lyric, accompany, lines[]}; lyric and
 * accompany are paths below the config prefix. Their files are made at seed-load time: the lyric as
 * LRC text with the lines spread over the song, the accompaniment as a WAV tone of the song's pitch,
 * encrypted as the app's accompaniment files are (helper.encryp.AESUtils): every 4096-byte piece on
 * its own with AES/ECB/PKCS5Padding and the voice key, 4112 bytes each.
 * Table "songRecords": the caller's saved takes {songId, userId, record, duration, time, score, postId,
 * commentCount}; table "songPractices": every take sent {songId, userId, time}; a published take is a
 * row of "posts" as PostPart keeps them: {creatorId, askTo 0, type 3, status 1, time, tags, viewCount,
 * content{text (the song name), images, record, duration, lyric, accompany}}.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.Collator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static backend.MusicServer.fail;
import static backend.MusicServer.ok;

public class AuditionPart {

    /** Key and cipher of the accompaniment files, the same as the app's AESUtils. */
    static final String VOICE_KEY = "music-voice-key0";
    static final String VOICE_TRANSFORMATION = "AES/ECB/PKCS5Padding";
    static final int PIECE = 4096;

    static final int SORT_BY_NAME = 1;
    static final int SORT_BY_PRACTICE = 2;

    private final Db db;
    /** Files below the config prefix by path, e.g. "/song/accompany/1.mp3". */
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    AuditionPart(MusicServer server) {
        this.db = server.db;
        JSONObject config = db.object("auditionConfig");
        int rate = config.getIntValue("sampleRate");
        int seconds = config.getIntValue("seconds");
        for (JSONObject song : db.table("songs").all()) {
            byte[] wav = toneWav(song.getIntValue("tone"), rate, seconds);
            files.put(song.getString("accompany"), encryptVoice(wav));
            files.put(song.getString("lyric"), lrc(song.getJSONArray("lines"), seconds).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * GET /files/song/... : the lyric and the encrypted accompaniment files.
     */
    Object file(Req req) {
        byte[] data = files.get("/song/" + req.rest());
        if (data == null) {
            return new MusicServer.Raw(404, "text/plain;charset=UTF-8",
                    ("not found: " + req.rest()).getBytes(StandardCharsets.UTF_8));
        }
        return new MusicServer.Raw(200, req.rest().endsWith(".lrc") ? "text/plain;charset=UTF-8"
                : "application/octet-stream", data);
    }

    /**
     * /api/training/song (form: name, sortId, pageNumber, pageSize): List<beans.Song> whose name
     * holds the keyword (all for an empty one), sorted by name (1) or by the caller's latest practice (2), with the
     * caller's take count and latest practice time.
     */
    Object songs(Req req) {
        final int me = req.userId();
        final String keyword = req.str("name", "").trim();
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject song : db.table("songs").find(s -> s.getString("name").contains(keyword))) {
            out.add(songOf(song, me));
        }
        final Collator collator = Collator.getInstance(Locale.CHINA);
        Comparator<JSONObject> byName = (a, b) -> collator.compare(a.getString("name"), b.getString("name"));
        if (req.num("sortId", SORT_BY_NAME) == SORT_BY_PRACTICE) {
            Comparator<JSONObject> byTime = Comparator.comparing(s -> s.getString("time"),
                    Comparator.nullsLast(Comparator.<String>reverseOrder()));
            out.sort(byTime.thenComparing(byName));
        } else {
            out.sort(byName);
        }
        return ok(req.page(out));
    }

    /**
     * /api/training/song/practice (form: songId, record, duration): publishes a take at once as an
     * accompaniment post of the caller. Data: the new post id.
     */
    Object practice(Req req) {
        int me = req.userId();
        if (me == 0) {
            return fail(UserPart.NOT_LOGGED_IN, "请先登录");
        }
        JSONObject song = db.table("songs").get(req.num("songId", 0));
        if (song == null) {
            return fail(1, "歌曲不存在");
        }
        if (!req.has("record")) {
            return fail(1, "录音不能为空");
        }
        practiced(song, me);
        return ok(post(song, me, req.str("record"), req.num("duration", 0)).getIntValue("id"));
    }

    /**
     * /api/training/song/practice/list (form: songId): SongRecordLib{limit, recordList} of the
     * caller's takes of the song, newest first.
     */
    Object records(Req req) {
        int me = req.userId();
        if (me == 0) {
            return fail(UserPart.NOT_LOGGED_IN, "请先登录");
        }
        return ok(lib(0, req.num("songId", 0), me));
    }

    /**
     * /api/training/song/practice/save (form: songId, record, duration): keeps the take among the
     * caller's takes while fewer than the limit are kept. Data: SongRecordLib with the new id, or
     * id 0 when the library is full.
     */
    Object save(Req req) {
        int me = req.userId();
        if (me == 0) {
            return fail(UserPart.NOT_LOGGED_IN, "请先登录");
        }
        JSONObject song = db.table("songs").get(req.num("songId", 0));
        if (song == null) {
            return fail(1, "歌曲不存在");
        }
        if (!req.has("record")) {
            return fail(1, "录音不能为空");
        }
        int songId = song.getIntValue("id");
        if (takes(songId, me).size() >= limit()) {
            return ok(lib(0, songId, me));
        }
        JSONObject take = new JSONObject(true);
        take.put("songId", songId);
        take.put("userId", me);
        take.put("record", req.str("record"));
        take.put("duration", req.num("duration", 0));
        take.put("time", now());
        take.put("score", 0);
        take.put("postId", 0);
        take.put("commentCount", 0);
        db.table("songRecords").insert(take);
        practiced(song, me);
        return ok(lib(take.getIntValue("id"), songId, me));
    }

    /**
     * /api/training/song/practice/delete (form: practiceId): removes one of the caller's takes.
     * Data: how many more takes of that song may now be kept.
     */
    Object delete(Req req) {
        int me = req.userId();
        JSONObject take = ownTake(req.num("practiceId", 0), me);
        if (take == null) {
            return fail(me == 0 ? UserPart.NOT_LOGGED_IN : 1, me == 0 ? "请先登录" : "录音不存在");
        }
        db.table("songRecords").remove(take.getIntValue("id"));
        return ok(limit() - takes(take.getIntValue("songId"), me).size());
    }

    /**
     * /api/training/song/practice/post (form: practiceId): publishes one of the caller's takes as an
     * accompaniment post. Data: the post id.
     */
    Object share(Req req) {
        int me = req.userId();
        JSONObject take = ownTake(req.num("practiceId", 0), me);
        if (take == null) {
            return fail(me == 0 ? UserPart.NOT_LOGGED_IN : 1, me == 0 ? "请先登录" : "录音不存在");
        }
        if (take.getIntValue("postId") > 0) {
            return fail(1, "该录音已发表");
        }
        JSONObject song = db.table("songs").get(take.getIntValue("songId"));
        JSONObject post = post(song, me, take.getString("record"), take.getIntValue("duration"));
        take.put("postId", post.getIntValue("id"));
        return ok(post.getIntValue("id"));
    }

    private JSONObject songOf(JSONObject song, int me) {
        int id = song.getIntValue("id");
        JSONObject out = new JSONObject(true);
        out.put("id", id);
        out.put("name", song.getString("name"));
        out.put("remark", song.getString("remark"));
        out.put("duration", db.object("auditionConfig").getIntValue("seconds"));
        out.put("lyric", song.getString("lyric"));
        out.put("accompany", song.getString("accompany"));
        out.put("recordCount", takes(id, me).size());
        String time = null;
        for (JSONObject p : db.table("songPractices").find(p -> p.getIntValue("songId") == id
                && p.getIntValue("userId") == me)) {
            time = p.getString("time");
        }
        out.put("time", time);
        return out;
    }

    private JSONObject lib(int id, int songId, int me) {
        JSONObject lib = new JSONObject(true);
        lib.put("id", id);
        lib.put("limit", limit());
        JSONArray list = new JSONArray();
        for (JSONObject take : takes(songId, me)) {
            JSONObject item = new JSONObject(true);
            for (String key : Arrays.asList("id", "record", "duration", "time", "score", "postId", "commentCount")) {
                item.put(key, take.get(key));
            }
            list.add(item);
        }
        lib.put("recordList", list);
        return lib;
    }

    private List<JSONObject> takes(int songId, int me) {
        return db.table("songRecords").newest(t -> t.getIntValue("songId") == songId && t.getIntValue("userId") == me);
    }

    private JSONObject ownTake(int id, int me) {
        JSONObject take = db.table("songRecords").get(id);
        return take != null && me != 0 && take.getIntValue("userId") == me ? take : null;
    }

    private int limit() {
        return db.object("auditionConfig").getIntValue("recordLimit");
    }

    private void practiced(JSONObject song, int me) {
        JSONObject practice = new JSONObject(true);
        practice.put("songId", song.getIntValue("id"));
        practice.put("userId", me);
        practice.put("time", now());
        db.table("songPractices").insert(practice);
    }

    private JSONObject post(JSONObject song, int me, String record, int duration) {
        JSONObject content = new JSONObject(true);
        content.put("text", song.getString("name"));
        content.put("images", "");
        content.put("record", record);
        content.put("duration", duration);
        content.put("lyric", song.getString("lyric"));
        content.put("accompany", song.getString("accompany"));
        JSONObject post = new JSONObject(true);
        post.put("creatorId", me);
        post.put("askTo", 0);
        post.put("type", 3);
        post.put("status", 1);
        post.put("time", now());
        post.put("tags", "");
        post.put("viewCount", 0);
        post.put("songId", song.getIntValue("id"));
        post.put("content", content);
        return db.table("posts").insert(post);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /** Lyric lines evenly spread over the song, e.g. "[00:01.50]芬芳美丽满枝桠". */
    static String lrc(JSONArray lines, int seconds) {
        StringBuilder out = new StringBuilder();
        int step = seconds * 1000 / Math.max(1, lines.size());
        for (int i = 0; i < lines.size(); i++) {
            int ms = i * step;
            out.append(String.format(Locale.US, "[%02d:%02d.%02d]%s\n", ms / 60000, ms / 1000 % 60, ms % 1000 / 10,
                    lines.getString(i)));
        }
        return out.toString();
    }

    /**
     * A mono 16-bit WAV of a sine tone, padded with silence to whole 4096-byte pieces.
     */
    public static byte[] toneWav(int hz, int rate, int seconds) {
        int samples = rate * seconds;
        int size = 44 + samples * 2;
        size = (size + PIECE - 1) / PIECE * PIECE;
        int dataSize = size - 44;
        byte[] wav = new byte[size];
        put(wav, 0, "RIFF");
        putInt(wav, 4, size - 8);
        put(wav, 8, "WAVEfmt ");
        putInt(wav, 16, 16);
        putShort(wav, 20, 1);
        putShort(wav, 22, 1);
        putInt(wav, 24, rate);
        putInt(wav, 28, rate * 2);
        putShort(wav, 32, 2);
        putShort(wav, 34, 16);
        put(wav, 36, "data");
        putInt(wav, 40, dataSize);
        for (int i = 0; i < samples; i++) {
            putShort(wav, 44 + i * 2, (int) (8000 * Math.sin(2 * Math.PI * hz * i / rate)));
        }
        return wav;
    }

    static byte[] encryptVoice(byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance(VOICE_TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(VOICE_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int i = 0; i < data.length; i += PIECE) {
                out.write(cipher.doFinal(data, i, Math.min(PIECE, data.length - i)));
            }
            return out.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void put(byte[] b, int off, String s) {
        System.arraycopy(s.getBytes(StandardCharsets.US_ASCII), 0, b, off, s.length());
    }

    private static void putInt(byte[] b, int off, int v) {
        putShort(b, off, v);
        putShort(b, off + 2, v >> 16);
    }

    private static void putShort(byte[] b, int off, int v) {
        b[off] = (byte) v;
        b[off + 1] = (byte) (v >> 8);
    }
}
