/*
 * Shows the teacher's message list screen. onCreate sends one message-list request with fixed ids
 * and paging values. The response handler copies the returned message array into the messages list
 * and attaches a new MessageListAdapter, whose rows are plain message_list_item layouts. The back
 * image closes the screen.
 */
package com.nornerel.music.activities.teacher;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nornerel.music.R;
import com.nornerel.music.activities.common.BaseActivity;
import com.nornerel.music.network.Request_ykb;
import com.nornerel.music.network.ResponseEntity;
import com.nornerel.music.network.ShowHttpApi;
import com.nornerel.music.util.LogUtil;

import java.util.ArrayList;

import org.apache.http.Header;

public class MessageListActivity extends BaseActivity implements OnClickListener {

	private ImageView iv_back;
	private ListView lv_message_list;
	private ArrayList<ResponseEntity.MessageItem> messages;
	
	/**
	 * All four values are fixed and are sent as strings in the single request made from onCreate.
	 */
	private String currentId = "1";
	private String latestId = "20";
	private int pageNo = 1;
	private int pageSize = 20;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_message_list);
		// The request is sent before initUI, but the response callbacks run only after onCreate
		// returns, by which time lv_message_list has been assigned.
		Request_ykb.getMessageList(currentId, latestId, pageNo + "", pageSize + "", getMessageListHandler);
		initUI();
	}

	/**
	 * 初始化界面数据
	 */
	private void initUI() {
		iv_back = (ImageView)findViewById(R.id.iv_back);
		lv_message_list = (ListView)findViewById(R.id.lv_message_list);
		
		iv_back.setOnClickListener(this);
	}
	
	/**
	 * 消息列表的adapter
	 */
	class MessageListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return 10;
		}

		@Override
		public Object getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A recycled row is reused when it carries a holder tag; otherwise a new
			// message_list_item row is inflated and tagged.
			if (convertView != null && convertView.getTag() != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(MessageListActivity.this).inflate(
						R.layout.message_list_item, parent, false);
				holder = new ViewHolder();
				convertView.setTag(holder);
			}
			return convertView;
		}

		class ViewHolder {
			
		}

	}
	
	/**
	 * OnClickListener监听器
	 * @param view
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		
		case R.id.iv_back:
			finish();
			break;
		}
	}
	
	private final TextHttpResponseHandler getMessageListHandler = new TextHttpResponseHandler() {

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable) {
			LogUtil.i("get message list fail:", "statusCode==" + statusCode);
			toastShort(R.string.net_error);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseBody) {
			String response = ShowHttpApi.jsonTokener("" + responseBody);
			JSONObject json = new JSONObject();
			try {
				json = JSONObject.parseObject(response);
				int code = json.getInteger("code");
				// data is read before code is checked; when the code is not 0, only the message
				// field is used.
				String data = json.getString("data");
				LogUtil.e("get message list response", "" + data);
				if (code == 0) {
					//成功
					ResponseEntity.MessageListData dataMessage = JSON.parseObject(data, ResponseEntity.MessageListData.class);
					// A new list is built on each success and a new adapter is set, so earlier
					// rows are replaced rather than appended.
					messages = new ArrayList<ResponseEntity.MessageItem>();
					// A missing data or message field throws here and is reported through the
					// catch with db_error.
					for (int i = 0; i < dataMessage.message.length; i++) {
						messages.add(dataMessage.message[i]);
					}
					lv_message_list.setAdapter(new MessageListAdapter());
				} else {
					toastShort(json.getString("message"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				toastShort(R.string.db_error);
			}
		}
	};
}
