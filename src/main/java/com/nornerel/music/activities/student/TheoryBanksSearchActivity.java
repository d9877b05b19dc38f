/*
 * Lists theory question banks from a search request and lets the user narrow the list with two
 * drop-down popups, one for sort order and one for bank type. onCreate builds the list and sends
 * the first search with sort_id "1" and with type_id and area_id null. Each popup choice stores a
 * new id, relabels its button and sends the same search again. questionBankSearchDataHandler
 * replaces bankList's contents and notifies BankListAdapter, so the list shows only the latest
 * response. Tapping a bank opens TheoryActivity with that bank's id and closes this screen.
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

import java.util.ArrayList;

import org.apache.http.Header;

public class TheoryBanksSearchActivity extends BaseActivity implements View.OnClickListener {

	private ListView lv_bank_list;
	private ImageView img_back;
	private Button btn_recent,btn_type;
	BankListAdapter bankListAdapter;
	RecentListAdapter recentListAdapter;
	TypeListAdapter typeListAdapter;
	ArrayList<ResponseEntity.Bank> bankList = new ArrayList<ResponseEntity.Bank>();
	ArrayList<ResponseEntity.Area> locationList = new ArrayList<ResponseEntity.Area>();
	/**
	 * Labels for the sort popup; the chosen position plus one becomes sort_id, so the first entry
	 * gives "1", matching the default below.
	 */
	private String[] sort = { "最近使用", "默认排序" };
	String sort_id = "1";
	/**
	 * Labels for the type popup; unlike sort, the position itself becomes type_id, so the three
	 * entries give "0", "1" and "2".
	 */
	private String[] type = { "不限类型", "练习", "模拟考试" };
	/**
	 * Null until assigned; area_id is never assigned in this class, so every search passes it as
	 * null.
	 */
	String type_id;
	String area_id;
	Intent intent;
	/**
	 * Holds whichever popup was opened last; both show methods overwrite it, and their item
	 * listeners dismiss what it currently refers to.
	 */
	PopupWindow recentWin;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		setContentView(R.layout.activity_theory_banks_search);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {  
            Window window = getWindow();  
           window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);  
       } 
		initUI();
		// The arguments "1" and "100" are the same in every search this class sends.
		Request_ykb.theoryQuestionBanksSearch(area_id, type_id, sort_id, 1 + "", 100 + "", questionBankSearchDataHandler);
	}
	private void initUI(){
		btn_recent=(Button) findViewById(R.id.btn_recent);
		btn_type=(Button) findViewById(R.id.btn_type);
		lv_bank_list=(ListView) findViewById(R.id.lv_bank_list);
		img_back=(ImageView) findViewById(R.id.img_back);
		bankListAdapter = new BankListAdapter();
		lv_bank_list.setAdapter(bankListAdapter);
		
		img_back.setOnClickListener(this);
		btn_recent.setOnClickListener(this);
		btn_type.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.btn_recent:
			showRecentWindow();
			break;
		case R.id.btn_type:
			showTypeWindow();
			break;
		default:
			break;
		}

	}
	
	private void showRecentWindow() {
		View view = LayoutInflater.from(this).inflate(R.layout.city_list, null);
		// The last argument makes the popup focusable, so it takes touches while it is shown.
		recentWin = new PopupWindow(view,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A PopupWindow needs a background drawable to close when the user touches outside it.
		recentWin.setBackgroundDrawable(new BitmapDrawable());
		recentWin.showAsDropDown(btn_recent);
		ListView lv_city_list = (ListView) view.findViewById(R.id.lv_city_list);
		recentListAdapter = new RecentListAdapter();
		lv_city_list.setAdapter(recentListAdapter);
		lv_city_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,int position, long id) {
				// One-based: tapping the second entry stores "2".
				sort_id = (position+1)+"";
				String locationName = sort[position];
				recentWin.dismiss();
				btn_recent.setText(locationName);
				// The new search keeps the current type filter and replaces the list.
				Request_ykb.theoryQuestionBanksSearch(area_id, type_id, sort_id, 1 + "", 100 + "", questionBankSearchDataHandler);
			}
		});
	}
	private void showTypeWindow() {
		View view = LayoutInflater.from(this).inflate(R.layout.city_list, null);
		recentWin = new PopupWindow(view,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT, true);
		recentWin.setBackgroundDrawable(new BitmapDrawable());
		recentWin.showAsDropDown(btn_type);
		ListView lv_city_list = (ListView) view.findViewById(R.id.lv_city_list);
		typeListAdapter = new TypeListAdapter();
		lv_city_list.setAdapter(typeListAdapter);
		lv_city_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,int position, long id) {
				// Zero-based: tapping the second entry stores "1", while sort_id stays as it was.
				type_id = position+"";
				String locationName = type[position];
				recentWin.dismiss();
				btn_type.setText(locationName);
				Request_ykb.theoryQuestionBanksSearch(area_id, type_id, sort_id, 1 + "", 100 + "", questionBankSearchDataHandler);
			}
		});
	}

	private final TextHttpResponseHandler questionBankSearchDataHandler = new TextHttpResponseHandler() {
		@Override
		public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
			LogUtil.i("getBankList fail:", "statusCode==" + statusCode);
			toastShort(R.string.net_error);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			String resultjsonString = ShowHttpApi.jsonTokener(responseString + "");
			JSONObject resultObject = new JSONObject();
			try {
				resultObject = JSONObject.parseObject(resultjsonString);
				int result = resultObject.getInteger("code");
				String jsonString = resultObject.getString("data");
				LogUtil.e("getBankList", "" + jsonString);
				if (result == 0) {
					ResponseEntity.QuestionBanksData data = JSON.parseObject(jsonString,ResponseEntity.QuestionBanksData.class);
					// Cleared before refilling so each response replaces the list instead of
					// adding to it; a null data or banks throws after this point, which leaves the
					// list emptied.
					bankList.clear();
					for(int i=0;i<data.banks.length;i++){
						bankList.add(data.banks[i]);
					}
					bankListAdapter.notifyDataSetChanged();
				} else {
					toastShort(resultObject.getString("message"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				// bankList may already be cleared or partly refilled, so the adapter is told to
				// redraw from what it now holds.
				bankListAdapter.notifyDataSetChanged();
				toastShort(R.string.db_error);
			}
		}
	};

	class BankListAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return bankList.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return bankList.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The new Holder is used only when a row is inflated; recycled rows use the one stored
			// in their tag.
			Holder holder = new Holder();
			final ResponseEntity.Bank bank = bankList.get(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(TheoryBanksSearchActivity.this).inflate(R.layout.question_bank_item, null);
				holder.tv_bank_title = (TextView)convertView.findViewById(R.id.tv_bank_title);
				holder.tv_question_num = (TextView)convertView.findViewById(R.id.tv_question_num);
				holder.tv_bank_type = (TextView)convertView.findViewById(R.id.tv_bank_type);
				holder.tv_bank_time = (TextView)convertView.findViewById(R.id.tv_bank_time);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.tv_bank_title.setText(bank.bankName);
			holder.tv_question_num.setText(bank.questionCount+"");
			String time = bank.practiceTime;
			if(!StringUtils.isEmpty(time)){
				// Converts the full timestamp to month and day only.
				time = DateUtils.dateFormat(bank.practiceTime, "yyyy-MM-dd HH:mm:ss", "MM-dd");
				holder.tv_bank_time.setText(time);
			}else{
				holder.tv_bank_time.setText("未练习");
			}
			// Only types 1 and 2 set a label here.
			if(bank.type==1){
				holder.tv_bank_type.setText("练习");
			}else if(bank.type==2){
				holder.tv_bank_type.setText("模考");
			}
			// A new listener is set on every bind, so a recycled row opens the bank it now shows,
			// not the one it was first built for.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					intent = new Intent(TheoryBanksSearchActivity.this,TheoryActivity.class);
					// Sent as a string because TheoryActivity reads it with getStringExtra.
					intent.putExtra("bankId", ""+bank.bankId);
					startActivity(intent);
					// Closed after the start, just as TheoryActivity closes itself when it opens
					// this screen, so only one of the two stays on the back stack.
					finish();
				}
			});
			return convertView;
		}

		class Holder {
			TextView tv_bank_title,tv_question_num,tv_bank_type,tv_bank_time;
		}

	}
	/**
	 * Rows for the type popup, one per entry of type, in the order whose positions become type_id.
	 */
	class TypeListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return type.length;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return type[position];
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = new Holder();
			String location = type[position];
			if (convertView == null) {
				convertView = LayoutInflater.from(TheoryBanksSearchActivity.this).inflate(R.layout.search_chose_item, null);
				holder.tv_location_name = (TextView) convertView.findViewById(R.id.tv_location_name);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.tv_location_name.setText(""+location);
			return convertView;
		}

		class Holder {
			TextView tv_location_name;
		}
	}
	
	/**
	 * Rows for the sort popup, one per entry of sort, drawn with location_item rather than the
	 * search_chose_item layout used for types.
	 */
	class RecentListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return sort.length;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return sort[position];
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = new Holder();
			String location = sort[position];
			if (convertView == null) {
				convertView = LayoutInflater.from(TheoryBanksSearchActivity.this).inflate(R.layout.location_item, null);
				holder.tv_location_name = (TextView) convertView.findViewById(R.id.tv_location_name);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.tv_location_name.setText(""+location);
			return convertView;
		}

		class Holder {
			TextView tv_location_name;
		}
	}
	
	

}
