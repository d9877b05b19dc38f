/*
 * Checks the post detail screen, opened by intent with an unknown type. It shows the post, its
 * author and its comments, and a like reaches the backend's postLikes table. Two tests remove the
 * post or one comment on the server after the screen has shown it, so the like is sent but
 * refused: the count falls back to 0, or the server's message is toasted. The last test makes a
 * type 4 post whose text is a JSON item list and checks that its items appear in order.
 */
package com.nornerel.music.posts;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nornerel.music.R;
import com.nornerel.music.fragment.post.AuditionPostDetailFragment;
import com.nornerel.music.host.AppHost;
import com.nornerel.music.util.PostUtils;
import com.nornerel.music.widget.ZanButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PostDetailTest {

    @Before
    public void setUp() {
        AppHost.server();
        // No login here: each test logs in as user 5 itself.
        AppHost.loggedOut();
    }

    /** A post by another user, shown as a link or a list row opens it, with its comments; then liked. */
    @Test
    public void readPostWithCommentsAndLikeIt() {
        AppHost.loginAs(5);
        // The post is by user 2 and its comment by user 4, so user 5 reads someone else's content.
        JSONObject post = Posts.newPost(2, "考前一周每天唱两条视唱 " + System.nanoTime());
        Posts.newComment(post.getIntValue("id"), 4, "记下了，谢谢老师");
        AppHost.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));

        // POST_TYPE_UNKNOWN leaves the type to the post the server returns, and that choice yields
        // an AuditionPostDetailFragment here.
        Activity detail = AppHost.start(PostUtils.getOpenPostDetailIntent(RuntimeEnvironment.getApplication(),
                post.getIntValue("id"), PostUtils.POST_TYPE_UNKNOWN));
        assertTrue(Screens.fragment(detail) instanceof AuditionPostDetailFragment);
        Screens.assertShows(detail, post.getJSONObject("content").getString("text"));
        // The author's display name, as the backend holds it for user 2, must be shown.
        Screens.assertShows(detail, "周乐和");
        Screens.assertShows(detail, "记下了，谢谢老师");

        ZanButton zan = (ZanButton) detail.findViewById(R.id.yi_zan_count);
        zan.performClick();
        final int id = post.getIntValue("id");
        // The like is sent asynchronously; the test waits up to 10 s for a postLikes row for this
        // post by user 5.
        assertTrue(AppHost.waitFor(() -> AppHost.server().db().table("postLikes")
                .first(l -> l.getIntValue("postId") == id && l.getIntValue("userId") == 5) != null, 10000));
        // The new post has no likes, so after one like the count reads 1.
        assertEquals("1", ((TextView) zan.findViewById(R.id.widget_count)).getText().toString());
    }

    /** The author deletes the post while it is open: the like is refused and the count goes back. */
    @Test
    public void aRefusedLikeIsTakenBack() {
        AppHost.loginAs(5);
        JSONObject post = Posts.newPost(2, "视唱课后作业 " + System.nanoTime());
        AppHost.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        Activity detail = AppHost.start(PostUtils.getOpenPostDetailIntent(RuntimeEnvironment.getApplication(),
                post.getIntValue("id"), PostUtils.POST_TYPE_UNKNOWN));
        Screens.assertShows(detail, post.getJSONObject("content").getString("text"));

        // The post is removed from the table after the screen has shown it, so the page still
        // offers the like but the server refuses it.
        AppHost.server().db().table("posts").remove(post.getIntValue("id"));
        ZanButton zan = (ZanButton) detail.findViewById(R.id.yi_zan_count);
        zan.performClick();
        TextView count = (TextView) zan.findViewById(R.id.widget_count);
        // The click raises the count to 1 at once, before the server answers; the count must then
        // fall back to 0 within 10 s.
        assertEquals("1", count.getText().toString());
        assertTrue(AppHost.waitFor(() -> "0".equals(count.getText().toString()), 10000));
    }

    /** A comment removed on the server meanwhile: its like is refused, and the row takes the like back. */
    @Test
    public void likeOfARemovedCommentIsTakenBack() {
        AppHost.loginAs(5);
        JSONObject post = Posts.newPost(2, "换气要在乐句之间 " + System.nanoTime());
        JSONObject comment = Posts.newComment(post.getIntValue("id"), 4, "第二句我总是换气太早");
        AppHost.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        Activity detail = AppHost.start(PostUtils.getOpenPostDetailIntent(RuntimeEnvironment.getApplication(),
                post.getIntValue("id"), PostUtils.POST_TYPE_UNKNOWN));
        Screens.assertShows(detail, "第二句我总是换气太早");

        AppHost.server().db().table("comments").remove(comment.getIntValue("id"));
        // The like button inside the comment row, not the one for the post.
        ZanButton zan = (ZanButton) detail.findViewById(R.id.yi_comment_item_view).findViewById(R.id.yi_zan_count);
        zan.performClick();
        assertTrue(AppHost.waitFor(() -> "该评论已被删除".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // After the refusal toast, the comment's count must read 0.
        assertEquals("0", ((TextView) zan.findViewById(R.id.widget_count)).getText().toString());
    }

    /** The post's type from the server picks the header: a text-with-images post lays out its items. */
    @Test
    public void textImagePostShowsItsItemsInOrder() {
        AppHost.loginAs(5);
        // The post is inserted with empty text, then given type 4 and a text that is a JSON array
        // of a text item, an image item of 100 by 50, and another text item.
        JSONObject post = Posts.newPost(1, "");
        post.put("type", 4);
        post.getJSONObject("content").put("text", "[{\"type\":\"text\",\"value\":\"第一段：练耳的方法\"},"
                + "{\"type\":\"image\",\"value\":\"/image/default/avatar.png\",\"style\":{\"width\":100,\"height\":50}},"
                + "{\"type\":\"text\",\"value\":\"第二段：每天十分钟\"}]");
        AppHost.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));

        Activity detail = AppHost.start(PostUtils.getOpenPostDetailIntent(RuntimeEnvironment.getApplication(),
                post.getIntValue("id"), PostUtils.POST_TYPE_UNKNOWN));

        Screens.assertShows(detail, "第一段：练耳的方法");
        String text = Screens.text(detail);
        // The first paragraph must come before the second in the screen's text, so the items are
        // laid out in array order; the full text is the failure message.
        assertTrue(text, text.indexOf("第一段：练耳的方法") < text.indexOf("第二段：每天十分钟"));
    }
}
