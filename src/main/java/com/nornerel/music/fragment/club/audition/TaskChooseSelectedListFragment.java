/*
 * Shows the songs selected so far, titled as the chosen accompaniments, with a back button
 * labelled to continue choosing. The adapter is built on the parent ChooseSongFragment's selected
 * list itself, so dataChanged only needs to redraw it.
 */
package com.nornerel.music.fragment.club.audition;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.ListView;

import butterknife.BindView;

import com.nornerel.music.R;
import com.nornerel.music.base.fragment.AbsFragment;
import com.nornerel.music.fragment.club.audition.adapter.TaskSongAdapter;

public class TaskChooseSelectedListFragment extends AbsFragment {

    @BindView(R.id.yi_list)
    ListView listView;
    private TaskSongAdapter songAdapter;

    @Override
    protected int getContentView() {
        return R.layout.layout_simple_list;
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
        super.layoutInit(inflater, savedInstanceState);
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        getTitleBar().setDisplayHomeAsUpEnabled(true,
                R.mipmap.back, "继续选择", -1);
        setTitle("已选伴奏");
        // The cast requires a ChooseSongFragment parent. Sharing its list means additions and
        // removals there show here after dataChanged.
        songAdapter = new TaskSongAdapter(getContext(), ((ChooseSongFragment) getParentFragment()).getSelectSongList(), R.layout.layout_task_song_item);
        listView.setAdapter(songAdapter);
    }


    public void dataChanged() {
        // Calls made before initWidgets creates the adapter are ignored.
        if (songAdapter != null) {
            songAdapter.notifyDataSetChanged();
        }
    }
}
