/*
 * Fetches the user's list of evaluated track comments from the server once and shows it in a list,
 * opening a detail screen for the tapped row. onCreate inflates the layout and calls initViews,
 * which wires the adapter and click listeners and then sends a single request for page 1 with up
 * to 100 entries. The response handler replaces the contents of evaluateList, which both the
 * adapter and the item click read by position, and then notifies the adapter. Tapping the home
 * icon sets MainActivity's refresh flag and closes the screen.
 */
package com.nornerel.music.activities.student;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nornerel.music.R;
import com.nornerel.music.activities.common.BaseActivity;
import com.nornerel.music.network.Request_ykb;
import com.nornerel.music.network.ResponseEntity;
import com.nornerel.music.network.ShowHttpApi;
import com.nornerel.music.util.DateUtils;
import com.nornerel.music.util.LogUtil;
import com.nornerel.music.util.StringUtils;

import java.util.ArrayList;
import java.util.Date;

import org.apache.http.Header;

/**
 * 视唱历史界面
 *
 */
public class TrackCommentHistoryActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_home;
    private ListView lv_history;
    /**
     * Sent as a string with pagesize; it is never advanced, so only the first page of up to 100
     * entries is ever requested.
     */
    private int pageno=1;

    private TextView tv_history_name;
    private SimpleDraweeView tv_history_head_icon;
    private TextView tv_solfege_name;
    private TextView tv_history_date;
    private HistoryAdapter historyAdapter;
    private String trackId;
    private int pagesize=100;

    /**
     * Single backing list shared by HistoryAdapter and the item click listener, so row positions
     * and list indexes always match.
     */
    private ArrayList<ResponseEntity.HistoryTrackEvaluate> evaluateList=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_solfege_history);
        initViews();
    }

    private void initViews() {
        iv_home = (ImageView) findViewById(R.id.iv_home);
        lv_history = (ListView) findViewById(R.id.lv_history);
        // The adapter is attached before the request goes out, so the list first shows zero rows
        // and fills in when the handler notifies it.
        historyAdapter = new HistoryAdapter();
        lv_history.setAdapter(historyAdapter);
        //点击事件
        iv_home.setOnClickListener(this);
        lv_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(TrackCommentHistoryActivity.this, SolfegeSecondActivity.class);
                // commentId arrives as text and is parsed here; a non-numeric value throws
                // NumberFormatException inside the click callback.
                intent.putExtra("commentId", Integer.parseInt(evaluateList.get(position).commentId));
                intent.putExtra("from","latest");
                startActivity(intent);
            }
        });
        // The call returns immediately; rows appear only after getTrackCommentListHandler receives
        // the response.
        Request_ykb.getTrackCommentList(pageno+"", pagesize+"", getTrackCommentListHandler);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_home:
                MainActivity.needRefreshUI = true;
                finish();
                break;
        }
    }

    /**
     * 获取最新点评结果
     */
    private final TextHttpResponseHandler getTrackCommentListHandler = new TextHttpResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
            // On a network or HTTP failure the status is logged and a toast shown, while
            // evaluateList keeps whatever it held before.
            LogUtil.i("getTrackCommentList fail:", "statusCode==" + statusCode);
            toastShort(R.string.net_error);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseBody) {
            // Prefixing with "" turns a null body into the text "null" instead of passing null to
            // jsonTokener.
            String newString = ShowHttpApi.jsonTokener("" + responseBody);
            JSONObject obj = new JSONObject();
            try {
                obj = JSONObject.parseObject(newString);
                // getInteger returns a boxed value, so a missing "code" fails on unboxing and
                // lands in the catch below.
                int code = obj.getInteger("code");
                if (code == 0) {
                    String data = obj.getString("data");
                    LogUtil.e("getTrackCommentList response","" + data);
                    ResponseEntity.HistoryTrackEvaluateList historyTrackEvaluateList= JSON.parseObject(data, ResponseEntity.HistoryTrackEvaluateList.class);
                    // Clearing first makes each response replace the rows rather than append; a
                    // reply with 3 entries leaves exactly 3 rows.
                    if(evaluateList.size()>0){
                        evaluateList.clear();
                    }
                    for (int i=0;i<historyTrackEvaluateList.evaluateList.length;i++){
                        evaluateList.add(historyTrackEvaluateList.evaluateList[i]);
                    }
                    // Must follow the list change so the ListView asks getCount again and redraws.
                    historyAdapter.notifyDataSetChanged();
                } else {
                    // A non-zero code shows the server's message and leaves the current rows
                    // unchanged.
                    toastShort(obj.getString("message"));
                }

            } catch (Exception e) {
                e.printStackTrace();
                // Any parse or unboxing error ends here with a generic data error toast.
                toastShort(R.string.data_explain_error);
            }
        }
    };

    //查看历史Adapter
    private class HistoryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return evaluateList.size();
        }

        @Override
        public Object getItem(int position) {
            return evaluateList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ResponseEntity.HistoryTrackEvaluate evaluate=evaluateList.get(position);
            ViewHolder viewHolder = null;
            // A recycled row is reused only when it carries a holder tag; otherwise a new row is
            // inflated and its holder stored as the tag.
            if (convertView != null && convertView.getTag()!=null) {
                viewHolder = (ViewHolder) convertView.getTag();
            } else {
                viewHolder = new ViewHolder();
                // Passing parent with false applies the parent's layout params without attaching
                // the row, which ListView does itself.
                convertView = LayoutInflater.from(TrackCommentHistoryActivity.this).inflate(R.layout.solfege_history_item, parent, false);
                viewHolder.tv_history_head_icon = (SimpleDraweeView) convertView.findViewById(R.id.tv_history_head_icon);
                viewHolder.tv_history_name = (TextView) convertView.findViewById(R.id.tv_history_name);
                viewHolder.tv_solfege_name = (TextView) convertView.findViewById(R.id.tv_solfege_name);
                viewHolder.tv_history_date = (TextView) convertView.findViewById(R.id.tv_history_date);
                viewHolder.tv_track_id = (TextView) convertView.findViewById(R.id.tv_track_id);
                convertView.setTag(viewHolder);
            }
            // A null avatar clears the image, so a recycled row does not keep the previous entry's
            // picture.
            viewHolder.tv_history_head_icon.setImageURI(evaluate.avatar == null ? null : Uri.parse(evaluate.avatar));

            viewHolder.tv_history_name.setText(evaluate.name);
            viewHolder.tv_solfege_name.setText(evaluate.trackSetName);
            viewHolder.tv_track_id.setText("编号："+evaluate.trackNumber);
            // Stays null when time is empty, and setText(null) shows blank text, so a recycled row
            // never shows an older date.
            String dateString = null;
            if(!StringUtils.isEmpty(evaluate.time)) {
                // The full timestamp is parsed with its seconds pattern and shown as month and day
                // only.
                Date date = DateUtils.stringToDate(evaluate.time, "yyyy-MM-dd HH:mm:ss");
                dateString = DateUtils.dateToString(date, "MM-dd");
            }
            viewHolder.tv_history_date.setText(dateString);
            return convertView;
        }

        class ViewHolder {
            SimpleDraweeView tv_history_head_icon;
            TextView tv_history_name, tv_solfege_name, tv_history_date, tv_track_id;
        }

    }
}
