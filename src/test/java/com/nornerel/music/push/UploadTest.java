/*
 * Drives the publish screen end to end under Robolectric: the publish screen is opened from the
 * main screen's menu, two generated PNGs are handed back as the image picker's result, the post is
 * sent, and its row is read from the test server's posts table. The comma-separated image paths
 * stored in that row are then checked against what the post's detail screen passes to the image
 * preview. Each preview address is fetched over HTTP to confirm it serves an image with the picked
 * width and height. Device supplies the intents each click started, and the next screen is picked
 * from them.
 */
package com.nornerel.music.push;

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
import com.nornerel.music.base.ReuseActivity;
import com.nornerel.music.fragment.post.PublishNewPostFragment;
import com.nornerel.music.host.AppHost;
import com.nornerel.music.util.PostUtils;
import com.nornerel.music.widget.ninegrid.ImageInfo;
import com.nornerel.music.widget.ninegrid.NineGridView;
import com.nornerel.music.widget.ninegrid.preview.ImagePreviewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Images picked for a post go to the upload service (the backend's bucket); the addresses it
 * answers are what the post stores and what the app later shows the images from.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {

    @Before
    public void setUp() {
        // The server is obtained before any screen is launched, so the database the test later
        // reads is the one the app's requests reach.
        AppHost.server();
    }

    @Test
    public void pickedImagesLandInTheBackendAndThePostShowsThemFromThere() throws Exception {
        Activity main = Device.launchAs(4);
        main.findViewById(R.id.yi_menu).performClick();
        // The menu click only records an intent; AppHost.start turns the first recorded one into
        // the publish activity.
        Activity publish = AppHost.start(Device.started().get(0));
        // The view lookups below assume the publish activity hosts this fragment.
        assertEquals(PublishNewPostFragment.class, ((ReuseActivity) publish).getCurrentFragment().getClass());
        // nanoTime makes the text unique, so the polls below match only this run's post even if
        // earlier posts share the prefix.
        String text = "两张练习谱 " + System.nanoTime();
        ((EditText) publish.findViewById(R.id.yi_publish_post_content)).setText(text);

        GridView grid = (GridView) publish.findViewById(R.id.yi_publish_post_grid);
        // Tapping cell 0 starts the picker; its intent is kept because receiveResult needs the
        // request it answers.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent picker = Device.started().get(0);
        ArrayList<ImageItem> items = new ArrayList<>();
        // The two images have different sizes and colours, so assertSize can later tell which
        // stored address serves which file.
        items.add(picked(publish, "red.png", 64, 48, Color.RED));
        items.add(picked(publish, "blue.png", 30, 20, Color.BLUE));
        Intent result = new Intent();
        result.putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items);
        // Robolectric hands the result to the activity as if the picker had returned; the grid
        // then grows to three cells within 10 s.
        shadowOf(publish).receiveResult(picker, ImagePicker.RESULT_CODE_ITEMS, result);
        assertTrue(AppHost.waitFor(() -> grid.getAdapter().getCount() == 3, 10000));

        ((ReuseActivity) publish).getTitleBar().findViewById(android.R.id.button1).performClick();
        // Uploading and posting run asynchronously, so the posts table is polled for up to 15 s
        // for a row whose content.text is the unique text.
        assertTrue(AppHost.waitFor(() -> !AppHost.server().db().table("posts")
                .find(p -> text.equals(p.getJSONObject("content").getString("text"))).isEmpty(), 15000));

        JSONObject post = AppHost.server().db().table("posts")
                .first(p -> text.equals(p.getJSONObject("content").getString("text")));
        // The images are stored as one comma-separated string; two uploads must yield two
        // different entries.
        String[] urls = post.getJSONObject("content").getString("images").split(",");
        assertEquals(2, urls.length);
        assertNotEquals(urls[0], urls[1]);

        // the post's screen shows the images from the upload addresses
        Activity detail = AppHost.start(PostUtils.getOpenPostDetailIntent(main, post.getIntValue("id"), PostUtils.POST_TYPE_NORMAL));
        // The detail layout may not be inflated yet, so the null check comes before the cast and
        // the child count.
        assertTrue(AppHost.waitFor(() -> detail.findViewById(R.id.yi_image_grid) != null
                && ((NineGridView) detail.findViewById(R.id.yi_image_grid)).getChildCount() == 2, 10000));
        NineGridView images = (NineGridView) detail.findViewById(R.id.yi_image_grid);
        Device.started();
        images.getChildAt(1).performClick();
        // The preview intent carries the serialized list of ImageInfo the detail grid built from
        // the post.
        Intent preview = Device.find(Device.started(), ImagePreviewActivity.class);
        @SuppressWarnings("unchecked")
        List<ImageInfo> shown = (List<ImageInfo>) preview.getSerializableExtra(ImagePreviewActivity.IMAGE_INFO);
        // Each big image address must be the server base, then "/files", then the stored path,
        // then "!/"; shown.get(i) is compared with urls[i], so the order of the post must be kept.
        String prefix = AppHost.server().getBaseUrl() + "/files";
        for (int i = 0; i < 2; i++) {
            assertTrue(shown.get(i).getBigImageUrl(), shown.get(i).getBigImageUrl().startsWith(prefix + urls[i] + "!/"));
        }
        // Sizes 64x48 and 30x20 match the bitmaps written by picked, in pick order.
        assertSize(64, 48, shown.get(0).getBigImageUrl());
        assertSize(30, 20, shown.get(1).getBigImageUrl());
    }

    /**
     * Writes a solid-colour bitmap as a PNG into the activity's files directory and returns an
     * ImageItem that carries only that absolute path, which is what the picker result supplies.
     */
    private static ImageItem picked(Activity activity, String name, int width, int height, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(activity.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageItem item = new ImageItem();
        item.path = file.getAbsolutePath();
        return item;
    }

    /** The image the address serves has the size of the picked one. */
    private static void assertSize(int width, int height, String address) throws Exception {
        // The address is read with ImageIO rather than the app, so the check sees the bytes the
        // server actually returns.
        BufferedImage image = ImageIO.read(new URL(address));
        assertEquals(address, width, image.getWidth());
        assertEquals(address, height, image.getHeight());
    }
}
