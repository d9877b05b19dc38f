/*
 * Shows the available stream resolutions as a narrow panel on the right edge and reports the one
 * the user picks. bindData copies and sorts the list, onActivityCreated attaches the adapter and
 * click handling, and the adapter colors the entry matching currentResolution. A pick that differs
 * from the current value updates currentResolution and calls the ResolutionChangedListener, and
 * every tap then closes the dialog.
 */
package com.nornerel.music.fragment.live.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.nornerel.music.R;
import com.nornerel.music.base.DialogFragment;
import com.nornerel.music.base.adapter.QuickAdapter;
import com.nornerel.music.base.inter.IViewHolder;
import com.nornerel.music.beans.ResolutionUtils;
import com.nornerel.music.data.entity.live.LivePullInfo;
import com.nornerel.music.fragment.live.ResolutionChangedListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ResolutionDialog extends DialogFragment {

    ListView listView;

    private Adapter adapter;

    /**
     * Sorted copy of the last bindData input; the adapter reads its rows from it.
     */
    private List<LivePullInfo.Resolution> resolutionList = new ArrayList<LivePullInfo.Resolution>();

    /**
     * Compared ignoring case, both to highlight a row and to decide whether a tap is a change.
     */
    private String currentResolution;

    private ResolutionChangedListener resolutionChangedListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No frame plus the panel-right theme; onStart then sets the position and size.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AppTheme_PanelRight);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_resolution, null);

        listView = (ListView) view.findViewById(R.id.dialog_resolution_list);
        return view;
    }


    public void bindData(List<LivePullInfo.Resolution> data) {
        // A null list keeps the previous entries; an empty one clears them.
        if (data == null) return;
        resolutionList.clear();
        resolutionList.addAll(data);

        // Orders by the ordinal of the matching ResolutionUtils.Resolution, highest first:
        // ordinals 2, 0, 1 come out as 2, 1, 0.
        Collections.sort(resolutionList, new Comparator<LivePullInfo.Resolution>() {
            @Override
            public int compare(LivePullInfo.Resolution o1, LivePullInfo.Resolution o2) {
                ResolutionUtils.Resolution resolution1 = ResolutionUtils.Resolution.getResolution(o1.getValue());
                ResolutionUtils.Resolution resolution2 = ResolutionUtils.Resolution.getResolution(o2.getValue());
                if (resolution1 == resolution2) {
                    return 0;
                }
                if (resolution1.ordinal() > resolution2.ordinal()) {
                    return -1;
                }
                return 1;
            }
        });

        // Before onActivityCreated there is no adapter yet; it is built later over the already
        // sorted list.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (adapter == null) {
            adapter = new Adapter(getContext(), resolutionList, R.layout.layout_resolution_item);
        }

        // Set on every activity creation, while the adapter instance itself is kept.
        listView.setAdapter(adapter);

        //添加点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    LivePullInfo.Resolution resolution = resolutionList.get(position);
                    // With no current value set, a tap only closes the dialog; a value equal
                    // ignoring case counts as no change.
                    if (currentResolution != null && !resolution.getValue().equalsIgnoreCase(currentResolution)) {
                        //改变分辨率
                        currentResolution = resolution.getValue();
                        if(resolutionChangedListener !=null) {
                            resolutionChangedListener.onChangeResolution(resolution.getValue());
                        }

                    }
                } catch (Exception ex) {
                }
                dismissAllowingStateLoss();
            }
        });
    }

    public void setCurrentResolution(String currentResolution) {
        this.currentResolution = currentResolution;
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        // getDialog can be null when the fragment is not shown as a dialog.
        if (dialog == null) return;

        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().getAttributes().gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Width is 90 density-independent pixels converted to pixels: at density 2.0 the panel is
        // 180 px wide, at full height.
        dialog.getWindow().setLayout((int) (90 * dm.density), ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void setResolutionChangedListener(ResolutionChangedListener resolutionChangedListener) {
        this.resolutionChangedListener = resolutionChangedListener;
    }

    private class Adapter extends QuickAdapter<LivePullInfo.Resolution> {

        public Adapter(Context context, List<LivePullInfo.Resolution> data, int layoutId) {
            super(context, data, layoutId);
        }

        @Override
        public void convert(IViewHolder helper, LivePullInfo.Resolution item, int position) {
            // The current resolution is drawn blue and all others white; a null currentResolution
            // leaves every row white.
            helper.setTextColor(R.id.yi_resolution_item,
                    item.getValue().equalsIgnoreCase(currentResolution) ? Color.rgb(68, 152, 255) : Color.rgb(255, 255, 255))
                    .setText(R.id.yi_resolution_item, item.getName());
        }
    }
}
