/*
 * Exercises the current user's own post and comment lists. Opening one of my comments leads to a
 * comment detail and from there to the whole thread. Deleting removes the row from the backend and
 * from the screen, while deleting with the backend stopped shows a failure toast. Loading more
 * after one full page of my posts ends the list. row and delete find a list row by its text and
 * drive its delete button and confirm dialog; setUp logs in as user 4 and launches the main screen
 * that the list fragments are launched from.
 */
package com.nornerel.music.posts;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.nornerel.music.R;
import com.nornerel.music.fragment.comment.CommentDetailFragment;
import com.nornerel.music.fragment.post.AuditionPostDetailFragment;
import com.nornerel.music.fragment.user.MyCommentListFragment;
import com.nornerel.music.fragment.user.MyPostListFragment;
import com.nornerel.music.host.AppHost;
import com.nornerel.music.widget.refreshview.XRefreshView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Db;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyPostsAndCommentsTest {

    private static final int ME = 4;
    private Activity main;

    @Before
    public void setUp() {
        AppHost.server();
        AppHost.loggedOut();
        Screens.closeScreens();
        AppHost.loginAs(ME);
        main = AppHost.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    /** The first row of the screen's list whose text holds the given text. */
    private static View row(Activity screen, String text) {
        // Only the list's current child views are searched, so the row has to be on screen;
        // assertShows first checks that the text is shown at all.
        ListView list = (ListView) screen.findViewById(R.id.yi_list);
        Screens.assertShows(screen, text);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppHost.screenText(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** Taps the row's delete button and confirms in the dialog. */
    private static void delete(Activity screen, String text) {
        row(screen, text).findViewById(R.id.widget_del_btn).performClick();
        // The delete tap opens a dialog; the latest dialog is the one found, and its second
        // message button is tapped to confirm.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.yi_dialog_message_button2).performClick();
    }

    @Test
    public void openMyCommentThenItsWholeThread() {
        JSONObject post = Posts.newPost(1, "下周模拟考安排 " + System.nanoTime());
        String mine = "我报名了 " + System.nanoTime();
        // One comment by ME and one by user 5, so the detail counts 2 comments and the thread
        // holds one that my own list does not.
        Posts.newComment(post.getIntValue("id"), ME, mine);
        Posts.newComment(post.getIntValue("id"), 5, "我也报名了");

        MyCommentListFragment.launch(main);
        Activity myComments = Screens.followStarted();
        row(myComments, mine).performClick();
        Activity detail = Screens.followStarted();
        assertTrue(Screens.fragment(detail) instanceof CommentDetailFragment);
        Screens.assertShows(detail, post.getJSONObject("content").getString("text"));
        Screens.assertShows(detail, mine);
        // The link text must carry the count 2, matching the two comments added above.
        Screens.assertShows(detail, "查看全部 2 条评论");

        detail.findViewById(R.id.yi_more_comments).performClick();
        Activity thread = Screens.followStarted();
        assertTrue(Screens.fragment(thread) instanceof AuditionPostDetailFragment);
        ListView comments = (ListView) thread.findViewById(R.id.yi_cmt_list_view);
        // The thread's comments load asynchronously, so it waits for the other user's comment and
        // then checks that mine is listed too.
        assertTrue(AppHost.waitFor(() -> Screens.listText(comments).contains("我也报名了"), 10000));
        assertTrue(Screens.listText(comments).contains(mine));
    }

    @Test
    public void deleteMyPostAndMyComment() {
        JSONObject post = Posts.newPost(ME, "想找人一起练耳 " + System.nanoTime());
        String postText = post.getJSONObject("content").getString("text");
        JSONObject other = Posts.newPost(2, "练声打卡 " + System.nanoTime());
        String mine = "打卡第一天 " + System.nanoTime();
        // My post to delete, and another user's post that carries my comment to delete.
        JSONObject comment = Posts.newComment(other.getIntValue("id"), ME, mine);

        MyPostListFragment.launch(main);
        Activity myPosts = Screens.followStarted();
        delete(myPosts, postText);
        // The row must be gone from the backend table (get returns null) before the screen is
        // checked for the text to disappear.
        assertTrue(AppHost.waitFor(() -> AppHost.server().db().table("posts").get(post.getIntValue("id")) == null, 5000));
        assertTrue(AppHost.waitFor(() -> !Screens.text(myPosts).contains(postText), 5000));

        MyCommentListFragment.launch(main);
        Activity myComments = Screens.followStarted();
        delete(myComments, mine);
        assertTrue(AppHost.waitFor(() -> AppHost.server().db().table("comments").get(comment.getIntValue("id")) == null, 5000));
        assertTrue(AppHost.waitFor(() -> !Screens.text(myComments).contains(mine), 5000));
    }

    /** Deleting my post and my comment while the backend cannot be reached says that it failed. */
    @Test
    public void deleteWithTheBackendDownSaysItFailed() {
        String postText = Posts.newPost(ME, "今天练了音阶 " + System.nanoTime()).getJSONObject("content").getString("text");
        JSONObject other = Posts.newPost(2, "练声打卡 " + System.nanoTime());
        String mine = "打卡第二天 " + System.nanoTime();
        Posts.newComment(other.getIntValue("id"), ME, mine);
        MyPostListFragment.launch(main);
        Activity myPosts = Screens.followStarted();
        // Both lists are opened and shown before the server stops, so their rows are on screen for
        // the delete taps.
        Screens.assertShows(myPosts, postText);
        MyCommentListFragment.launch(main);
        Activity myComments = Screens.followStarted();
        Screens.assertShows(myComments, mine);

        // From here the backend cannot be reached; the finally block calls AppHost.server() again,
        // as setUp does, whether or not the assertions pass.
        AppHost.stopServer();
        try {
            delete(myPosts, postText);
            assertTrue(AppHost.waitFor(() -> "删除失败".equals(ShadowToast.getTextOfLatestToast()), 15000));
            // Clears the toast, so that the second wait sees a new failure toast and not the one
            // left from the post.
            ShadowToast.reset();
            delete(myComments, mine);
            assertTrue(AppHost.waitFor(() -> "删除失败".equals(ShadowToast.getTextOfLatestToast()), 15000));
        } finally {
            AppHost.server();
        }
    }

    /** When my posts fill exactly one page, loading more gets an empty page and ends the list. */
    @Test
    public void loadingMoreAfterExactlyOnePageOfMyPostsEndsTheList() {
        Db.Table posts = AppHost.server().db().table("posts");
        // Adds posts until ME has at least 10 with status 1; posts left by earlier tests count, so
        // the loop may add none.
        while (posts.count(p -> p.getIntValue("creatorId") == ME && p.getIntValue("status") == 1) < 10) {
            Posts.newPost(ME, "练琴打卡 " + System.nanoTime());
        }
        MyPostListFragment.launch(main);
        Activity myPosts = Screens.followStarted();
        ListView list = (ListView) myPosts.findViewById(R.id.yi_list);
        // getAdapter can be null before the list is filled, hence the null check ahead of the
        // count.
        assertTrue(AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 10, 5000));
        ((XRefreshView) myPosts.findViewById(R.id.yi_refresh_view)).notifyLoadMore();
        // notifyLoadMore asks for the next page; the end-of-list text must appear within 5 s.
        assertTrue(AppHost.waitFor(() -> Screens.text(myPosts).contains("已加载全部"), 5000));
    }
}
