/*
 * Part of the stand-in for the app's own HTTP backend (see MusicServer): schools, their home pages
 * and galleries, colleges, and applications to a school (domain/School, data/ApiService).
 *
 * Seed (backend/seed/school.json): schools{name,province,level,logo,address,coordinate,phone,qq,
 * summary,background,viewCount,apply,discount,promotions,courses,teachers,students{collegeId,list}};
 * schoolGallery{schoolId,category,imageUrl}; colleges{name,province,type (1, 2: the tabs of the
 * college chooser),logo}.
 * Stored by the app: schoolApplications{schoolId,userId,mobile,name,profession,colleges (ids)};
 * each opened home page adds one to the school's viewCount.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import static backend.MusicServer.fail;
import static backend.MusicServer.ok;

public class SchoolPart {

    /** Images of the gallery shown on a school's home page. */
    static final int HOME_GALLERY = 6;

    private final Db db;

    SchoolPart(MusicServer server) {
        this.db = server.db;
    }

    /** /api/school/province: the ids of the provinces that have schools, ascending. */
    Object provinces(Req req) {
        TreeSet<Integer> ids = new TreeSet<>();
        for (JSONObject school : db.table("schools").all()) {
            ids.add(school.getIntValue("province"));
        }
        return ok(new ArrayList<>(ids));
    }

    /** /api/school/list: SchoolInfo{id,name,logo,level,address} of the province (all without one), paged. */
    Object list(Req req) {
        int province = req.num("province", 0);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject s : db.table("schools").find(s -> province <= 0 || s.getIntValue("province") == province)) {
            out.add(pick(s, "id", "name", "logo", "level", "address"));
        }
        return ok(req.page(out));
    }

    /** /api/school/detail: SchoolHomeDetail of the school, its students' colleges filled in. */
    Object detail(Req req) {
        JSONObject school = db.table("schools").get(req.num("id", 0));
        if (school == null) {
            return fail(5, "该学校不存在");
        }
        synchronized (school) {
            school.put("viewCount", school.getIntValue("viewCount") + 1);
        }
        JSONObject out = pick(school, "name", "level", "address", "coordinate", "phone", "qq", "summary",
                "background", "viewCount", "apply", "discount", "promotions", "courses", "teachers");
        List<JSONObject> gallery = galleryOf(school.getIntValue("id"), "");
        out.put("galleryCount", gallery.size());
        out.put("gallery", gallery.subList(0, Math.min(HOME_GALLERY, gallery.size())));
        JSONArray students = new JSONArray();
        JSONArray seeded = school.getJSONArray("students");
        if (seeded != null) {
            for (Object o : seeded) {
                JSONObject group = (JSONObject) o;
                JSONObject college = db.table("colleges").get(group.getIntValue("collegeId"));
                if (college == null) {
                    continue;
                }
                JSONObject row = new JSONObject(true);
                row.put("college", collegeInfo(college));
                row.put("list", group.getJSONArray("list"));
                students.add(row);
            }
        }
        out.put("students", students);
        return ok(out);
    }

    /** /api/school/gallery: SchoolGalleryInfo{imageUrl,category} of the school, of one category (type) or all, paged. */
    Object gallery(Req req) {
        return ok(req.page(galleryOf(req.num("schoolId", 0), req.str("type", ""))));
    }

    /** /api/college/province: the ids of the provinces that have colleges of the type, ascending. */
    Object collegeProvinces(Req req) {
        int type = req.num("type", 0);
        TreeSet<Integer> ids = new TreeSet<>();
        for (JSONObject college : db.table("colleges").find(c -> c.getIntValue("type") == type)) {
            ids.add(college.getIntValue("province"));
        }
        return ok(new ArrayList<>(ids));
    }

    /** /api/college/list: CollegeInfo{id,name,logo} of the province and type, paged. */
    Object collegeList(Req req) {
        int province = req.num("province", 0);
        int type = req.num("type", 0);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : db.table("colleges").find(c -> c.getIntValue("province") == province
                && c.getIntValue("type") == type)) {
            out.add(collegeInfo(c));
        }
        return ok(req.page(out));
    }

    /**
     * /api/school/apply/submit: stores the application (schoolId, mobile, name, profession, colleges
     * = college ids joined by commas) and answers ApplySchoolResult{name,mobile,profession,collegeList}.
     */
    Object apply(Req req) {
        JSONObject school = db.table("schools").get(req.num("schoolId", 0));
        if (school == null || !school.getBooleanValue("apply")) {
            return fail(1, "该学校暂不接受报名");
        }
        if (!req.has("mobile") || !req.has("name")) {
            return fail(1, "请填写手机号和姓名");
        }
        List<Integer> ids = req.ids("colleges");
        JSONArray colleges = new JSONArray();
        for (int id : ids) {
            JSONObject college = db.table("colleges").get(id);
            if (college == null) {
                return fail(1, "所选院校不存在");
            }
            colleges.add(collegeInfo(college));
        }
        JSONObject row = new JSONObject(true);
        row.put("schoolId", school.getIntValue("id"));
        row.put("userId", req.userId());
        row.put("mobile", req.str("mobile"));
        row.put("name", req.str("name"));
        row.put("profession", req.str("profession", ""));
        row.put("colleges", ids);
        db.table("schoolApplications").insert(row);

        JSONObject result = new JSONObject(true);
        result.put("name", row.getString("name"));
        result.put("mobile", row.getString("mobile"));
        result.put("profession", row.getString("profession"));
        result.put("collegeList", colleges);
        return ok(result);
    }

    private List<JSONObject> galleryOf(int schoolId, String category) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject g : db.table("schoolGallery").find(g -> g.getIntValue("schoolId") == schoolId
                && (category.isEmpty() || category.equals(g.getString("category"))))) {
            out.add(pick(g, "imageUrl", "category"));
        }
        return out;
    }

    private static JSONObject collegeInfo(JSONObject college) {
        return pick(college, "id", "name", "logo");
    }

    private static JSONObject pick(JSONObject row, String... keys) {
        JSONObject out = new JSONObject(true);
        for (String key : keys) {
            if (row.containsKey(key)) {
                out.put(key, row.get(key));
            }
        }
        return out;
    }
}
