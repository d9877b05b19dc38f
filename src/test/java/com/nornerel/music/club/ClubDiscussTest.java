/*
 * Robolectric test in which member 4 opens club 1 from the club tab's news, is refused an empty
 * post, then posts text and finds it first in the club's discussion. setUp starts the server and
 * logs out, so the test logs in itself. openComposer walks from the news list through the club
 * home to the composer, taking each newly started activity with Screens.followStarted. Checks are
 * made on both the backend Db and the screens.
 */
package com.nornerel.music.club;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.nornerel.music.R;
import com.nornerel.music.activities.MainActivity;
import com.nornerel.music.activities.MainTab;
import com.nornerel.music.fragment.club.ClubAddDisscussFragment;
import com.nornerel.music.fragment.club.ClubDiscussFragment;
import com.nornerel.music.fragment.club.ClubHomeFragment;
import com.nornerel.music.fragment.club.ClubNewsFragment;
import com.nornerel.music.host.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A member posts in his club's discussion.
 */
@RunWith(RobolectricTestRunner.class)
public class ClubDiscussTest {

    /**
     * The member who posts; the stored post's creatorId must match.
     */
    private static final int MEMBER = 4;
    /**
     * The club the post must land in, checked against its groupId.
     */
    private static final int CLUB = 1;

    @Before
    public void setUp() {
        AppHost.server();
        AppHost.loggedOut();
    }

    /** From the club tab's news, open the club and its discussion, then the composer. */
    private Activity openComposer(MainActivity main, String clubName) {
        ClubNewsFragment news = AppHost.waitForFragment(main, ClubNewsFragment.class);
        ListView list = (ListView) news.getView().findViewById(R.id.yi_list);
        assertTrue(Screens.waitForRow(list, clubName));
        // Only row 0 is opened, so the club must be the first row of the news list; the wait above
        // only proves it appears somewhere.
        list.getAdapter().getView(0, null, list).findViewById(R.id.yi_club_name).performClick();
        Activity home = Screens.followStarted();
        assertTrue(Screens.fragment(home) instanceof ClubHomeFragment);
        AppHost.waitForFragment(home, ClubDiscussFragment.class);
        // button2 of the discussion's menu opens the composer, whose fragment is checked next.
        Screens.tapMenu(home, android.R.id.button2);
        Activity composer = Screens.followStarted();
        assertTrue(Screens.fragment(composer) instanceof ClubAddDisscussFragment);
        return composer;
    }

    @Test
    public void memberPostsInTheClubDiscussion() {
        Db db = AppHost.server().db();
        String clubName = db.table("clubs").get(CLUB).getString("name");
        // The nanoTime suffix makes the text unique, so waiting for it cannot match a post from an
        // earlier run.
        String text = "第五条的切分音怎么唱准 " + System.nanoTime();
        AppHost.loginAs(MEMBER);
        MainActivity main = Screens.openTab(MainTab.GROUP);
        Activity composer = openComposer(main, clubName);

        // an empty post is refused before anything is sent
        int before = db.table("posts").count(p -> true);
        // button1 submits; with nothing typed it must only show the toast and leave the post count
        // unchanged.
        Screens.tapMenu(composer, android.R.id.button1);
        assertEquals("内容不能为空!", ShadowToast.getTextOfLatestToast());
        assertEquals(before, db.table("posts").count(p -> true));

        ((EditText) composer.findViewById(R.id.yi_publish_post_content)).setText(text);
        Screens.tapMenu(composer, android.R.id.button1);
        // The composer finishing is awaited before the newest post is read from the Db.
        AppHost.waitFor(composer::isFinishing, 10000);
        assertTrue(composer.isFinishing());
        JSONObject post = db.table("posts").newest(p -> p.getIntValue("creatorId") == MEMBER).get(0);
        assertEquals(text, post.getJSONObject("content").getString("text"));
        assertEquals(CLUB, post.getIntValue("groupId"));

        // the club's discussion lists it first
        ClubHomeFragment.launch(main, CLUB, clubName);
        Activity home = Screens.followStarted();
        ClubDiscussFragment discuss = AppHost.waitForFragment(home, ClubDiscussFragment.class);
        ListView posts = (ListView) discuss.getView().findViewById(R.id.yi_list);
        assertTrue(Screens.waitForRow(posts, text));
        // Row 0 must hold the text, so the new post is listed before older ones.
        assertTrue(AppHost.screenText(posts.getAdapter().getView(0, null, posts)).contains(text));
    }
}
