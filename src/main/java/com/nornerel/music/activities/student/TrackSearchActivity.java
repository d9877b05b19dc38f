/*
 * Shows the track sets returned by a search and opens the chosen set. onCreate sets a title-less
 * window, adds a translucent status bar on KitKat and later, builds the list through initUI, reads
 * the stored student user id, and requests page 1 with 100 rows using the current area, type and
 * sort ids. trackSearchDataHandler replaces trackSet and refreshes TrackListAdapter, and each
 * row's click starts SolfegeFirstActivity with that set's id. When a LocationListAdapter row is
 * tapped, it dismisses recentWin, stores that area's id and repeats the same request through the
 * same handler, so the new results replace the old ones.
 */
package com.nornerel.music.activities.student;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nornerel.music.R;
import com.nornerel.music.activities.common.BaseActivity;
import com.nornerel.music.network.Request_ykb;
import com.nornerel.music.network.ResponseEntity;
import com.nornerel.music.network.ShowHttpApi;
import com.nornerel.music.util.DateUtils;
import com.nornerel.music.util.LogUtil;
import com.nornerel.music.util.StringUtils;
import com.nornerel.music.util.PreferenceUtil;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 曲目集搜索列表界面
 *
 */
public class TrackSearchActivity extends BaseActivity implements OnClickListener{

    private ListView lv_bank_list;
    private ImageView img_back;
    private TextView inputpsw_name;
    /**
     * Backing list for LocationListAdapter rows.
     */
    ArrayList<ResponseEntity.Area> locationList = new ArrayList<>();
    /**
     * Backing list for TrackListAdapter; each successful response replaces its contents.
     */
    ArrayList<ResponseEntity.Track> trackSet=new ArrayList<>();
    TrackListAdapter trackListAdapter;
    Intent intent;
    /**
     * Filter ids sent as text in every search request, passed as they stand.
     */
    String sort_id,area_id,type_id;
    int user_id;
    PopupWindow recentWin;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView; Android throws if this call
        // comes later.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_track_search_result);
        // The translucent status flag exists only from API 19, hence the version check.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        initUI();
        // The user id is read before the request because it is the request's first argument.
        user_id=PreferenceUtil.getStuUserInfo().userId;
        // Arguments are user, area, type, sort, page "1" and page size "100"; the area click below
        // sends the same values with only area_id changed.
        Request_ykb.searchTrackData(user_id+"",area_id ,type_id,sort_id,"1","100",trackSearchDataHandler);
    }

    /**
     * 初始化控件
     */
    private void initUI() {
        lv_bank_list = (ListView) findViewById(R.id.lv_bank_list);
        img_back = (ImageView) findViewById(R.id.img_back);
        inputpsw_name = (TextView) findViewById(R.id.inputpsw_name);
        inputpsw_name.setText("曲目集搜索");
        trackListAdapter=new TrackListAdapter();
        lv_bank_list.setAdapter(trackListAdapter);
        img_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.img_back:
                finish();
                break;

            default:
                break;
        }
    }



    /**
     * 搜索曲目集获取数据
     */
    private final TextHttpResponseHandler trackSearchDataHandler = new TextHttpResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
            LogUtil.i("getTrackList fail:", "statusCode==" + statusCode);
            toastShort(R.string.net_error);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseBody) {
            // Prefixing with "" turns a null body into the text "null" before jsonTokener sees it.
            String newString = ShowHttpApi.jsonTokener("" + responseBody);
            JSONObject obj = new JSONObject();
            ResponseEntity.TrackSet list = null;
            try {
                obj = JSONObject.parseObject(newString);
                int code = obj.getInteger("code");
                // data is read and logged before the code check, so it is logged even for error
                // replies.
                String data = obj.getString("data");
                LogUtil.e("getTrackList",data+"");
                if (code == 0) {
                    list = JSON.parseObject(data, ResponseEntity.TrackSet.class);
                    // Clearing before refilling makes each search replace the previous results
                    // instead of adding to them.
                    trackSet.clear();
                    for (int a = 0; a < list.trackSetList.length; a++) {
                        trackSet.add(list.trackSetList[a]);
                    }
                    trackListAdapter.notifyDataSetChanged();
                } else {
                    toastShort(obj.getString("message"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Notifying here keeps the ListView in step with trackSet even if the error came
                // after the list had already been cleared or partly refilled.
                trackListAdapter.notifyDataSetChanged();
                toastShort(R.string.db_error);
            }
        }
    };




    class TrackListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return trackSet.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return trackSet.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh Holder is made on every call but is swapped for the tagged one when a row is
            // recycled.
            Holder mHolder = new Holder();
            final ResponseEntity.Track track = trackSet.get(position);
            if (convertView == null) {
                convertView = LayoutInflater.from(TrackSearchActivity.this).inflate(
                        R.layout.track_search_item, null);
                mHolder.tv_bank_title = (TextView) convertView
                        .findViewById(R.id.tv_bank_title);
                mHolder.tv_question_num = (TextView) convertView
                        .findViewById(R.id.tv_question_num);
                mHolder.tv_bank_time = (TextView) convertView
                        .findViewById(R.id.tv_bank_time);
                convertView.setTag(mHolder);
            } else {
                mHolder = (Holder) convertView.getTag();
            }
            mHolder.tv_bank_title.setText(track.name);
            mHolder.tv_question_num.setText(track.count + "");
            // An empty record time shows "未练习"; otherwise the timestamp is cut down to month and
            // day. Setting text in both branches keeps recycled rows from showing old values.
            if(!StringUtils.isEmpty(track.recordTime)) {
                String dateString = DateUtils.dateFormat(track.recordTime, "yyyy-MM-dd HH:mm:ss", "MM-dd");
                mHolder.tv_bank_time.setText(dateString);
            }else{
                mHolder.tv_bank_time.setText("未练习");
            }
            // The listener is replaced on every bind and captures the final track, so a recycled
            // row opens the set now at its position.
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    intent=new Intent(TrackSearchActivity.this, SolfegeFirstActivity.class);
                    intent.putExtra("trackSetId",Integer.valueOf(track.id));
                    startActivity(intent);
                }
            });

            return convertView;
        }

        class Holder {
            TextView tv_bank_title;
            TextView tv_question_num, tv_bank_time;
        }

    }

    /**
     * Binds area names to rows; tapping a row runs a new search filtered by that area.
     */
    class LocationListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return locationList.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return locationList.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder mHolder = new Holder();
            final ResponseEntity.Area area = locationList.get(position);
            if (convertView == null) {
                convertView = LayoutInflater.from(TrackSearchActivity.this).inflate(R.layout.location_item, null);
                mHolder.tv_location_name = (TextView) convertView.findViewById(R.id.tv_location_name);
                convertView.setTag(mHolder);
            } else {
                mHolder = (Holder) convertView.getTag();
            }
            mHolder.tv_location_name.setText(area.name);
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup is closed before the new search is sent.
                    recentWin.dismiss();
                    // The chosen area is kept in the field as text, so later searches built from
                    // the fields also carry it.
                    area_id=area.id+"";
                    // Reuses the same handler, so the new area's results replace trackSet and
                    // refresh the track list.
                    Request_ykb.searchTrackData(user_id+"",area_id ,type_id,sort_id,"1","100",trackSearchDataHandler);
                }
            });
            return convertView;
        }

        class Holder {
            TextView tv_location_name;

        }
    }
}
