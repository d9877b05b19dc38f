/*
 * Part of the stand-in for the app's own HTTP backend (see MusicServer): the file store that stands
 * in for the UPYun bucket. POST /upload, /upload/... or /{bucket} takes a multipart form upload
 * (file, plus policy = base64 JSON with "save-key", or a plain "save-key" field), stores the file
 * under the expanded save key in a temp folder and answers like UPYun's form API with the stored
 * path in "url" (and "path"). GET /files/{path} serves stored files, then the seed files under
 * backend/files/ on the class path; UPYun image processing suffixes ("!/fw/...") are ignored.
 * The config's upyun.prefix is getBaseUrl() + "/files".
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;
import java.util.stream.Stream;

/**
 * Stores each multipart upload in a temp folder, which resolve creates on first use, under a path
 * built by expanding the save key. It serves stored files back under prefix(), falling back to the
 * class-path seed files. clear deletes the folder and resets root, so the next upload or read
 * makes a fresh one. resolve returns null for any key that normalizes to the root or outside it.
 */
public class FilePart {

    private static final String DEFAULT_KEY = "/other/{year}/{mon}/{day}/{random}{.suffix}";

    private final MusicServer server;
    private Path root;

    FilePart(MusicServer server) {
        this.server = server;
    }

    /**
     * The URL prefix that stored paths are read back from.
     */
    public String prefix() {
        return server.getBaseUrl() + "/files";
    }

    Object upload(Req req) throws IOException {
        if (req.files().isEmpty()) {
            return json(400, "file is required", null, 0, null);
        }
        Req.Part file = req.files().get(0);
        String key = req.str("save-key");
        // Only the policy's save-key is read here; its signature and expiration are not checked,
        // whereas UPYun's form API rejects an upload whose policy lacks a valid signature.
        if (req.has("policy")) {
            try {
                JSONObject policy = JSON.parseObject(new String(Base64.getDecoder().decode(req.str("policy").trim()),
                        StandardCharsets.UTF_8));
                key = policy.getString("save-key");
            } catch (RuntimeException e) {
                return json(401, "policy is not valid", null, 0, null);
            }
        }
        String path = expand(key == null || key.isEmpty() ? DEFAULT_KEY : key, file);
        Path target = resolve(path);
        if (target == null) {
            return json(403, "save-key is not valid", null, 0, null);
        }
        Files.createDirectories(target.getParent());
        Files.write(target, file.data);
        BufferedImage image = null;
        try {
            image = ImageIO.read(new ByteArrayInputStream(file.data));
        } catch (IOException | RuntimeException e) {
            // not an image
        }
        return json(200, "ok", path, file.data.length, image);
    }

    Object get(Req req) throws IOException {
        String path = req.rest();
        int bang = path.indexOf('!');
        if (bang >= 0) {
            path = path.substring(0, bang);
        }
        byte[] data = null;
        Path stored = resolve("/" + path);
        if (stored != null && Files.isRegularFile(stored)) {
            data = Files.readAllBytes(stored);
        } else if (!path.contains("..")) {
            try (InputStream in = FilePart.class.getClassLoader().getResourceAsStream("backend/files/" + path)) {
                if (in != null) {
                    data = Db.readAll(in);
                }
            }
        }
        if (data == null) {
            return new MusicServer.Raw(404, "text/plain;charset=UTF-8",
                    ("not found: " + path).getBytes(StandardCharsets.UTF_8));
        }
        return new MusicServer.Raw(200, contentType(path), data);
    }

    void clear() {
        if (root != null) {
            try (Stream<Path> walk = Files.walk(root)) {
                walk.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            } catch (IOException e) {
                // leave it to the OS
            }
            root = null;
        }
    }

    private synchronized Path resolve(String path) throws IOException {
        if (root == null) {
            root = Files.createTempDirectory("music-backend-files");
        }
        Path p = root.resolve(path.replaceFirst("^/+", "")).normalize();
        return p.startsWith(root) && !p.equals(root) ? p : null;
    }

    private static Object json(int code, String message, String path, int size, BufferedImage image) {
        JSONObject result = new JSONObject(true);
        result.put("code", code);
        result.put("message", message);
        if (path != null) {
            result.put("url", path);
            result.put("path", path);
            result.put("time", System.currentTimeMillis() / 1000);
            result.put("file_size", size);
            if (image != null) {
                result.put("image-width", image.getWidth());
                result.put("image-height", image.getHeight());
                result.put("image-frames", 1);
            }
        }
        return new MusicServer.Raw(code, "application/json;charset=UTF-8",
                result.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * UPYun save-key placeholders: {year} {mon} {day} {hour} {min} {sec} {filename} {suffix}
     * {.suffix} {random} {random32} {filemd5}.
     */
    private static String expand(String key, Req.Part file) {
        String name = file.fileName == null ? "" : new File(file.fileName).getName();
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String suffix = dot > 0 ? name.substring(dot + 1) : "";
        Date now = new Date();
        String random = UUID.randomUUID().toString().replace("-", "");
        String out = key
                .replace("{year}", format("yyyy", now))
                .replace("{mon}", format("MM", now))
                .replace("{day}", format("dd", now))
                .replace("{hour}", format("HH", now))
                .replace("{min}", format("mm", now))
                .replace("{sec}", format("ss", now))
                .replace("{filename}", base)
                .replace("{.suffix}", suffix.isEmpty() ? "" : "." + suffix)
                .replace("{suffix}", suffix)
                .replace("{random32}", random)
                .replace("{random}", random.substring(0, 16))
                .replace("{filemd5}", md5(file.data));
        return out.startsWith("/") ? out : "/" + out;
    }

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String contentType(String path) {
        String lower = path.toLowerCase(Locale.US);
        if (lower.endsWith(".mp3")) {
            return "audio/mpeg";
        } else if (lower.endsWith(".lrc") || lower.endsWith(".txt")) {
            return "text/plain;charset=UTF-8";
        } else if (lower.endsWith(".webp")) {
            return "image/webp";
        } else if (lower.endsWith(".apk")) {
            return "application/vnd.android.package-archive";
        } else if (lower.endsWith(".m4a") || lower.endsWith(".aac")) {
            return "audio/mp4";
        }
        String type = URLConnection.guessContentTypeFromName(lower);
        return type != null ? type : "application/octet-stream";
    }
}
