/*
 * FrameLayout that shows a list of rating items and their total out of 100, either editable or as
 * a read-only display. The constructor reads isIndicator and matchParent, then calls initWidget,
 * initData and initList. initWidget must come before initList, because it finds the listView and
 * totalView that initList hands to a ScoreAdapter. The two setData methods and resetScore edit the
 * scoreItems list in place and refresh the adapter, while getScores and getTotalScore read the
 * results back.
 */
package com.nornerel.music.widget.score;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nornerel.music.R;
import com.nornerel.music.cache.ConfigCache;
import com.nornerel.music.util.ArrayUtils;
import com.nornerel.music.widget.LinearLayoutListView;

import java.util.ArrayList;
import java.util.List;

public class ScorePanel extends FrameLayout {

    private View containerView;
    private View spView;
    private View scoreContainer;
    /**
     * Never reassigned: each update clears and refills this object, so the instance handed to the
     * adapter in initList stays the one being edited.
     */
    private List<ScoreItem> scoreItems = new ArrayList<>();
    private LinearLayoutListView listView;
    private ScoreAdapter scoreAdapter;
    private boolean isIndicator = false;
    private TextView totalView;
    private boolean matchParent = true;

    public ScorePanel(Context context) {
        this(context, null);
    }

    public ScorePanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScorePanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ScorePanel);
        // Both default to false when absent.
        isIndicator = typedArray.getBoolean(R.styleable.ScorePanel_scorePanel_isIndicator, false);
        matchParent = typedArray.getBoolean(R.styleable.ScorePanel_scorePanel_matchParent,false);
        typedArray.recycle();
        // Must be set before initWidget, which inflates through this field rather than
        // getContext().
        this.context = context;
        initWidget();
        initData();
        initList();
    }

    private void initData() {
        String[] itemNames;
        if (isInEditMode()) {
            // The layout editor gets a fixed set of six names, so the config cache is not read in
            // edit mode.
            itemNames = ArrayUtils.getArray("流畅完整,音高准确,节奏感,呼吸,强弱快慢,速度", ",");
        } else {
            itemNames = ArrayUtils.getArray(ConfigCache.getInstance().getConfig().getScoreItems(), ",");
        }
        // A null or empty name array leaves scoreItems empty; otherwise each name becomes one
        // ScoreItem, in order.
        if (itemNames != null && itemNames.length > 0) {
            for (String itemName : itemNames) {
                scoreItems.add(new ScoreItem(itemName));
            }
        }

    }

    private Context context;

    /**
     * 初始化view
     */
    private void initWidget() {
        setBackgroundColor(getResources().getColor(R.color.yc_white));
        containerView = LayoutInflater.from(context).inflate(R.layout.widget_score_view, null);
        removeAllViews();
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.LEFT;
        addView(containerView,params);
        listView = (LinearLayoutListView)containerView.findViewById(R.id.widget_score_list);
        totalView = (TextView) containerView.findViewById(R.id.widget_score_total);
        scoreContainer = containerView.findViewById(R.id.widget_score_container);
        LayoutParams paramsContainer = (LayoutParams)scoreContainer.getLayoutParams();
        // Uses the small right margin when matchParent is false and the large one otherwise. The
        // cast needs widget_score_container's parent to be a FrameLayout.
        paramsContainer.rightMargin = getResources().getDimensionPixelOffset(!matchParent ? R.dimen.yd_score_panel_padding_right_small : R.dimen.yd_score_panel_padding_right_large);
        scoreContainer.setLayoutParams(paramsContainer);

        spView = containerView.findViewById(R.id.widget_score_sp);

        // Indicator mode shows a white total on score_bg and hides spView; editable mode uses a
        // transparent background and keeps spView visible.
        if (isIndicator) {
            totalView.setTextColor(getResources().getColor(R.color.yc_white));
            scoreContainer.setBackground(getResources().getDrawable(R.drawable.score_bg));
            spView.setVisibility(GONE);
        } else {
            totalView.setTextColor(getResources().getColor(R.color.score_bg_color));
            scoreContainer.setBackgroundColor(getResources().getColor(R.color.transparent));
            spView.setVisibility(VISIBLE);
        }
    }

    /**
     * 把view完全还原成自己的高度
     */
    private void setExactHeight(){
        if (containerView == null){
            return;
        }
        // This cast holds because containerView was added with FrameLayout params in initWidget.
        LayoutParams params = (LayoutParams)containerView.getLayoutParams();
        // Height in dp is 31 per item minus 14, never below 90. Example: 6 items give 172 dp, or
        // 344 px at density 2; 3 items give 79, which is raised to 90.
        int h = (int) (getResources().getDisplayMetrics().density * Math.max(scoreItems.size() * 31 - 14,90));
        params.height = h;
        params.gravity = Gravity.LEFT;
        containerView.setLayoutParams(params);
        invalidate();
    }
    

    /**
     * 放一份新的list和总分
     *
     * @param newScoreItems
     */
    public void setData(List<ScoreItem> newScoreItems, int totalScore) {
        // Null, empty input or the panel's own list leave the items untouched; the own-list check
        // keeps clear() from wiping the source before addAll copies it. The height, total text and
        // adapter refresh still run, and the total is shown as passed in, not computed.
        if (newScoreItems != null && !newScoreItems.isEmpty() && newScoreItems != scoreItems) {
            scoreItems.clear();
            scoreItems.addAll(newScoreItems);
        }
        setExactHeight();
        totalView.setText(String.valueOf(totalScore));
        scoreAdapter.notifyDataSetChanged();
    }

    /**
     * 放一份新的评分项，总分归零
     */
    public void setData(String[] itemNames) {
        // Replaces every item with a fresh one built from itemNames, dropping earlier scores; null
        // or empty input leaves no items and the height at its 90 dp floor.
        if(scoreItems != null){
            scoreItems.clear();
        }
        if (itemNames != null && itemNames.length > 0) {
            for (String itemName : itemNames) {
                scoreItems.add(new ScoreItem(itemName));
            }
        }
        scoreAdapter.notifyDataSetChanged();
        totalView.setText("0");
        setExactHeight();
    }


    /**
     * 初始化list
     */
    private void initList() {
        // Built after initWidget because it needs totalView; the adapter writes user-changed
        // totals straight into that TextView.
        scoreAdapter = new ScoreAdapter(context, scoreItems, R.layout.layout_score_item, totalView, isIndicator);
        listView.setAdapter(scoreAdapter);
    }

    /**
     * 获取总分
     *
     * @return
     */
    public int getTotalScore() {
        // Returns 0 before the adapter exists; otherwise the sum of all items rescaled to 100.
        if (scoreAdapter != null) {
            return scoreAdapter.getTotalScore();
        }
        return 0;
    }

    /**
     * 重置分数
     */
    public void resetScore() {
        // Zeroes every score and the total text but keeps the items themselves, unlike
        // setData(String[]).
        if(scoreItems != null && !scoreItems.isEmpty()){
            for (ScoreItem item : scoreItems) {
                item.setScore(0);
            }
        }
        if(scoreAdapter != null){
            scoreAdapter.notifyDataSetChanged();
        }
        if(totalView != null){
            totalView.setText("0");
        }
    }

    /**
     * 获取具体分数
     *
     * @return 为""表示未完成，否者已完成
     */
    public String getScores() {
        // Builds a comma-joined list of each score's whole-star part, and returns "" as soon as
        // any item is at 0 or below, so a partial rating counts as unfinished. Example: 4.0, 3.5
        // and 5.0 give "4,3,5"; an empty list also gives "".
        String temp = "";
        if (scoreItems != null && !scoreItems.isEmpty()) {
            for (ScoreItem item : scoreItems) {
                if (item.getScore() > 0) {
                    temp += (int) item.getScore() + ",";
                } else {
                    return "";
                }
            }
            // Strips the trailing comma that the loop leaves after the last score.
            return !TextUtils.isEmpty(temp) && temp.length() > 1 ? temp.substring(0, temp.length() - 1) : temp;
        }
        return "";
    }

    public List<ScoreItem> getScoreItems() {
        // Returns the live list, so a caller's changes alter the panel's items directly.
        return scoreItems;
    }
}
