/*
 * Tests that a user's posts and comments are listed on pages of their own. setUp logs user 5 in,
 * launches the main screen and seeds, through Posts, a post by user 3 and a comment by user 3 on
 * user 1's post. Each of these texts is made unique with System.nanoTime(). Each test opens user
 * 3's post list and then comment list, using two different pairs of fragment classes with the same
 * simple names, and waits for each page to show the seeded text.
 */
package com.nornerel.music.posts;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.nornerel.music.fragment.user.UserCommentListFragment;
import com.nornerel.music.fragment.user.UserPostListFragment;
import com.nornerel.music.host.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UserPostsAndCommentsTest {

    private JSONObject post;
    private String comment;
    private Activity main;

    @Before
    public void setUp() {
        AppHost.server();
        AppHost.loggedOut();
        Screens.closeScreens();
        AppHost.loginAs(5);
        main = AppHost.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        post = Posts.newPost(3, "钢琴伴奏的踏板要点 " + System.nanoTime());
        JSONObject other = Posts.newPost(1, "视唱练耳答疑 " + System.nanoTime());
        comment = "先听和声再唱 " + System.nanoTime();
        // The comment sits on another user's post, so the comment list cannot pass merely by
        // showing user 3's own post text.
        Posts.newComment(other.getIntValue("id"), 3, comment);
    }

    /** The user centre's post and comment lists, opened on pages of their own. */
    @Test
    public void userCentreListsShowTheUsersPostsAndComments() {
        // The fully qualified name picks the activities.user.fragments class, not the imported
        // fragment.user one used by the other test.
        com.nornerel.music.activities.user.fragments.UserPostListFragment.launch(main, 3);
        Screens.assertShows(Screens.followStarted(), post.getJSONObject("content").getString("text"));

        com.nornerel.music.activities.user.fragments.UserCommentListFragment.launch(main, 3);
        Screens.assertShows(Screens.followStarted(), comment);
    }

    /** A teacher's home lists the teacher's posts and comments on pages of their own. */
    @Test
    public void teacherHomeListsOpenTheTeachersPostsAndComments() {
        UserPostListFragment.launch(main, 3);
        Screens.assertShows(Screens.followStarted(), post.getJSONObject("content").getString("text"));

        UserCommentListFragment.launch(main, 3);
        Screens.assertShows(Screens.followStarted(), comment);
    }
}
