/*
 * Lists recommended tracks from the static ChenApplication.recommendList, and opens
 * SolfegeSecondActivity with the tapped track's id and the extra "from" set to "recommend". The
 * adapter is kept in a static field so other code can ask for a redraw through notifyDataSet
 * without holding this fragment. onDestroyView clears that field when it still belongs to this
 * view, which turns later static refreshes into no-ops. The adapter reads the shared list on every
 * call, so refreshing only needs notifyDataSetChanged.
 */
package com.nornerel.music.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nornerel.music.R;
import com.nornerel.music.activities.student.SolfegeSecondActivity;
import com.nornerel.music.ChenApplication;
import com.nornerel.music.network.ResponseEntity;
import com.nornerel.music.util.DateUtils;
import com.nornerel.music.util.StringUtils;

import java.util.Date;

public class SolfegeRecommendFragment extends Fragment {

    private ListView listview;

    /**
     * The field is static, so all instances share it, and the adapter from the view created most
     * recently is the one refreshed.
     */
    private static TrackAdapter trackAdapter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);
        View view = inflater.inflate(R.layout.layout_solfegerecommendevaluate,null);
        listview = (ListView) view.findViewById(R.id.listview);
         // Each onCreateView replaces the shared static adapter with the one for this new list.
         trackAdapter = new TrackAdapter(getActivity());
        listview.setAdapter(trackAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), SolfegeSecondActivity.class);
                intent.putExtra("trackID", ChenApplication.recommendList.get(position).id);
                intent.putExtra("from", "recommend");
                startActivity(intent);
            }
        });

        return view;
    }

    /**
     * Only call this while this fragment's view exists. After onDestroyView the static adapter may
     * be null, and this method, unlike notifyDataSet, does not check for that.
     */
    public void notifyData(){
        trackAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The field is cleared only when it still points at this list's adapter, so destroying an
        // older view does not drop the adapter that a newer instance installed.
        if (listview != null && trackAdapter == listview.getAdapter()) {
            trackAdapter = null;
        }
    }

    /**
     * Safe to call at any time: with no live view the adapter is null and nothing happens.
     */
    public static void notifyDataSet(){
        if(trackAdapter!=null){
            trackAdapter.notifyDataSetChanged();
        }
    }

    class TrackAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        public TrackAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        public int getCount() {

            // A null or empty recommendList reports 0 rows, so getView never indexes into it.
            if (ChenApplication.recommendList != null && ChenApplication.recommendList.size() > 0) {
                return ChenApplication.recommendList.size();
            } else {
                return 0;
            }
        }

        public ResponseEntity.Recommend getItem(int position) {
            return ChenApplication.recommendList.get(position);
        }

        public long getItemId(int position) {
            // The row id equals its position in recommendList.
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_solfegerecommend, null);
                holder = new ViewHolder();
                holder.trackNum = (TextView) convertView.findViewById(R.id.trackNum);
                holder.trackName = (TextView) convertView.findViewById(R.id.trackName);
                holder.trackDec = (TextView) convertView.findViewById(R.id.trackDec);
                holder.trackTime = (TextView) convertView.findViewById(R.id.trackTime);
                holder.trackScore = (TextView) convertView.findViewById(R.id.trackScore);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ResponseEntity.Recommend single = ChenApplication.recommendList.get(position);
            // Rows are bound from recommendList at this position, reusing the cached ViewHolder as
            // in the evaluate list.
            holder.trackNum.setText("编号："+single.number + "");
            // A record time given as "yyyy-MM-dd HH:mm:ss" is shown as "MM-dd". An empty time
            // shows the unexercise string resource instead.
            if (!StringUtils.isEmpty(single.recordTime)) {
                Date date = DateUtils.stringToDate(single.recordTime, "yyyy-MM-dd HH:mm:ss");
                String time = DateUtils.dateToString(date, "MM-dd");
                holder.trackTime.setText(time + "");
            } else {
                holder.trackTime.setText(getResources().getString(R.string.unexercise));
            }
            // The score is shown after a fixed label exactly as stored, so a missing score shows
            // its default or "null".
            holder.trackScore.setText("得分： "+single.score);
            return convertView;
        }


        class ViewHolder {
            TextView trackName;
            TextView trackDec;
            TextView trackNum;
            TextView trackTime;
            TextView trackScore;

        }
    }
}
