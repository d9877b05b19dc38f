/*
 * Robolectric tests for the school section. They cover the province and paged school lists on the
 * main screen's school tab, including taps that land while another load is pending; a school's
 * home page with its view counter, gallery and image preview; the map and the navigation intent;
 * and the application form with its college chooser, a retry after the server was stopped, and
 * refusals of bad fields. Each test drives screens through Screens and AppHost and checks the
 * result against the test server's Db, whose tables schools, schoolGallery, colleges and
 * schoolApplications serve both as fixtures and as the place where stored results are read back. A
 * Screens.forgetStarted before a click is paired with Screens.started or followStarted after it to
 * reach what that click launched.
 */
package com.nornerel.music.school;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.nornerel.music.R;
import com.nornerel.music.activities.MainActivity;
import com.nornerel.music.activities.SchoolHomeActivity;
import com.nornerel.music.fragment.MapFragment;
import com.nornerel.music.fragment.SchoolMainFragment;
import com.nornerel.music.fragment.school.ApplySchoolFragment;
import com.nornerel.music.fragment.school.CollegeListFragment;
import com.nornerel.music.fragment.school.SchoolGalleryFragment;
import com.nornerel.music.fragment.school.SchoolListFragment;
import com.nornerel.music.host.AppHost;
import com.nornerel.music.widget.LinearLayoutListView;
import com.nornerel.music.widget.ninegrid.preview.ImagePreviewActivity;
import com.nornerel.music.widget.refreshview.XRefreshView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The school jobs: schools by province, a school's home with a preview of its images, its map,
 * applying to it with a chosen college.
 */
@RunWith(RobolectricTestRunner.class)
public class SchoolJobsTest {

    @Before
    public void setUp() {
        // Every test starts with the server obtained and the app logged out.
        AppHost.server();
        AppHost.loggedOut();
    }

    @Test
    public void schoolTabListsTheSchoolsOfTheChosenProvince() {
        Db db = AppHost.server().db();
        MainActivity main = Screens.openSchoolTab();
        SchoolMainFragment tab = AppHost.waitForFragment(main, SchoolMainFragment.class);
        // The province list and the school list sit in two fragments on the same main screen and
        // are checked against each other.
        ListView provinces = (ListView) tab.getView().findViewById(R.id.yi_school_province_list);
        ListView schools = (ListView) AppHost.waitForFragment(main, SchoolListFragment.class).getView().findViewById(R.id.yi_school_list);

        // "全国" first, then the provinces that have schools; every school is listed under "全国"
        assertTrue(Screens.waitForRow(provinces, "湖北省"));
        String provinceRows = Screens.rows(provinces);
        assertTrue(provinceRows, provinceRows.startsWith("全国"));
        assertTrue(provinceRows, provinceRows.contains("北京市") && provinceRows.contains("广东省"));
        // Before any tap, every row of the schools table must appear in the school list.
        for (JSONObject s : db.table("schools").all()) {
            assertTrue(s.getString("name"), Screens.waitForRow(schools, s.getString("name")));
        }

        // a province lists its own schools only
        Screens.tapRow(provinces, "湖北省");
        // The expected rows come from the table, filtered on the province field, not from fixed
        // names.
        List<JSONObject> hubei = db.table("schools").find(s -> s.getIntValue("province") == 420000);
        // This wait is not asserted; a wrong count still fails at the assertEquals below, with the
        // rows as its message.
        AppHost.waitFor(() -> schools.getAdapter().getCount() == hubei.size(), 10000);
        String rows = Screens.rows(schools);
        for (JSONObject s : hubei) {
            assertTrue(rows, rows.contains(s.getString("name")) && rows.contains(s.getString("address")));
        }
        assertEquals(rows, hubei.size(), schools.getAdapter().getCount());
        // No row may mention 北京, so the schools of the previous selection must be gone, not merely
        // joined by new ones.
        assertFalse(rows, rows.contains("北京"));
    }

    /** A province tapped while another one's schools still load lists its own schools; so does the other one later. */
    @Test
    public void aProvinceTappedWhileAnotherLoadsListsItsOwnSchools() {
        MainActivity main = Screens.openSchoolTab();
        ListView provinces = (ListView) AppHost.waitForFragment(main, SchoolMainFragment.class).getView().findViewById(R.id.yi_school_province_list);
        ListView schools = (ListView) AppHost.waitForFragment(main, SchoolListFragment.class).getView().findViewById(R.id.yi_school_list);
        assertTrue(Screens.waitForRow(provinces, "广东省"));
        // The initial list must be loaded first, so the taps below are the only loads in flight.
        assertTrue(Screens.waitForRow(schools, "武汉琴韵艺术学校"));

        // the second province is tapped while the first one's schools are still on their way
        String[] rows = Screens.rows(provinces).split("\n");
        // Both taps are issued in one loop without waiting, so the 广东省 tap lands while the 湖北省
        // load is still pending.
        for (String province : new String[]{"湖北省", "广东省"}) {
            for (int i = 0; i < rows.length; i++) {
                if (rows[i].contains(province)) {
                    provinces.performItemClick(null, i, i);
                }
            }
        }
        // Only the later choice may win: exactly one row, the 广州 school, with nothing from the
        // earlier response.
        assertTrue(Screens.rows(schools), AppHost.waitFor(() -> schools.getAdapter().getCount() == 1
                && Screens.rows(schools).contains("广州南音艺术学校"), 10000));

        // Tapping 湖北省 again must list its two schools, so the abandoned load left nothing behind
        // that blocks a later one.
        Screens.tapRow(provinces, "湖北省");
        assertTrue(Screens.rows(schools), AppHost.waitFor(() -> schools.getAdapter().getCount() == 2
                && Screens.rows(schools).contains("武汉琴韵艺术学校") && Screens.rows(schools).contains("武汉长江音乐学校"), 10000));
    }

    /** Going back to a province already listed while another one loads keeps the schools of the one chosen. */
    @Test
    public void aListedProvinceTappedWhileAnotherLoadsKeepsItsSchools() {
        MainActivity main = Screens.openSchoolTab();
        ListView provinces = (ListView) AppHost.waitForFragment(main, SchoolMainFragment.class).getView().findViewById(R.id.yi_school_province_list);
        ListView schools = (ListView) AppHost.waitForFragment(main, SchoolListFragment.class).getView().findViewById(R.id.yi_school_list);
        Screens.tapRow(provinces, "湖北省");
        // 湖北省 is loaded and shown first, so going back to it later returns to a province already
        // listed.
        assertTrue(AppHost.waitFor(() -> schools.getAdapter().getCount() == 2, 10000));

        // 广东省 is tapped and, before its schools come, 湖北省 again
        String[] rows = Screens.rows(provinces).split("\n");
        for (String province : new String[]{"广东省", "湖北省"}) {
            for (int i = 0; i < rows.length; i++) {
                if (rows[i].contains(province)) {
                    provinces.performItemClick(null, i, i);
                }
            }
        }
        // The condition never holds, so this only runs the looper for 2 s, giving the 广东省 response
        // time to arrive and be ignored.
        AppHost.waitFor(() -> false, 2000);
        String shown = Screens.rows(schools);
        assertEquals(shown, 2, schools.getAdapter().getCount());
        assertTrue(shown, shown.contains("武汉琴韵艺术学校") && !shown.contains("广州"));
        // The list must stay visible, not hidden by a loading state left over from the dropped
        // request.
        assertEquals(View.VISIBLE, schools.getVisibility());
    }

    /** Pulling up loads the next page of schools; pulling down starts again from the first page. */
    @Test
    public void pullingUpLoadsTheNextPageAndPullingDownReloads() {
        Db db = AppHost.server().db();
        List<JSONObject> added = new ArrayList<>();
        try {
            // Thirty extra schools are inserted so the list spans more than one page; the finally
            // block removes them so later tests see the original table.
            for (int i = 0; i < 30; i++) {
                JSONObject school = new JSONObject();
                school.put("name", "江城音乐学校" + i);
                school.put("province", 420000);
                school.put("address", "武汉市江岸区");
                added.add(db.table("schools").insert(school));
            }
            MainActivity main = Screens.openSchoolTab();
            View list = AppHost.waitForFragment(main, SchoolListFragment.class).getView();
            ListView schools = (ListView) list.findViewById(R.id.yi_school_list);
            XRefreshView refresh = (XRefreshView) list.findViewById(R.id.yi_refresh_view);
            // The first page shows 30 rows.
            assertTrue(AppHost.waitFor(() -> schools.getAdapter().getCount() == 30, 10000));
            refresh.notifyLoadMore();
            // Loading more appends the next page, bringing the count to 35.
            assertTrue(Screens.rows(schools), AppHost.waitFor(() -> schools.getAdapter().getCount() == 35, 10000));
            refresh.startRefresh();
            // Refreshing starts again from the first page, so the count falls back to 30 rather
            // than staying at 35.
            assertTrue(Screens.rows(schools), AppHost.waitFor(() -> schools.getAdapter().getCount() == 30, 10000));
        } finally {
            for (JSONObject school : added) {
                db.table("schools").remove(school.getIntValue("id"));
            }
        }
    }

    @Test
    public void schoolHomeShowsCoursesTeachersGalleryStudentsAndPreviewsAnImage() {
        Db db = AppHost.server().db();
        JSONObject school = db.table("schools").get(1);
        // The counter is read before the visit, so the page must show one more than this.
        int views = school.getIntValue("viewCount");
        Activity home = openHome(1);
        assertTrue(Screens.waitForText(home, school.getString("summary")));
        String text = Screens.text(home);
        // each opening of the home page is counted
        assertTrue(text, text.contains(String.valueOf(views + 1)));
        // The same JSONObject held by the test reads one higher, so the table returns the stored
        // row itself, not a copy.
        assertEquals(views + 1, school.getIntValue("viewCount"));
        // Besides the school's own fields, fixed fixture strings for school 1 must appear
        // somewhere in the page's text.
        for (String line : new String[]{school.getString("name"), school.getString("address"), school.getString("phone"),
                school.getString("discount"), "声乐艺考集训班", "6800元", "钢琴考级周末班", "林晓", "声乐 副教授",
                "中央音乐学院", "李想", "专业第3名", "武汉音乐学院", "孙宁"}) {
            assertTrue(line + " in " + text, text.contains(line));
        }
        List<JSONObject> gallery = db.table("schoolGallery").find(g -> g.getIntValue("schoolId") == 1);
        TextView imageCount = (TextView) home.findViewById(R.id.yi_school_image_count);
        // The count label shows the number of gallery rows for school 1 across all categories, not
        // only the first.
        assertEquals(String.valueOf(gallery.size()), imageCount.getText().toString());
        assertTrue(text, text.contains("校园") && text.contains("课堂") && text.contains("演出"));

        // the gallery: one tab a category, the grid holds the images of the chosen one
        Screens.forgetStarted();
        imageCount.performClick();
        Activity galleryScreen = Screens.followStarted();
        SchoolGalleryFragment galleryFragment = AppHost.waitForFragment(galleryScreen, SchoolGalleryFragment.class);
        GridView grid = (GridView) galleryFragment.getView().findViewById(R.id.yi_gallery_grid);
        AppHost.waitFor(() -> grid.getAdapter().getCount() > 0, 10000);
        LinearLayoutListView tabs = (LinearLayoutListView) galleryFragment.getView().findViewById(R.id.yi_tab_list);
        String tabText = AppHost.screenText(tabs);
        // The first tab's text, trimmed, is taken as a category name; the grid must hold only that
        // category's images.
        String first = tabText.split("\n")[0].trim();
        List<JSONObject> ofFirst = db.table("schoolGallery").find(g -> g.getIntValue("schoolId") == 1 && first.equals(g.getString("category")));
        assertEquals(tabText, ofFirst.size(), grid.getAdapter().getCount());

        // tapping the last image opens the preview of that category at that image
        int last = grid.getAdapter().getCount() - 1;
        grid.performItemClick(grid.getAdapter().getView(last, null, grid), last, last);
        Intent previewIntent = Screens.started();
        assertEquals(ImagePreviewActivity.class.getName(), previewIntent.getComponent().getClassName());
        Activity preview = AppHost.start(previewIntent);
        String previewText = Screens.text(preview);
        assertTrue(previewText, previewText.contains(first + "  " + ofFirst.size() + "/" + ofFirst.size()));
    }

    @Test
    public void navigationOpensTheMapOfTheSchool() {
        JSONObject school = AppHost.server().db().table("schools").get(1);
        Activity home = openHome(1);
        assertTrue(Screens.waitForText(home, school.getString("address")));
        Screens.forgetStarted();
        home.findViewById(R.id.yi_address_navigation).performClick();
        Activity mapScreen = Screens.followStarted();
        MapFragment map = AppHost.waitForFragment(mapScreen, MapFragment.class);
        MapView mapView = (MapView) map.getView().findViewById(R.id.yi_map);
        assertTrue(mapView.getVisibility() == View.VISIBLE);
        // Coordinates are stored as "longitude,latitude"; the camera target must match both within
        // 0.001 degrees.
        String[] lngLat = school.getString("coordinate").split(",");
        LatLng centre = mapView.getMap().getCameraPosition().target;
        assertEquals(Double.parseDouble(lngLat[0]), centre.longitude, 0.001);
        assertEquals(Double.parseDouble(lngLat[1]), centre.latitude, 0.001);

        // "start navigation" asks for the way to the school's place
        Screens.forgetStarted();
        map.getView().findViewById(R.id.yi_navi_btn).performClick();
        Intent navi = Screens.started();
        String url = navi.getDataString();
        // The expected value is built from the parsed doubles, so it matches Java's own rendering
        // of them, e.g. "114.30" is expected as "114.3".
        assertTrue(url, url.contains("dest=" + Double.parseDouble(lngLat[0]) + "," + Double.parseDouble(lngLat[1])));
        assertEquals(url, school.getString("name"), navi.getData().getQueryParameter("destName"));
    }

    @Test
    public void applyingToASchoolWithAChosenCollegeIsStored() {
        Db db = AppHost.server().db();
        // The row count is taken before applying, so exactly one new row can be asserted
        // afterwards.
        int before = db.table("schoolApplications").all().size();
        Activity apply = openApply(1);

        // choose a college: the first province of the first type, then one of its colleges
        Screens.forgetStarted();
        apply.findViewById(R.id.yi_add_college).performClick();
        Intent chooseIntent = Screens.started();
        Activity choose = AppHost.start(chooseIntent);
        CollegeListFragment colleges = AppHost.waitForFragment(choose, CollegeListFragment.class);
        ListView collegeList = (ListView) colleges.getView().findViewById(R.id.yi_college_list);
        // provinces that have colleges of type 1, ascending: Beijing first
        List<JSONObject> beijing = db.table("colleges").find(c -> c.getIntValue("province") == 110000 && c.getIntValue("type") == 1);
        assertTrue(Screens.waitForRow(collegeList, beijing.get(0).getString("name")));
        // The chooser lists exactly the colleges of that province and type, no more.
        assertEquals(beijing.size(), collegeList.getAdapter().getCount());
        // The second college is chosen, not the first, so a result that always returned row 0
        // would fail.
        JSONObject chosen = beijing.get(1);
        Screens.tapRow(collegeList, chosen.getString("name"));
        // the chooser closes itself through onBackPressed; on a device that ends in the activity's
        // own finish(), which hands back the fragment's result; this host's shadow only marks it
        assertTrue(AppHost.waitFor(choose::isFinishing, 5000));
        choose.finish();
        // The chooser's result code and intent are passed to the form as the answer to
        // chooseIntent, the request that started it.
        shadowOf(apply).receiveResult(chooseIntent, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        assertTrue(Screens.text(apply).contains(chosen.getString("name")));

        fill(apply, "13800001111", "张三", "声乐");
        Screens.forgetStarted();
        apply.findViewById(R.id.yi_apply_school_submit).performClick();
        // Submitting starts a success screen that echoes the entered phone, name, major and
        // college.
        Activity success = Screens.followStarted();
        assertTrue(Screens.waitForText(success, "13800001111"));
        String text = Screens.text(success);
        assertTrue(text, text.contains("张三") && text.contains("声乐") && text.contains(chosen.getString("name")));

        List<JSONObject> stored = db.table("schoolApplications").all();
        assertEquals(before + 1, stored.size());
        // The newest application is taken to be the last row of the table.
        JSONObject row = stored.get(stored.size() - 1);
        assertEquals(1, row.getIntValue("schoolId"));
        assertEquals("张三", row.getString("name"));
        assertEquals("13800001111", row.getString("mobile"));
        // Colleges are stored as a JSON array of ids, e.g. a college with id 7 is stored as "[7]".
        assertEquals("[" + chosen.getIntValue("id") + "]", row.getJSONArray("colleges").toJSONString());
    }

    /** The colleges of a province that failed to load (the network was down) come when the user taps retry. */
    @Test
    public void aFailedCollegeListLoadsOnRetry() {
        Activity apply = openApply(1);
        Screens.forgetStarted();
        apply.findViewById(R.id.yi_add_college).performClick();
        Activity choose = AppHost.start(Screens.started());
        CollegeListFragment colleges = AppHost.waitForFragment(choose, CollegeListFragment.class);
        ListView collegeList = (ListView) colleges.getView().findViewById(R.id.yi_college_list);
        assertTrue(Screens.waitForRow(collegeList, "中央音乐学院"));
        ListView provinces = (ListView) choose.findViewById(R.id.yi_college_province_list);
        // The tips view shows the loading text by default; a different text after the tap marks a
        // failed load.
        TextView tips = (TextView) colleges.getView().findViewById(R.id.yi_page_loading_tips);

        // With the server stopped, the 湖北省 tap cannot load and must end on the error tips.
        AppHost.stopServer();
        try {
            Screens.tapRow(provinces, "湖北省");
            assertTrue(AppHost.waitFor(() -> tips.isShown()
                    && !tips.getText().toString().equals(colleges.getString(R.string.page_loading_tips)), 10000));
        } finally {
            // The server is obtained again in finally, so the retry below and later tests have a
            // backend even if the assertion failed.
            AppHost.server();
        }
        // Tapping the loading container asks for the same province's colleges again.
        colleges.getView().findViewById(R.id.yi_page_loading_container).performClick();
        // the retry page's spinner redraws without end, so the looper never idles while it turns
        long end = System.currentTimeMillis() + 10000;
        // The loop runs one queued task at a time for up to 10 s, stopping as soon as the list
        // shows a 湖北省 college.
        while (System.currentTimeMillis() < end && !(collegeList.isShown() && Screens.rows(collegeList).contains("武汉音乐学院"))) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertTrue(Screens.rows(collegeList), collegeList.isShown() && Screens.rows(collegeList).contains("武汉音乐学院"));
    }

    @Test
    public void anApplicationWithAMissingOrWrongFieldIsRefused() {
        Db db = AppHost.server().db();
        int before = db.table("schoolApplications").all().size();
        Activity apply = openApply(1);
        // Each case gives a phone, a name and the toast the form must raise; the major is left
        // empty in all of them.
        String[][] cases = {{"1380000", "张三", "手机号格式有误！"}, {"13800001111", "  ", "请填写姓名！"},
                {"13800001111", "Tom", "请输入真实姓名！"}};
        for (String[] c : cases) {
            fill(apply, c[0], c[1], "");
            apply.findViewById(R.id.yi_apply_school_submit).performClick();
            // The condition never holds, so this only lets the looper run 600 ms for the toast to
            // be posted.
            AppHost.waitFor(() -> false, 600);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
            // A refused form stays open instead of moving on to the success screen.
            assertFalse(apply.isFinishing());
        }
        // None of the refused cases may add a row.
        assertEquals(before, db.table("schoolApplications").all().size());

        // a school that takes no applications shows no entry for them, nor a map without a place
        Activity other = openHome(2);
        assertTrue(Screens.waitForText(other, db.table("schools").get(2).getString("summary")));
        assertEquals(View.GONE, other.findViewById(R.id.yi_apply_container).getVisibility());
        assertEquals(View.GONE, other.findViewById(R.id.yi_address_navigation).getVisibility());
    }

    /** A school's home, started from the intent the app builds for it. */
    private static Activity openHome(int schoolId) {
        // Starts the home page directly from its launch intent, bypassing the school tab.
        return AppHost.start(SchoolHomeActivity.getLaunchIntent(RuntimeEnvironment.getApplication(), schoolId));
    }

    /**
     * The application form, opened as a person does: the app's start (which loads the areas the
     * college chooser names its provinces by), the school tab, the school, its apply entry.
     */
    private static Activity openApply(int schoolId) {
        Activity home = openHomeFromTab(schoolId);
        View entry = home.findViewById(R.id.yi_apply_container);
        // The apply entry becomes visible only after the school has loaded, so it is waited for
        // before the click.
        assertTrue(AppHost.waitFor(() -> entry.getVisibility() == View.VISIBLE, 10000));
        Screens.forgetStarted();
        entry.performClick();
        Activity apply = Screens.followStarted();
        // Waiting for the fragment ensures the form's fields exist before fill looks them up.
        AppHost.waitForFragment(apply, ApplySchoolFragment.class);
        return apply;
    }

    /** A school's home, opened from its row in the school tab. */
    private static Activity openHomeFromTab(int schoolId) {
        MainActivity main = Screens.openSchoolTab();
        ListView schools = (ListView) AppHost.waitForFragment(main, SchoolListFragment.class).getView().findViewById(R.id.yi_school_list);
        Screens.forgetStarted();
        // The row is found by the school's name from the table, so the tapped school is the
        // requested id.
        Screens.tapRow(schools, AppHost.server().db().table("schools").get(schoolId).getString("name"));
        return Screens.followStarted();
    }

    /**
     * All three fields are overwritten on each call, so values from a previous case never carry
     * over.
     */
    private static void fill(Activity apply, String phone, String name, String major) {
        ((EditText) apply.findViewById(R.id.yi_apply_user_phone)).setText(phone);
        ((EditText) apply.findViewById(R.id.yi_apply_user_name)).setText(name);
        ((EditText) apply.findViewById(R.id.yi_apply_major)).setText(major);
    }
}
