/*
 * Part of the stand-in for the app's own HTTP backend (see MusicServer): the data, in memory.
 * Named tables of JSON rows keyed by "id", filled first from the seed files (catalogue data and
 * seeded users) and then by what the app posts; single objects such as "config"; login tokens.
 *
 * Seed files are JSON objects under backend/seed/ on the class path: a key holding an array fills
 * the table of that name, a key holding an object becomes the single object of that name.
 * A part that needs catalogue data of its own adds its file to SEED_FILES.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.function.Predicate;

public class Db {

    static final String[] SEED_FILES = {"common.json", "users.json", "posts.json", "audition.json", "training.json", "solfege.json", "club.json", "live.json", "home.json", "school.json", "pay.json", "g1.json", "me.json"};

    /**
     * Rows in id order. insert() gives a row without an id the next free one.
     */
    public static class Table {
        private final ConcurrentSkipListMap<Integer, JSONObject> rows = new ConcurrentSkipListMap<>();

        public synchronized JSONObject insert(JSONObject row) {
            int id = row.getIntValue("id");
            if (id <= 0) {
                id = rows.isEmpty() ? 1 : rows.lastKey() + 1;
                row.put("id", id);
            }
            rows.put(id, row);
            return row;
        }

        public JSONObject get(int id) {
            return rows.get(id);
        }

        public JSONObject remove(int id) {
            return rows.remove(id);
        }

        public List<JSONObject> all() {
            return new ArrayList<>(rows.values());
        }

        /**
         * Matching rows, lowest id first.
         */
        public List<JSONObject> find(Predicate<JSONObject> filter) {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject row : rows.values()) {
                if (filter.test(row)) {
                    out.add(row);
                }
            }
            return out;
        }

        /**
         * Matching rows, highest id (newest) first.
         */
        public List<JSONObject> newest(Predicate<JSONObject> filter) {
            List<JSONObject> out = find(filter);
            Collections.reverse(out);
            return out;
        }

        public JSONObject first(Predicate<JSONObject> filter) {
            for (JSONObject row : rows.values()) {
                if (filter.test(row)) {
                    return row;
                }
            }
            return null;
        }

        public int count(Predicate<JSONObject> filter) {
            int n = 0;
            for (JSONObject row : rows.values()) {
                if (filter.test(row)) {
                    n++;
                }
            }
            return n;
        }
    }

    private final Map<String, Table> tables = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> objects = new ConcurrentHashMap<>();
    private final Map<String, Integer> tokens = new ConcurrentHashMap<>();

    Db() {
        for (String file : SEED_FILES) {
            load("backend/seed/" + file);
        }
    }

    public void load(String resource) {
        JSONObject seed = JSON.parseObject(read(resource), Feature.OrderedField);
        for (Map.Entry<String, Object> e : seed.entrySet()) {
            if (e.getValue() instanceof JSONArray) {
                Table table = table(e.getKey());
                for (Object row : (JSONArray) e.getValue()) {
                    table.insert((JSONObject) row);
                }
            } else if (e.getValue() instanceof JSONObject) {
                objects.put(e.getKey(), (JSONObject) e.getValue());
            }
        }
    }

    public Table table(String name) {
        return tables.computeIfAbsent(name, k -> new Table());
    }

    public JSONObject object(String name) {
        return objects.get(name);
    }

    public JSONObject config() {
        return objects.get("config");
    }

    public JSONObject user(int id) {
        return table("users").get(id);
    }

    /**
     * A new login token for the user.
     */
    public String issueToken(int userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, userId);
        return token;
    }

    public void dropToken(String token) {
        if (token != null) {
            tokens.remove(token);
        }
    }

    public int userOfToken(String token) {
        Integer id = token == null ? null : tokens.get(token);
        return id == null ? 0 : id;
    }

    public static String read(String resource) {
        try (InputStream in = Db.class.getClassLoader().getResourceAsStream(resource)) {
            if (in == null) {
                throw new IllegalStateException("missing seed resource " + resource);
            }
            return new String(readAll(in), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
