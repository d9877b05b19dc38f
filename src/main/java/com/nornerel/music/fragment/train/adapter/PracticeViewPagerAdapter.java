/*
 * Shows one PracticePagerView per question in a view pager. instantiateItem builds a fresh view
 * and binds it to the question and the shared scroll view, scroll height, floating button and
 * bottom switcher. Each view is tagged with its position, and getItemPosition keeps only the view
 * tagged with the pager's current item, so a data change rebuilds every other page from the list.
 * setPrimaryItem moves the user-visible hint from the previous pager to the newly shown one and
 * keeps it for getCurrentPager.
 */
package com.nornerel.music.fragment.train.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.nornerel.music.data.entity.train.QuestionInfo;
import com.nornerel.music.view.AnimaViewSwitcher;
import com.nornerel.music.widget.train.PracticePagerView;

import java.util.List;

/**
 * 练习的ViewPager的适配器
 */
public class PracticeViewPagerAdapter extends PagerAdapter {
    private Context context;
    private List<QuestionInfo> questionInfoList;
    private AnimaViewSwitcher bottomContainer;
    private ImageView floatImageBtn;
    private ViewPager viewPager;
    private ScrollView parentScrollView;
    private int scrollHeight;
    private PracticePagerView currentPager;

    public PracticeViewPagerAdapter(Context context, ViewPager viewPager, List<QuestionInfo> list,
                                    ScrollView parentScrollView, int scrollHeight, ImageView floatImageBtn, AnimaViewSwitcher bottomContainer) {
        super();
        this.context = context;
        this.questionInfoList = list;
        this.parentScrollView = parentScrollView;
        this.scrollHeight = scrollHeight;
        this.floatImageBtn = floatImageBtn;
        this.bottomContainer = bottomContainer;
        this.viewPager = viewPager;
    }

    @Override
    public int getCount() {
        return questionInfoList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are the views themselves, so identity is the match.
        return view == object;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);

        PracticePagerView practicePagerView = (PracticePagerView) object;
        // The pager repeats this call on each update; the identity check limits hint changes to
        // real page switches.
        if (practicePagerView != currentPager) {
            if (currentPager != null) {
                currentPager.setUserVisibleHint(false);
            }

            if (practicePagerView != null) {
                practicePagerView.setUserVisibleHint(true);
            }

            currentPager = practicePagerView;
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // Tags are always Integer positions, set in instantiateItem or notifyDataSetChanged.
        // Example: with current item 3 and pages tagged 2, 3 and 4, page 3 stays in place. Pages 2
        // and 4 get POSITION_NONE, and the pager destroys and instantiates them again.
        int index = (Integer) ((View) object).getTag();
        if (viewPager.getCurrentItem() == index) {
            return POSITION_UNCHANGED;
        } else {
            return POSITION_NONE;
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PracticePagerView pagerView = new PracticePagerView(context);
        pagerView.bindData(questionInfoList.get(position), parentScrollView, scrollHeight, floatImageBtn, bottomContainer);
        pagerView.setTag(position);
        container.addView(pagerView);
        return pagerView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the first child identical to the page object; a null object, or one no longer in
        // the container, is ignored.
        if (object != null) {
            int count = container.getChildCount();
            for (int i = 0; i < count; i++) {
                View view = container.getChildAt(i);
                if (view == object) {
                    container.removeView(view);
                    break;
                }
            }
        }
    }

    /**
     * The current page is retagged with the current item before super runs, so that
     * getItemPosition reads the new tags.
     */
    @Override
    public void notifyDataSetChanged() {
        // The parent check skips a page already detached from this pager.
        if (currentPager != null && currentPager.getParent() == viewPager) {
            currentPager.setTag(viewPager.getCurrentItem());
        }
        super.notifyDataSetChanged();
    }

    public PracticePagerView getCurrentPager() {
        return currentPager;
    }
}
