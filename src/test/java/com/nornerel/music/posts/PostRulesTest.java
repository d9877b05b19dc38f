/*
 * Checks rules of the post detail and comment screens. A post or comment removed from the backend
 * shows the server's removal message instead of the page. Tapping the comment bar while logged out
 * starts the registration screen. A whitespace-only comment is refused with a toast, the editor
 * stays open and nothing is stored. setUp starts each test logged out, with a fresh post by user
 * 2.
 */
package com.nornerel.music.posts;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.nornerel.music.R;
import com.nornerel.music.activities.common.RegActivity;
import com.nornerel.music.fragment.comment.CommentDetailFragment;
import com.nornerel.music.host.AppHost;
import com.nornerel.music.util.PostUtils;
import com.nornerel.music.widget.cmt.CommentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PostRulesTest {

    private JSONObject post;

    @Before
    public void setUp() {
        AppHost.server();
        AppHost.loggedOut();
        post = Posts.newPost(2, "周末琴房开放时间 " + System.nanoTime());
    }

    private Activity openPost(int id) {
        return AppHost.start(PostUtils.getOpenPostDetailIntent(RuntimeEnvironment.getApplication(), id,
                PostUtils.POST_TYPE_NORMAL));
    }

    /** A post or a comment its writer removed shows the server's message instead of the page. */
    @Test
    public void removedPostAndCommentShowTheServersMessage() {
        AppHost.loginAs(5);
        // The comment and then its post are removed before any screen opens, so both ids point at
        // nothing on the server.
        JSONObject comment = Posts.newComment(post.getIntValue("id"), 2, "已更新时间");
        AppHost.server().db().table("comments").remove(comment.getIntValue("id"));
        AppHost.server().db().table("posts").remove(post.getIntValue("id"));
        AppHost.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));

        Screens.assertShows(openPost(post.getIntValue("id")), "该帖子已被删除");
        Screens.assertShows(AppHost.start(CommentDetailFragment.getLaunchIntent(RuntimeEnvironment.getApplication(),
                comment.getIntValue("id"))), "该评论已被删除");
    }

    /** Logged out, the comment bar asks for a login; logged in, a blank comment is refused. */
    @Test
    public void commentNeedsALoginAndSomeText() {
        AppHost.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        Activity detail = openPost(post.getIntValue("id"));
        detail.findViewById(R.id.yi_cmt_text_btn).performClick();
        // Only the class of the started intent is checked; the registration screen itself is not
        // run.
        assertEquals(RegActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());

        AppHost.loginAs(5);
        // The detail is opened again after the login, rather than reusing the one opened while
        // logged out.
        detail = openPost(post.getIntValue("id"));
        detail.findViewById(R.id.yi_cmt_text_btn).performClick();
        Activity editor = AppHost.start(Screens.nextStarted());
        assertTrue(editor instanceof CommentActivity);
        ((EditText) editor.findViewById(R.id.widget_cmt_input)).setText("  ");
        editor.findViewById(R.id.widget_cmt_submit).performClick();
        // Lets 500 ms pass, so that an asynchronous submit would have had time to reach the
        // backend or to finish the editor.
        AppHost.waitFor(() -> false, 500);

        assertEquals("评论不能为空!", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        // No comment rows for this post may exist in the table.
        assertEquals(0, AppHost.server().db().table("comments").count(c -> c.getIntValue("postId") == post.getIntValue("id")));
    }
}
