/*
 * Lists a teacher's accompaniment comment history and opens the detail screen for a tapped row.
 * onCreate wires the list to a HistoryAdapter and sends one paged request. The response handler
 * stores the returned evaluateList both in the comments field and in the adapter, so a row
 * position indexes the same array in getView and in the click listener. Each row shows an avatar,
 * a name, a title and a month-day date taken from the comment time.
 */
package com.nornerel.music.activities.teacher;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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

import java.util.Date;

import org.apache.http.Header;

public class AccompanyHistoryActivity extends BaseActivity implements OnClickListener {

	private ListView lv_history;
	private HistoryAdapter adapter;
	private ImageView iv_home;
	/**
	 * Paging values are sent as strings with the history request. onCreate sends it before
	 * onResume runs, so that request uses page 1 with size 100.
	 */
	private int pageNumber = 1;
	private int pageSize = 100;
	/**
	 * This is the same array the adapter holds. It is null until the first successful response,
	 * and the list shows no rows before then.
	 */
	private ResponseEntity.TeacherAccompanyHistoryComment[] comments;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_accompany_history);
		//设置透明状态栏
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {  
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);  
        }  
		iv_home = (ImageView)findViewById(R.id.iv_home);
		lv_history = (ListView) findViewById(R.id.lv_history);
		adapter = new HistoryAdapter();
		lv_history.setAdapter(adapter);
		iv_home.setOnClickListener(this);
		Request_ykb.accompanyCommentHistory(pageNumber + "", pageSize + "", getHistoryDataHandler);
		lv_history.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(AccompanyHistoryActivity.this, TeacherAccompanyDetailActivity.class);
				int commentId = comments[position].commentId;
				// commentId is an int on the entity but goes into the intent as a String extra
				// under the key commentId.
				intent.putExtra("commentId", commentId + "");
				startActivity(intent);
			}
		});
	}
	
	@Override
	public void onResume() {
		pageNumber = 1;
		pageSize = 10;
		super.onResume();
	}

	private class HistoryAdapter extends BaseAdapter {
		private ResponseEntity.TeacherAccompanyHistoryComment[] dataList;
		
		/**
		 * Replacing the array and calling notifyDataSetChanged makes the ListView query getCount
		 * and getView again.
		 */
		public void setData(ResponseEntity.TeacherAccompanyHistoryComment[] list) {
			dataList = list;
			this.notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			// A null array counts as an empty list, so no rows are drawn and no click can index
			// comments before data arrives.
			return dataList != null ? dataList.length : 0;
		}

		@Override
		public Object getItem(int position) {
			return dataList != null ? dataList[position] : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			ResponseEntity.TeacherAccompanyHistoryComment comment = dataList[position];
			// A recycled row is reused only if it carries a holder tag. Otherwise
			// accompany_history_item is inflated and its four views are cached in a new holder.
			if (convertView != null && convertView.getTag() != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(AccompanyHistoryActivity.this).inflate(
						R.layout.accompany_history_item, parent, false);
				holder = new ViewHolder();
				holder.tv_history_head_icon = (SimpleDraweeView)convertView.findViewById(R.id.tv_history_head_icon);
				holder.tv_nick_name = (TextView)convertView.findViewById(R.id.tv_nick_name);
				holder.tv_solfege_name = (TextView)convertView.findViewById(R.id.tv_solfege_name);
				holder.tv_history_date = (TextView)convertView.findViewById(R.id.tv_history_date);
				convertView.setTag(holder);
			}
			// Every view is set on each call, including a null avatar and a null date, so a
			// recycled row's earlier values are overwritten.
			holder.tv_history_head_icon.setImageURI(comment.avatar == null ? null : Uri.parse(comment.avatar));
			holder.tv_nick_name.setText(comment.name);
			holder.tv_solfege_name.setText(comment.title + "");
			String dateStr = null;
			// An empty time leaves dateStr null, which clears the date text. Otherwise the time is
			// parsed with the full date-time pattern and reformatted, so a yyyy-MM-dd HH:mm:ss
			// value shows only its MM-dd part.
			if (!StringUtils.isEmpty(comment.time)) {
				Date date = DateUtils.stringToDate(comment.time, "yyyy-MM-dd HH:mm:ss");
				dateStr = DateUtils.dateToString(date, "MM-dd");
			}

			holder.tv_history_date.setText(dateStr);
			return convertView;
		}

		class ViewHolder {
			SimpleDraweeView tv_history_head_icon;//头像
			TextView tv_nick_name;//昵称
			TextView tv_solfege_name;//唱名
			TextView tv_history_date;//日期
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_home:
			finish();
			break;

		default:
			break;
		}
	}
	
	private final TextHttpResponseHandler getHistoryDataHandler = new TextHttpResponseHandler() {

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable) {
			LogUtil.i("get history fail:", "statusCode==" + statusCode);
			toastShort(R.string.net_error);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseBody) {
			String response = ShowHttpApi.jsonTokener("" + responseBody);
			JSONObject json = new JSONObject();
			try {
				json = JSONObject.parseObject(response);
				int code = json.getInteger("code");
				if (code == 0) {
					String data = json.getString("data");
					LogUtil.e("history response", "" + data);
					ResponseEntity.TeacherAccompanyHistoryData comment = JSON.parseObject(data,
							ResponseEntity.TeacherAccompanyHistoryData.class);
					// comments is set together with the adapter data so that click positions and
					// displayed rows refer to the same array.
					comments = comment.evaluateList;
					adapter.setData(comment.evaluateList);
				} else {
					toastShort(json.getString("message"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any parsing failure, including a missing code or data field, is reported with
				// the data_explain_error message.
				toastShort(R.string.data_explain_error);
			}
		}
	};
}
