/*
 * Shows a rating banner above a list of named score items, with the item names read from the app
 * configuration. The constructor inflates the layout, loads the names, sizes the container, and
 * then builds the list adapter. That order matters because loading the names needs the list view,
 * sizing needs the banner, and the adapter needs the filled list. The `setData` overloads and
 * `getInitScoreItems` all refill that one `scoreItems` list in place and then resize the
 * container.
 */
package com.nornerel.music.widget.score;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.nornerel.music.R;
import com.nornerel.music.cache.ConfigCache;
import com.nornerel.music.util.ArrayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 评分面板
 *
 */
public class ScorePanelBannerView extends FrameLayout {
    private Context context;
    private View containerView;
    private ListView listView;
    private SimpleScoreAdapter scoreAdapter;
    private ScoreBannerView bannerView;
    /**
     * The single list instance handed to the adapter. It is refilled with `clear`/`add` and never
     * reassigned.
     */
    private List<ScoreItem> scoreItems = new ArrayList<ScoreItem>();

    public ScorePanelBannerView(Context context) {
        this(context, null);
    }

    public ScorePanelBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScorePanelBannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initWidget();
        initData();
        // The adapter is created last, after `scoreItems` is filled and the container is sized.
        initList();
    }

    private void initData() {
        initScoreItems();
        setExactHeight();
    }

    private void initScoreItems() {
        String[] items = null;
        // The layout preview has no config cache, so a fixed set of six names is used there.
        if (isInEditMode()) {
            items = ArrayUtils.getArray("流畅完整,音高准确,节奏感,呼吸,强弱快慢,速度", ",");
        } else {
            items = ArrayUtils.getArray(ConfigCache.getInstance().getConfig()
                    .getScoreItems(), ",");
            // Outside the preview the list starts hidden; only the rating `setData` overload shows
            // it again.
            listView.setVisibility(GONE);
        }
        // Clearing first replaces any items and scores already in the list; it does not append to
        // them.
        scoreItems.clear();
        if (items != null && items.length > 0) {
            for (String item : items) {
                scoreItems.add(new ScoreItem(item));
            }
        }
    }

    private void initWidget() {
        setBackgroundColor(getResources().getColor(R.color.yc_white));
        containerView = LayoutInflater.from(context).inflate(
                R.layout.widget_score_panel_banner, null);
        removeAllViews();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        addView(containerView, layoutParams);
        listView = (ListView) containerView
                .findViewById(R.id.widget_score_panel_list);
        bannerView = (ScoreBannerView) containerView
                .findViewById(R.id.widget_banner_view);
    }

    private void setExactHeight() {
        if (containerView == null) {
            return;
        }
        // The cast holds because `initWidget` added `containerView` with
        // `FrameLayout.LayoutParams`.
        FrameLayout.LayoutParams layoutParams = (android.widget.FrameLayout.LayoutParams) containerView
                .getLayoutParams();
        // Height is the banner height plus about 31dp per item, with a 90dp minimum, and the rows
        // count only when `hasScores` is true. With 6 items: max(186, 90) = 186dp, which is 372px
        // at density 2. With 2 items the 90dp minimum applies.
        layoutParams.height = bannerView.getExtHeight()
                + (hasScores() ? (int) (getResources().getDisplayMetrics().density * Math
                .max(scoreItems.size() * 31, 90)) : 0);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        containerView.setLayoutParams(layoutParams);
        invalidate();
    }

    /**
     * True unless some item has a score of 0. An empty list therefore counts as scored and still
     * gets the 90dp minimum.
     */
    private boolean hasScores() {
        boolean has = true;
        for (ScoreItem scoreItem : scoreItems) {
            if (scoreItem.getScore() == 0) {
                has = false;
                break;
            }
        }
        return has;
    }

    public void setData(List<ScoreItem> scoreItems, int score, int level) {
        bannerView.setLevel(level);
        bannerView.setScore(score);
        if (scoreItems != null && !scoreItems.isEmpty()) {
            // If the caller passes this view's own list, clearing it would also empty the source
            // before `addAll`, so the copy is skipped.
            if (scoreItems != this.scoreItems) {
                this.scoreItems.clear();
                this.scoreItems.addAll(scoreItems);
            }
            setExactHeight();
            // The list is refilled and resized before the adapter is told, so the rows are rebuilt
            // from the new items.
            scoreAdapter.notifyDataSetInvalidated();
            listView.setVisibility(VISIBLE);
        } else {
            // An empty or null list only hides the rows. The old items and the container height
            // stay as they were.
            listView.setVisibility(GONE);
        }
    }

    /**
     * Replaces the items with fresh unrated ones built from the given names, and leaves the list's
     * visibility alone.
     */
    public void setData(String[] scoreItems) {
        if (this.scoreItems != null) {
            this.scoreItems.clear();
        }
        if (scoreItems != null && scoreItems.length > 0) {
            for (String item : scoreItems) {
                this.scoreItems.add(new ScoreItem(item));
            }
        }
        scoreAdapter.notifyDataSetChanged();
        setExactHeight();
    }

    private void initList() {
        scoreAdapter = new SimpleScoreAdapter(context, scoreItems,
                R.layout.layout_score_item_center);
        listView.setAdapter(scoreAdapter);
    }

    public List<ScoreItem> getScoreItems() {
        return scoreItems;
    }

    /**
     * Reloads the names from the config, which drops any ratings the user entered. Outside the
     * preview it also hides the list again. The live list is returned.
     */
    public List<ScoreItem> getInitScoreItems() {
        initScoreItems();
        return scoreItems;
    }

}
