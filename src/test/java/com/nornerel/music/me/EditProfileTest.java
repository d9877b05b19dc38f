/*
 * Exercises the profile editor reached from the ME tab, covering name, area, avatar, role, exam
 * province and majors, and checks each change against the user's stored record. Each test creates
 * a fresh user with Users.create, logs in as that user and opens the editor with openEditor.
 * Sub-screens are opened with Screens.openPicker, and their results are returned to the form with
 * Screens.answer. Stored values are polled through Users.get with timeouts of up to 10000 ms.
 */
package com.nornerel.music.me;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.nornerel.music.R;
import com.nornerel.music.activities.MainActivity;
import com.nornerel.music.activities.MainTab;
import com.nornerel.music.base.ReuseActivity;
import com.nornerel.music.cache.UserInfoCache;
import com.nornerel.music.data.entity.user.Province;
import com.nornerel.music.helper.dao.City;
import com.nornerel.music.helper.dao.UserBase;
import com.nornerel.music.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditProfileTest extends MeTest {

    /** Logs the user in and opens the profile editor from the name on the ME tab. */
    private static ReuseActivity openEditor(JSONObject user) {
        AppHost.loginAs(user.getIntValue("id"));
        MainActivity main = Screens.mainOnTab(MainTab.ME);
        Screens.assertShows(main, user.getString("name"));
        // Waits up to 5000 ms for the user cache to hold a base with this user's name; the result
        // is ignored, so a timeout does not fail the test here.
        AppHost.waitFor(() -> {
            UserBase base = UserInfoCache.getInstance().getUserBase();
            return base != null && user.getString("name").equals(base.getName());
        }, 5000);
        // Tapping the name on the ME tab starts the editor, which openPicker then takes up as a
        // started screen.
        Screens.click(main.findViewById(R.id.yi_mine_name));
        return Screens.openPicker(main);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void tapRow(ListView list, int position) {
        ListAdapter adapter = list.getAdapter();
        // The adapter builds the row with no recycled view, and the row is clicked on its own, so
        // only a click listener set on the row fires; the list's item click listener plays no
        // part.
        adapter.getView(position, null, list).performClick();
    }

    private static void choose(Activity form, int row, String item) {
        Screens.click(form.findViewById(row));
        ReuseActivity picker = Screens.openPicker(form);
        ListView list = (ListView) picker.findViewById(R.id.listview);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items are compared with String.equals, so only items that equal the given string
            // match, and every matching row is tapped.
            if (item.equals(list.getAdapter().getItem(i))) {
                tapRow(list, i);
            }
        }
        // Hands the picker's result back to the form.
        Screens.answer(form, picker);
    }

    private static ReuseActivity typeName(ReuseActivity form, String name) {
        Screens.click(form.findViewById(R.id.yi_name_container));
        ReuseActivity editor = Screens.openPicker(form);
        Screens.type(editor, R.id.yi_editor, name);
        // The title bar item with id text1 confirms the name; the editor is returned so the caller
        // can either answer with it or, for a refused name, check that it stays open.
        editor.getTitleBar().findMenuItem(android.R.id.text1).performClick();
        return editor;
    }

    private static boolean stored(JSONObject user, String key, Object value) {
        // Both sides are turned into strings, so a number stored in the record matches the same
        // value passed in as a number or as text; the poll lasts up to 8000 ms.
        return AppHost.waitFor(() -> String.valueOf(value).equals(String.valueOf(Users.get(user.getIntValue("id")).get(key))), 8000);
    }

    /** A hobbyist changes name, area and avatar; each change is stored at once. */
    @Test
    public void hobbyistChangesNameAreaAndAvatar() throws Exception {
        JSONObject user = Users.create(Users.HOBBYIST);
        ReuseActivity form = openEditor(user);
        assertEquals(user.getString("name"), text(form, R.id.yi_name));
        // The created hobbyist starts in this province and city, shown as the two names joined by
        // a space.
        assertEquals("江苏省 苏州市", text(form, R.id.yi_area));

        // The id suffix keeps the new name unique to this user.
        String name = "新名字" + user.getIntValue("id");
        Screens.answer(form, typeName(form, name));
        assertTrue(stored(user, "name", name));
        assertEquals(name, text(form, R.id.yi_name));

        Screens.click(form.findViewById(R.id.yi_area_container));
        ReuseActivity area = Screens.openPicker(form);
        ListView provinces = (ListView) area.findViewById(R.id.yi_area_province);
        // The province at position 2 is tapped first; the province item is read after the tap, and
        // the city at position 1 is read from the city list before it is tapped.
        tapRow(provinces, 2);
        Province province = (Province) provinces.getAdapter().getItem(2);
        ListView cities = (ListView) area.findViewById(R.id.yi_area_city);
        City city = (City) cities.getAdapter().getItem(1);
        tapRow(cities, 1);
        Screens.answer(form, area);
        // The chosen city's id must be stored as city, and the province's id as province.
        assertTrue(stored(user, "city", city.getCid()));
        assertEquals(province.getId(), Users.get(user.getIntValue("id")).getIntValue("province"));
        assertEquals(province.getName() + " " + city.getName(), text(form, R.id.yi_area));

        String oldAvatar = user.getString("avatar");
        Screens.click(form.findViewById(R.id.yi_avatar_container));
        // The avatar tap must have started an activity for result; the test answers it itself with
        // one ImageItem that points at a generated PNG.
        ShadowActivity.IntentForResult picker = shadowOf(form).getNextStartedActivityForResult();
        assertNotNull("no image picker was opened", picker);
        ArrayList<ImageItem> items = new ArrayList<>();
        ImageItem item = new ImageItem();
        item.path = image(form).getAbsolutePath();
        items.add(item);
        shadowOf(form).receiveResult(picker.intent, ImagePicker.RESULT_CODE_ITEMS,
                new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items));
        // The stored avatar must become a new path starting with "/image/", within 10000 ms.
        assertTrue("avatar stored", AppHost.waitFor(() -> {
            String avatar = Users.get(user.getIntValue("id")).getString("avatar");
            return avatar.startsWith("/image/") && !avatar.equals(oldAvatar);
        }, 10000));
    }

    /** A hobbyist becomes an examer with an exam year, then sets the exam province on the editor. */
    @Test
    public void hobbyistBecomesExamerAndSetsExamInfo() {
        JSONObject user = Users.create(Users.HOBBYIST);
        ReuseActivity form = openEditor(user);
        // A hobbyist has no exam year row.
        assertEquals(View.GONE, form.findViewById(R.id.yi_exam_year_container).getVisibility());

        Screens.click(form.findViewById(R.id.yi_role_switch_btn));
        ReuseActivity examer = Screens.openPicker(form);
        // The next calendar year, computed at run time, so the chosen year always lies ahead of
        // the current one.
        String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR) + 1);
        choose(examer, R.id.yi_exam_year_container, year);
        Screens.click(examer.findViewById(R.id.yi_apply_btn));
        Screens.answer(form, examer);

        JSONObject stored = Users.get(user.getIntValue("id"));
        // After applying, the record must hold role 2 and the chosen exam year, and the form must
        // show the role label and the exam year row.
        assertEquals(2, stored.getIntValue("roleId"));
        assertEquals(Integer.parseInt(year), stored.getJSONObject("examer").getIntValue("examYear"));
        assertEquals("考生", text(form, R.id.yi_role));
        assertEquals(View.VISIBLE, form.findViewById(R.id.yi_exam_year_container).getVisibility());

        choose(form, R.id.yi_exam_province_container, "浙江省");
        // After that province name is chosen, the stored examProvince must become 330000.
        assertTrue(AppHost.waitFor(() -> Users.get(user.getIntValue("id")).getJSONObject("examer")
                .getIntValue("examProvince") == 330000, 8000));
        assertEquals("浙江省", text(form, R.id.yi_exam_province));
    }

    /** A teacher picks the majors taught; they are stored as one list. */
    @Test
    public void teacherChangesMajors() {
        JSONObject user = Users.create(Users.TEACHER);
        ReuseActivity form = openEditor(user);
        assertEquals("钢琴", text(form, R.id.yi_subject));

        Screens.click(form.findViewById(R.id.yi_subject_container));
        ReuseActivity majors = Screens.openPicker(form);
        ListView list = (ListView) majors.findViewById(R.id.listview);
        // Toggles the first major, and button1 confirms the selection.
        tapRow(list, 0);
        majors.getTitleBar().findMenuItem(android.R.id.button1).performClick();
        Screens.answer(form, majors);

        String subject = text(form, R.id.yi_subject);
        // The shown subject must differ from the original one and be stored exactly as
        // teacher.subject.
        assertNotEquals("钢琴", subject);
        assertTrue(AppHost.waitFor(() -> subject.equals(Users.get(user.getIntValue("id"))
                .getJSONObject("teacher").getString("subject")), 8000));
        assertTrue(subject, subject.contains("声乐"));
    }

    /** A name changed only in letter case is stored as typed. */
    @Test
    public void nameChangedOnlyInLetterCaseIsStored() {
        JSONObject user = Users.create(Users.HOBBYIST);
        ReuseActivity form = openEditor(user);
        Screens.answer(form, typeName(form, "tom" + user.getIntValue("id")));
        assertTrue(stored(user, "name", "tom" + user.getIntValue("id")));

        // Differs from the stored name only in letter case; it must still be stored and shown as
        // typed.
        String name = "Tom" + user.getIntValue("id");
        Screens.answer(form, typeName(form, name));
        assertTrue(stored(user, "name", name));
        assertEquals(name, text(form, R.id.yi_name));
    }

    /** An empty name is refused by the editor's check: the editor stays open and nothing is stored. */
    @Test
    public void emptyNameIsRefused() {
        JSONObject user = Users.create(Users.HOBBYIST);
        ReuseActivity form = openEditor(user);

        ReuseActivity editor = typeName(form, "");
        // Waits up to 3000 ms for any toast, ignoring the result, before asserting the exact text.
        AppHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 3000);

        assertEquals("请填写用户名称", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        assertEquals(user.getString("name"), Users.get(user.getIntValue("id")).getString("name"));
    }

    private static File image(Activity activity) throws Exception {
        // Writes a 64 by 64 red bitmap as a PNG into the app's files dir; try-with-resources
        // closes the stream before the path is used.
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File file = new File(activity.getFilesDir(), "avatar.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
