/*
 * Shows a popup list of alternative stream resolutions above an anchor view and reports the user's
 * pick. The constructor copies the given list, takes the current resolution out of it, sorts the
 * rest and builds a ListView whose inner adapter reads that same list. Tapping a row passes it to
 * the registered listener, dismisses the popup and parks the pick. A later setSelectedResolution
 * call swaps that pick with the current one and puts the old current back in the list, so the list
 * offers the other resolutions and not the current one.
 */
package com.nornerel.music.fragment.live;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nornerel.music.R;
import com.nornerel.music.beans.ResolutionUtils;
import com.nornerel.music.data.entity.live.LivePullInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * @description 直播,清晰度, 选择弹窗
 */
public class LiveResolutionPopupWindow extends PopupWindow {

    private Context mContext;

    private ListView mListView;

    private ResolutionListAdapter adapter;

    /**
     * The popup's own copy of the caller's list; the adapter reads it directly, so any change must
     * be followed by notifyDataSetChanged.
     */
    private List<LivePullInfo.Resolution> resolutionsBeanList = new ArrayList<>();

    /**
     * Stays null when the constructor gets one resolution or fewer; otherwise it is built from
     * currentKey, not taken from the list.
     */
    private LivePullInfo.Resolution currentResolution;

    /**
     * A pick made in the popup that setSelectedResolution has not yet applied.
     */
    private LivePullInfo.Resolution tmpSelectedResolution;

    private View anchor;

    private int itemHeight;

    /**
     * Divider thickness in pixels, also counted when show computes the popup height.
     */
    private int dividerHeight = 1;

    private OnResolutionClickListener clickListener;

    public interface OnResolutionClickListener {
        void OnClick(LivePullInfo.Resolution resolutionsBean);
    }

    public LiveResolutionPopupWindow(Context context, List<LivePullInfo.Resolution> resolutionsBeanList, String currentKey, View anchor) {
        super(context);
        this.mContext = context;
        // parseParams must run before initContainer, which reads anchor for the window width.
        parseParams(resolutionsBeanList, currentKey, anchor);
        initContainer();
        setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.small_circle_round_rect_bg));
        setOutsideTouchable(true);
    }

    private void parseParams(List<LivePullInfo.Resolution> resolutionsBeanList, String currentKey, View anchor) {
        this.anchor = anchor;
        // A null key falls back to "sd".
        String key = currentKey == null ? "sd" : currentKey;
        if (resolutionsBeanList != null) {
            this.resolutionsBeanList.clear();
            this.resolutionsBeanList.addAll(resolutionsBeanList);
        }
        // With one entry or none, nothing is removed or sorted and currentResolution stays null.
        if (this.resolutionsBeanList == null || this.resolutionsBeanList.size() <= 1) {
            return;
        }
        currentResolution = new LivePullInfo.Resolution(ResolutionUtils.Resolution.getResolution(key));
        setSelectedResolution();
    }


    private void initContainer() {
        mListView = new ListView(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mListView.setLayoutParams(params);
        mListView.setDividerHeight(dividerHeight);
        mListView.setDivider(mContext.getResources().getDrawable(R.drawable.white_drawable));
        mListView.setAlpha(0.7f);
        setContentView(mListView);
        adapter = new ResolutionListAdapter();
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LivePullInfo.Resolution item = adapter.getItem(position);
                if (item == null) {
                    return;
                }
                onResolutionClick(item);
            }
        });
        // 设置窗口宽度
        setWidth(anchor.getWidth());
        // Row height of 32dp in pixels; at density 2.0 this is 64.
        itemHeight = (int) (mContext.getResources().getDisplayMetrics().density * 32);
    }

    public void setOnItemClickListener(OnResolutionClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void notifyDataSetChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void show() {
        if (anchor == null) return;
        if (resolutionsBeanList == null || resolutionsBeanList.isEmpty()) return;
        //设置弹窗高度
        setHeight(itemHeight * adapter.getCount() + (resolutionsBeanList.size() - 1) * dividerHeight);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        //显示弹窗.
        showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + anchor.getWidth() / 2 - getWidth() / 2, (int) (location[1] - getHeight() - (8 * mContext.getResources().getDisplayMetrics().density)));
    }

    private void onResolutionClick(LivePullInfo.Resolution item) {
        // Without a listener a tap neither dismisses the popup nor records the pick.
        if (clickListener == null) {
            return;
        }
        if (item == null) {
            return;
        }
        clickListener.OnClick(item);
        dismiss();
        // Recorded after the listener returns, so the swap applies on a setSelectedResolution call
        // made after OnClick.
        tmpSelectedResolution = item;
    }

    private void removeItem(LivePullInfo.Resolution c) {
        if (c == null) {
            return;
        }
        Iterator<LivePullInfo.Resolution> iterator = resolutionsBeanList.listIterator();
        while (iterator.hasNext()) {
            LivePullInfo.Resolution item = iterator.next();
            // Matches on value case-insensitively and removes every match; entries with a null
            // value are kept, and a c whose value is null removes nothing.
            if (item != null && item.getValue() != null &&
                    item.getValue().equalsIgnoreCase(c.getValue())) {
                iterator.remove();
            }
        }
    }

    private void sortItem() {
        if (resolutionsBeanList == null || resolutionsBeanList.size() < 2) {
            return;
        }
        Collections.sort(resolutionsBeanList, new Comparator<LivePullInfo.Resolution>() {
            @Override
            public int compare(LivePullInfo.Resolution o1, LivePullInfo.Resolution o2) {
                // The order follows the natural ordering of the getResolution() values.
                return o1.getResolution().compareTo(o2.getResolution());
            }
        });
    }

    /**
     * 获取当前选择的分辨率
     */
    public LivePullInfo.Resolution getSelectedResolution() {
        return currentResolution;
    }

    /**
     * 设置当前选择的分辨率
     */
    public void setSelectedResolution() {
        // Takes the current resolution out of the list so it is not offered as a choice.
        if (currentResolution != null) {
            removeItem(currentResolution);
        }
        // A pending pick leaves the list, the old current goes back in, and the pick becomes
        // current; list [A, B], current C and pick A end as a list holding B and C with current A.
        if (tmpSelectedResolution != null) {
            removeItem(tmpSelectedResolution);
            resolutionsBeanList.add(currentResolution);
            currentResolution = tmpSelectedResolution;
            tmpSelectedResolution = null;
        }
        sortItem();
        notifyDataSetChanged();
    }

    class ResolutionListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return resolutionsBeanList != null ? resolutionsBeanList.size() : 0;
        }

        @Override
        public LivePullInfo.Resolution getItem(int position) {
            // Returns null past the end, which the click handler checks before acting.
            return resolutionsBeanList != null && position < resolutionsBeanList.size() ? resolutionsBeanList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Builds a new row on each call, sized to the anchor's width and itemHeight so it
            // matches the height computed in show.
            TextView textView = new TextView(mContext);
            textView.setLayoutParams(new AbsListView.LayoutParams(anchor.getWidth(), itemHeight));
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            textView.setTextColor(Color.WHITE);
            LivePullInfo.Resolution item = getItem(position);
            if (item != null) {
                textView.setText(item.getName());
            }
            return textView;
        }

    }
}
