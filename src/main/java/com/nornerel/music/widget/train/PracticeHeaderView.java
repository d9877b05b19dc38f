/*
 * Draws the header shown above a practice list: a circular progress panel with styled centre text,
 * an action button, and a two-entry menu. The two-argument bindData stores the PracticeInfo,
 * decides from the category list whether the menu is shown, wires the action button, and then
 * picks one of three screens by action code. The overview screen further splits into a no-progress
 * layout or an all-mastered layout. The noMenu flag is written by bindData and read by each screen
 * method, so those methods rely on bindData having run first. Taps are reported through the
 * ActionListener given to setActionListener.
 */
package com.nornerel.music.widget.train;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.nornerel.music.AppStructure;
import com.nornerel.music.R;
import com.nornerel.music.data.entity.train.PracticeInfo;
import com.nornerel.music.view.DegreePanelView;
import com.nornerel.music.view.TextLineHeightSpan;
import com.nornerel.music.widget.listitem.BaseListItem;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;

public class PracticeHeaderView extends BaseListItem<PracticeInfo> {

    /**
     * Receives taps from the header. Which menu entry calls which method depends on the bound
     * screen: for example, the left entry calls onShowError on the overview screen but
     * onShowPractice on the error and favourite screens.
     */
    public interface ActionListener {

        void onActionBtnClick();

        void onShowError();

        void onShowCollect();

        void onShowPractice();

    }

    private ActionListener actionListener;
    /**
     * True when the data has no base, or its category list is null or empty. It is set by bindData
     * and checked by all three screen methods before they fill the menu, and the error and
     * favourite menus call getBase() only behind this check.
     */
    private boolean noMenu = false;

    public PracticeHeaderView(Context context) {
        this(context, null);
    }

    public PracticeHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PracticeHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Entry point for binding. The parent's bindData is reached directly through super, because
     * this class's one-argument override is empty. Null data or a missing viewFinder returns
     * before any view changes. Action codes other than 1, 2 and 3 still set menu visibility and
     * the button listener, but draw no screen.
     */
    public void bindData(PracticeInfo practiceInfo, int action) {
        super.bindData(practiceInfo);
        if (practiceInfo == null) {
            return;
        }
        if (viewFinder == null) {
            return;
        }
        noMenu = practiceInfo.getBase() == null
                || practiceInfo.getBase().getCategoryList() == null
                || practiceInfo.getBase().getCategoryList().isEmpty();
        viewFinder.setVisibility(R.id.widget_practice_menu, !noMenu);
        // The listener field is read at click time, so setActionListener may be called before or
        // after binding.
        viewFinder.setOnClickListener(R.id.widget_action_btn, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onActionBtnClick();
                }
            }
        });
        // 1: practice overview, 2: errors, 3: favourites
        switch (action) {
            case 1:
                showInfoView();
                break;
            case 2:
                showErrorView();
                break;
            case 3:
                showFavoriteView();
                break;
        }
    }

    /**
     * Left empty so that binding without an action code changes nothing; callers use the
     * two-argument form.
     */
    @Override
    public void bindData(PracticeInfo data) {
        // do nothing
    }

    @Override
    protected int getWidgetLayout() {
        return R.layout.head_practice;
    }

    /**
     * Centre text for a screen with no answers yet: the person count, then two lines of prompt.
     * Spans are placed by counting back from the end, because only the leading number varies in
     * length. The fixed tail after the number is 15 characters: space, 人, newline, four
     * characters, newline, seven characters.
     */
    private void showNoPracticeView() {
        DegreePanelView panelView = (DegreePanelView) viewFinder.getView(R.id.widget_progress_panel);
        panelView.setProgressStyle(0);
        panelView.setTotalDegree(getData().getBase().getTotal());
        panelView.setDegree(getData().getBase().getCorrect());
        Spannable center = new SpannableString(String.format("%d 人\n正在练习\n开始答题挑战吧", getData().getPersonCount()));
        // Worked example with a count of 123, giving length 18. Range 0..3 is "123" at 30sp and
        // yellow, 4..5 is 人 at 18sp, 6..10 is the four-character middle line at 14sp with its own
        // line height, and 11..18 is the last line at 18sp. White from index 3 colours everything
        // after the number.
        center.setSpan(new AbsoluteSizeSpan((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 30,
                getResources().getDisplayMetrics())), 0, center.length() - 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        center.setSpan(new ForegroundColorSpan(Color.rgb(0xff, 0xea, 0x74)), 0, center.length() - 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        center.setSpan(new AbsoluteSizeSpan((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                getResources().getDisplayMetrics())), center.length() - 14, center.length() - 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        center.setSpan(new TextLineHeightSpan(-(int) (4 * AppStructure.getInstance().getScreenDensity()), (int) (8 * AppStructure.getInstance().getScreenDensity())), center.length() - 12, center.length() - 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        center.setSpan(new AbsoluteSizeSpan((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics())), center.length() - 12, center.length() - 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        center.setSpan(new AbsoluteSizeSpan((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                getResources().getDisplayMetrics())), center.length() - 7, center.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        center.setSpan(new ForegroundColorSpan(Color.WHITE), center.length() - 15, center.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        viewFinder.setText(R.id.widget_panel_text, center);

        TextView actionBtn = (TextView) viewFinder.getView(R.id.yi_widget_action_text);
        actionBtn.setTextColor(Color.rgb(69, 152, 255));
        actionBtn.setText("开始练习");
    }

    /**
     * Shown when the overview has no answers recorded but correct equals total. 恭喜你 takes 0..3 at
     * 30sp and yellow, and index 3 is the newline. The second line therefore starts at 4 and gets
     * 18sp, white and a line-height span.
     */
    private void showPracticeCompleteView() {
        DegreePanelView panelView = (DegreePanelView) viewFinder.getView(R.id.widget_progress_panel);
        panelView.setProgressStyle(0);
        panelView.setTotalDegree(getData().getBase().getTotal());
        panelView.setDegree(getData().getBase().getCorrect());
        Spannable center = new SpannableString("恭喜你\n已掌握所有试题");
        center.setSpan(new AbsoluteSizeSpan((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 30,
                getResources().getDisplayMetrics())), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        center.setSpan(new ForegroundColorSpan(Color.rgb(0xff, 0xea, 0x74)), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        center.setSpan(new AbsoluteSizeSpan((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                getResources().getDisplayMetrics())), 4, center.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        center.setSpan(new TextLineHeightSpan(-(int) (8 * AppStructure.getInstance().getScreenDensity()), (int) (8 * AppStructure.getInstance().getScreenDensity())), 4, center.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        center.setSpan(new ForegroundColorSpan(Color.WHITE), 4, center.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        viewFinder.setText(R.id.widget_panel_text, center);

        TextView actionBtn = (TextView) viewFinder.getView(R.id.yi_widget_action_text);
        actionBtn.setTextColor(Color.rgb(69, 152, 255));
        actionBtn.setText("继续练习");
    }

    /**
     * Overview screen. The menu shows the error and favourite counts, and each tap logs an
     * analytics event before notifying the listener. If correct plus error count is above zero,
     * the panel shows the share of users beaten; otherwise it falls back to the mastered or
     * no-practice layout.
     */
    private void showInfoView() {
        if (!noMenu) {
            viewFinder.setText(R.id.widget_menu_left, "我的\n错题")
                    .setText(R.id.widget_menu_left_count, String.valueOf(getData().getError().getCount()))
                    .setText(R.id.widget_menu_right, "我的\n收藏")
                    .setText(R.id.widget_menu_right_count, String.valueOf(getData().getFavourite().getCount()));
            viewFinder.setOnClickListener(R.id.widget_menu_left_container, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(getContext(), "question_error_start");
                    if (actionListener != null) {
                        actionListener.onShowError();
                    }
                }
            }).setOnClickListener(R.id.widget_menu_right_container, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(getContext(), "question_favourite_start");
                    if (actionListener != null) {
                        actionListener.onShowCollect();
                    }
                }
            });
        }
        // Guards the panel code below, which dereferences getBase(). When the menu is shown, the
        // base is already known to be non-null.
        if (getData().getBase() == null) {
            return;
        }
        if (getData().getBase().getCorrect() + getData().getError().getCount() > 0) {
            DegreePanelView panelView = (DegreePanelView) viewFinder.getView(R.id.widget_progress_panel);
            panelView.setProgressStyle(0);
            panelView.setTotalDegree(getData().getBase().getTotal());
            panelView.setDegree(getData().getBase().getCorrect());
            // The "#%" pattern multiplies by 100 and prints a whole percentage, so an exceed value
            // of 0.856 becomes "86%".
            DecimalFormat format = new DecimalFormat("#%");
            Spannable center = new SpannableString(String.format("打败全国\n%s用户", format.format(getData().getBase().getExceed())));
            // For "打败全国\n86%用户", 0..4 is the first line at 18sp white and index 4 is the newline.
            // From 5 to length-2 is the percentage at 30sp yellow, and the last two characters are
            // 18sp white. Counting from the end keeps this working for any percentage width.
            center.setSpan(new AbsoluteSizeSpan((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                    getResources().getDisplayMetrics())), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            center.setSpan(new ForegroundColorSpan(Color.WHITE), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            center.setSpan(new AbsoluteSizeSpan((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 30,
                    getResources().getDisplayMetrics())), 5, center.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            center.setSpan(new ForegroundColorSpan(Color.rgb(0xff, 0xea, 0x74)), 5, center.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            center.setSpan(new AbsoluteSizeSpan((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                    getResources().getDisplayMetrics())), center.length() - 2, center.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            center.setSpan(new ForegroundColorSpan(Color.WHITE), center.length() - 2, center.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewFinder.setText(R.id.widget_panel_text, center);

            TextView actionBtn = (TextView) viewFinder.getView(R.id.yi_widget_action_text);
            actionBtn.setTextColor(Color.rgb(69, 152, 255));
            if (getData().getBase().getCorrect() + getData().getError().getCount() > 0) {
                actionBtn.setText("继续练习");
            } else {
                actionBtn.setText("开始练习");
            }
        } else {
            // Reached when correct plus error count is not above zero. Correct equal to total (for
            // example both 0) selects the mastered layout; anything else selects the no-practice
            // layout.
            if (getData().getBase().getCorrect() == getData().getBase().getTotal()) {
                showPracticeCompleteView();
            } else {
                showNoPracticeView();
            }
        }
    }

    /**
     * Error screen. The left menu entry becomes practice overview with a correct/total fraction,
     * and the right entry becomes favourites. The panel uses style -1 without setting total or
     * degree, and the centre shows the error count.
     */
    private void showErrorView() {
        if (!noMenu) {
            // For "12/30", the correct count takes 0..2 at 16sp, the slash at index 2 keeps the
            // default size, and the total takes 3..5 at 14sp. The offsets come from the digit
            // count of the correct value, which matches what %d printed.
            Spannable left = new SpannableString(String.format("%d/%d", getData().getBase().getCorrect(), getData().getBase().getTotal()));
            left.setSpan(new AbsoluteSizeSpan((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                    getResources().getDisplayMetrics())), 0, String.valueOf(getData().getBase().getCorrect()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            left.setSpan(new AbsoluteSizeSpan((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                            getResources().getDisplayMetrics())),
                    String.valueOf(getData().getBase().getCorrect()).length() + 1, left.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewFinder.setText(R.id.widget_menu_left, "练习\n概况")
                    .setText(R.id.widget_menu_left_count, left)
                    .setText(R.id.widget_menu_right, "我的\n收藏")
                    .setText(R.id.widget_menu_right_count, String.valueOf(getData().getFavourite().getCount()));
            viewFinder.setOnClickListener(R.id.widget_menu_left_container, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onShowPractice();
                    }
                }
            }).setOnClickListener(R.id.widget_menu_right_container, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onShowCollect();
                    }
                }

            });
        }
        DegreePanelView panelView = (DegreePanelView) viewFinder.getView(R.id.widget_progress_panel);
        panelView.setProgressStyle(-1);

        // 错题总数 takes 0..4 with extra line spacing, index 4 is the newline, and the count from
        // index 5 to the end is 40sp white.
        Spannable center = new SpannableString(String.format("错题总数\n%d", getData().getError().getCount()));
        center.setSpan(new AbsoluteSizeSpan((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                getResources().getDisplayMetrics())), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        center.setSpan(new TextLineHeightSpan(0, (int) (8 * AppStructure.getInstance().getScreenDensity())), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        center.setSpan(new AbsoluteSizeSpan((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 40,
                getResources().getDisplayMetrics())), 5, center.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        center.setSpan(new ForegroundColorSpan(Color.WHITE), 5, center.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        viewFinder.setText(R.id.widget_panel_text, center);

        TextView actionBtn = (TextView) viewFinder.getView(R.id.yi_widget_action_text);
        actionBtn.setTextColor(Color.rgb(255, 144, 161));
        actionBtn.setText("查看错题");
    }

    /**
     * Mirror of the error screen with the roles swapped: the right menu entry leads to errors, and
     * the centre text and button describe favourites with their own button colour.
     */
    private void showFavoriteView() {
        if (!noMenu) {
            // Same fraction styling and offsets as the error screen's left count.
            Spannable left = new SpannableString(String.format("%d/%d", getData().getBase().getCorrect(), getData().getBase().getTotal()));
            left.setSpan(new AbsoluteSizeSpan((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                    getResources().getDisplayMetrics())), 0, String.valueOf(getData().getBase().getCorrect()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            left.setSpan(new AbsoluteSizeSpan((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                            getResources().getDisplayMetrics())),
                    String.valueOf(getData().getBase().getCorrect()).length() + 1, left.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewFinder.setText(R.id.widget_menu_left, "练习\n概况")
                    .setText(R.id.widget_menu_left_count, left)
                    .setText(R.id.widget_menu_right, "我的\n错题")
                    .setText(R.id.widget_menu_right_count, String.valueOf(getData().getError().getCount()));
            viewFinder.setOnClickListener(R.id.widget_menu_left_container, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onShowPractice();
                    }
                }
            }).setOnClickListener(R.id.widget_menu_right_container, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onShowError();
                    }
                }
            });
        }
        DegreePanelView panelView = (DegreePanelView) viewFinder.getView(R.id.widget_progress_panel);
        panelView.setProgressStyle(-1);

        // Same layout as the error screen: a four-character label, the newline at index 4, and the
        // count from index 5.
        Spannable center = new SpannableString(String.format("收藏总数\n%d", getData().getFavourite().getCount()));
        center.setSpan(new AbsoluteSizeSpan((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                getResources().getDisplayMetrics())), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        center.setSpan(new TextLineHeightSpan(0, (int) (8 * AppStructure.getInstance().getScreenDensity())), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        center.setSpan(new AbsoluteSizeSpan((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 40,
                getResources().getDisplayMetrics())), 5, center.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        center.setSpan(new ForegroundColorSpan(Color.WHITE), 5, center.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        viewFinder.setText(R.id.widget_panel_text, center);

        TextView actionBtn = (TextView) viewFinder.getView(R.id.yi_widget_action_text);
        actionBtn.setTextColor(Color.rgb(0xff, 0xb6, 0x57));
        actionBtn.setText("查看收藏");
    }

    /**
     * Can be replaced at any time, since every click handler checks for null on each tap.
     */
    public void setActionListener(ActionListener listener) {
        this.actionListener = listener;
    }
}
