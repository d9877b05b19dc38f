/*
 * Part of the stand-in for the app's own HTTP backend (see MusicServer): one parsed request.
 * Params merge the query string with the body: loopj's and Retrofit's form-encoded posts, multipart
 * uploads (fields here, files in files()) and a JSON object body. The caller is the user whose token
 * comes in "Authorization: Basic <token>" (0 when there is none or it is unknown).
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Req {

    /**
     * One uploaded file of a multipart body.
     */
    public static class Part {
        public final String field;
        public final String fileName;
        public final String contentType;
        public final byte[] data;

        Part(String field, String fileName, String contentType, byte[] data) {
            this.field = field;
            this.fileName = fileName;
            this.contentType = contentType;
            this.data = data;
        }
    }

    private final HttpExchange exchange;
    private final String rest;
    private final Map<String, String> params = new LinkedHashMap<>();
    private final List<Part> files = new ArrayList<>();
    private final String token;
    private final int userId;

    Req(HttpExchange exchange, Db db, String rest) throws IOException {
        this.exchange = exchange;
        this.rest = rest;
        parseForm(exchange.getRequestURI().getRawQuery());
        byte[] body = Db.readAll(exchange.getRequestBody());
        String type = header("Content-Type");
        type = type == null ? "" : type.toLowerCase();
        if (type.startsWith("multipart/")) {
            parseMultipart(body, boundaryOf(exchange.getRequestHeaders().getFirst("Content-Type")));
        } else if (body.length > 0) {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{")) {
                for (Map.Entry<String, Object> e : JSON.parseObject(text).entrySet()) {
                    params.put(e.getKey(), e.getValue() == null ? null : String.valueOf(e.getValue()));
                }
            } else {
                parseForm(text);
            }
        }
        String auth = header("Authorization");
        String t = auth != null && auth.startsWith("Basic ") ? auth.substring(6).trim() : "";
        this.token = t.isEmpty() || "null".equals(t) ? null : t;
        this.userId = db.userOfToken(token);
    }

    public String path() {
        return exchange.getRequestURI().getPath();
    }

    public String method() {
        return exchange.getRequestMethod();
    }

    /**
     * The part of the path below a "/*" route, e.g. "1/25" for /api/share/detail/1/25.
     */
    public String rest() {
        return rest;
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    public String token() {
        return token;
    }

    /**
     * The logged-in caller, or 0.
     */
    public int userId() {
        return userId;
    }

    public Map<String, String> params() {
        return Collections.unmodifiableMap(params);
    }

    public List<Part> files() {
        return files;
    }

    public boolean has(String name) {
        String v = params.get(name);
        return v != null && !v.isEmpty();
    }

    public String str(String name) {
        return params.get(name);
    }

    public String str(String name, String def) {
        return has(name) ? params.get(name) : def;
    }

    public int num(String name, int def) {
        if (!has(name)) {
            return def;
        }
        try {
            return Integer.parseInt(params.get(name).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public boolean bool(String name, boolean def) {
        return has(name) ? "true".equalsIgnoreCase(params.get(name).trim()) || "1".equals(params.get(name).trim()) : def;
    }

    public List<Integer> ids(String name) {
        List<Integer> ids = new ArrayList<>();
        if (has(name)) {
            for (String s : params.get(name).split(",")) {
                try {
                    ids.add(Integer.parseInt(s.trim()));
                } catch (NumberFormatException e) {
                    // skip
                }
            }
        }
        return ids;
    }

    /**
     * One page of the list: pageNumber (1-based) and pageSize, or the older page.pageNumber /
     * page.pageSize.
     */
    public <T> List<T> page(List<T> all) {
        int number = num("pageNumber", num("page.pageNumber", 1));
        int size = num("pageSize", num("page.pageSize", 20));
        int from = Math.max(0, (number - 1) * size);
        if (size <= 0 || from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    /**
     * Rows below maxId (all when maxId is absent or 0), at most count of them; rows are
     * JSONObjects with an "id", listed newest first.
     */
    public List<JSONObject> before(List<JSONObject> newestFirst) {
        int maxId = num("maxId", 0);
        int count = num("count", 20);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject row : newestFirst) {
            if (out.size() >= count) {
                break;
            }
            if (maxId <= 0 || row.getIntValue("id") < maxId) {
                out.add(row);
            }
        }
        return out;
    }

    private void parseForm(String text) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(decode(key), decode(value));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static String boundaryOf(String contentType) {
        for (String piece : contentType.split(";")) {
            piece = piece.trim();
            if (piece.toLowerCase().startsWith("boundary=")) {
                String b = piece.substring(9);
                return b.startsWith("\"") && b.endsWith("\"") ? b.substring(1, b.length() - 1) : b;
            }
        }
        return null;
    }

    private void parseMultipart(byte[] body, String boundary) {
        if (boundary == null) {
            return;
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd > next) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int dataStart = headerEnd + 4;
            int dataEnd = Math.max(dataStart, next - 2); // CRLF before the next delimiter
            byte[] data = new byte[dataEnd - dataStart];
            System.arraycopy(body, dataStart, data, 0, data.length);
            String name = null;
            String fileName = null;
            String type = null;
            for (String line : headers.split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    name = attribute(line, "name");
                    fileName = attribute(line, "filename");
                } else if (lower.startsWith("content-type:")) {
                    type = line.substring(13).trim();
                }
            }
            if (fileName != null) {
                files.add(new Part(name, fileName, type, data));
            } else if (name != null) {
                params.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attribute(String line, String key) {
        for (String piece : line.split(";")) {
            piece = piece.trim();
            if (piece.startsWith(key + "=")) {
                String v = piece.substring(key.length() + 1);
                return v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2 ? v.substring(1, v.length() - 1) : v;
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
