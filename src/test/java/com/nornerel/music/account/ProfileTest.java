/*
 * Drives the account screens end to end under Robolectric to check that a phone number the backend
 * has not seen is sent to a profile form after login, and that submitting the form stores the
 * profile and logs the user in. Each test reaches the form through newUserForm, fills rows through
 * edit and choose, where each row opens its own picker and hands the answer back through Screens,
 * then reads the backend's users table and the login and user caches. Setup and teardown keep one
 * test's backend answers and queued intents out of the next.
 */
package com.nornerel.music.account;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nornerel.music.R;
import com.nornerel.music.activities.MainActivity;
import com.nornerel.music.activities.MainTab;
import com.nornerel.music.activities.common.RegActivity;
import com.nornerel.music.base.ReuseActivity;
import com.nornerel.music.cache.AreaCache;
import com.nornerel.music.cache.LoginCache;
import com.nornerel.music.cache.UserInfoCache;
import com.nornerel.music.data.entity.user.Province;
import com.nornerel.music.fragment.train.PracticeDetailFragment;
import com.nornerel.music.fragment.user.RegisterFragment;
import com.nornerel.music.helper.dao.City;
import com.nornerel.music.host.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Before
    public void loggedOut() {
        // The server is touched before the login state is cleared, and one queued started intent
        // is then taken off, so that a leftover from app start-up is not read as a screen this
        // test opened.
        AppHost.server();
        AppHost.loggedOut();
        Screens.nextStarted();
    }

    @After
    public void settle() {
        // Waits about a second for background requests still in flight to answer before the next
        // test starts.
        Screens.settle();
    }

    /** Logs a phone the backend has not seen in and returns the profile form the app opens. */
    private static ReuseActivity newUserForm(String mobile) {
        // The launched activity only serves as the context for an explicit RegActivity intent,
        // which is then started directly as the login screen.
        return newUserForm(AppHost.start(new Intent(AppHost.launch(Screens.launcher()), RegActivity.class)), mobile);
    }

    /** Logs a new phone in on the given login screen and returns the profile form the app opens. */
    private static ReuseActivity newUserForm(Activity reg, String mobile) {
        // requestCode waits until the backend has stored a code for this phone, so the code typed
        // here is the one the backend will accept.
        Screens.logIn(reg, Screens.requestCode(reg, mobile));
        // The login screen finishing is the sign that login went through. After that, the next
        // queued intent must name RegisterFragment, or the phone was treated as already known.
        AppHost.waitFor(reg::isFinishing, 5000);
        Intent register = Screens.awaitStarted();
        assertEquals(RegisterFragment.class.getName(), Screens.fragmentOf(register));
        return (ReuseActivity) AppHost.start(register);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void tapRow(ListView list, int position) {
        ListAdapter adapter = list.getAdapter();
        // getView is given no recycled view, so it builds a fresh row. The click goes to that row
        // view's own listener, not to the ListView's item-click handling.
        adapter.getView(position, null, list).performClick();
    }

    /** Types into an editor the form opened and confirms it. */
    private static void edit(ReuseActivity form, int row, String value) {
        // The row click starts an editor for a result. openPicker takes that pending request and
        // starts it, and answer passes the editor's result back to the form.
        Screens.click(form.findViewById(row));
        ReuseActivity editor = Screens.openPicker(form);
        Screens.type(editor, R.id.yi_editor, value);
        // The title bar's text1 menu item is the editor's confirm action. The editor finishes only
        // if the value is accepted.
        editor.getTitleBar().findMenuItem(android.R.id.text1).performClick();
        Screens.answer(form, editor);
    }

    private static void choose(ReuseActivity form, int row, String item) {
        Screens.click(form.findViewById(row));
        ReuseActivity picker = Screens.openPicker(form);
        ListView list = (ListView) picker.findViewById(R.id.listview);
        // Every row whose item equals the wanted string is tapped, so duplicates are tapped more
        // than once. If nothing matches, no row is tapped and answer still waits up to five
        // seconds for the picker to finish.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (item.equals(list.getAdapter().getItem(i))) {
                tapRow(list, i);
            }
        }
        Screens.answer(form, picker);
    }

    /** A new phone logs in, fills the teacher profile through every picker and submits it. */
    @Test
    public void newUserCompletesTheProfileWithThePickers() {
        ReuseActivity form = newUserForm("13912345678");
        assertEquals("13912345678", text(form, R.id.yi_phone));
        // The login cache stays empty while the profile is incomplete. It is set only after the
        // form is submitted, as checked at the end.
        assertFalse(LoginCache.getInstance().isLogin());

        edit(form, R.id.yi_name_container, "新同学");
        choose(form, R.id.yi_role_container, "教师");
        choose(form, R.id.yi_gender_container, "女");

        Screens.click(form.findViewById(R.id.yi_area_container));
        ReuseActivity area = Screens.openPicker(form);
        ListView provinces = (ListView) area.findViewById(R.id.yi_area_province);
        // Tapping a province fills the city list, so the city item can be read only after this
        // tap. The province and city objects are kept so their ids can be compared with the stored
        // row.
        tapRow(provinces, 1);
        Province province = (Province) provinces.getAdapter().getItem(1);
        ListView cities = (ListView) area.findViewById(R.id.yi_area_city);
        City city = (City) cities.getAdapter().getItem(0);
        tapRow(cities, 0);
        Screens.answer(form, area);

        Screens.click(form.findViewById(R.id.yi_teacher_subject_container));
        ReuseActivity majors = Screens.openPicker(form);
        ListView majorList = (ListView) majors.findViewById(R.id.listview);
        // Two majors are tapped, and the list is closed through the button1 menu item rather than
        // by a row tap, so the picker returns both. The stored subject is expected as a
        // comma-joined string.
        tapRow(majorList, 1);
        tapRow(majorList, 0);
        majors.getTitleBar().findMenuItem(android.R.id.button1).performClick();
        Screens.answer(form, majors);

        edit(form, R.id.yi_employer_container, "上海音乐学院");
        edit(form, R.id.yi_introduce_container, "教钢琴十年");
        assertEquals("教师", text(form, R.id.yi_role));

        Screens.click(form.findViewById(R.id.yi_apply_btn));
        // The form finishing means the submit request returned. The row is then looked up by
        // mobile, and the test expects the values status 1, roleId 3 and gender 2 for the picks
        // made.
        AppHost.waitFor(form::isFinishing, 5000);

        assertTrue(form.isFinishing());
        JSONObject user = AppHost.server().db().table("users").first(u -> "13912345678".equals(u.getString("mobile")));
        assertEquals(1, user.getIntValue("status"));
        assertEquals("新同学", user.getString("name"));
        assertEquals(3, user.getIntValue("roleId"));
        assertEquals(2, user.getIntValue("gender"));
        assertEquals(province.getId(), user.getIntValue("province"));
        assertEquals(city.getCid().intValue(), user.getIntValue("city"));
        JSONObject teacher = user.getJSONObject("teacher");
        assertEquals("钢琴,声乐", teacher.getString("subject"));
        assertEquals("上海音乐学院", teacher.getString("employer"));
        assertEquals("教钢琴十年", teacher.getString("introduction"));
        assertTrue(LoginCache.getInstance().isLogin());
        assertEquals(user.getIntValue("id"), LoginCache.getInstance().getLoginUserId());
        assertEquals("新同学", UserInfoCache.getInstance().getUserBase().getName());
    }

    /**
     * TRAIN → the theory tile asks a guest to log in; a new phone completes the examinee profile
     * without picking an avatar and goes on to the theory bank.
     */
    @Test
    public void newUserWithoutAvatarGoesOnToTheWantedScreen() {
        MainActivity main = Screens.mainOnTab(MainTab.TRAIN);
        Screens.click(main.findViewById(R.id.yi_theory_container));
        // The theory tile's login intent opens the form, so the screen the guest wanted is still
        // pending when the profile is done.
        ReuseActivity form = newUserForm(AppHost.start(Screens.awaitStarted()), "13912345670");

        edit(form, R.id.yi_name_container, "小考生");
        choose(form, R.id.yi_role_container, "考生");
        // The exam year is next calendar year, for example 2031 when the clock reads 2030, which
        // the year picker is expected to list.
        String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR) + 1);
        choose(form, R.id.yi_exam_year_container, year);
        // Without draining the queue, awaitStarted below would return a picker's intent instead of
        // the practice screen opened after submit.
        while (Screens.nextStarted() != null) {
            // the pickers' intents are on the app's queue too
        }
        Screens.click(form.findViewById(R.id.yi_apply_btn));
        AppHost.waitFor(form::isFinishing, 5000);

        assertEquals(PracticeDetailFragment.class.getName(), Screens.fragmentOf(Screens.awaitStarted()));
        JSONObject user = AppHost.server().db().table("users").first(u -> "13912345670".equals(u.getString("mobile")));
        assertEquals(1, user.getIntValue("status"));
        assertEquals("小考生", user.getString("name"));
        assertEquals(Integer.parseInt(year), user.getJSONObject("examer").getIntValue("examYear"));
        assertEquals("小考生", UserInfoCache.getInstance().getUserBase().getName());
    }

    /** Choosing the examinee role again after the exam province keeps that province for the profile. */
    @Test
    public void examProvinceStaysWhenTheExamineeRoleIsChosenAgain() {
        ReuseActivity form = newUserForm("13912345671");
        edit(form, R.id.yi_name_container, "省份考生");
        choose(form, R.id.yi_role_container, "考生");
        // The province comes from the app's area cache, a different Province type from the one the
        // area picker returns. Its pid, not an id, is what the examer row is expected to hold.
        com.nornerel.music.helper.dao.Province province = AreaCache.getInstance().getProvinceList().get(1);
        choose(form, R.id.yi_exam_province_container, province.getName());
        // Choosing the same role a second time runs the role change again, and the exam province
        // chosen before must survive it.
        choose(form, R.id.yi_role_container, "考生");
        String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR) + 1);
        choose(form, R.id.yi_exam_year_container, year);
        Screens.click(form.findViewById(R.id.yi_apply_btn));
        AppHost.waitFor(form::isFinishing, 5000);

        // The form's exam province text is read after it has finished, so it reflects the state at
        // submit time.
        assertEquals(province.getName(), text(form, R.id.yi_exam_province));
        JSONObject user = AppHost.server().db().table("users").first(u -> "13912345671".equals(u.getString("mobile")));
        assertEquals(1, user.getIntValue("status"));
        assertEquals(province.getPid().intValue(), user.getJSONObject("examer").getIntValue("examProvince"));
    }

    /** The name editor asks the backend; a name another user has keeps the editor open. */
    @Test
    public void takenNameIsRefusedByTheNameEditor() {
        ReuseActivity form = newUserForm("13912345679");
        Screens.click(form.findViewById(R.id.yi_name_container));
        ReuseActivity editor = Screens.openPicker(form);
        Screens.type(editor, R.id.yi_editor, "李想");
        editor.getTitleBar().findMenuItem(android.R.id.text1).performClick();
        // The refusal comes back asynchronously as a toast, so the test polls for up to five
        // seconds before reading it.
        AppHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 5000);

        assertEquals("该名称已被使用", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        // A refused name is never passed back, so the form's name field keeps its initial empty
        // text.
        assertEquals("", text(form, R.id.yi_name));
    }
}
