/*
 * Tests for a track's ranking screen, run on a tall screen so all rows are laid out at once. Takes
 * are published as posts through the track practice API, and scores are added as comments carrying
 * totalScore and per-item scores. The ranking is opened by calling TrainingRankFragment.launch
 * from the launched main activity and following the intent it starts. The tests check row order,
 * the score a teacher gives on TeacherScoreFragment, and the drawing of a take's play bar.
 */
package com.nornerel.music.training;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;

import com.alibaba.fastjson.JSONObject;
import com.nornerel.music.R;
import com.nornerel.music.fragment.train.rank.TeacherScoreFragment;
import com.nornerel.music.fragment.train.rank.TrainingRankFragment;
import com.nornerel.music.host.AppHost;
import com.nornerel.music.widget.score.ScorePanel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** A tall screen, so the ranking shows all its rows at once. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class TrackRankTest {

    /**
     * Each test starts with a running server and no logged-in user.
     */
    @Before
    public void setUp() {
        AppHost.server();
        AppHost.loggedOut();
    }

    /** A user's take on the track, published as a post; returns the post id. */
    private static int publish(int userId, int trackId) {
        // The API returns the new post's id, cast to Integer here. The record path is made from
        // the user id, so each take is distinct.
        return (Integer) AppHost.call(userId, "/api/training/track/practice", "trackId", trackId,
                "record", "/record/take-" + userId + ".mp3", "duration", 12);
    }

    private static Activity openRank(int trackId) {
        // The main activity only serves as the context for TrainingRankFragment.launch.
        Activity main = AppHost.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        TrainingRankFragment.launch(main, trackId);
        return Screens.follow(TrainingRankFragment.class);
    }

    @Test
    public void aTrackRankingListsTheScoredTakesBestFirst() {
        // User 4's take is scored 70 and user 5's is scored 95. User 3's take gets no score, so
        // three rows are expected with the unscored one last.
        int low = publish(4, 12);
        int high = publish(5, 12);
        publish(3, 12);
        AppHost.call(2, "/api/comment/submit", "postId", low, "text", "节奏不稳", "totalScore", 70, "scores", "3,4,4,3");
        AppHost.call(2, "/api/comment/submit", "postId", high, "text", "很好", "totalScore", 95, "scores", "5,5,5,4");
        AppHost.loginAs(4);

        Activity rank = openRank(12);
        // Waits for the last row's name before reading the screen text once.
        Screens.assertShows(rank, "陈琴");
        String shown = Screens.text(rank);
        // Each name is matched with a trailing newline, so it matches only as a whole line. The
        // full text is the failure message, which shows the order actually drawn.
        assertTrue(shown, shown.indexOf("李想\n") < shown.indexOf("王小雨\n"));
        assertTrue(shown, shown.indexOf("王小雨\n") < shown.indexOf("陈琴\n"));
        // A score is drawn as the number and "分" on separate lines.
        assertTrue(shown, shown.contains("95\n分"));
        assertTrue(shown, shown.contains("70\n分"));
        Screens.assertShows(rank, "我也要练习");
    }

    @Test
    public void aTeacherScoresATakeAndTheRankingShowsTheScore() {
        // User 5 publishes on track 13 and user 1 opens the ranking, which offers a prompt to
        // score pending takes.
        int post = publish(5, 13);
        AppHost.loginAs(1);
        Activity rank = openRank(13);
        Screens.assertShows(rank, "次练习待评价，去打分");
        ((ViewGroup) rank.findViewById(R.id.yi_rank_foot_container)).getChildAt(0).performClick();
        Intent opened = Screens.started(TeacherScoreFragment.class);
        Activity score = AppHost.start(opened);
        Screens.assertShows(score, "李想");

        ScorePanel panel = (ScorePanel) score.findViewById(R.id.yi_score_panel);
        ViewGroup items = (ViewGroup) panel.findViewById(R.id.widget_score_list);
        // setRating on its own reports fromUser as false to a listener. The listener is therefore
        // called directly with true, as a touch would. Ratings alternate 4 and 5 by row index.
        for (int i = 0; i < items.getChildCount(); i++) {
            RatingBar bar = (RatingBar) items.getChildAt(i).findViewById(R.id.yi_score_bar);
            // what a touch on the stars reports
            bar.setRating(i % 2 == 0 ? 4 : 5);
            bar.getOnRatingBarChangeListener().onRatingChanged(bar, bar.getRating(), true);
        }
        ((EditText) score.findViewById(R.id.widget_cmt_input)).setText("音准很好，注意换气");
        score.findViewById(R.id.widget_cmt_submit).performClick();
        // The scoring screen's counter goes up once the submit is accepted.
        Screens.assertShows(score, "已打分 1");

        JSONObject stored = AppHost.server().db().table("comments").first(c -> c.getIntValue("postId") == post
                && c.getIntValue("creatorId") == 1);
        assertNotNull(stored);
        // The four ratings 4, 5, 4, 5 sum to 18, and the stored total of 90 is five times that.
        // The scores are stored comma-joined in row order.
        assertEquals(90, stored.getIntValue("totalScore"));
        assertEquals("4,5,4,5", stored.getString("scores"));

        // pressBack lets ReuseActivity set the result, and returnResult makes the ranking show the
        // new 90.
        Screens.pressBack(score);
        Screens.returnResult(rank, opened, score);
        Screens.assertShows(rank, "90\n分");
    }

    /** A take's play bar in the ranking draws its border and its fill. */
    @Test
    public void aTakeInTheRankingDrawsItsPlayBar() {
        // No login is needed here; the take only has to appear in the ranking.
        publish(5, 12);
        Activity rank = openRank(12);
        Screens.assertShows(rank, "李想");
        View bar = rank.findViewById(R.id.player_layout);
        ViewGroup row = (ViewGroup) bar.getParent();
        List<RectF> drawn = new ArrayList<>();
        // Bitmap.createBitmap throws on a zero width or height, so each side is at least 1 even if
        // the row has not been laid out.
        row.draw(new Canvas(Bitmap.createBitmap(Math.max(1, row.getWidth()), Math.max(1, row.getHeight()),
                Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
                // A copy is stored, so later changes to the passed RectF do not alter what was
                // recorded.
                drawn.add(new RectF(rect));
            }
        });
        // Exactly two rounded rectangles are drawn, the border and the fill. The first one must
        // have a real size.
        assertEquals(2, drawn.size());
        assertTrue(String.valueOf(drawn.get(0)), drawn.get(0).width() > 0 && drawn.get(0).height() > 0);
    }
}
