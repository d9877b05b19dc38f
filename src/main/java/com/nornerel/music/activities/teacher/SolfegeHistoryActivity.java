/*
 * Shows a list of solfege evaluation history entries. onCreate wires the list to a HistoryAdapter
 * and sends one request for page 1 with 10 items. The response handler parses the JSON envelope
 * and, on code 0, passes the evaluateList array to the adapter, which refreshes the list. Tapping
 * a row opens SolfegeCommentDetailActivity for that entry's commentId, and the home icon finishes
 * the activity.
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
import com.nornerel.music.network.ResponseEntity.TeacherSolfegeHistoryComment;
import com.nornerel.music.network.ResponseEntity.TeacherSolfegeHistoryData;
import com.nornerel.music.network.ShowHttpApi;
import com.nornerel.music.util.DateUtils;
import com.nornerel.music.util.LogUtil;
import com.nornerel.music.util.StringUtils;

import org.apache.http.Header;

public class SolfegeHistoryActivity extends BaseActivity implements OnClickListener {

	private ImageView iv_home;
	private ListView lv_history;
	private HistoryAdapter adapter;
	private TeacherSolfegeHistoryComment[] comments; 
	private int pageNumber = 1;
	private int pageSize = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_solfege_history);
        // FLAG_TRANSLUCENT_STATUS exists only from API 19 (KitKat), so older devices keep the
        // default status bar.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
		
		iv_home = (ImageView)findViewById(R.id.iv_home);
		lv_history = (ListView)findViewById(R.id.lv_history);
		adapter = new HistoryAdapter();
		lv_history.setAdapter(adapter);
		iv_home.setOnClickListener(SolfegeHistoryActivity.this);
		// This is the only place a request is sent. The list stays empty until
		// getHistoryDataHandler receives a response and calls adapter.setData.
		Request_ykb.getSolfegeHistoryData(pageNumber, pageSize, getHistoryDataHandler);
	}

	@Override
	public void onResume() {
		// This only resets the paging fields to their starting values. They are read when a
		// request is built, and none is built here.
		pageNumber = 1;
		pageSize = 10;
		super.onResume();
	}

	private final TextHttpResponseHandler getHistoryDataHandler= new TextHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
							  String responseString) {
			// Concatenating with "" turns a null body into the text "null" before it is passed to
			// jsonTokener.
			responseString = ShowHttpApi.jsonTokener("" + responseString);
			JSONObject jsonRoot = new JSONObject();
			try {
				jsonRoot = JSON.parseObject(responseString);
				// getInteger returns an Integer, so a missing "code" key fails on unboxing and
				// ends in the catch block's parse-error toast.
				int code = jsonRoot.getInteger("code");

				if (code == 0) {
					String solfege_history = jsonRoot.getString("data");
					LogUtil.e("history response","" + solfege_history);
					// If "data" is absent or cannot be parsed, data is null. The dereference below
					// then throws, which also lands in the catch block.
					TeacherSolfegeHistoryData data = JSON.parseObject(solfege_history, TeacherSolfegeHistoryData.class);
					adapter.setData(data.evaluateList);
				} else {
					// For any non-zero code, the server's own "message" text is shown instead of
					// the list being updated.
					toastShort(jsonRoot.getString("message"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				toastShort(R.string.data_explain_error);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
							  String responseString, Throwable throwable) {
			LogUtil.i("get history fail:", "statusCode==" + statusCode);
			toastShort(R.string.net_error);
		}
	};

	private class HistoryAdapter extends BaseAdapter {
		private TeacherSolfegeHistoryComment[] dataList;

		public void setData(TeacherSolfegeHistoryComment[] dataList) {
			this.dataList = dataList;
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			// dataList is null until the first successful response, so the list reports zero rows
			// and getView is not called.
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
			// dataList is indexed without a null check. This relies on getCount being non-zero
			// only after setData.
			final TeacherSolfegeHistoryComment comment = dataList[position];
			ViewHolder holder;
			// A recycled row is reused only when it carries a ViewHolder tag; otherwise a new row
			// is inflated and tagged.
			if (convertView != null && convertView.getTag() != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(SolfegeHistoryActivity.this)
						.inflate(R.layout.solfege_history_item, parent, false);
				holder = new ViewHolder();
				holder.tv_history_head_icon = (SimpleDraweeView)convertView.findViewById(R.id.tv_history_head_icon);
				holder.tv_history_name = (TextView)convertView.findViewById(R.id.tv_history_name);
				holder.tv_solfege_name = (TextView)convertView.findViewById(R.id.tv_solfege_name);
				holder.tv_history_date = (TextView)convertView.findViewById(R.id.tv_history_date);
				convertView.setTag(holder);
			}
			// The listener is set again on every bind, so a recycled row opens the entry now shown
			// in it rather than the one it held before.
			convertView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(SolfegeHistoryActivity.this, SolfegeCommentDetailActivity.class);
					// Concatenation passes commentId as a String extra, whatever its declared
					// type.
					intent.putExtra("commentId", "" + comment.commentId);
					startActivity(intent);
				}
			});
			holder.tv_history_head_icon.setImageURI(comment.avatar != null ? Uri.parse(comment.avatar) : null);
			holder.tv_history_name.setText(comment.name);
			holder.tv_solfege_name.setText(comment.trackSetName);
			String date = "";
			// time must match "yyyy-MM-dd HH:mm:ss" and is shown as month-day only. An empty or
			// null time leaves the date text null.
			date = !StringUtils.isEmpty(comment.time) ? DateUtils.dateToString(DateUtils.stringToDate(comment.time, "yyyy-MM-dd HH:mm:ss"), "MM-dd") : null;
			holder.tv_history_date.setText(date);
			return convertView;
		}

		class ViewHolder {
			SimpleDraweeView tv_history_head_icon;
			TextView tv_history_name;
			TextView tv_solfege_name;
			TextView tv_history_date;
		}
	}

	@Override
	public void onClick(View v) {
		// Only iv_home is registered with this listener, so any other id falls through with no
		// effect.
		switch (v.getId()) {
			case R.id.iv_home:
				finish();
				break;
		}
		
	}

}
