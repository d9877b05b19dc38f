/*
 * Shows a list of evaluations taken from the static ChenApplication.evaluateList, and opens
 * SolfegeSecondActivity for the row that is tapped. The adapter keeps no copy of its own. Its
 * count, items and row views are read from that shared list each time the ListView asks for them.
 * A tap sends the chosen entry's commentId together with the extra "from" set to "latest".
 */
package com.nornerel.music.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nornerel.music.R;
import com.nornerel.music.activities.common.BaseFragment;
import com.nornerel.music.activities.student.SolfegeSecondActivity;
import com.nornerel.music.ChenApplication;
import com.nornerel.music.network.ResponseEntity;
import com.nornerel.music.util.DateUtils;
import com.nornerel.music.util.StringUtils;

import java.util.Date;

public class SolfegeEvaluateFragment extends BaseFragment{

    private ListView listview;
    private EvaluateAdapter evaluateAdapter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);
        View view = inflater.inflate(R.layout.layout_solfegerecommendevaluate,null);
        listview = (ListView) view.findViewById(R.id.listview);
        // The adapter reads ChenApplication.evaluateList live, so whatever fills that list also
        // decides what this ListView shows.
        evaluateAdapter=new EvaluateAdapter(getActivity());
        listview.setAdapter(evaluateAdapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(),SolfegeSecondActivity.class);
                // The click position indexes the same static list the adapter reads, so the tapped
                // row and the entry sent here stay in step only while that list is not changed
                // behind the adapter.
                intent.putExtra("commentId",ChenApplication.evaluateList.get(position).commentId);
                intent.putExtra("from","latest");
                startActivity(intent);
            }
        });


        return view;

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    class EvaluateAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        public EvaluateAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        public int getCount() {

            // A null or empty list reports 0 rows, so getItem and getView are never asked for a
            // position in that case.
            if (ChenApplication.evaluateList != null && ChenApplication.evaluateList.size() > 0) {
                return ChenApplication.evaluateList.size();
            } else {
                return 0;
            }
        }

        public ResponseEntity.Evaluate getItem(int position) {
            return ChenApplication.evaluateList.get(position);
        }

        public long getItemId(int position) {
            // Every row reports id 0, so the id passed to onItemClick carries nothing, and the
            // click handler relies on position instead.
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated and its child views are looked up once, then cached in a
            // ViewHolder tag. Recycled rows reuse that tag and skip findViewById.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_solfegecommentlist, null);
                holder = new ViewHolder();
                holder.teaName = (TextView) convertView.findViewById(R.id.teaName);
                holder.traceName = (TextView) convertView.findViewById(R.id.traceName);
                holder.remark = (TextView) convertView.findViewById(R.id.remark);
                holder.commentTime = (TextView) convertView.findViewById(R.id.commentTime);
                holder.teaScore = (TextView) convertView.findViewById(R.id.teaScore);
                holder.teaFace = (ImageView) convertView.findViewById(R.id.teaFace);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ResponseEntity.Evaluate single = ChenApplication.evaluateList.get(position);
            // Appending "" makes a null name or comment show as the text "null" rather than fail.
            holder.teaName.setText(single.name + "");
            holder.remark.setText(single.comment + "");

            // A time stored as "yyyy-MM-dd HH:mm:ss" is parsed and shown only as its "MM-dd" part.
            // An empty time clears the field so that a recycled row does not keep the previous
            // row's date.
            if (!StringUtils.isEmpty(single.time)) {
                Date date = DateUtils.stringToDate(single.time, "yyyy-MM-dd HH:mm:ss");
                String time = DateUtils.dateToString(date, "MM-dd");
                holder.commentTime.setText(time + "");
            } else {
                holder.commentTime.setText("");
            }
            // The id and score are shown after fixed Chinese labels, with no formatting of their
            // values.
            holder.traceName.setText("编号：" + single.id);
            holder.teaScore.setText("得分： " +single.score);

            shenApplication.display(holder.teaFace, single.avatar);
            return convertView;
        }


        class ViewHolder {
            TextView teaName;
            TextView remark;
            TextView commentTime;
            TextView traceName;
            TextView teaScore;
            ImageView teaFace;

        }
    }
}
