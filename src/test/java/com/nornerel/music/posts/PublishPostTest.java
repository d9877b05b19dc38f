/*
 * Robolectric tests of writing a post. Each test logs user 5 in, opens the composer from the main
 * screen's yi_menu button, and drives it through its views and its title-bar menu. In the
 * text-and-image case, an image is fed back as the picker's result and the post is published. The
 * test then checks the success screen, the row stored in the backend's posts table and the user's
 * own post list. The whitespace-only case checks that nothing is started or stored. setUp runs in
 * a fixed order: backend first, then a logged-out start, clearing left-over single-instance
 * screens, and the login.
 */
package com.nornerel.music.posts;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.nornerel.music.R;
import com.nornerel.music.fragment.post.PublishNewPostFragment;
import com.nornerel.music.fragment.post.PublishSuccessFragment;
import com.nornerel.music.fragment.user.MyPostListFragment;
import com.nornerel.music.host.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PublishPostTest {

    /**
     * User id the tests log in as; the stored post's creatorId is matched against it.
     */
    private static final int ME = 5;

    @Before
    public void setUp() {
        AppHost.server();
        AppHost.loggedOut();
        // Single-instance list screens still registered by an earlier test would not open again,
        // so the user's post list could fail to show; they are cleared before the login.
        Screens.closeScreens();
        AppHost.loginAs(ME);
    }

    /** From the home tab's "create" button: write, pick an image, publish, then open my posts. */
    private Activity openComposer() {
        // Launches the app as the launcher would; clicking yi_menu must make the app start the
        // composer, which followStarted then starts and returns.
        Activity main = AppHost.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        main.findViewById(R.id.yi_menu).performClick();
        Activity publish = Screens.followStarted();
        assertTrue(Screens.fragment(publish) instanceof PublishNewPostFragment);
        return publish;
    }

    @Test
    public void publishTextWithImageThenFindItInMyPosts() throws Exception {
        Activity publish = openComposer();
        // System.nanoTime() makes the text unique, so the later lookups by text cannot match a
        // post left by another test or run.
        String text = "今天练了三条旋律 " + System.nanoTime();
        ((EditText) publish.findViewById(R.id.yi_publish_post_content)).setText(text);

        GridView grid = (GridView) publish.findViewById(R.id.yi_publish_post_grid);
        // Clicking cell 0 of the grid must make the app start the picker; its intent is kept so
        // the result can be delivered back against it.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent picker = Screens.nextStarted();
        Intent picked = new Intent();
        ArrayList<ImageItem> items = new ArrayList<>();
        ImageItem item = new ImageItem();
        item.path = image(publish).getAbsolutePath();
        items.add(item);
        picked.putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items);
        // Delivers the picker's answer the way ImagePicker does: RESULT_CODE_ITEMS with a one-item
        // list holding the PNG written by image().
        shadowOf(publish).receiveResult(picker, ImagePicker.RESULT_CODE_ITEMS, picked);
        // The adapter count must reach 2, the picked image plus the cell already there; the wait
        // allows for the image being added asynchronously.
        assertTrue("picked image shown", AppHost.waitFor(() -> grid.getAdapter().getCount() == 2, 10000));

        // button1 in the title bar publishes; the app then starts the success screen.
        Screens.tapMenu(publish, android.R.id.button1);
        Activity success = Screens.followStarted();
        assertTrue(Screens.fragment(success) instanceof PublishSuccessFragment);
        assertTrue(Screens.text(success).contains(text));

        // The first entry of user 5's posts from newest is taken as the post just published.
        List<JSONObject> mine = AppHost.server().db().table("posts").newest(p -> p.getIntValue("creatorId") == ME);
        JSONObject stored = mine.get(0);
        assertEquals(text, stored.getJSONObject("content").getString("text"));
        String image = stored.getJSONObject("content").getString("images");
        // The stored image is a server path of the form /image/...png, not the local file that was
        // picked; the path itself is the failure message.
        assertTrue(image, image.startsWith("/image/") && image.endsWith(".png"));

        // yi_my_topic on the success screen leads to the user's own post list, which must come to
        // show the text.
        success.findViewById(R.id.yi_my_topic).performClick();
        Activity myPosts = Screens.followStarted();
        assertTrue(Screens.fragment(myPosts) instanceof MyPostListFragment);
        Screens.assertShows(myPosts, text);
    }

    @Test
    public void emptyPostIsRefused() {
        Activity publish = openComposer();
        ((EditText) publish.findViewById(R.id.yi_publish_post_content)).setText("   ");
        // Counted before publishing, so a refused post shows as an unchanged row count.
        int before = AppHost.server().db().table("posts").count(p -> true);

        Screens.tapMenu(publish, android.R.id.button1);
        // The condition never holds, so this only lets up to 500 ms pass for any request, toast or
        // start to happen.
        AppHost.waitFor(() -> false, 500);

        assertEquals("帖子内容不能为空!", ShadowToast.getTextOfLatestToast());
        // No activity was started, so the composer stays where it is.
        assertNull(Screens.nextStarted());
        assertEquals(before, AppHost.server().db().table("posts").count(p -> true));
    }

    private static File image(Activity activity) throws Exception {
        // A 64x48 solid blue bitmap is enough for a valid PNG; it is written to the app's files
        // directory as picked.png and overwritten on each run.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        File file = new File(activity.getFilesDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
