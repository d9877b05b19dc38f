/*
 * Shows a popup list of the resolutions a user can switch to, as wide as an anchor view and placed
 * just above it, leaving out the resolution currently in use. The constructor copies the given
 * list, takes the current resolution out and sorts the rest. A click passes the chosen entry to
 * OnResolutionClickListener, dismisses the popup and stores the entry in tmpSelectedResolution. A
 * later call to setSelectedResolution makes that entry current and puts the previous one back, so
 * the list keeps every option except the current one.
 */
package com.nornerel.music.helper.video;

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
import com.nornerel.music.beans.LiveDetail;
import com.nornerel.music.beans.ResolutionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.ListIterator;

public class ResolutionPopupWindow extends PopupWindow {

    private View anchor;
    private List<LiveDetail.ResolutionsBean> resolutionsBeanList = new ArrayList<>();
    private OnResolutionClickListener clickListener;
    /**
     * currentResolution is the one in use and is kept out of the list; tmpSelectedResolution holds
     * a clicked entry until setSelectedResolution applies it.
     */
    private LiveDetail.ResolutionsBean currentResolution, tmpSelectedResolution;
    private ListView mListView;
    private Context mContext;
    /**
     * itemHeight is 32dp in pixels and is set in initContainer; dividerHeight is in pixels, and
     * show also uses it to size the popup.
     */
    private int itemHeight, dividerHeight = 1;
    private ResolutionListAdapter adapter;

    public ResolutionPopupWindow(Context context, List<LiveDetail.ResolutionsBean> data, String current, View anchor) {
        super(context);
        mContext = context;
        // parseParams must run first, because initContainer reads anchor to set the popup width.
        parseParams(data, current, anchor);
        initContainer();
        setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.small_circle_round_rect_bg));
        setOutsideTouchable(true);
    }

    private void parseParams(List<LiveDetail.ResolutionsBean> data, String current, View anchor) {
        this.anchor = anchor;
        if (current == null) {
            current = "sd";
        }
        if (data != null) {
            resolutionsBeanList.clear();
            resolutionsBeanList.addAll(data);
        }
        // With one option or none, no current resolution is built or removed, so
        // getSelectedResolution returns null.
        if (resolutionsBeanList != null && resolutionsBeanList
                .size() > 1) {
            currentResolution = new LiveDetail.ResolutionsBean(ResolutionUtils.Resolution
                    .getResolution(current));
            // This runs before initContainer, so adapter is still null here and
            // notifyDataSetChanged skips it.
            setSelectedResolution();
        }
    }

    private void initContainer() {
        mListView = new ListView(mContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout
                .LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mListView.setLayoutParams(layoutParams);
        mListView.setDividerHeight(dividerHeight);
        mListView.setDivider(mContext.getResources().getDrawable(R.drawable.white_drawable));
        mListView.setAlpha(0.7f);
        setContentView(mListView);
        adapter = new ResolutionListAdapter();
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LiveDetail.ResolutionsBean resolutionsBean = adapter.getItem(position);
                if (resolutionsBean == null) {
                    return;
                }
                onResolutionClick(resolutionsBean);
            }
        });
        // The width is read once, here; a view that has not been laid out yet reports 0.
        setWidth(anchor.getWidth());
        itemHeight = (int) (32 * mContext.getResources().getDisplayMetrics().density);
    }


    public void setOnItemClickListener(OnResolutionClickListener listener) {
        clickListener = listener;
    }

    public void notifyDataSetChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void show() {
        if (anchor == null) {
            return;
        }
        if (resolutionsBeanList == null || resolutionsBeanList.isEmpty()) {
            return;
        }
        // The height is every row plus the dividers between rows: 3 items at density 2 give 64*3 +
        // 2*1 = 194 px.
        setHeight(itemHeight * adapter.getCount() + (resolutionsBeanList
                .size() - 1) * dividerHeight);
        int location[] = new int[2];
        anchor.getLocationOnScreen(location);
        // Centres the popup horizontally over the anchor and puts its bottom 8dp above the
        // anchor's top. For example, anchor top 1000, height 194 and density 2 give y = 1000 - 194
        // - 16 = 790.
        showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + anchor.getWidth() / 2 -
                getWidth() / 2, (int) (location[1] - getHeight() - 8 * mContext.getResources()
                .getDisplayMetrics().density));
    }

    private void onResolutionClick(LiveDetail.ResolutionsBean resolutionsBean) {
        if (clickListener == null) {
            return;
        }
        if (resolutionsBean == null) {
            return;
        }
        // tmpSelectedResolution is set only after the listener returns, so calling
        // setSelectedResolution from inside the listener would not apply this choice.
        clickListener.OnClick(resolutionsBean);
        dismiss();
        tmpSelectedResolution = resolutionsBean;
    }

    /**
     * Removes every entry whose value matches ignoring case, skipping null entries and null
     * values; a bean with a null value removes nothing.
     */
    private void removeItem(LiveDetail.ResolutionsBean resolutionsBean) {
        if (resolutionsBean == null) {
            return;
        }
        ListIterator<LiveDetail.ResolutionsBean> listIterator = resolutionsBeanList
                .listIterator();
        while (listIterator.hasNext()) {
            LiveDetail.ResolutionsBean resolutionsBean1 = listIterator.next();
            if (resolutionsBean1 == null || resolutionsBean1.getValue() == null) {
                continue;
            }
            if (resolutionsBean1.getValue().equalsIgnoreCase(resolutionsBean.getValue())) {
                listIterator.remove();
            }
        }
    }

    /**
     * Orders the list by the natural ordering of getResolution(); a list with fewer than two
     * entries is left unchanged.
     */
    private void sortItem() {
        if (resolutionsBeanList == null || resolutionsBeanList.size() < 2) {
            return;
        }
        Collections.sort(resolutionsBeanList, new Comparator<LiveDetail.ResolutionsBean>() {
            @Override
            public int compare(LiveDetail.ResolutionsBean o1, LiveDetail.ResolutionsBean o2) {
                return o1.getResolution().compareTo(o2.getResolution());
            }
        });
    }

    public interface OnResolutionClickListener {
        void OnClick(LiveDetail.ResolutionsBean resolutionsBean);
    }

    class ResolutionListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return resolutionsBeanList != null ? resolutionsBeanList.size() : 0;
        }

        @Override
        public LiveDetail.ResolutionsBean getItem(int position) {
            return resolutionsBeanList != null && position < resolutionsBeanList.size() ?
                    resolutionsBeanList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each row is a new centred, white, 12sp TextView, as wide as the anchor and
            // itemHeight tall, labelled with the resolution's name.
            TextView textView = new TextView(mContext);
            textView.setLayoutParams(new AbsListView.LayoutParams(anchor.getWidth(),
                    itemHeight));
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            textView.setTextColor(Color.WHITE);
            LiveDetail.ResolutionsBean resolutionsBean = getItem(position);
            if (resolutionsBean != null) {
                textView.setText(resolutionsBean.getResolution().getName());
            }
            return textView;
        }
    }

    public LiveDetail.ResolutionsBean getSelectedResolution() {
        return currentResolution;
    }

    /**
     * Example: list [sd, hd, ud] with current sd becomes [hd, ud]. After hd is clicked, this call
     * removes hd, adds sd back, sorts and makes hd current, giving [sd, ud].
     */
    public void setSelectedResolution() {
        if (currentResolution != null) {
            removeItem(currentResolution);
        }
        if (tmpSelectedResolution != null) {
            removeItem(tmpSelectedResolution);
            if (currentResolution != null) {
                resolutionsBeanList.add(currentResolution);
            }
            currentResolution = tmpSelectedResolution;
            tmpSelectedResolution = null;
        }
        sortItem();
        notifyDataSetChanged();
    }
}
