/*
 * Searches accompaniment songs and shows the results as a list in which each row opens that song.
 * onCreate builds the views and runs a first search, and the search box's editor action runs
 * another with the typed text. Two popup-list builders turn a tapped entry into a sort or type id
 * and search again. Every search goes through Request_ykb.accompanyTrackSearch with one shared
 * handler, which parses the JSON reply, replaces songArray and redraws SongListAdapter. keywords,
 * sort_id and type_id are the shared search state, and each search reads all three, so a new
 * keyword keeps the last sort and type.
 */
package com.nornerel.music.activities.student;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

import java.util.ArrayList;

import org.apache.http.Header;

public class AccompanySearchActivity extends BaseActivity implements View.OnClickListener {
    Intent intent;
    /**
     * Backing list for SongListAdapter; each successful search replaces its whole contents rather
     * than adding to it.
     */
    ArrayList<ResponseEntity.Song> songArray = new ArrayList<ResponseEntity.Song>();
    private android.widget.RelativeLayout btnToUserCenter;
    private android.widget.RelativeLayout rl_comment_history;
    private android.widget.ListView lv_bank_list;
    SongListAdapter songListAdapter;
    private android.widget.EditText et_search_name;
    private android.widget.ImageView img_back;
    RecentListAdapter recentListAdapter;
    TypeListAdapter typeListAdapter;
    ArrayList<ResponseEntity.Area> locationList = new ArrayList<ResponseEntity
            .Area>();
    PopupWindow recentWin;
    /**
     * Sort labels, where popup position p becomes sort_id p+1, so the first label sends "1".
     */
    private String[] sort = new String[]{"最近使用", "最近评价", "默认"};
    /**
     * Type labels, where popup position p becomes type_id p unchanged, so the first label sends
     * "0".
     */
    private String[] type = new String[]{"歌曲", "练声"};
    /**
     * sort_id, type_id and keywords stay null until the popups or the search box set them, so the
     * first search from onCreate passes all three as null.
     */
    String sort_id;
    String type_id;
    String keywords;
    /**
     * Shared by every search on this screen. Replies are handled one by one as they arrive, and
     * each success overwrites songArray, so when searches overlap the last reply to arrive is what
     * stays on screen.
     */
    private final TextHttpResponseHandler accompanyTrackSearchDataHandler = new TextHttpResponseHandler() {
        @Override
        public void onFailure(
                int statusCode, Header[] headers, String responseString, Throwable throwable) {
            LogUtil.i("accompanyTrack fail:", "statusCode==" + statusCode);
            // Failure only logs the status and shows a toast; songArray and the visible list keep
            // the previous results.
            toastShort(R.string.net_error);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            // Prefixing "" turns a null body into the text "null" instead of passing null on.
            String result = ShowHttpApi.jsonTokener("" + responseString);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject = com.alibaba.fastjson.JSONObject.parseObject(result);
                // A code of 0 is treated as success and anything else shows the server's
                // "message". Any exception here, such as a null songList making .length throw,
                // ends in the catch and a db_error toast.
                int code = jsonObject.getInteger("code");
                String message = jsonObject.getString("data");
                LogUtil.e("accompanyTrack", "" + message);
                if (code == 0) {
                    ResponseEntity.SongList songListData = com.alibaba.fastjson
                            .JSON.parseObject(message, ResponseEntity.SongList.class);
                    int count = songListData.songList.length;
                    // Clearing before the copy makes the result list match only the latest reply.
                    if (songArray.size() > 0) {
                        songArray.clear();
                    }
                    for (int i = 0; i < count; i++) {
                        songArray.add(songListData.songList[i]);
                    }
                    // Without this call the ListView keeps drawing the old row count and items.
                    songListAdapter.notifyDataSetChanged();
                } else {
                    toastShort(jsonObject.getString("message"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                toastShort(R.string.db_error);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, because Android rejects window
        // features requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_accompany_search);
        // FLAG_TRANSLUCENT_STATUS only exists from API 19 (KITKAT), hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams
                    .FLAG_TRANSLUCENT_STATUS);
        }
        // initUI runs before the request so that songListAdapter exists by the time any reply
        // reaches the handler.
        initUI();
        LogUtil.e("oncreate", "oncreate");
        Request_ykb.accompanyTrackSearch(keywords, sort_id, type_id, "1", "100",
                accompanyTrackSearchDataHandler);
    }

    private void initUI() {
        btnToUserCenter = (RelativeLayout) findViewById(R.id.btnToUserCenter);
        rl_comment_history = (RelativeLayout) findViewById(R.id.rl_comment_history);
        lv_bank_list = (ListView) findViewById(R.id.lv_bank_list);
        img_back = (ImageView) findViewById(R.id.img_back);
        et_search_name = (EditText) findViewById(R.id.et_search_name);
        // Fires for any editor action, since the action id is ignored. It stores the box text in
        // keywords so later sort or type searches reuse it.
        et_search_name.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                keywords = et_search_name.getText().toString();
                LogUtil.e("search", "search");
                Request_ykb.accompanyTrackSearch(keywords, sort_id, type_id, "1", "100",
                        accompanyTrackSearchDataHandler);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context
                        .INPUT_METHOD_SERVICE);
                // Hides the soft keyboard once the search has been sent.
                imm.hideSoftInputFromWindow(et_search_name.getWindowToken(), 0);
                // Returning false reports the action as not consumed, so the editor's default
                // handling still runs.
                return false;
            }
        });
        songListAdapter = new SongListAdapter();
        lv_bank_list.setAdapter(songListAdapter);
        btnToUserCenter.setOnClickListener(this);
        rl_comment_history.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnToUserCenter:
                // Sets the static flag on MainActivity before closing; what the flag does is
                // handled in MainActivity.
                MainActivity.needRefreshUI = true;
                finish();
                break;
            case R.id.rl_comment_history:
                startActivity(new Intent(AccompanySearchActivity.this, AccompanyCommentListHistoryActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Builds a popup of the sort labels. A tapped entry becomes sort_id, closes the popup and
     * searches again with the current keywords and type_id.
     */
    private void showRecentWindow() {
        LayoutInflater inflater = LayoutInflater.from(AccompanySearchActivity.this);
        final View popupWin = inflater.inflate(R.layout.city_list, null);
        recentWin = new PopupWindow(popupWin, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A non-null background lets the popup be closed by touching outside it or pressing back.
        recentWin.setBackgroundDrawable(new BitmapDrawable());
        ListView lv_list = (ListView) popupWin.findViewById(R.id.lv_city_list);
        recentListAdapter = new RecentListAdapter();
        lv_list.setAdapter(recentListAdapter);
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final int index = position;
                // Worked example: tapping the third entry (position 2) gives sort_id "3".
                sort_id = index + 1 + "";
                final String clickSort = sort[index];
                recentWin.dismiss();
                Request_ykb.accompanyTrackSearch(keywords, sort_id, type_id, "1", "100", accompanyTrackSearchDataHandler);
            }
        });
    }

    /**
     * Same as the sort popup but over the type labels. It also stores its popup in recentWin, so
     * that field holds whichever popup was built last.
     */
    private void showTypeWindow() {
        LayoutInflater inflater = LayoutInflater.from(AccompanySearchActivity.this);
        final View popupType = inflater.inflate(R.layout.city_list, null);
        recentWin = new PopupWindow(popupType, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        recentWin.setBackgroundDrawable(new BitmapDrawable());
        ListView lv_list = (ListView) popupType.findViewById(R.id.lv_city_list);
        typeListAdapter = new TypeListAdapter();
        lv_list.setAdapter(typeListAdapter);
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final int index = position;
                // Position is sent as is: the second entry (position 1) gives type_id "1".
                type_id = index + "";
                final String clickSort = type[index];
                recentWin.dismiss();
                Request_ykb.accompanyTrackSearch(keywords, sort_id, type_id, "1", "100", accompanyTrackSearchDataHandler);
            }
        });
    }

    /**
     * Draws one row per entry of songArray. It reuses recycled row views by keeping their
     * TextViews in a Holder stored as the view's tag.
     */
    class SongListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return songArray.size();
        }

        @Override
        public Object getItem(int position) {
            return songArray.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            final ResponseEntity.Song song = songArray.get(position);
            // The inflate and the lookups happen once per new row view; a recycled view gets its
            // Holder back from the tag.
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(AccompanySearchActivity.this).inflate(R.layout.song_item, null);
                holder.tv_song_title = (TextView) convertView.findViewById(R.id.tv_song_title);
                holder.tv_song_describe = (TextView) convertView.findViewById(R.id.tv_song_describe);
                holder.tv_song_time = (TextView) convertView.findViewById(R.id.tv_song_time);
                holder.tv_song_date = (TextView) convertView.findViewById(R.id.tv_song_date);

                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            holder.tv_song_title.setText("" + song.title);
            holder.tv_song_describe.setText("" + song.title);
            // duration is split into whole minutes and a remainder, and each part is zero-padded
            // when below 10. For example, 125 gives 2 and 5, shown as "02:05"; 600 shows "10:00";
            // 6000 shows "100:00", because minutes are never cut to two digits. Zero or negative
            // shows "00:00".
            if (song.duration > 0) {
                String time = 9 < song.duration / 60 ? song.duration / 60 + ":" : "0" + song.duration / 60 + ":";
                String time2 = 9 < song.duration % 60 ? (song.duration % 60) + "" : "0" + song.duration % 60 + "";
                holder.tv_song_time.setText(time + time2);
            } else {
                holder.tv_song_time.setText("00:00");
            }
            // An empty recordTime shows a fixed label; otherwise it is reformatted from the full
            // timestamp pattern to month-day.
            if (!StringUtils.isEmpty(song.recordTime)) {
                String time = DateUtils.dateFormat(song.recordTime, "yyyy-MM-dd HH:mm:ss", "MM-dd");
                holder.tv_song_date.setText("" + time);
            } else {
                holder.tv_song_date.setText("未练习");
            }

            // The listener is set again on every bind, so a recycled row opens the song it now
            // shows, passed as the "songId" extra.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(AccompanySearchActivity.this, AccompanyActivity.class);
                    intent.putExtra("songId", song.id);
                    startActivity(intent);
                }
            });
            return convertView;
        }

        class Holder {
            TextView tv_song_title;
            TextView tv_song_describe;
            TextView tv_song_time;
            TextView tv_song_date;
        }
    }

    /**
     * Lists the fixed sort labels. A new Holder is made on each call, but on recycled views it is
     * replaced by the one kept in the tag.
     */
    class RecentListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return sort.length;
        }

        @Override
        public Object getItem(int position) {
            return sort[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder = new Holder();
            final String city = sort[position];
            if (convertView == null) {
                convertView = LayoutInflater.from(AccompanySearchActivity.this).inflate(R.layout.search_chose_item, null);
                holder.tv_location_name = (TextView) convertView.findViewById(R.id.tv_location_name);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            holder.tv_location_name.setText("" + city);
            return convertView;
        }

        class Holder {
            TextView tv_location_name;
        }
    }

    /**
     * Lists the fixed type labels, with the same row reuse as RecentListAdapter.
     */
    class TypeListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return type.length;
        }

        @Override
        public Object getItem(int position) {
            return type[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder = new Holder();
            final String city = type[position];
            if (convertView == null) {
                convertView = LayoutInflater.from(AccompanySearchActivity.this).inflate(R.layout.search_chose_item, null);
                holder.tv_location_name = (TextView) convertView.findViewById(R.id.tv_location_name);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            holder.tv_location_name.setText("" + city);
            return convertView;
        }

        class Holder {
            TextView tv_location_name;
        }
    }

}
