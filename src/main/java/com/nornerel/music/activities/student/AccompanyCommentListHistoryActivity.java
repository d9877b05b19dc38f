/*
 * Shows the signed-in student's past accompaniment comment entries in a list and opens one entry's
 * detail screen when a row is tapped. onCreate binds HistoryAdapter to evaluateList and sends a
 * single request for page 1 with size 100. getTrackCommentListHandler parses the reply, replaces
 * the contents of evaluateList and tells the adapter to redraw. The adapter and the row click
 * listener both index that same list, so a list position always maps to the entry at that index.
 */
package com.nornerel.music.activities.student;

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
import com.nornerel.music.network.ResponseEntity;
import com.nornerel.music.network.ResponseEntity.AccompanyHistoryTrackEvaluate;
import com.nornerel.music.network.ResponseEntity.AccompanyHistoryTrackEvaluateList;
import com.nornerel.music.network.Request_ykb;
import com.nornerel.music.network.ShowHttpApi;
import com.nornerel.music.util.DateUtils;
import com.nornerel.music.util.LogUtil;
import com.nornerel.music.util.StringUtils;

import java.util.ArrayList;
import java.util.Date;

import org.apache.http.Header;

public class AccompanyCommentListHistoryActivity extends
		BaseActivity implements OnClickListener {
	/**
	 * Paging values sent as strings in the single request made from onCreate; nothing in this
	 * class asks for a later page.
	 */
	private int pageno = 1;
	private int pagesize = 100;

	private HistoryAdapter historyAdapter;
	/**
	 * Backing list for both the adapter and the click listener; it is refilled only on a
	 * successful response.
	 */
	private ArrayList<AccompanyHistoryTrackEvaluate> evaluateList = new ArrayList<ResponseEntity.AccompanyHistoryTrackEvaluate>();

	private ImageView iv_home;
	private ListView lv_history;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_accompany_comment_history);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		iv_home = (ImageView) findViewById(R.id.iv_home);
		lv_history = (ListView) findViewById(R.id.lv_history);
		historyAdapter = new HistoryAdapter();
		lv_history.setAdapter(historyAdapter);
		iv_home.setOnClickListener(this);
		lv_history.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position indexes evaluateList directly, because getItem and getView read rows
				// from the same list.
				Intent intent = new Intent(AccompanyCommentListHistoryActivity.this,
						AccompanyCommentListHistoryDetailActivity.class);
				intent.putExtra("commentId",
						evaluateList.get(position).commentId);
				startActivity(intent);
			}
		});

		// Sent after the adapter is attached, so the success handler's notifyDataSetChanged has a
		// list to redraw. The handler field is set during construction, so it is non-null here
		// even though it is declared lower in the class.
		Request_ykb.accompanyCommentHistory("" + pageno, "" + pagesize, getTrackCommentListHandler);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_home:
			// Signals MainActivity to reload its UI before this screen closes.
			MainActivity.needRefreshUI = true;
			finish();
			break;
		}
	}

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

			AccompanyHistoryTrackEvaluate history = evaluateList.get(position);

			ViewHolder holder;
			// A recycled view with no holder tag is inflated again rather than cast, which keeps
			// the cast in the else branch from failing.
			if (convertView == null || convertView.getTag() == null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(
						AccompanyCommentListHistoryActivity.this).inflate(
						R.layout.solfege_history_item, parent, false);
				holder.tv_history_head_icon = (SimpleDraweeView) convertView
						.findViewById(R.id.tv_history_head_icon);
				holder.tv_history_name = (TextView) convertView
						.findViewById(R.id.tv_history_name);
				holder.tv_solfege_name = (TextView) convertView
						.findViewById(R.id.tv_solfege_name);
				holder.tv_history_date = (TextView) convertView
						.findViewById(R.id.tv_history_date);
				holder.tv_track_id = (TextView) convertView
						.findViewById(R.id.tv_track_id);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tv_history_head_icon
					.setImageURI(history.avatar == null ? null : Uri.parse(history.avatar));
			holder.tv_history_name.setText(history.name);
			// Concatenating with an empty string shows a null title as the text "null" rather than
			// passing null.
			holder.tv_solfege_name.setText("" + history.title);

			holder.tv_track_id.setText("编号：" + history.id);
			// A timestamp in the year-month-day hour:minute:second pattern is reduced to month-day
			// only. An empty or null time leaves historyDate null, so the date view gets no text.
			String historyDate = null;
			if(!StringUtils.isEmpty(history.time)){
				Date date = DateUtils.stringToDate(history.time, "yyyy-MM-dd HH:mm:ss");
				historyDate = DateUtils.dateToString(date, "MM-dd");
			}
			holder.tv_history_date.setText(historyDate);
			return convertView;
		}

		class ViewHolder {
			SimpleDraweeView tv_history_head_icon;
			TextView tv_history_name;
			TextView tv_solfege_name;
			TextView tv_track_id; // 体调id
			TextView tv_history_date;
		}
	}
	
	private final TextHttpResponseHandler getTrackCommentListHandler = new TextHttpResponseHandler() {

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			LogUtil.i("getTrackCommentList fail:", "statusCode=="+statusCode);
			toastShort(R.string.net_error);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {
			// The raw body goes through ShowHttpApi.jsonTokener before parsing. The concatenation
			// turns a null body into the string "null".
			responseString = ShowHttpApi.jsonTokener(""+responseString);
			JSONObject response = new JSONObject();
			try {
				response = JSONObject.parseObject(responseString);
				// getInteger returns a boxed value, so a reply without "code" throws on unboxing;
				// the catch below then shows the parse-error toast.
				int code = response.getInteger("code");
				if (code == 0) {
					String data = response.getString("data");
					LogUtil.e("getTrackCommentList response", ""+data);
					AccompanyHistoryTrackEvaluateList result = JSON.parseObject(data, AccompanyHistoryTrackEvaluateList.class);
					
					// Clearing before the copy means a repeated success replaces the rows instead
					// of appending duplicates.
					if(evaluateList.size()>0){
						evaluateList.clear();
					}
					
					for (int i = 0; i < result.evaluateList.length; i++) {
						evaluateList.add(result.evaluateList[i]);
					}
					historyAdapter.notifyDataSetChanged();
				} else {
					// For a non-zero code, the server's own "message" text is shown to the user.
					String message = response.getString("message");
					toastShort(message);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				toastShort(R.string.data_explain_error);
			}
		}
	};
}
