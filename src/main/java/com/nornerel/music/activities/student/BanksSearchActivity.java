/*
 * Searches question banks, lists them, and opens the one tapped. onCreate builds the views and
 * runs a first Request_ykb.questionBanksSearch. The sort and type buttons each drop down a popup
 * list, and a tapped entry stores sort_id or type_id, relabels its button and searches again. One
 * shared handler parses each JSON reply, replaces bankList and redraws BankListAdapter. Tapping a
 * bank starts ListeningActivity with the bank's id, type and question count, then closes this
 * screen.
 */
package com.nornerel.music.activities.student;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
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

public class BanksSearchActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Backing list for BankListAdapter; each successful reply clears it and refills it.
     */
    ArrayList<ResponseEntity.Bank> bankList = new ArrayList<ResponseEntity.Bank>();
    BankListAdapter bankListAdapter;
    private android.widget.ImageView img_back;
    private android.widget.Button btn_recent;
    private android.widget.Button btn_type;
    private android.widget.ListView lv_bank_list;
    RecentListAdapter recentListAdapter;
    TypeListAdapter typeListAdapter;
    ArrayList<ResponseEntity.Area> locationList = new ArrayList<ResponseEntity
            .Area>();
    PopupWindow recentWin;
    /**
     * Sort labels, where popup position p becomes sort_id p+1.
     */
    private String[] sort = new String[]{"最近使用", "默认排序"};
    /**
     * Type labels, where popup position p becomes type_id p.
     */
    private String[] type = new String[]{"不限类型", "练习", "模拟考试"};
    /**
     * sort_id and type_id stay null until a popup entry is tapped. Every search here passes
     * area_id as it stands, which is null.
     */
    String sort_id;
    String type_id;
    String area_id;
    Intent intent;
    /**
     * Shared by the first search and both popups; the last successful reply to arrive decides what
     * the list shows.
     */
    private final TextHttpResponseHandler questionBankSearchDataHandler = new TextHttpResponseHandler() {
        @Override
        public void onFailure(
                int statusCode, Header[] headers, String responseString, Throwable throwable) {
            LogUtil.i("getBankList fail:", "statusCode==" + statusCode);
            // Failure logs and shows a toast but leaves bankList as it was.
            toastShort(R.string.net_error);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            // The "" prefix makes a null body arrive as the text "null".
            String result = ShowHttpApi.jsonTokener("" + responseString);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject = com.alibaba.fastjson.JSONObject.parseObject(result);
                // Only code 0 fills the list; any other code shows the reply's "message".
                int code = jsonObject.getInteger("code");
                String message = jsonObject.getString("data");
                LogUtil.e("getBankList", "" + message);
                if (code == 0) {
                    ResponseEntity.QuestionBanksData data = com.alibaba
                            .fastjson.JSON.parseObject(message, ResponseEntity.QuestionBanksData.class);
                    // Cleared without checking first, so each reply replaces the results instead
                    // of adding to them.
                    bankList.clear();
                    for (int i = 0; i < data.banks.length; i++) {
                        bankList.add(data.banks[i]);
                    }
                    bankListAdapter.notifyDataSetChanged();
                } else {
                    toastShort(jsonObject.getString("message"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                // If the exception comes after the clear, for instance when banks is null,
                // bankList may already be empty. Notifying here keeps the ListView in step with
                // it.
                bankListAdapter.notifyDataSetChanged();
                toastShort(R.string.db_error);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The feature has to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_banks_search);
        // The translucent status flag needs API 19, hence the check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams
                    .FLAG_TRANSLUCENT_STATUS);
        }
        // The adapter is set up here before the request, so the handler always has a
        // BankListAdapter to notify.
        initUI();
        Request_ykb.questionBanksSearch(area_id, type_id, sort_id, "1", "100",
                questionBankSearchDataHandler);
    }


    private void initUI() {
        btn_recent = (Button) findViewById(R.id.btn_recent);
        btn_type = (Button) findViewById(R.id.btn_type);
        lv_bank_list = (ListView) findViewById(R.id.lv_bank_list);
        img_back = (ImageView) findViewById(R.id.img_back);
        bankListAdapter = new BankListAdapter();
        lv_bank_list.setAdapter(bankListAdapter);
        img_back.setOnClickListener(this);
        btn_recent.setOnClickListener(this);
        btn_type.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_recent:
                showRecentWindow();
                break;
            case R.id.btn_type:
                showTypeWindow();
                break;
            case R.id.img_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Shows the sort popup anchored below btn_recent; the true flag makes the popup focusable so
     * it takes input while open.
     */
    private void showRecentWindow() {
        LayoutInflater inflater = LayoutInflater.from(BanksSearchActivity.this);
        final View popupWin = inflater.inflate(R.layout.city_list, null);
        recentWin = new PopupWindow(popupWin, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // With a background set, a touch outside the popup or a back press closes it.
        recentWin.setBackgroundDrawable(new BitmapDrawable());
        recentWin.showAsDropDown(btn_recent);
        ListView lv_list = (ListView) popupWin.findViewById(R.id.lv_city_list);
        recentListAdapter = new RecentListAdapter();
        lv_list.setAdapter(recentListAdapter);
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final int index = position;
                // Worked example: the second entry (position 1) gives sort_id "2".
                sort_id = index + 1 + "";
                final String clickSort = sort[index];
                recentWin.dismiss();
                // The button text shows the chosen sort so the current choice stays visible.
                btn_recent.setText(clickSort);
                Request_ykb.questionBanksSearch(area_id, type_id, sort_id, "1", "100", questionBankSearchDataHandler);
            }
        });
    }

    private void showTypeWindow() {
        LayoutInflater inflater = LayoutInflater.from(BanksSearchActivity.this);
        final View popupType = inflater.inflate(R.layout.city_list, null);
        recentWin = new PopupWindow(popupType, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        recentWin.setBackgroundDrawable(new BitmapDrawable());
        // Anchored below btn_type. It reuses recentWin, so the field always refers to the popup
        // opened last.
        recentWin.showAsDropDown(btn_type);
        ListView lv_list = (ListView) popupType.findViewById(R.id.lv_city_list);
        typeListAdapter = new TypeListAdapter();
        lv_list.setAdapter(typeListAdapter);
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final int index = position;//0 不限类型 1 练习 2 模考
                type_id = index + "";
                final String clickSort = type[index];
                recentWin.dismiss();
                // The button shows the chosen type, and the search reuses the current sort_id.
                btn_type.setText(clickSort);
                Request_ykb.questionBanksSearch(area_id, type_id, sort_id, "1", "100", questionBankSearchDataHandler);
            }
        });
    }

    /**
     * 题库列表
     */
    class BankListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return bankList.size();
        }

        @Override
        public Object getItem(int position) {
            return bankList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new Holder is made on each call, but for recycled views it is replaced by the one
            // kept in the tag.
            Holder holder = new Holder();
            final ResponseEntity.Bank bank = bankList.get(position);
            if (convertView == null) {
                convertView = LayoutInflater.from(BanksSearchActivity.this).inflate(R.layout.question_bank_item, null);
                holder.tv_bank_title = (TextView) convertView.findViewById(R.id.tv_bank_title);
                holder.tv_question_num = (TextView) convertView.findViewById(R.id.tv_question_num);
                holder.tv_bank_type = (TextView) convertView.findViewById(R.id.tv_bank_type);
                holder.tv_bank_time = (TextView) convertView.findViewById(R.id.tv_bank_time);

                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            holder.tv_bank_title.setText(bank.bankName);
            // Adding "" makes questionCount text, since setText with a bare int would be read as a
            // string resource id.
            holder.tv_question_num.setText(bank.questionCount + "");
            // An empty practiceTime shows a fixed label; otherwise it is reformatted from the full
            // timestamp pattern to month-day.
            if (!StringUtils.isEmpty(bank.practiceTime)) {
                String time = DateUtils.dateFormat(bank.practiceTime, "yyyy-MM-dd HH:mm:ss", "MM-dd");
                holder.tv_bank_time.setText(time);
            } else {
                holder.tv_bank_time.setText("未练习");
            }
            // Only types 1 and 2 get a label; any other type leaves the view's text as it was.
            if (bank.type == 1) {
                holder.tv_bank_type.setText("练习");
            } else if (bank.type == 2) {
                holder.tv_bank_type.setText("模考");
            }

            // Set again on every bind so a recycled row opens the bank it now shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(BanksSearchActivity.this, ListeningActivity.class);
                    intent.putExtra("bankId", bank.bankId);
                    intent.putExtra("secondType", bank.type);
                    intent.putExtra("questionCount", bank.questionCount);
                    // Result code 301 goes to whatever started this screen for a result. finish()
                    // after startActivity removes this screen, so going back from
                    // ListeningActivity skips it.
                    setResult(301);
                    startActivity(intent);
                    finish();
                }
            });
            return convertView;
        }

        class Holder {
            TextView tv_bank_title;
            TextView tv_question_num;
            TextView tv_bank_type;
            TextView tv_bank_time;
        }
    }

    /**
     * Lists the fixed sort labels for the sort popup.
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
                convertView = LayoutInflater.from(BanksSearchActivity.this).inflate(R.layout.search_chose_item, null);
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
     * Lists the fixed type labels for the type popup, with the same row reuse as
     * RecentListAdapter.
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
                convertView = LayoutInflater.from(BanksSearchActivity.this).inflate(R.layout.search_chose_item, null);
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
